/*
 * Turns nine digits into a twelve-entry code with 977 in front, then builds the text pieces drawn
 * with the bars: two six-character halves, a leading character, and, when hasCheckDigit is set, a
 * label row ending in a mod-11 check character. prepare must succeed before buildItems, which
 * relies on appendCheckDigit to make thirteen characters. buildItems reads the shared static
 * FormatFlags.alternate and flips it when FormatSettings.mode is nonzero, so consecutive builds
 * see alternating values.
 */
package com.syderix.encoder.core.format.ean;

import com.syderix.encoder.core.format.settings.FormatSettings;
import com.syderix.encoder.core.format.text.TextCodec;
import com.syderix.encoder.core.model.BarcodeSymbol;
import com.syderix.encoder.core.util.ArrayConverter;

public class PrefixSevenFormat extends BarcodeFormat2 {
   /**
    * Text put before the digits on the label row; assigned once in the static block.
    */
   private static final String prefix;
   /**
    * Number of digits prepare accepts before adding the prefix; the static block sets it to 9.
    */
   private static int expectedLength;
   /**
    * Decides whether buildItems adds the fourth, label-row symbol; the constructor turns it on.
    */
   public boolean hasCheckDigit;

   public PrefixSevenFormat() {
      this.formatId = 15;
      this.hasCheckDigit = true;
   }

   // Mod-11 check character over the digits at 3..9, weighted 8 down to 2; a result of 10 becomes 'X'.
   private char checkCharacter(int[] digits) {
      boolean alternate = FormatFlags.alternate;
      int sum = 0;
      int weight = 8;
      int index = 3;

      while(index < 10) {
         // Entries are character codes, so subtracting 48, the code of '0', gives the digit's
         // value.
         sum += (digits[index] - 48) * weight;
         --weight;
         ++index;
         if(alternate) {
            break;
         }
      }

      // For digits 0,3,1,7,8,4,7 the sum is 0+21+6+35+32+12+14 = 120; 120 % 11 is 10 and 11 - 10
      // is 1, so the check is '1'. The outer % 11 turns an evenly divisible sum into 0 instead of
      // 11.
      int remainder = (11 - sum % 11) % 11;
      char check;
      if(remainder == 10) {
         check = 'X';
      } else {
         // Adding 48 turns a value from 0 to 9 back into its character code.
         check = (char)(remainder + 48);
      }

      return check;
   }

   // Input of the expected length gets the prefix 977 put in front of it.
   @Override
   public int[] prepare(int[] input) {
      int[] digits = ArrayConverter.normalize(input);
      if(digits.length == expectedLength) {
         input = new int[expectedLength + 3];
         // 57 and 55 are the character codes of '9' and '7'; the nine digits follow from index 3,
         // giving twelve entries.
         input[0] = 57;
         input[1] = 55;
         input[2] = 55;
         System.arraycopy(digits, 0, input, 3, expectedLength);
      } else {
         input = null;
      }

      return input;
   }

   @Override
   public BarcodeSymbol[] buildItems(int[] input, boolean flag) {
      boolean alternate = FormatFlags.alternate;
      // The substrings below read up to index 13, so text needs at least 13 characters.
      String text = TextCodec.toText(this.appendCheckDigit(input));
      int count;
      if(this.hasCheckDigit) {
         count = 4;
         if(alternate) {
            count = 3;
         }
      } else {
         count = 3;
      }

      BarcodeSymbol[] symbols = new BarcodeSymbol[count];
      int width = moduleWidth;
      symbols[0] = new BarcodeSymbol();
      symbols[0].text = text.substring(1, 7);
      symbols[0].start = startGuard.length;
      // Each half spans six times moduleWidth; with a start guard of length 3 and a width of 7,
      // symbols[0] runs from 3 to 45.
      symbols[0].end = symbols[0].start + width * 6;
      symbols[0].placement = 0;
      symbols[0].offset = this.textOffset;
      symbols[1] = new BarcodeSymbol();
      symbols[1].text = text.substring(7, 13);
      // The right half begins after the left half and the centre guard; continuing the example
      // with a centre guard of 5, it runs from 50 to 92.
      symbols[1].start = startGuard.length + width * 6 + centerGuard.length;
      symbols[1].end = symbols[1].start + width * 6;
      symbols[1].placement = 0;
      symbols[1].offset = this.textOffset;
      symbols[2] = new BarcodeSymbol();
      symbols[2].text = text.substring(0, 1);
      symbols[2].start = 0;
      symbols[2].end = startGuard.length;
      symbols[2].alignment = BarcodeSymbol.ALIGN_LEADING;
      symbols[2].placement = 2;
      symbols[2].offset = this.textOffset;
      if(this.hasCheckDigit) {
         symbols[3] = new BarcodeSymbol();
         String label = prefix;
         label = label + text.substring(3, 7) + "";
         label = label + text.substring(7, 10);
         // The label is the prefix, text positions 3 to 9 (the nine input digits minus the last
         // two) and the check character computed from input rather than text.
         label = label + this.checkCharacter(input);
         symbols[3].text = label;
         symbols[3].alignment = BarcodeSymbol.ALIGN_LABEL;
         symbols[3].placement = 0;
         symbols[3].offset = 0;
         symbols[3].row = 1;
      }

      // The flag is static and shared, so the next call to buildItems or checkCharacter, in any
      // instance, sees the opposite value.
      if(FormatSettings.mode != 0) {
         FormatFlags.alternate = !alternate;
      }

      return symbols;
   }

   // XOR-decodes the prefix text.
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      if(length > index) {
         // The inner loop always breaks after one character because length is nonzero once this
         // loop is entered, so each outer pass XORs one character with a key that repeats every
         // five positions.
         do {
            int next = index;
            while(true) {
               char c = chars[index];
               int key;
               switch(next % 5) {
               case 0:
                  key = 120;
                  break;
               case 1:
                  key = 113;
                  break;
               case 2:
                  key = 85;
                  break;
               case 3:
                  key = 107;
                  break;
               default:
                  key = 109;
               }

               chars[index] = (char)(c ^ key);
               ++next;
               if(length != 0) {
                  break;
               }

               index = length;
            }

            index = next;
         } while(length > index);
      }

      prefix = (new String(chars)).intern();
      expectedLength = 9;
   }
}
