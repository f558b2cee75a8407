/*
 * Each code is cast to a char in order; an empty array gives an empty string.
 */
package com.syderix.encoder.core.format.text;

public class TextCodec {
   // Turns character codes into their text.
   public static String toText(int[] codes) {
      StringBuilder text = new StringBuilder(codes.length);
      for(int code : codes) {
         text.append((char)code);
      }

      return text.toString();
   }
}
