/*
 * Copies in one pass into an array of input length, which is always large enough, then trims it to
 * the count kept. For example, {3, 55, 12, -1} gives {51, 55}.
 */
package com.syderix.encoder.core.util;

public class ArrayConverter {
   // Keeps the digits of the input as character codes 48..57: digit values 0..9 become their codes, anything else is dropped.
   public static int[] normalize(int[] input) {
      int[] digits = new int[input.length];
      int count = 0;
      for(int value : input) {
         if(value >= 0 && value <= 9) {
            digits[count++] = value + 48;
         } else if(value >= 48 && value <= 57) {
            digits[count++] = value;
         }
      }

      int[] result = new int[count];
      System.arraycopy(digits, 0, result, 0, count);
      return result;
   }
}
