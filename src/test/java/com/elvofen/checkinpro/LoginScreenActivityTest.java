/*
 * Tests the login screen, which the launcher opens. A good login must store the user, type and
 * session flag and open WelcomeActivity. A wrong password must show the service's message and
 * clear only the password. A store version newer than the app must stop the login. Field checks
 * must alert before any request is sent. A lost network must alert. A stored session must skip the
 * form entirely.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginScreenActivityTest extends AppTest {

	static LoginScreenActivity launch() {
		// Confirms that the manifest's launcher entry is the login screen, then opens it with that
		// very intent.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LoginScreenActivity.class.getName(), launcher.getComponent().getClassName());
		return open(LoginScreenActivity.class, launcher);
	}

	static void login(LoginScreenActivity screen, String email, String password) throws Exception {
		type(screen, R.id.user, email);
		type(screen, R.id.pwd, password);
		click(screen, R.id.login);
	}

	@Test
	public void goodLoginStoresTheSessionAndOpensTheMainMenu() throws Exception {
		LoginScreenActivity screen = launch();
		assertEquals("Login", text(screen, R.id.login));
		assertEquals("Reset", text(screen, R.id.reset));
		assertEquals("", text(screen, R.id.user) + text(screen, R.id.pwd));
		// The spaces around the email are trimmed before storing, as the stored User value shows.
		login(screen, " school@example.com ", "school123");
		waitForService();

		started(screen, WelcomeActivity.class);
		assertTrue(screen.isFinishing());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
		assertEquals("School", preferences.getString("Type", ""));
		assertEquals("school@example.com", preferences.getString("User", ""));
		assertEquals("Yes", preferences.getString("SessionValid", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndClearsThePassword() throws Exception {
		LoginScreenActivity screen = launch();
		login(screen, "school@example.com", "wrong");
		waitForService();

		// The message text comes from the service reply, not from the app.
		assertEquals("Please enter valid Email ID and Password", alert());
		ShadowDialog.getLatestDialog().findViewById(R.id.name_history).performClick();
		// After OK, the password is cleared while the email is kept.
		assertEquals("", text(screen, R.id.pwd));
		assertEquals("school@example.com", text(screen, R.id.user));
	}

	@Test
	public void newerStoreVersionStopsTheLogin() throws Exception {
		// Raising the store version above the app's makes the login refuse. The finally block
		// restores it, because the service is shared by every test.
		service.setStoreVersion(app().getPackageName(), "1.1");
		try {
			LoginScreenActivity screen = launch();
			login(screen, "school@example.com", "school123");
			waitForService();

			assertEquals("The App is not updated",
					Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());
		} finally {
			service.setStoreVersion(app().getPackageName(), "1.0");
		}
	}

	@Test
	public void formIsCheckedBeforeAnyRequest() throws Exception {
		LoginScreenActivity screen = launch();
		// No waiting is needed here, because these checks alert before any request is made.
		login(screen, "", "school123");
		assertEquals("Email ID Cannot be empty", alert());

		login(screen, "school.example.com", "school123");
		assertEquals("Please enter a valid mail ID!!", alert());
		// After an invalid address, OK clears both fields.
		ShadowDialog.getLatestDialog().findViewById(R.id.name_history).performClick();
		assertEquals("", text(screen, R.id.user));
		assertEquals("", text(screen, R.id.pwd));

		// A password of a single space counts as empty.
		login(screen, "school@example.com", " ");
		assertEquals("Password Cannot be empty", alert());

		click(screen, R.id.reset);
		assertEquals("", text(screen, R.id.user));
	}

	@Test
	public void noNetworkAlerts() throws Exception {
		networkOff();
		LoginScreenActivity screen = launch();
		login(screen, "school@example.com", "school123");
		assertEquals(NO_NETWORK, alert());
	}

	@Test
	public void storedSessionSkipsTheForm() {
		loggedIn("school@example.com", "School");
		LoginScreenActivity screen = launch();
		started(screen, WelcomeActivity.class);
		assertTrue(screen.isFinishing());
	}
}
