/*
 * Robolectric tests of the photo step of a check-in. screen logs in as the office user and opens
 * the activity with a visitor's name and type, and capture fakes the camera's reply. The tests
 * then check the preview, the upload that Next sends to the in-memory service, and the extras
 * handed to the signature screen. After every action that calls the service, a test waits for the
 * service before reading a result.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.URLDetails;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.shadows.ShadowActivity;

public class PhotoCaptureActivityTest extends AppTest {

	/**
	 * The extras give sub-register 10, named GUEST. The signature tests reuse this setup.
	 */
	static PhotoCaptureActivity screen(String name) {
		loggedIn("office@example.com", "Office");
		return open(PhotoCaptureActivity.class, new Intent(app(), PhotoCaptureActivity.class)
				.putExtra("NAME", name).putExtra("SUBREGID", "10").putExtra("SUBREGNAME", "GUEST"));
	}

	/** Capture, with the camera (the host's) handing back a picture. */
	static void capture(PhotoCaptureActivity screen, int color) {
		// Tapping capture has to start an ACTION_IMAGE_CAPTURE intent for result. The shadow
		// records that intent, and receiveResult answers it with a 40 by 30 bitmap in the "data"
		// extra, where a camera returns its thumbnail.
		click(screen, R.id.imagecapture);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", picture(40, 30, color)));
	}

	@Test
	public void capturedPhotoShowsAndIsUploadedBeforeTheSignature() throws Exception {
		PhotoCaptureActivity screen = screen("Ann Lee");
		capture(screen, Color.RED);
		// A red middle pixel shows that the returned bitmap, not a placeholder, is on screen.
		assertEquals(Color.RED, middlePixel((ImageView) screen.findViewById(R.id.capturedimage)));

		click(screen, R.id.imagenext);
		waitForService();
		Intent signature = started(screen, SignatureClassActivity.class);
		assertEquals("Ann Lee", signature.getStringExtra("NAME"));
		assertEquals("GUEST", signature.getStringExtra("SUBREGNAME"));
		// image_string holds the file name the service gave the upload. A served width of 40, the
		// captured width, shows that the photo bytes arrived.
		assertEquals(40, served(new URLDetails().ImageConfigURL() + signature.getStringExtra("image_string")).getWidth());

		// back from the signature screen, Next uploads the same photo again
		click(screen, R.id.imagenext);
		waitForService();
		String again = started(screen, SignatureClassActivity.class).getStringExtra("image_string");
		// The service numbers each addimage upload with a counter it increases, so the second
		// upload gets a new name.
		assertNotEquals(signature.getStringExtra("image_string"), again);
		assertEquals(40, served(new URLDetails().ImageConfigURL() + again).getWidth());
	}

	@Test
	public void aFaultFromTheServiceIsReportedAsNoConnection() {
		URLDetails url = new URLDetails();
		SoapObject upload = new SoapObject(url.getNameSpace(), "addimage");
		// A file name is not Base64 text, so the service's decoder throws and handle answers with
		// a SOAP fault, which checkprogress is expected to report as "Timeout".
		upload.addProperty("ImageBuffer", "visitor_1.jpg");
		upload.addProperty("ImageType", "visitor");
		assertEquals("Timeout", new Connection().checkprogress(upload, "http://tempuri.org/addimage", url.getImageURL()));
	}

	@Test
	public void withoutAPhotoNextGoesOnWithoutUpload() {
		PhotoCaptureActivity screen = screen("Ann Lee");
		// Nothing is uploaded here, so the signature screen is expected to start without waiting
		// for the service.
		click(screen, R.id.imagenext);
		Intent signature = started(screen, SignatureClassActivity.class);
		assertEquals("", signature.getStringExtra("image_string"));
		assertNull(signature.getByteArrayExtra("image_send"));
	}
}
