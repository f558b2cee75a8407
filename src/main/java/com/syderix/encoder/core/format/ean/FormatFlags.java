/*
 * Static and mutable, so one change is seen by every format in the process.
 */
package com.syderix.encoder.core.format.ean;

// Flags shared by the EAN formats.
public class FormatFlags {
   public static boolean alternate;
}
