/*
 * A static int that defaults to 0 and is shared process-wide.
 */
package com.syderix.encoder.core.format.settings;

// Settings shared by the formats; a mode other than 0 makes a format switch FormatFlags.alternate after each build.
public class FormatSettings {
   public static int mode;
}
