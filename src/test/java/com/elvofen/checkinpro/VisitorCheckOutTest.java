/*
 * Tests of the check-out list. A confirmed row tap sends a check-out time to the service, removes
 * the row now and on a later load, and the test checks the time the service stored. An empty list
 * gives an alert. The first test changes the default time zone and restores it in finally.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VisitorCheckOutTest extends AppTest {

	static VisitorCheckOut checkOutScreen() throws Exception {
		VisitorCheckOut screen = open(VisitorCheckOut.class, new Intent(app(), VisitorCheckOut.class));
		waitForService();
		return screen;
	}

	@Test
	public void confirmedTapChecksTheVisitorOutAndRemovesTheRow() throws Exception {
		// an afternoon here, where a 12-hour clock would record the time twelve hours off
		TimeZone zone = TimeZone.getDefault();
		// Picks an offset that makes local time 15:xx. For example, at 09:20 UTC the offset is 15
		// - 9 = +6, which gives 15:20 local.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
		try {
			loggedIn("home@example.com", "Home");
			checkIn("home@example.com", "4", "Leaving Lim", "Speedy Parcels", null, null);
			checkIn("home@example.com", "1", "Staying Sia", "", null, null);
			VisitorCheckOut screen = checkOutScreen();
			assertTrue(rows(screen).contains("Staying Sia"));
			int row = rows(screen).indexOf("Leaving Lim");

			ListView list = (ListView) screen.findViewById(R.id.dbListView);
			list.performItemClick(null, row, row);
			// The dialog's name1_history view confirms the check-out.
			ShadowDialog.getLatestDialog().findViewById(R.id.name1_history).performClick();
			waitForService();
			assertFalse(rows(screen).contains("Leaving Lim"));
			assertTrue(rows(screen).contains("Staying Sia"));

			// A fresh load no longer lists the visit, because the service now holds its
			// CheckoutTime.
			assertFalse(rows(checkOutScreen()).contains("Leaving Lim"));
			for (Map<String, String> visit : service.visits()) {
				if (visit.get("VisitorName").equals("Leaving Lim")) {
					Date out = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(visit.get("CheckoutTime"));
					// The stored time is read on a 24-hour clock and must be within two minutes of
					// now. A 15:xx time recorded as 03:xx would be twelve hours off and fail; the
					// message shows the stored text.
					assertTrue(visit.get("CheckoutTime"), Math.abs(System.currentTimeMillis() - out.getTime()) < 120000);
				}
			}
		} finally {
			// Restoring the zone keeps the shifted clock from reaching other tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void noVisitorsInShowsDataNotFound() throws Exception {
		loggedIn("nobody@example.com", "Home");
		checkOutScreen();
		// A user with no visits gets an empty list, which the screen reports as "Data not found".
		assertEquals("Data not found", alert());
	}
}
