/*
 * Shows the stored user accounts' card barcodes one at a time. The account list is read as JSON
 * from default SharedPreferences under "UsersArray". The current account's barcode is drawn as a
 * CODE_128 bitmap, turned 90 degrees, beside its name and expiry. A left swipe moves to the next
 * card when there is more than one, and removeCard deletes the shown card and saves the list. All
 * of these share currentCard, which loadSetCard bumps after each card, so between calls it points
 * one past the card on screen.
 */
package com.pritetor.hhhlmobile;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DigitalCardActivity extends BaseActivity {
	
	boolean resume = false;
	LinearLayout bg;
	ImageView iv;
	TextView tv;
	Button remove;
	int currentCard;
	
	TextView userName, expirationDate;
	ImageView card;
	ArrayList<ObjUserAccounts> users = new ArrayList<ObjUserAccounts>();
	LinearLayout swipeArea;
	
	/**
	 * Builds a new bitmap through a rotation matrix; at 90 degrees width and height swap, so a
	 * 600x200 barcode becomes 200x600, and the filter flag smooths the resampling.
	 */
	public Bitmap rotateImage(int angle, Bitmap bitmap)
	{
		// Create rotation matrix
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.postRotate(angle);
		
		//Return image as bitmap
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_digitalcard);
		bg = (LinearLayout)findViewById(R.id.barcodebg);
		iv = (ImageView)findViewById(R.id.barcode);
		tv = (TextView)findViewById(R.id.barcodeNum);
		remove = (Button)findViewById(R.id.btnRemove);
		swipeArea = (LinearLayout)findViewById(R.id.swipeArea);

		userName = (TextView)findViewById(R.id.userName);
		expirationDate = (TextView)findViewById(R.id.expirationDate);
		
		remove.setVisibility(View.GONE);
		
		currentCard = 0;
		
		 // Must run before loadSetCard, because loadSetCard reads users by index.
		 users = loadUsers();
		
		swipeArea.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
            	Log.e("Swipe", "Swiped Right");
            }
            public void onSwipeLeft() {
            	Log.e("Swipe", "Swiped Left");
            	// With a single account the swipe only logs, leaving that card in place.
            	if (users.size() > 1)
            	switchCard();
            }

        });


		
		loadSetCard(currentCard);

	}

	
	/**
	 * Returns an empty list when "UsersArray" was never saved; otherwise Gson turns the saved JSON
	 * back into the account list.
	 */
	public ArrayList loadUsers() {
		ArrayList<ObjUserAccounts> retVal = new ArrayList<ObjUserAccounts>();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		
		if (settings.contains("UsersArray")) {
			String jsonString = settings.getString("UsersArray", null);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// ObjUserAccounts objects instead of plain maps.
			Type listType = new TypeToken<List<ObjUserAccounts>>()
			{}
			.getType();
			retVal = gson.fromJson(jsonString, listType);
			Log.e("Found users", "USERS FOUND");
		} else {
			Log.e("No users", "NO USERS");
		}
		
		return retVal;
	}
	
	/**
	 * Example: with three cards and the second shown, currentCard is 2, so index 1 is removed.
	 * Size becomes 2, and switchCard sees 2 >= 2, wraps to index 0 and shows the first card.
	 */
	public void removeCard(View view) {
		// currentCard already points past the card on screen
		users.remove(currentCard-1);
		
		int size = users.size();
		// On a single remaining card the remove button is hidden.
		if (size == 1) {
			remove.setVisibility(View.GONE);
		}
		
		//Save the users
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
				
				Gson gson = new Gson();
				
				String json = gson.toJson(users);
				
				Log.e("JSON", json);
				
				// apply saves in the background; the commit below writes synchronously so the flag
				// is stored before finish.
				settings.edit().putString("UsersArray", json).apply();
		
		// An empty list marks the app as not configured and closes this screen.
		if (size == 0) {
			settings.edit().putBoolean("CONFIGURED", false).commit();
			finish();
		} else {
		switchCard();
		}
	}
	
	/**
	 * Shows the card at currentCard, wrapping to 0 past the end. With two cards: after index 0 is
	 * shown, currentCard is 1, so index 1 shows with remove visible; the next call sees 2 >= 2,
	 * wraps and hides remove.
	 */
	public void switchCard () {
		int count = users.size();
		Log.e("COUNT", String.valueOf(count));
		Log.e("CURRENT CARD", String.valueOf(currentCard));
		
		if (currentCard >= count) {
			Log.e("RESET", "SHOULD BE RESETTING BACK TO FIRST CARD");
			currentCard = 0;
			remove.setVisibility(View.GONE);
		} else {
			remove.setVisibility(View.VISIBLE);
		}
		
		loadSetCard(currentCard);
		
	}
	
	
	
	public void loadSetCard (int index) {
		final ObjUserAccounts currentUser = users.get(index);
		// Drawing waits for a pre-draw pass because bg has no width or height until it is laid
		// out. Each card is drawn once: the listener removes itself, and requestLayout asks for the
		// frame that runs it.
		bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {


			@Override public boolean onPreDraw() {
				bg.getViewTreeObserver().removeOnPreDrawListener(this);
				// Example: a 1000x500 background gives an 800x400 target, passed swapped as 400
				// wide and 800 high.
				int width = (int)(bg.getWidth() * 0.8f);
				int height = (int)(bg.getHeight() * 0.8f);
				Bitmap bitmap;


				try {
					String data = currentUser.accountBarcode;
					// Encoded with swapped sides, since the barcode is rotated by 90 degrees
					bitmap = encodeAsBitmap(data, BarcodeFormat.CODE_128, height, width);
					// A barcode the writer can't draw leaves the image empty.
					iv.setImageBitmap(bitmap == null ? null : rotateImage(90, bitmap));
					tv.setText(data);
					
					userName.setText(currentUser.accountName);
					expirationDate.setText(currentUser.cardExpiration);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				// Returning true lets the current frame go on drawing.
				return true;
			} 
		}); 
		bg.requestLayout();

		
	
		// Runs right after scheduling, before onPreDraw, which is why currentCard leads the shown
		// card by one.
		currentCard++;
	}
	
	/**
	 * Fully opaque ARGB values for the pixel loop.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	/**
	 * Returns null for null contents or when the writer rejects the contents with
	 * IllegalArgumentException. Otherwise it copies the BitMatrix into a bitmap, with set modules
	 * black and the rest white.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_height, int img_width) throws WriterException {
		if (contents == null) {
			return null;
		}
		// Hints are passed only for text with characters above 0xFF; otherwise null leaves the
		// writer on its default character set.
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contents);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contents, format, img_height, img_width, hints);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// Row-major layout: pixel (x, y) sits at y * width + x, matching setPixels' stride of
		// width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	/**
	 * Returns "UTF-8" at the first character above 0xFF; Latin-1-only text gives null.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}


}
