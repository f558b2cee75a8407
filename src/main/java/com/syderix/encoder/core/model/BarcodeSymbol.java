/*
 * A mutable holder with public fields and no logic; the two constants name values for alignment.
 */
package com.syderix.encoder.core.model;

// One piece of human-readable text of a barcode: its text, the modules it stands under, and where it goes.
public class BarcodeSymbol {
   public static final int ALIGN_LEADING = 1;
   public static final int ALIGN_LABEL = 2;
   public String text;
   public int start;
   public int end;
   public int placement;
   public int offset;
   public int alignment;
   public int row;
}
