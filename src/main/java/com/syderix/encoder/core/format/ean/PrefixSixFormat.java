/*
 * Accepts twelve digits that begin with 978 or 979 and builds the text pieces drawn with the bars:
 * two six-character halves, a leading character and, when hasCheckDigit is set, a label row.
 * prepare must succeed before buildItems, which relies on appendCheckDigit to make thirteen
 * characters. The shared FormatFlags.alternate is read to pick the symbol count but never changed
 * here.
 */
package com.syderix.encoder.core.format.ean;

import com.syderix.encoder.core.format.text.TextCodec;
import com.syderix.encoder.core.model.BarcodeSymbol;
import com.syderix.encoder.core.util.ArrayConverter;

public class PrefixSixFormat extends BarcodeFormat2 {
   /**
    * Text put before the digits on the label row; assigned once in the static block.
    */
   private static final String prefix;
   /**
    * Required digit count, set to 12 in the static block.
    */
   private static int expectedLength;
   /**
    * Decides whether the label-row symbol is built; the constructor turns it on.
    */
   public boolean hasCheckDigit;

   public PrefixSixFormat() {
      this.formatId = 13;
      this.hasCheckDigit = true;
   }

   // Accepts only input of the expected length that starts with 978 or 979.
   @Override
   public int[] prepare(int[] input) {
      int[] digits = ArrayConverter.normalize(input);
      if(digits.length != expectedLength) {
         input = null;
      } else if(digits[0] != 57 || digits[1] != 55 || digits[2] != 56 && digits[2] != 57) {
         input = null;
      } else {
         // Unlike the 977 format, the normalised digits are returned as they are, with no prefix
         // added.
         input = digits;
      }

      return input;
   }

   @Override
   public BarcodeSymbol[] buildItems(int[] input, boolean flag) {
      // The substrings below read up to index 13, so text needs at least 13 characters.
      String text = TextCodec.toText(this.appendCheckDigit(input));
      int count;
      if(this.hasCheckDigit) {
         count = 4;
         if(FormatFlags.alternate) {
            count = 3;
         }
      } else {
         count = 3;
      }

      BarcodeSymbol[] symbols = new BarcodeSymbol[count];
      int width = moduleWidth;
      symbols[0] = new BarcodeSymbol();
      // Characters 1 to 6 follow the start guard and characters 7 to 12 follow the centre guard,
      // each group spanning six times moduleWidth.
      symbols[0].text = text.substring(1, 7);
      symbols[0].start = startGuard.length;
      symbols[0].end = symbols[0].start + width * 6;
      symbols[0].placement = 0;
      symbols[0].offset = this.textOffset;
      symbols[1] = new BarcodeSymbol();
      symbols[1].text = text.substring(7, 13);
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
         // The groups are joined with empty strings, so the label is the prefix followed by the 13
         // characters unchanged.
         label = label + text.substring(0, 3) + "";
         label = label + text.substring(3, 4) + "";
         label = label + text.substring(4, 10) + "";
         label = label + text.substring(10, 12) + "";
         label = label + text.substring(12, 13);
         symbols[3].text = label;
         symbols[3].alignment = BarcodeSymbol.ALIGN_LABEL;
         symbols[3].placement = 0;
         symbols[3].offset = 0;
         symbols[3].row = 1;
      }

      return symbols;
   }

   // XOR-decodes the prefix text.
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      if(length > index) {
         // Each outer pass XORs one character with a key picked by its position modulo 5, because
         // the inner loop breaks after its first pass.
         do {
            int next = index;
            while(true) {
               char c = chars[index];
               int key;
               switch(next % 5) {
               case 0:
                  key = 115;
                  break;
               case 1:
                  key = 94;
                  break;
               case 2:
                  key = 64;
                  break;
               case 3:
                  key = 35;
                  break;
               default:
                  key = 5;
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
      expectedLength = 12;
   }
}
