/*
 * Shared base for the Robolectric screen tests. It starts one local VisitorService for the whole
 * run and points the app's server and store properties at it. It also offers helpers to seed the
 * stored login, cut the network, drive views and read alerts. The app's AsyncTasks run on real
 * threads, so tests call waitForService or waitUntil; these poll while idling the main looper so
 * that onPostExecute can run. checkIn seeds visits with the same VisitorAppCheckIn request the
 * signature screen sends, preceded by an image upload when a photo is given.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.Connection;
import com.elvofen.checkinpro.helper.URLDetails;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import visitorservice.VisitorService;

/** Runs the app under Robolectric against the stand-in service in stubs/service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The same text the app's screens show when the network check or a request fails.
	 */
	static final String NO_NETWORK = "Sorry, we couldn't connect to server, please check your Network";

	static VisitorService service;

	@BeforeClass
	public static void startService() throws Exception {
		// The service is static and started only once, so each subclass's @BeforeClass reuses it.
		// service.port() reports the port it actually listens on.
		if (service == null) {
			service = VisitorService.start(0, "stubs/service/visitor-data.properties");
			String address = "http://127.0.0.1:" + service.port();
			// The server and store properties both name the same local service.
			System.setProperty("checkinpro.server", address);
			System.setProperty("checkinpro.store", address);
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stored login that the screens after the login screen read. */
	static void loggedIn(String user, String type) {
		// commit() writes synchronously, so a screen built right afterwards sees the login.
		// SessionValid set to Yes is what lets the login screen skip its form, as
		// storedSessionSkipsTheForm shows.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("User", user)
				.putString("Type", type).putString("SessionValid", "Yes").commit();
	}

	static void networkOff() {
		// With a null active network, ConnectionDetector.isConnectingToInternet returns false.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until done holds: the app's tasks run on real threads. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms each, about 10 seconds, before the assertion fails with "timed
		// out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idling runs the main-thread messages, such as onPostExecute, that background threads
			// have posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for the service call that the last progress dialog shown stands for. */
	static void waitForService() throws InterruptedException {
		Dialog last = null;
		// Needs a ProgressDialog to have been shown already. The wait ends when that dialog is
		// dismissed, which onPostExecute does first.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			last = dialog instanceof ProgressDialog ? dialog : last;
		}
		final Dialog progress = last;
		waitUntil(() -> !progress.isShowing());
	}

	/** The message of the last alert shown through the helper layout. */
	static String alert() {
		// Reads the latest dialog of any kind, so it must be called right after the alert appears.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.head)).getText().toString();
	}

	static void click(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so this also checks that the
		// view is wired up.
		assertTrue(activity.findViewById(id).performClick());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The intent of the screen the activity started last. */
	static Intent started(Activity activity, Class<? extends Activity> screen) {
		// Each call takes one start from the queue, so repeated calls see successive starts in
		// order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so any service
		// call that onCreate starts is already running when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The visitor names that a list screen shows. */
	static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.dbListView);
		List<String> names = new ArrayList<String>();
		// Rows are built straight from the adapter without layout. A missing adapter gives an
		// empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tvResultName)).getText().toString());
		}
		return names;
	}

	/** The colour in the middle of what an image view shows. */
	static int middlePixel(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// For a 100 by 60 bitmap this reads the pixel at (50, 30).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static Bitmap picture(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** An image the service serves, or null. */
	static Bitmap served(String url) throws Exception {
		// Returns null when the served bytes cannot be decoded as an image. Connection errors are
		// thrown instead.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** A visit checked in through the app's own Connection, as the signature screen sends it. */
	static void checkIn(String user, String subRegisterId, String name, String company, Bitmap photo, Bitmap sign) {
		URLDetails url = new URLDetails();
		String image = "";
		// Without a photo, ImageFileName stays empty, as on the signature screen when no upload
		// took place.
		if (photo != null) {
			SoapObject upload = new SoapObject(url.getNameSpace(), "addimage");
			upload.addProperty("ImageBuffer", base64(photo, Bitmap.CompressFormat.JPEG));
			upload.addProperty("ImageType", "visitor");
			// The upload's reply text is used directly as the image file name.
			image = new Connection().checkprogress(upload, "http://tempuri.org/addimage", url.getImageURL());
		}
		SoapObject request = new SoapObject(url.getNameSpace(), "VisitorAppCheckIn");
		request.addProperty("SubRegisterID", subRegisterId);
		request.addProperty("VisitorName", name);
		request.addProperty("CompanyName", company);
		request.addProperty("ContactNo", "5550100");
		request.addProperty("ToMeet", "Front desk");
		request.addProperty("Emailaddress", "");
		request.addProperty("Remarks", "");
		request.addProperty("ImageFileName", image);
		request.addProperty("SignBuffer", sign == null ? "" : base64(sign, Bitmap.CompressFormat.PNG));
		request.addProperty("LoginID", user);
		String reply = new Connection().checkprogress(request, "http://tempuri.org/VisitorAppCheckIn", url.getCheckinList());
		// The raw reply is checked as text. Header carries JSON inside a string, so its quotes
		// arrive escaped, and the key keeps its spaces.
		assertTrue(reply, reply.contains("ResultFlag \\\": \\\"S"));
	}

	static String base64(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality of 100 matters for JPEG but is ignored for PNG.
		bitmap.compress(format, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
