// Stand-in for Shutterbug's FetchableImageView: an ImageView that shows a placeholder, then
// fetches the image at a URL on a background thread and shows it (no cache).
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FetchableImageView extends ImageView {
	public interface FetchableImageViewListener {
		void onImageFetched(Bitmap bitmap, String url);

		void onImageFailure(String url);
	}

	private FetchableImageViewListener listener;
	private int request;

	public FetchableImageView(Context context) {
		super(context);
	}

	public FetchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(FetchableImageViewListener listener) {
		this.listener = listener;
	}

	public void setImage(String url, int placeholderDrawableId) {
		setImageResource(placeholderDrawableId);
		int id = ++request;
		// Unlike Shutterbug, which cancels the view's earlier download through its shared manager,
		// this stub lets every earlier thread run to the end and only drops its result at the
		// request check below.
		new Thread(() -> {
			Bitmap bitmap = null;
			try {
				URLConnection c = new URL(url).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				try (InputStream in = c.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect();
				}
			} catch (Exception e) {
				Log.w("FetchableImageView", "fetch failed: " + url, e);
			}
			Bitmap b = bitmap;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (id != request) return; // the view was given another image meanwhile
				if (b != null) setImageBitmap(b);
				if (listener == null) return;
				if (b != null) listener.onImageFetched(b, url);
				else listener.onImageFailure(url);
			});
		}, "FetchableImageView").start();
	}
}
