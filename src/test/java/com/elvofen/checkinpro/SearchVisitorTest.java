/*
 * Tests of the visitor search form: choosing a type from the service's list, typing a name,
 * picking dates in the picker, the date-order check, the extras passed to SearchResult, and reset.
 * touch and pickDate drive the views with synthetic events and run the main looper so that dialogs
 * appear and close before the test reads them.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SearchVisitorTest extends AppTest {

	/**
	 * Sends one event at (1, 1). The date fields open their picker on ACTION_DOWN, while the type
	 * spinner is driven with ACTION_UP.
	 */
	static void touch(SearchVisitor form, int id, int action) {
		form.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** Picks a date in the picker that the date field opens. */
	static void pickDate(SearchVisitor form, int field, int year, int month, int day) {
		touch(form, field, MotionEvent.ACTION_DOWN);
		// Idling the looper lets the picker be shown before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (2026, 0, 5) shows as 05/01/2026.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchPassesTheFiltersOnOnlyWithDatesInOrder() throws Exception {
		loggedIn("office@example.com", "Office");
		SearchVisitor form = Robolectric.buildActivity(SearchVisitor.class).setup().get();
		touch(form, R.id.spVisitorType, MotionEvent.ACTION_UP);
		waitForService();
		// The third entry of the list that the service returned is CONTRACTOR, whose ID is 11.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("CONTRACTOR", ((Spinner) form.findViewById(R.id.spVisitorType)).getSelectedItem());

		type(form, R.id.etVisitorName, "Ann");
		pickDate(form, R.id.searchDateFrom, 2026, 0, 5);
		pickDate(form, R.id.searchDateTo, 2026, 0, 5);
		assertEquals("05/01/2026", text(form, R.id.searchDateFrom));
		click(form, R.id.btnSearch);
		// From and to on the same day are rejected, so the form accepts only a to date after the
		// from date.
		assertEquals("Invalid Date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Month 1 is February, giving 28/02/2026.
		pickDate(form, R.id.searchDateTo, 2026, 1, 28);
		assertEquals("28/02/2026", text(form, R.id.searchDateTo));
		click(form, R.id.btnSearch);
		Intent results = started(form, SearchResult.class);
		assertEquals("Ann", results.getStringExtra("name"));
		assertEquals("CONTRACTOR", results.getStringExtra("type"));
		assertEquals("11", results.getStringExtra("type_ID"));
		assertEquals("05/01/2026", results.getStringExtra("from"));
		assertEquals("28/02/2026", results.getStringExtra("to"));
	}

	@Test
	public void resetEmptiesTheForm() throws Exception {
		loggedIn("office@example.com", "Office");
		SearchVisitor form = Robolectric.buildActivity(SearchVisitor.class).setup().get();
		type(form, R.id.etVisitorName, "Ann");
		pickDate(form, R.id.searchDateFrom, 2026, 0, 5);
		click(form, R.id.resetSearchVisitor);
		assertEquals("", text(form, R.id.etVisitorName));
		assertEquals("", text(form, R.id.searchDateFrom));

		// With the form reset, the search still goes ahead, with type "0" (any) and an empty date.
		click(form, R.id.btnSearch);
		Intent results = started(form, SearchResult.class);
		assertEquals("0", results.getStringExtra("type_ID"));
		assertEquals("", results.getStringExtra("from"));
	}
}
