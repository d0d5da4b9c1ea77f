/*
 * Tests the new visitor form. Company suggestions must come from the service after a -SELECT-
 * placeholder. Next must insist on a name and a valid email, then pass every detail and the
 * sub-register on to PhotoCaptureActivity. Reset must clear the fields. For a Home user, the email
 * field must give way to two building fields, whose values are joined and sent as MAILID.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;

public class NewVisitorInfoActivityTest extends AppTest {

	/**
	 * Stores a login of the given type, opens the form for one sub-register, and waits for the
	 * company request to finish.
	 */
	static NewVisitorInfoActivity form(String user, String type, String subRegisterId, String subRegisterName)
			throws Exception {
		loggedIn(user, type);
		NewVisitorInfoActivity form = open(NewVisitorInfoActivity.class,
				new Intent(app(), NewVisitorInfoActivity.class).putExtra("SUBREGID", subRegisterId)
						.putExtra("SUBREGNAME", subRegisterName));
		waitForService();
		return form;
	}

	@Test
	public void companySuggestionsComeFromTheService() throws Exception {
		NewVisitorInfoActivity form = form("office@example.com", "Office", "10", "GUEST");
		ListAdapter companies = ((AutoCompleteTextView) form.findViewById(R.id.etCompanyName)).getAdapter();
		// The placeholder always comes first, followed by the companies from the service.
		assertEquals("-SELECT-", companies.getItem(0));
		assertEquals("Globex Logistics", companies.getItem(1));
	}

	@Test
	public void withoutCompaniesOnlyThePlaceholderIsOffered() throws Exception {
		NewVisitorInfoActivity form = form("kiosk@example.com", "Kiosk", "1", "GUEST");
		ListAdapter companies = ((AutoCompleteTextView) form.findViewById(R.id.etCompanyName)).getAdapter();
		// A user without companies is offered only the placeholder.
		assertEquals(1, companies.getCount());
		assertEquals("-SELECT-", companies.getItem(0));
	}

	@Test
	public void nextNeedsANameAndAValidEmailThenPassesTheDetailsOn() throws Exception {
		NewVisitorInfoActivity form = form("office@example.com", "Office", "10", "GUEST");
		assertEquals("Email ID", text(form, R.id.tvEmailIDHeader));
		click(form, R.id.btnnextVisitorInfo);
		assertEquals("Name cannot be empty", alert());

		// The surrounding spaces in the name are trimmed before it is passed on.
		type(form, R.id.etPersonName, " Ann Lee ");
		// An address with nothing after the at sign fails the email check.
		type(form, R.id.etEmailId, "ann@");
		click(form, R.id.btnnextVisitorInfo);
		assertEquals("Please enter a valid Email ID", alert());

		type(form, R.id.etEmailId, "ann@example.com");
		type(form, R.id.etCompanyName, "Globex Logistics");
		type(form, R.id.etContactNumber, "5550100");
		type(form, R.id.etHost, "Raj");
		type(form, R.id.etRemarks, "Van 12");
		click(form, R.id.btnnextVisitorInfo);
		// Every field typed above must reach the photo screen under its extra key.
		Intent photo = started(form, PhotoCaptureActivity.class);
		assertEquals("Ann Lee", photo.getStringExtra("NAME"));
		assertEquals("Globex Logistics", photo.getStringExtra("COMPANYNAME"));
		assertEquals("5550100", photo.getStringExtra("PHONENUMBER"));
		assertEquals("Raj", photo.getStringExtra("TOMEET"));
		assertEquals("Van 12", photo.getStringExtra("REMARKS"));
		assertEquals("ann@example.com", photo.getStringExtra("MAILID"));
		assertEquals("10", photo.getStringExtra("SUBREGID"));
		assertEquals("GUEST", photo.getStringExtra("SUBREGNAME"));

		// Reset clears the typed fields after the photo screen has started.
		click(form, R.id.btnVisitorDataReset);
		assertEquals("", text(form, R.id.etPersonName));
		assertEquals("", text(form, R.id.etEmailId));
	}

	@Test
	public void homeTypeAsksForTheBuildingAndSendsItAsMailId() throws Exception {
		// A Home user's form relabels its headers for building and vehicle details.
		NewVisitorInfoActivity form = form("home@example.com", "Home", "2", "RESIDENT");
		assertTrue(shown(form, R.id.llBuilding));
		assertFalse(shown(form, R.id.etEmailId));
		assertEquals("Building Details", text(form, R.id.tvEmailIDHeader));
		assertEquals("Vehicle Number", text(form, R.id.tvRemarksHeader));

		type(form, R.id.etPersonName, "Ann Lee");
		type(form, R.id.etBuildingUnitOne, "12");
		type(form, R.id.etBuildingUnitTwo, "345");
		click(form, R.id.btnnextVisitorInfo);
		// The two building parts are joined with a hyphen, so 12 and 345 become 12-345.
		assertEquals("12-345", started(form, PhotoCaptureActivity.class).getStringExtra("MAILID"));
	}
}
