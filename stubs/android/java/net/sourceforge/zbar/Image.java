// Stand-in for ZBar's Image: a frame of the given size; "Y800" is one grey byte per pixel.
package net.sourceforge.zbar;

public class Image {
	final int width, height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
