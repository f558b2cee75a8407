// Stand-in for ZBar's ImageScanner: decodes the Y800 (grey) plane of a frame with ZXing, reading
// rows and, failing that, columns (as ZBar scans both ways).
package net.sourceforge.zbar;

import android.util.Log;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.util.Collections;
import java.util.Map;

public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet(Collections.emptyList());

	public ImageScanner() {
		reader.setHints(Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
	}

	/** Settings are accepted and ignored; ZXing needs none. */
	public void setConfig(int symbology, int config, int value) {}

	/**
	 * Returns 1 with one symbol or 0, where ZBar returns how many symbols it found; the image's
	 * format is never read.
	 */
	public int scanImage(Image image) {
		results = new SymbolSet(Collections.emptyList());
		int w = image.width, h = image.height;
		try {
			String text;
			try {
				text = decode(image.data, w, h);
			} catch (NotFoundException e) {
				byte[] t = new byte[w * h]; // the frame turned a quarter, so columns become rows
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++) t[x * h + h - 1 - y] = image.data[y * w + x];
				text = decode(t, h, w);
			}
			results = new SymbolSet(Collections.singletonList(new Symbol(text)));
			return 1;
		} catch (Exception e) {
			Log.v("ImageScanner", "no symbol: " + e);
			return 0;
		}
	}

	private String decode(byte[] data, int w, int h) throws Exception {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false)))).getText();
		} finally {
			reader.reset();
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
