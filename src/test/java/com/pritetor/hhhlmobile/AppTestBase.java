/*
 * Base for the app tests. Before each test it makes background tasks run inline and resets the
 * server. Its helpers launch screens, find and tap views by label, and read the latest dialog and
 * the next started intent. They also sign in the way a user would.
 */
package com.pritetor.hhhlmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.AppRunner;
import standin.server.LibraryServer;

/**
 * Runs the app under its host with the web services stand-in; background tasks run as they are
 * started, and their results arrive when the main looper idles.
 */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
	/**
	 * Used as the first and second account in the tests.
	 */
	static final String ALICE = "21000000000001";
	static final String BOB = "21000000000002";

	@Before
	public void setUpHost() {
		// doInBackground then runs inside execute on the calling thread, while onPostExecute is
		// still posted to the main looper. That is why the helpers that start tasks call idle
		// afterwards.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clears server state, so renewals, cancellations and added accounts from one test do not
		// carry into the next.
		LibraryServer.reset();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T launch(Class<T> type) {
		// setup drives the activity through create, start and resume, so its views are ready.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// The intent must name a component; a browser intent has none and fails here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view that shows this label, as a user taps a button. */
	static void clickText(Activity activity, String label) {
		// Searches the window's views depth-first, and the first exact match wins.
		View view = withText(activity.getWindow().getDecorView(), label);
		if (view == null)
			throw new AssertionError("No view shows " + label);
		view.performClick();
		idle();
	}

	private static View withText(View view, String label) {
		// contentEquals compares the whole text, so a label that only contains the string does not
		// match.
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent next(Activity activity) {
		// Each call removes the intent it returns from the queue; it returns null when none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static AlertDialog dialog() {
		// Only the most recent alert is reachable, so a test checks each alert before the next one
		// appears.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	static void press(AlertDialog dialog, int button) {
		// Clicks the button, then idles so that any task or screen change it triggers completes.
		dialog.getButton(button).performClick();
		idle();
	}

	/** Sets up the first account through ValidateActivity, as a user does. */
	static void signIn(String barcode, String pin) {
		ValidateActivity validate = launch(ValidateActivity.class);
		type(validate, R.id.txtBarcode, barcode);
		type(validate, R.id.txtPIN, pin);
		clickText(validate, "Validate");
		// Assumes sign-in succeeds, since the positive button of the success alert is what closes
		// the screen after saving.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	/** Adds another account through AccountActivity's dialog. */
	static void addAccount(AccountActivity account, String barcode, String pin) {
		clickText(account, "Add Account");
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.editTextUserNameToLogin)).setText(barcode);
		((TextView) add.findViewById(R.id.editTextPasswordToLogin)).setText(pin);
		// The click starts the validation task; idling delivers its result and alert.
		add.findViewById(R.id.buttonSignIn).performClick();
		idle();
	}

	/** Clicks every button of the screen and returns what each click opened: a link or a screen. */
	static Set<String> clickEveryButton(Activity activity) {
		// Keeps the order of clicks and drops repeats, so two buttons that open the same link
		// count once.
		Set<String> opened = new LinkedHashSet<String>();
		clickButtons(activity, activity.getWindow().getDecorView(), opened);
		return opened;
	}

	private static void clickButtons(Activity activity, View view, Set<String> opened) {
		if (view instanceof Button) {
			view.performClick();
			Intent intent;
			// Drains every intent the click started, not just the first.
			while ((intent = next(activity)) != null) {
				// Screens are recorded by short class name, and links by their data string.
				opened.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickButtons(activity, ((ViewGroup) view).getChildAt(i), opened);
			}
		}
	}
}
