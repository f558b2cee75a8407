/*
 * Covers the catalog and event screens. For the catalog, it tests collection search, item links,
 * cover image fetching and ISBN lookup by hand. For events, it tests today's, monthly, searched
 * and kids' lists, with their detail pages and registration links.
 */
package com.pritetor.hhhlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LibraryServer;

public class CatalogAndEventsTest extends AppTestBase {

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static Intent tap(Activity activity, ListView list, int position) {
		// Clicks a freshly built row at the position, using the position as the id, and returns
		// the screen or link this started.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(activity);
	}

	private static SearchCatalogActivity lookUpIsbn(String isbn) {
		SearchCatalogActivity search = launch(SearchCatalogActivity.class);
		clickText(search, "Scan ISBN");
		assertEquals("Enter ISBN", title(dialog()));
		// Types straight into the activity's ISBN field inside the entry dialog; the negative
		// button then submits the lookup.
		search.ISBN.setText(isbn);
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		return search;
	}

	@Test
	public void searchesACollectionAndOpensAnItem() throws Exception {
		SearchCatalogActivity catalog = launch(SearchCatalogActivity.class);
		clickText(catalog, "Search DVDs");
		// Started from the intent the DVD button built, so the screen gets that intent's material
		// extra.
		SearchCollectionActivity dvds = launch(next(catalog));

		clickText(dvds, "Search");
		// An empty box is refused before any request is made.
		assertEquals("Invalid Search", title(dialog()));

		// A single letter matches two items.
		type(dvds, R.id.txtSearchTerms, "o");
		clickText(dvds, "Search");
		ListView results = list(dvds, R.id.lstResults);
		assertEquals(2, results.getAdapter().getCount());
		TextView first = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.lblTitle);
		assertEquals("Ocean Voyage", first.getText().toString());
		// Tapping the first result opens its catalog link.
		assertEquals("https://catalog.example/record=b1000003", tap(dvds, results, 0).getDataString());
		// The search request must not have reached the server in plain text.
		assertFalse(LibraryServer.reachedInPlainText("/mobile/v1/search.php"));
	}

	@Test
	public void coverImagesAreFetched() throws Exception {
		SearchCollectionActivity all = launch(new Intent(RuntimeEnvironment.getApplication(), SearchCollectionActivity.class).putExtra("material", ""));
		type(all, R.id.txtSearchTerms, "river");
		clickText(all, "Search");
		ListView results = list(all, R.id.lstResults);
		FetchableImageView cover = (FetchableImageView) results.getAdapter().getView(0, null, results).findViewById(R.id.coverImage);
		// The cover loads on another thread, so this polls up to 100 times, 20 ms apart (about 2
		// s), while the placeholder drawable is still shown.
		for (int i = 0; i < 100 && shadowOf(cover.getDrawable()).getCreatedFromResId() == R.drawable.nocover_small; i++) {
			Thread.sleep(20);
			idle();
		}
		// The fetched bitmap has replaced the placeholder; its width of 60 shows the real image
		// arrived.
		assertEquals(60, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void isbnTypedByHandOpensTheItemOrOffersASuggestion() {
		SearchCatalogActivity found = lookUpIsbn("9780000000002");
		// A known ISBN opens the item's record right away.
		assertEquals("https://catalog.example/record=b1000001", next(found).getDataString());
		// The lookup must not have reached the server in plain text either.
		assertFalse(LibraryServer.reachedInPlainText("/mobile/v1/isbnlookup.php"));

		SearchCatalogActivity missing = lookUpIsbn("9781111111111");
		assertEquals("Item Not Found", title(dialog()));
		// An unknown ISBN only shows an alert; no screen starts until the user chooses.
		assertNull(next(missing));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// The alert's negative button opens the purchase suggestion page.
		assertEquals("https://library.example/suggest-an-item-for-purchase/", next(missing).getDataString());
	}

	@Test
	public void todaysEventsOpenTheirDetails() throws Exception {
		ProgramsActivity programs = launch(ProgramsActivity.class);
		clickText(programs, "Today's Events");
		EventsActivity events = launch(next(programs));
		ListView list = list(events, R.id.lstText);
		assertEquals(3, list.getAdapter().getCount());
		// Event times are shown as the current date in MM/dd/yyyy followed by the time.
		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		TextView when = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.eventDateTime);
		assertEquals(today + " @ 10:00 AM", when.getText().toString());

		Intent opened = tap(events, list, 0);
		// A tapped event opens the details screen by explicit class.
		assertEquals(EventDetails.class.getName(), opened.getComponent().getClassName());
		EventDetails details = launch(opened);
		assertEquals("Computer Basics", ((TextView) details.findViewById(R.id.eventTitle)).getText().toString());
		clickText(details, "Register Online");
		// Register Online opens the event's own page.
		assertEquals("https://events.example/event/102", next(details).getDataString());
	}

	@Test
	public void eventModesAndSearch() throws Exception {
		EventsActivity month = launch(new Intent(RuntimeEnvironment.getApplication(), EventsActivity.class).putExtra("mode", EventsActivity.MODE_ALL));
		// All mode lists the month's seven events.
		assertEquals(7, list(month, R.id.lstText).getAdapter().getCount());

		EventsActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), EventsActivity.class).putExtra("mode", EventsActivity.MODE_SEARCH));
		// Search mode starts empty, before any terms are entered.
		assertEquals(0, list(search, R.id.lstText).getAdapter().getCount());
		clickText(search, "Search");
		assertEquals("Invalid Search", title(dialog()));
		// Upper-case terms still find two events.
		type(search, R.id.txtEventTerms, "STORY");
		// the shown list changes only when the results arrive on the main thread
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals(0, list(search, R.id.lstText).getAdapter().getCount());
		idle();
		assertEquals(2, list(search, R.id.lstText).getAdapter().getCount());
	}

	@Test
	public void kidsEventsListOnlyKidsEvents() throws Exception {
		KidsProgramsActivity programs = launch(KidsProgramsActivity.class);
		clickText(programs, "This Month's Events");
		KidsEventsActivity events = launch(next(programs));
		ListView list = list(events, R.id.lstText);
		// Only the two kids' events appear in the kids' month list.
		assertEquals(2, list.getAdapter().getCount());
		TextView kind = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.eventLocationType);
		// The event type and location are joined with a double dash.
		assertEquals("Kids Program -- Children's Room", kind.getText().toString());

		KidsEventDetails details = launch(tap(events, list, 1));
		assertEquals("Lego Club", ((TextView) details.findViewById(R.id.eventTitle)).getText().toString());
		clickText(details, "Register Online");
		assertEquals("https://events.example/event/105", next(details).getDataString());

		type(events, R.id.txtEventTerms, "lego");
		events.findViewById(R.id.btnSearch).performClick();
		// The old two rows stay until idle delivers the search result.
		assertEquals(2, list.getAdapter().getCount());
		idle();
		assertEquals(1, list.getAdapter().getCount());

		// an event whose link no app opens
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The event is given as JSON with an empty link, so its browser intent resolves to
		// nothing.
		KidsEventDetails noLink = launch(new Intent(RuntimeEnvironment.getApplication(), KidsEventDetails.class).putExtra("event", "{\"eventName\":\"Lego Club\",\"eventLink\":\"\"}"));
		clickText(noLink, "Register Online");
		// The failed start is reported in a toast instead of crashing the screen.
		assertEquals("This event can't be opened for registration.", ShadowToast.getTextOfLatestToast());
	}
}
