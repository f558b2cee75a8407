/*
 * Tests for the app's menu screens. Each screen is launched, and either every button is clicked
 * through the base class's clickEveryButton or a single label is clicked with clickText. The
 * results are checked against the URLs and activity names (written with a leading dot) that the
 * clicks opened. home sets the beacon opt-in flag first, because without it MainActivity finishes
 * and opens the opt-in screen. Dialog-based choices are checked by picking list items on the
 * latest AlertDialog.
 */
package com.pritetor.hhhlmobile;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenusTest extends AppTestBase {

	private static MainActivity home() {
		// Without this flag MainActivity redirects to BeaconOptinActivity, as the first test
		// shows.
		prefs().edit().putBoolean("BEACON_OPTIN", true).commit();
		return launch(MainActivity.class);
	}

	@Test
	public void firstRunAsksForBeaconsThenReturnsHome() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pritetor.hhhlmobile");
		// Starting from the real launcher intent reproduces a first run.
		MainActivity main = launch(launcher);
		assertTrue(main.isFinishing());
		BeaconOptinActivity optin = launch(next(main));

		clickText(optin, "Privacy Policy");
		assertEquals("http://library.example/privacy-policy.pdf", next(optin).getDataString());
		clickText(optin, "Enable Beacon Messages");
		// Enabling sets both flags, so later starts of MainActivity skip the opt-in screen.
		assertTrue(prefs().getBoolean("BEACONS_ENABLED", false));
		assertTrue(prefs().getBoolean("BEACON_OPTIN", false));
		Intent back = next(optin);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(optin.isFinishing());

		// a later choice only closes the screen
		BeaconOptinActivity again = launch(BeaconOptinActivity.class);
		clickText(again, "No Thanks");
		assertFalse(prefs().getBoolean("BEACONS_ENABLED", true));
		// No intent was started, so the next started intent is null.
		assertEquals(null, next(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeMenuOpensEachScreen() {
		// hasItems only requires these targets among the results, so extra buttons do not fail the
		// test.
		assertThat(clickEveryButton(home()), hasItems(".MainActivity", "https://library.example/",
				".AskFindConnectActivity", ".BooksMusicFilmsActivity", ".ProgramsActivity",
				".BusinessInfoActivity", ".DownloadsActivity", ".AccountActivity", ".KidsActivity"));
	}

	@Test
	public void contactChooserReachesEachWay() {
		// Paired with actions by index: dialog item i must start actions[i] with data expected[i].
		// The share item has no data, hence null.
		String[] expected = { "tel:5555550100", "tel:5555550101", null, "sms:5555550102", "https://library.example/" };
		String[] actions = { Intent.ACTION_CALL, Intent.ACTION_CALL, Intent.ACTION_SEND, Intent.ACTION_VIEW, Intent.ACTION_VIEW };
		MainActivity main = home();
		for (int i = 0; i < expected.length; i++) {
			// The chooser is opened again on each pass so that every item is picked from a fresh
			// dialog.
			clickText(main, "Contact Us");
			shadowOf(dialog()).clickOnItem(i);
			Intent intent = next(main);
			assertEquals(actions[i], intent.getAction());
			assertEquals(expected[i], intent.getDataString());
		}
	}

	@Test
	public void askFindConnectLinksAndBranches() throws Exception {
		AskFindConnectActivity screen = launch(AskFindConnectActivity.class);
		Set<String> opened = clickEveryButton(screen);
		assertThat(opened, hasItems("https://twitter.com/examplelibrary", "http://pinterest.com/examplelibrary/",
				"http://library-mobile.example/gateway/blogs.xqy", "http://m.flickr.com/photos/examplelibrary/",
				"http://www.delicious.com/examplelibrary", "http://instagram.com/examplelibrary",
				"https://plus.google.com/000000000000000000000", "http://www.youtube.com/user/ExampleLibrary",
				"https://library.example/", ".AskFindConnectInformationActivity"));

		clickText(screen, "Facebook");
		assertEquals("Our Facebook Pages", title(dialog()));
		// Item 1 of the Facebook list is the teen-area page.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("http://m.facebook.com/pages/Example-Library-Teen-Area/00000000000?ref=mf", next(screen).getDataString());

		// The branch handlers are called directly with a null view, which works because they build
		// their intent without reading the view.
		screen.showDixInformation(null);
		assertEquals("Dix Hills Branch", ((TextView) launch(next(screen)).findViewById(R.id.branchName)).getText().toString());
		screen.showMelvilleInformation(null);
		AskFindConnectInformationActivity melville = launch(next(screen));
		assertEquals("Melville Branch", ((TextView) melville.findViewById(R.id.branchName)).getText().toString());
		assertEquals("(555) 555-0101", ((TextView) melville.findViewById(R.id.branchPhone)).getText().toString());
	}

	@Test
	public void booksMusicFilmsLinksAndCatalogSearch() {
		assertThat(clickEveryButton(launch(BooksMusicFilmsActivity.class)), hasItems(".SearchCatalogActivity",
				"http://www.libraryaware.com/278/Subscribers/Subscribe",
				"https://0-search.ebscohost.com.catalog.example/login.aspx?authtype=ip,uid&profile=novmob",
				"http://readers.example/", "http://reviewers.example/", "http://mobile.example/nytimes-test.html"));
	}

	@Test
	public void businessAndDownloadsLinks() {
		Set<String> business = clickEveryButton(launch(BusinessInfoActivity.class));
		assertThat(business, hasItems("https://library.example", "http://businesslink.example/",
				"https://library.example/search-consumer-reports/", "http://www.referenceusa.com",
				"http://0-na.capitaliq.com.catalog.example/ip/library"));
		// An exact count, so any added or dropped business link is caught.
		assertEquals(9, business.size());
		assertThat(clickEveryButton(launch(DownloadsActivity.class)), hasItems("https://library.example/downloads/ebooks/",
				"https://library.example/downloads/audiobooks/", "https://library.example/downloads/emagazines/"));
	}

	@Test
	public void kidsMenusResearchAndGames() {
		assertThat(clickEveryButton(launch(KidsActivity.class)), hasItems("https://search.livebrary.com/search~S25",
				".KidsProgramsActivity", ".KidsDownloadsActivity", ".KidsResearchActivity", ".GamesActivity"));
		assertThat(clickEveryButton(launch(KidsProgramsActivity.class)), hasItems(
				"https://www.museumkey.com/user/?code=LIBRARY_CODE", "https://library.example/programs/", ".KidsEventsActivity"));
		assertThat(clickEveryButton(launch(KidsDownloadsActivity.class)), hasItems(
				"https://library.example/kids/downloads/ebooks/", "https://library.example/kids/downloads/emagazines/"));

		KidsResearchActivity research = launch(KidsResearchActivity.class);
		assertThat(clickEveryButton(research), hasItems("https://0-www.childrenslit.com.search.livebrary.com"));
		clickText(research, "Grolier");
		assertEquals("This resource no longer available.", message(dialog()));
		// Clearing the shadow's record of dialogs makes dialog() return the eLibrary dialog and
		// not the Grolier one.
		ShadowAlertDialog.reset();
		clickText(research, "eLibrary");
		assertEquals("ELibrary", title(dialog()));

		Set<String> games = clickEveryButton(launch(GamesActivity.class));
		assertThat(games, hasItems("http://www.funbrain.com/tictactoe/index.html", "http://library.example/music-contest.php"));
		// Fifteen distinct targets are expected from the games screen.
		assertEquals(15, games.size());
	}

	@Test
	public void programsOpenEventListsInEachMode() {
		ProgramsActivity programs = launch(ProgramsActivity.class);
		// Paired with labels by index. The -1 default makes a missing mode extra fail the
		// comparison.
		int[] modes = { EventsActivity.MODE_TODAY, EventsActivity.MODE_ALL, EventsActivity.MODE_SEARCH };
		String[] labels = { "Today's Events", "This Month's Events", "Search Events" };
		for (int i = 0; i < modes.length; i++) {
			clickText(programs, labels[i]);
			assertEquals(modes[i], next(programs).getIntExtra("mode", -1));
		}
		assertThat(clickEveryButton(programs), hasItems("https://library.example/teen-community-service-and-programs/"));
	}
}
