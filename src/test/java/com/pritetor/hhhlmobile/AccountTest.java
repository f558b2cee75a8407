/*
 * Drives the account screens end to end. It covers first-account setup through the validation
 * screen and its saved preferences, and adding further accounts. It also covers the record list
 * with its renew, freeze and cancel buttons, switching accounts, and the notices text.
 */
package com.pritetor.hhhlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	/**
	 * Reads the text of a text view beneath the given root.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of the record's list that shows this title. */
	private static View row(ViewRecordActivity record, String title) {
		ListView list = (ListView) record.findViewById(R.id.listView);
		// getView with a null convertView builds a new row each time, so the text read reflects
		// the adapter's current data.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, R.id.lblTitle)))
				return row;
		}
		// Null when no row shows the title, which the cancel test uses to prove a hold was
		// removed.
		return null;
	}

	private static String header(ViewRecordActivity record, int position) {
		ListView list = (ListView) record.findViewById(R.id.listView);
		// The label is read from the row at that position; in these tests the first account's
		// sections begin at 0 and 3.
		return text(list.getAdapter().getView(position, null, list), R.id.lblSectionLabel);
	}

	@Test
	public void setUpFirstAccountThroughTheServer() throws Exception {
		AccountActivity account = launch(AccountActivity.class);
		// Before any account exists, each of these buttons must only show the not-configured alert
		// and start no screen.
		for (String guarded : new String[] { "View My Record", "Renew My Card", "Digital Card", "Add Account" }) {
			clickText(account, guarded);
			assertEquals("Account Not Configured", title(dialog()));
			assertNull(next(account));
		}

		clickText(account, "Set Up My Account");
		ValidateActivity validate = launch(next(account));
		type(validate, R.id.txtBarcode, ALICE);
		type(validate, R.id.txtPIN, "9999");
		clickText(validate, "Validate");
		// A wrong PIN gets the server's refusal, and nothing is saved.
		assertEquals("Invalid Information", title(dialog()));
		assertFalse(prefs().getBoolean("CONFIGURED", false));

		type(validate, R.id.txtPIN, "1234");
		clickText(validate, "Validate");
		// The success message comes from the server's reply.
		assertEquals("Welcome, Alice Example", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Pressing Close on the success alert finishes the validation screen.
		assertTrue(validate.isFinishing());
		assertTrue(prefs().getBoolean("CONFIGURED", false));
		assertEquals(ALICE, prefs().getString("BARCODE", null));
		assertEquals("1234", prefs().getString("PIN", null));
		assertEquals("Alice Example", prefs().getString("NAME", null));
		assertEquals("12/31/2027", prefs().getString("EXPIRATION", null));
		// The account list saved with the first account holds exactly that account.
		assertEquals(1, account.loadUsers().size());

		// on the same screen, another account is added beside the first, and only once
		addAccount(account, BOB, "5678");
		assertEquals("Success", title(dialog()));
		// The same barcode is refused a second time, and the count stays at two.
		addAccount(account, ALICE, "1234");
		assertEquals("Account Already Added", title(dialog()));
		assertEquals(2, account.loadUsers().size());

		clickText(account, "Renew My Card");
		// Once configured, the renew button opens the card renewal page as a browser intent.
		assertEquals("http://library-site.example/card-renewal.html", next(account).getDataString());
	}

	@Test
	public void refusesAnotherAccountTheServerDoesNotValidate() {
		signIn(ALICE, "1234");
		AccountActivity account = launch(AccountActivity.class);
		addAccount(account, BOB, "9999");
		assertEquals("Invalid Information", title(dialog()));
		// When the server refuses the second account, it is not stored.
		assertEquals(1, account.loadUsers().size());
	}

	@Test
	public void recordListsCheckoutsHoldsAndFines() {
		signIn(ALICE, "1234");
		ViewRecordActivity record = launch(ViewRecordActivity.class);
		// Six rows: three checkouts followed by three holds, so the holds section begins at
		// position 3.
		assertEquals(6, ((ListView) record.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("3 Checkouts (1 Overdue)", header(record, 0));
		assertEquals("3 Holds (1 Ready)", header(record, 3));
		assertEquals("Fines: $2.50", text(record.getWindow().getDecorView(), R.id.lblFines));
		// With 2.50 in fines the pay button is gone. With one account the switch button is hidden
		// but still takes its space.
		assertEquals(View.GONE, record.findViewById(R.id.btnPayFines).getVisibility());
		assertEquals(View.INVISIBLE, record.findViewById(R.id.btnSwitchAccount).getVisibility());
		// A frozen hold offers UNFREEZE, and an active one offers FREEZE.
		assertEquals("UNFREEZE", text(row(record, "Mountain Stories"), R.id.btnFreeze));
		assertEquals("FREEZE", text(row(record, "The Quiet River (Audiobook)"), R.id.btnFreeze));
	}

	@Test
	public void renewingAnOverdueItemReloadsTheRecord() {
		signIn(ALICE, "1234");
		ViewRecordActivity record = launch(ViewRecordActivity.class);
		row(record, "Ocean Voyage").findViewById(R.id.btnRenew).performClick();
		// The renew runs in a background task; idling delivers its result to the main thread.
		idle();
		assertTrue(message(dialog()).startsWith("Renewed."));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The record reloads after the renew, so the overdue count drops to zero.
		assertEquals("3 Checkouts (0 Overdue)", header(record, 0));

		// at its renewal limit the item is refused and nothing reloads
		row(record, "Songs of the Valley").findViewById(R.id.btnRenew).performClick();
		idle();
		// A refused renew shows the server's reason.
		assertEquals("Not renewed: limit of 3 renewals reached", message(dialog()));
	}

	@Test
	public void freezeUnfreezeAndCancelHolds() {
		signIn(ALICE, "1234");
		ViewRecordActivity record = launch(ViewRecordActivity.class);
		row(record, "Mountain Stories").findViewById(R.id.btnFreeze).performClick();
		idle();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Confirming the unfreeze reloads the row, which now offers FREEZE.
		assertEquals("FREEZE", text(row(record, "Mountain Stories"), R.id.btnFreeze));

		row(record, "The Quiet River (Audiobook)").findViewById(R.id.btnCancel).performClick();
		idle();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(row(record, "The Quiet River (Audiobook)"));
		// Cancelling the hold that was not ready leaves two holds, one of them still ready.
		assertEquals("2 Holds (1 Ready)", header(record, 3));
	}

	@Test
	public void switchesAccountsAndShowsThePayFinesButton() {
		signIn(ALICE, "1234");
		addAccount(launch(AccountActivity.class), BOB, "5678");
		ViewRecordActivity record = launch(ViewRecordActivity.class);
		clickText(record, "Switch Account");
		// Item 1 of the chooser is the account added second.
		assertEquals("Bob Sample", String.valueOf(shadowOf(dialog()).getItems()[1]));
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals("Bob Sample", text(record.getWindow().getDecorView(), R.id.userName));
		assertEquals("Fines: $12.00", text(record.getWindow().getDecorView(), R.id.lblFines));
		// This account's 12.00 in fines shows the pay button, and its record has one row.
		assertEquals(View.VISIBLE, record.findViewById(R.id.btnPayFines).getVisibility());
		assertEquals(1, ((ListView) record.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void noticesShowTheAccountsNotices() {
		signIn(ALICE, "1234");
		NoticesActivity notices = launch(NoticesActivity.class);
		// Notices are joined by a blank line built from the platform line separator.
		String separator = System.getProperty("line.separator");
		assertEquals("Your hold on The Quiet River is ready for pickup." + separator + separator
				+ "Ocean Voyage is overdue. Please return it.", text(notices.getWindow().getDecorView(), R.id.txtNotices));
	}
}
