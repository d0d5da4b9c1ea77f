/*
 * Tests the home screen. The logged-in user's sub-registers, fetched from the service, must become
 * buttons that open the visitor form with that sub-register's ID and name. A user without
 * sub-registers must get no buttons. With the network off, the screen must show the network alert,
 * and its OK button must close the screen.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomePageTest extends AppTest {

	@Test
	public void subRegistersBecomeButtonsThatOpenTheVisitorForm() throws Exception {
		loggedIn("school@example.com", "School");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		waitForService();

		LinearLayout buttons = (LinearLayout) home.findViewById(R.id.lineardyn);
		// The seeded school user has four sub-registers, and the first button shows PARENT.
		assertEquals(4, buttons.getChildCount());
		assertEquals("PARENT", ((TextView) buttons.getChildAt(0)).getText().toString());
		// The third button (index 2) must pass ID 8 and the name CONTRACTOR to the form.
		buttons.getChildAt(2).performClick();
		Intent form = started(home, NewVisitorInfoActivity.class);
		assertEquals("8", form.getStringExtra("SUBREGID"));
		assertEquals("CONTRACTOR", form.getStringExtra("SUBREGNAME"));
	}

	@Test
	public void aUserWithoutSubRegistersGetsNoButtons() throws Exception {
		loggedIn("kiosk@example.com", "Kiosk");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		waitForService();
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.lineardyn)).getChildCount());
	}

	@Test
	public void noNetworkAlertClosesTheScreen() {
		networkOff();
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertEquals(NO_NETWORK, alert());
		// name_history is the OK button of the helper alert layout.
		ShadowDialog.getLatestDialog().findViewById(R.id.name_history).performClick();
		assertTrue(home.isFinishing());
	}
}
