/*
 * Subclasses implement prepare and buildItems, while the guard patterns, module width and check
 * digit stay here. The static fields are shared by every format instance.
 */
package com.syderix.encoder.core.format.ean;

import com.syderix.encoder.core.model.BarcodeSymbol;

// Base of the EAN-13 formats: the symbol geometry, the check digit, and the two steps each format fills in.
public abstract class BarcodeFormat2 {
   // Modules a digit takes; the start guard is 3 modules wide, the centre guard 5.
   protected static int moduleWidth = 7;
   protected static int[] startGuard = {1, 0, 1};
   protected static int[] centerGuard = {0, 1, 0, 1, 0};
   public int formatId;
   public int textOffset;

   // Returns the digits to encode, as character codes 48..57, or null when the input doesn't fit the format.
   public abstract int[] prepare(int[] input);

   public abstract BarcodeSymbol[] buildItems(int[] input, boolean flag);

   // Appends the EAN-13 check digit: the digits weighted 1 and 3 in turn from the left, rounded up to a multiple of 10.
   protected int[] appendCheckDigit(int[] input) {
      int sum = 0;
      for(int index = 0; index < input.length; ++index) {
         sum += (input[index] - 48) * (index % 2 == 0 ? 1 : 3);
      }

      int[] digits = new int[input.length + 1];
      System.arraycopy(input, 0, digits, 0, input.length);
      // For 123456789012 the weighted sum is 92, so (10 - 2) % 10 gives 8, appended as code 56.
      // The outer % 10 turns a sum such as 90 into 0 rather than 10.
      digits[input.length] = 48 + (10 - sum % 10) % 10;
      return digits;
   }
}
