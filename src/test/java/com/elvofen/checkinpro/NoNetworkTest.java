/*
 * Checks that the screens calling the service show the network alert when offline. The list
 * screens leave once OK is pressed; the form screens stay open. The photo screen still moves on to
 * the signature screen, but without image bytes. Each test starts with a stored office login and
 * the network cut.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The screens that call the service alert when there is no network, and send nothing. */
public class NoNetworkTest extends AppTest {

	@Before
	public void offline() {
		loggedIn("office@example.com", "Office");
		networkOff();
	}

	/**
	 * Presses the latest alert's OK button, which is name_history in the helper layout.
	 */
	static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.name_history).performClick();
	}

	@Test
	public void listScreensAlertAndLeave() {
		VisitorCheckOut checkout = Robolectric.buildActivity(VisitorCheckOut.class).setup().get();
		assertEquals(NO_NETWORK, alert());
		ok();
		// The checkout list finishes itself once OK is pressed.
		assertTrue(checkout.isFinishing());

		SearchResult results = open(SearchResult.class, new Intent(app(), SearchResult.class).putExtra("name", ""));
		assertEquals(NO_NETWORK, alert());
		ok();
		// The search results screen goes back to SearchVisitor rather than simply finishing.
		started(results, SearchVisitor.class);
	}

	@Test
	public void formScreensAlertAndStay() {
		Activity form = open(NewVisitorInfoActivity.class, new Intent(app(), NewVisitorInfoActivity.class)
				.putExtra("SUBREGID", "10").putExtra("SUBREGNAME", "GUEST"));
		assertEquals(NO_NETWORK, alert());

		SearchVisitor search = Robolectric.buildActivity(SearchVisitor.class).setup().get();
		// Releasing a touch on the visitor type spinner is what starts that screen's service
		// request.
		SearchVisitorTest.touch(search, R.id.spVisitorType, MotionEvent.ACTION_UP);
		assertEquals(NO_NETWORK, alert());

		PhotoCaptureActivity photo = PhotoCaptureActivityTest.screen("Ann Lee");
		PhotoCaptureActivityTest.capture(photo, Color.RED);
		assertEquals(NO_NETWORK, alert());
		ok();
		click(photo, R.id.imagenext);
		// A photo that could not be uploaded still lets the flow continue, but no image bytes
		// reach the signature screen.
		assertNull(started(photo, SignatureClassActivity.class).getByteArrayExtra("image_send"));
		assertTrue(!form.isFinishing() && !search.isFinishing());
	}
}
