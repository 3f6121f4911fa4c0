/*
 * Checks Accent's conversions between Latin keys, accent bytes and polytonic Greek, and the way
 * back from Greek letters to keys. It also checks the order that GreekComparer, with accents
 * compared, gives to NTRootWord entries, whose fancy forms are then compared.
 */
package org.altarix.greektomelite;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class AccentTest {
    /**
     * Builds an accent array from ints, keeping the low eight bits of each, one byte per letter.
     */
    static byte[] b(int... bits) {
        byte[] a = new byte[bits.length];
        for (int i = 0; i < bits.length; i++) a[i] = (byte) bits[i];
        return a;
    }

    @Test
    public void lettersTakeTheirBreathingAccentIotaSubscriptAndDiaeresis() {
        assertEquals("Ἐν", Accent.computeFancyWord("En", b(0x20)));
        // 0x48 is rough breathing 0x40 plus grave 0x08; below, 0x06 on the last letter is
        // circumflex 0x04 plus iota subscript 0x02.
        assertEquals("Ὃ", Accent.computeFancyWord("O", b(0x48)));
        assertEquals("ἀρχῇ", Accent.computeFancyWord("arch", b(0x20, 0, 0, 0x06)));
        // 0x11 is acute plus diaeresis, giving ΐ. With null accents, 'V' still becomes final sigma
        // and '=' the elision mark.
        assertEquals("Ἀχαΐᾳ", Accent.computeFancyWord("Acaia", b(0x20, 0, 0, 0x11, 0x02)));
        assertEquals("λογος", Accent.computeFancyWord("logoV", null));
        assertEquals("δι’", Accent.computeFancyWord("di=", null));
        assertEquals("αβγδεζηθικλμνξοπρστυφχψω", Accent.getUnicodeString("abgdezhqiklmnxoprstufcyw"));
    }

    @Test
    public void greekLettersGoBackToTheirKeysAndAnythingElseIsAQuestionMark() {
        assertEquals('h', Accent.getNonUnicodeChar('ῇ'));
        assertEquals('V', Accent.getNonUnicodeChar('ς'));
        assertEquals('W', Accent.getNonUnicodeChar('Ω'));
        assertEquals('?', Accent.getNonUnicodeChar('j'));
        // Index 3 lies past the one-byte array, so the bits are 0.
        assertEquals(0, Accent.getAccentBits(3, b(0x20)));
        assertEquals("qeoV", GreekTextUtil.getSearchableText("θεός"));
    }

    @Test
    public void wordsSortInGreekOrderThenByTheirAccents() {
        List<NTRootWord> words = new ArrayList<>();
        for (Object[] w : new Object[][]{ { "o", b(0x48) }, { "qeoV", b(0, 0, 0x10) }, { "o", b(0x50) }, { "IhsouV", null }, { "o", b(0x40) } }) {
            NTRootWord r = new NTRootWord();
            r.mWord = (String) w[0];
            r.mAccents = (byte[]) w[1];
            words.add(r);
        }
        GreekComparer comparer = new GreekComparer();
        comparer.setCompareAccents(true);
        words.sort(comparer);
        List<String> fancy = new ArrayList<>();
        for (NTRootWord r : words) fancy.add(Accent.computeFancyWord(r.mWord, r.mAccents));
        // For the three ο words, Accent.getAccentSortOrder gives 8 for 0x40, 24 for 0x50 and 40
        // for 0x48, the order expected here.
        assertEquals(Arrays.asList("θεός", "Ιησους", "ὁ", "ὅ", "ὃ"), fancy);
    }
}
