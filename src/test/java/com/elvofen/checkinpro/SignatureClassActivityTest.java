/*
 * Tests of the signature step and the check-in it sends. The full path runs from photo capture
 * through the signature pad to the ID card, the check-out list, and both images the service
 * serves. Other tests cover a cleared pad with no photo, and the alerts shown when the service
 * refuses the check-in or the network is off. sign draws one stroke by touch events on the pad
 * view.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvofen.checkinpro.helper.URLDetails;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class SignatureClassActivityTest extends AppTest {

	/** A stroke across the pad, from (10, 10) to (200, 100). */
	static View sign(SignatureClassActivity screen) {
		// Idling first lets the pad be laid out, so it has a size and its first child can be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		View pad = ((ViewGroup) screen.findViewById(R.id.signPad)).getChildAt(0);
		// The stroke's midpoint is (105, 55), the pixel that is checked for ink after check-in.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 100, 0));
		return pad;
	}

	@Test
	public void signedCheckInOpensTheIdCardAndListsTheVisit() throws Exception {
		PhotoCaptureActivity photoScreen = PhotoCaptureActivityTest.screen("Sam Tan");
		PhotoCaptureActivityTest.capture(photoScreen, Color.BLUE);
		click(photoScreen, R.id.imagenext);
		waitForService();
		SignatureClassActivity screen = open(SignatureClassActivity.class, started(photoScreen, SignatureClassActivity.class));
		View pad = sign(screen);
		// The check-in request carries the signature, and the service stores it under the visit's
		// image name.
		click(screen, R.id.btnSignCheckin);
		waitForService();

		Intent cardIntent = started(screen, IDCardViewActivity.class);
		IDCardViewActivity card = open(IDCardViewActivity.class, cardIntent);
		assertEquals("Sam Tan", text(card, R.id.edname));
		// The service answers a successful check-in with the user's company, here the office
		// user's.
		assertEquals("Acme Engineering", text(card, R.id.visitedCompany));
		// The extras named the type GUEST, but the card is expected to show it in lower case.
		assertEquals("guest", text(card, R.id.edregid));
		// Only the date part, the first ten characters in yyyy-MM-dd form, is compared, since the
		// time may change during the test.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(card, R.id.idDateTime).substring(0, 10));
		assertEquals(Color.BLUE, middlePixel((ImageView) card.findViewById(R.id.imPhotos)));
		Bitmap signature = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imSigns)).getDrawable()).getBitmap();
		// The stored signature is as wide as the pad, so the whole pad is saved.
		assertEquals(pad.getWidth(), signature.getWidth());
		// A red channel below 128 at the stroke's midpoint means a dark line was drawn there.
		assertTrue(Color.red(signature.getPixel(105, 55)) < 128);

		VisitorCheckOut checkout = open(VisitorCheckOut.class, new Intent(app(), VisitorCheckOut.class));
		waitForService();
		assertTrue(rows(checkout).contains("Sam Tan"));
		String image = cardIntent.getStringExtra("image_string");
		assertEquals(40, served(new URLDetails().ImageConfigURL() + image).getWidth());
		// Photo and signature share one file name, each under its own URL folder.
		assertEquals(pad.getWidth(), served(new URLDetails().SignConfigURL() + image).getWidth());
	}

	@Test
	public void clearedAndPhotoLessCheckInShowsThePlaceholders() throws Exception {
		loggedIn("office@example.com", "Office");
		SignatureClassActivity screen = open(SignatureClassActivity.class, new Intent(app(), SignatureClassActivity.class)
				.putExtra("NAME", "Kim Ho").putExtra("SUBREGID", "11").putExtra("SUBREGNAME", "CONTRACTOR")
				.putExtra("image_string", ""));
		sign(screen);
		// Clearing after signing is expected to leave no signature, so the card shows the
		// placeholder for the signature as well as for the photo.
		click(screen, R.id.btnSignClear);
		click(screen, R.id.btnSignCheckin);
		waitForService();

		IDCardViewActivity card = open(IDCardViewActivity.class, started(screen, IDCardViewActivity.class));
		assertEquals("Kim Ho", text(card, R.id.edname));
		assertEquals(0xFFB0BEC5, middlePixel((ImageView) card.findViewById(R.id.imPhotos)));
		assertEquals(0xFFFFF1B8, middlePixel((ImageView) card.findViewById(R.id.imSigns)));
		click(card, R.id.btback);
		open(WelcomeActivity.class, started(card, WelcomeActivity.class));
		// Leaving the card for the menu also finishes the signature screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failedCheckInAlerts() throws Exception {
		// The service does not know this user, so it answers the check-in with "Please login
		// again".
		loggedIn("nobody@example.com", "Office");
		SignatureClassActivity screen = open(SignatureClassActivity.class, new Intent(app(), SignatureClassActivity.class)
				.putExtra("NAME", "Kim Ho").putExtra("SUBREGID", "11").putExtra("image_string", ""));
		click(screen, R.id.btnSignCheckin);
		waitForService();
		assertEquals("Please login again", alert());

		networkOff();
		// With the network off, the alert appears without waiting for the service.
		click(screen, R.id.btnSignCheckin);
		assertEquals(NO_NETWORK, alert());
	}
}
