/*
 * Tests for the ISBN and ISSN EAN-13 formats. prepare turns input digits into a 12-digit EAN body,
 * or null when the prefix or length is wrong. appendCheckDigit adds the EAN check digit.
 * buildItems turns the body into the printed text items and their module positions. codes gives
 * character codes, not digit values, and prepare accepts either form.
 */
package com.syderix.encoder.core.format.ean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syderix.encoder.core.model.BarcodeSymbol;

import org.junit.Test;

public class EanFormatsTest {

	private static int[] codes(String digits) {
		// The result holds character codes, '0' becoming 48, so the tests also exercise prepare's
		// handling of characters.
		return digits.chars().toArray();
	}

	private static String[] texts(BarcodeSymbol[] symbols) {
		String[] texts = new String[symbols.length];
		for (int i = 0; i < symbols.length; i++) {
			texts[i] = symbols[i].text;
		}
		return texts;
	}

	@Test
	public void isbnBuildsTheEan13TextWithItsCheckDigit() {
		PrefixSixFormat isbn = new PrefixSixFormat();
		BarcodeSymbol[] symbols = isbn.buildItems(isbn.prepare(codes("978030640615")), false);
		// The items are the two six-digit halves, the leading digit alone, and the full 13-digit
		// text with its check digit.
		assertArrayEquals(new String[] { "780306", "406157", "9", "9780306406157" }, texts(symbols));
		// the two halves stand under six digits of seven modules each, either side of the centre guard
		assertEquals(3, symbols[0].start);
		// The start guard takes 3 modules and six digits take 42, so the left half runs from 3 to
		// 45. The 5-module centre guard moves the right half to 50.
		assertEquals(45, symbols[0].end);
		assertEquals(50, symbols[1].start);
		assertEquals(BarcodeSymbol.ALIGN_LEADING, symbols[2].alignment);
	}

	@Test
	public void issnGetsThe977PrefixAndItsOwnCheckCharacter() {
		PrefixSevenFormat issn = new PrefixSevenFormat();
		// The ISSN text is the seven digits after 977 plus a mod-11 check. For 0317895 the weights
		// 8 to 2 give a sum of 131, which is 10 mod 11, so the check character is 11 - 10 = 1.
		assertArrayEquals(new String[] { "770317", "895606", "9", "03178951" },
				texts(issn.buildItems(issn.prepare(codes("031789560")), false)));
		// a mod-11 remainder of 10 is written X
		assertEquals("2434561X", issn.buildItems(issn.prepare(codes("243456100")), false)[3].text);
	}

	@Test
	public void checkDigitCoversZeroAndTheWeightedSum() {
		// With weights 1 and 3 alternating, 978000000000 sums to 38, so the check digit is 2.
		// 977123456700 sums to 97, so its check digit is 3.
		assertArrayEquals(codes("9780000000002"), new PrefixSixFormat().appendCheckDigit(codes("978000000000")));
		assertArrayEquals(codes("9771234567003"), new PrefixSixFormat().appendCheckDigit(codes("977123456700")));
	}

	@Test
	public void prefixAndLengthRules() {
		PrefixSixFormat isbn = new PrefixSixFormat();
		assertArrayEquals(codes("979123456789"), isbn.prepare(codes("979123456789")));
		assertArrayEquals(codes("978030640615"), isbn.prepare(new int[] { 9, 7, 8, 0, 3, 0, 6, 4, 0, 6, 1, 5 }));
		// The ISBN format refuses the 977 prefix. It also refuses 11 digits and 13 digits, where
		// the check digit is already present.
		assertNull(isbn.prepare(codes("977123456789")));
		assertNull(isbn.prepare(codes("97803064061")));
		assertNull(isbn.prepare(codes("9780306406157")));

		PrefixSevenFormat issn = new PrefixSevenFormat();
		// The dashes are dropped, and 977 goes in front of the nine remaining digits. Eight digits
		// or a full 13 give null.
		assertArrayEquals(codes("977031789560"), issn.prepare(codes("0317-8956-0")));
		assertNull(issn.prepare(codes("03178956")));
		assertNull(issn.prepare(codes("9770317895600")));
	}
}
