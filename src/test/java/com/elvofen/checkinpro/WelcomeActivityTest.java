/*
 * Tests that each menu button starts its screen and that a confirmed logout opens the login
 * screen, finishes the menu, and empties the session preferences.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void menuOpensItsScreensAndLogoutEndsTheSession() {
		loggedIn("home@example.com", "Home");
		WelcomeActivity menu = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		click(menu, R.id.VisitorCheckin);
		started(menu, HomePage.class);
		click(menu, R.id.VisitorCheckout);
		started(menu, VisitorCheckOut.class);
		click(menu, R.id.btnSearchVisitor);
		started(menu, SearchVisitor.class);

		click(menu, R.id.btnLogout);
		// Logout asks first. The positive button confirms, and idling the looper runs what
		// follows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started(menu, LoginScreenActivity.class);
		assertTrue(menu.isFinishing());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
		// Type and SessionValid are set to "", not removed, since a removed key would give the
		// null default. User keeps the email.
		assertEquals("", preferences.getString("Type", null));
		assertEquals("", preferences.getString("SessionValid", null));
		assertEquals("home@example.com", preferences.getString("User", null));
	}
}
