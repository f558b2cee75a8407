// Stand-in for ZBar's Config: scanner setting ids.
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 256, Y_DENSITY = 257;
}
