/*
 * Tests of the search results screen against the in-memory service. search opens SearchResult with
 * the extras that SearchVisitor passes and waits for the list call. Visits are seeded with
 * checkIn, and the tests then check the type, company and date filters, a row's photo, the ID card
 * that a row opens, and the empty result.
 */
package com.elvofen.checkinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class SearchResultTest extends AppTest {

	/**
	 * The mobile and to-meet filters stay empty. The service tests each filter with a lower-cased
	 * contains, so empty text matches every visit.
	 */
	static SearchResult search(String typeId, String name, String company, String from, String to) throws Exception {
		SearchResult screen = open(SearchResult.class, new Intent(app(), SearchResult.class).putExtra("type_ID", typeId)
				.putExtra("name", name).putExtra("company", company).putExtra("mobile", "").putExtra("to_Meet", "")
				.putExtra("from", from).putExtra("to", to));
		waitForService();
		return screen;
	}

	@Test
	public void filtersNarrowTheResultsAndARowOpensItsIdCard() throws Exception {
		loggedIn("school@example.com", "School");
		// Both visits are for "Zeta Works". Pat has type 6, a green 40 by 30 photo and a black 50
		// by 20 signature; Quinn has type 7 and neither image.
		checkIn("school@example.com", "6", "Pat Search", "Zeta Works", picture(40, 30, Color.GREEN),
				picture(50, 20, Color.BLACK));
		checkIn("school@example.com", "7", "Quinn Search", "Zeta Works", null, null);
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

		// "zeta" still matches "Zeta Works" because the service lower-cases both sides. Giving
		// today as both bounds works because the service's dates are inclusive.
		SearchResult screen = search("6", "", "zeta", today, today);
		assertTrue(rows(screen).contains("Pat Search"));
		assertFalse(rows(screen).contains("Quinn Search"));
		// Type "0" means any type at the service, and empty dates leave the range open.
		assertTrue(rows(search("0", "", "zeta", "", "")).contains("Quinn Search"));
		// A 2020 range excludes visits checked in today.
		assertFalse(rows(search("0", "", "zeta", "01/01/2020", "31/12/2020")).contains("Quinn Search"));

		int row = rows(screen).indexOf("Pat Search");
		ListView list = (ListView) screen.findViewById(R.id.dbListView);
		// getView builds the row directly. Its photo is polled for rather than read once.
		final ImageView rowPhoto = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.resultImage);
		waitUntil(() -> Color.green(middlePixel(rowPhoto)) > 200);
		list.performItemClick(null, row, row);
		IDCardViewActivity card = open(IDCardViewActivity.class, started(screen, IDCardViewActivity.class));
		// The company shown is the logged-in user's company, which the service sends as
		// UserCompany in each row.
		assertEquals("Green Valley School", text(card, R.id.visitedCompany));
		assertEquals("parent", text(card, R.id.edregid));
		final ImageView photo = (ImageView) card.findViewById(R.id.imPhotos);
		final ImageView sign = (ImageView) card.findViewById(R.id.imSigns);
		waitUntil(() -> sign.getDrawable() != null);
		assertEquals(Color.BLACK, middlePixel(sign));
		int green = middlePixel(photo);
		// The photo is only checked as strongly green, not for an exact color.
		assertTrue(Color.green(green) > 200 && Color.red(green) < 60);

		// Back on the results screen goes to the search form.
		click(screen, R.id.btnIDBack);
		started(screen, SearchVisitor.class);
	}

	@Test
	public void visitWithoutPhotoOrSignatureShowsThePlaceholders() throws Exception {
		loggedIn("school@example.com", "School");
		checkIn("school@example.com", "9", "Ray Plain", "", null, null);
		SearchResult screen = search("9", "Ray Plain", "", "", "");
		((ListView) screen.findViewById(R.id.dbListView)).performItemClick(null, 0, 0);
		IDCardViewActivity card = open(IDCardViewActivity.class, started(screen, IDCardViewActivity.class));
		final ImageView sign = (ImageView) card.findViewById(R.id.imSigns);
		waitUntil(() -> sign.getDrawable() != null);
		// A visit stored with no photo and no signature shows two fixed placeholder colors.
		assertEquals(0xFFB0BEC5, middlePixel((ImageView) card.findViewById(R.id.imPhotos)));
		assertEquals(0xFFFFF1B8, middlePixel(sign));
	}

	@Test
	public void noMatchShowsTheNoRecordsText() throws Exception {
		loggedIn("school@example.com", "School");
		SearchResult screen = search("0", "Nobody Such", "", "", "");
		// With no match, the no-records text shows and the list is hidden.
		assertTrue(shown(screen, R.id.txtNoRecordsFound));
		assertEquals(View.GONE, screen.findViewById(R.id.dbListView).getVisibility());
	}
}
