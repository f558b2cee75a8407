/*
 * Tests for the digital library card screen. showCards signs in one account and adds two more,
 * three cards in all, then builds the activity and makes it visible. Drawing is deferred, so every
 * step advances the main looper with draw before asserting. swipeLeft sends one leftward touch
 * gesture to the swipe area. The tests check the order cards are shown in, wrapping past the last
 * card, the hidden Remove button on the first card, and removal.
 */
package com.pritetor.hhhlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DigitalCardTest extends AppTestBase {

	private DigitalCardActivity showCards() {
		signIn(ALICE, "1234");
		addAccount(launch(AccountActivity.class), BOB, "5678");
		addAccount(launch(AccountActivity.class), "21000000000003", "0000");
		DigitalCardActivity card = Robolectric.buildActivity(DigitalCardActivity.class).setup().visible().get();
		draw();
		return card;
	}

	private static void draw() {
		// Runs main-thread tasks that are due within the next 100 ms, including the posted card
		// drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String shown(DigitalCardActivity card) {
		return ((TextView) card.findViewById(R.id.barcodeNum)).getText().toString();
	}

	private static void swipeLeft(View area) {
		long t = SystemClock.uptimeMillis();
		// The finger moves from x 300 to x 40, 260 px left, in 40 ms with only 4 px of vertical
		// drift, so it reads as a left fling.
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, 202, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 204, 0));
		draw();
	}

	@Test
	public void drawsEachCardAndSwipesToTheNext() {
		DigitalCardActivity card = showCards();
		assertEquals(ALICE, shown(card));
		assertEquals("Alice Example", ((TextView) card.findViewById(R.id.userName)).getText().toString());
		Drawable drawn = ((ImageView) card.findViewById(R.id.barcode)).getDrawable();
		assertNotNull(drawn);
		assertEquals(View.GONE, card.findViewById(R.id.btnRemove).getVisibility());
		// later frames don't draw the card again
		card.getWindow().getDecorView().requestLayout();
		draw();
		assertSame(drawn, ((ImageView) card.findViewById(R.id.barcode)).getDrawable());

		swipeLeft(card.findViewById(R.id.swipeArea));
		assertEquals(BOB, shown(card));
		assertEquals(View.VISIBLE, card.findViewById(R.id.btnRemove).getVisibility());
		swipeLeft(card.findViewById(R.id.swipeArea));
		assertEquals("21000000000003", shown(card));

		// past the last card it wraps to the first, which can't be removed
		swipeLeft(card.findViewById(R.id.swipeArea));
		assertEquals(ALICE, shown(card));
		assertEquals(View.GONE, card.findViewById(R.id.btnRemove).getVisibility());
	}

	@Test
	public void aCardWithoutABarcodeShowsItsName() {
		// The stored account has a name and no barcode, so only the name can be shown.
		prefs().edit().putString("UsersArray", "[{\"accountName\":\"Dana Doe\"}]").commit();
		DigitalCardActivity card = Robolectric.buildActivity(DigitalCardActivity.class).setup().visible().get();
		draw();
		assertEquals("Dana Doe", ((TextView) card.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void removingTheShownCardKeepsTheOthers() {
		DigitalCardActivity card = showCards();
		swipeLeft(card.findViewById(R.id.swipeArea));
		clickText(card, "Remove Card");
		draw();

		assertEquals(ALICE, shown(card));
		// One of three cards has been removed, leaving two. CONFIGURED stays true because cards
		// remain, and the screen stays open.
		assertEquals(2, card.loadUsers().size());
		assertEquals(View.GONE, card.findViewById(R.id.btnRemove).getVisibility());
		assertTrue(prefs().getBoolean("CONFIGURED", false));
		assertFalse(card.isFinishing());
	}
}
