package org.altarix.greektomelite;

import java.text.Normalizer;

/**
 * Greek letters, accents and breathings. Words are kept as Latin keys (see kLatinKeys), with one
 * accent byte per letter: 0x40 rough breathing, 0x20 smooth breathing, 0x10 acute, 0x08 grave,
 * 0x04 circumflex, 0x02 iota subscript, 0x01 diaeresis.
 */
final class Accent {
    static final char kUnicodeRightArrow = '\u2192';

    /** The Latin keys in Greek alphabet order; 'V' is final sigma and '=' marks elision. */
    private static final String kLatinKeys = "abgdezhqiklmnxoprstufcywVABGDEZHQIKLMNXOPRSTUFCYW=";
    /**
     * Parallel to kLatinKeys: the key at index i stands for the character at index i, so both
     * strings must keep the same order and length (50 each). There is no capital final sigma, and
     * '=' maps to the right single quote.
     */
    private static final String kGreekChars = "\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc"
            + "\u03bd\u03be\u03bf\u03c0\u03c1\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03c2"
            + "\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c"
            + "\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u2019";

    /** Accent bits and the combining marks they stand for, in the order that they are written. */
    private static final int[] kAccentBits = { 0x01, 0x20, 0x40, 0x10, 0x08, 0x04, 0x02 };
    /**
     * Parallel to kAccentBits and in writing order. Every mark but the iota subscript has the same
     * combining class, so NFC keeps them as written. Diaeresis before acute gives ΐ, and breathing
     * before accent gives ἔ.
     */
    private static final String kCombiningMarks = "\u0308\u0313\u0314\u0301\u0300\u0342\u0345";

    String mFancyStr;
    char mNonFancyChar;
    int mAccentBits;

    /** The Greek letter for a Latin key; any other character is returned unchanged. */
    static int getUnicodeInt(char c) {
        // A character that is not a key, such as a space or punctuation, has index -1 and passes
        // through.
        int i = kLatinKeys.indexOf(c);
        return i < 0 ? c : kGreekChars.charAt(i);
    }

    /** The Latin key for a Greek letter, with or without diacritics; 0x3F ('?') for anything else. */
    static char getNonUnicodeChar(int c) {
        // NFD splits a precomposed letter into base plus marks, so charAt(0) is the bare letter: ῇ
        // gives η, and then 'h'. One char always normalises to at least one.
        char base = Normalizer.normalize(String.valueOf((char) c), Normalizer.Form.NFD).charAt(0);
        int i = kGreekChars.indexOf(base);
        return i < 0 ? '?' : kLatinKeys.charAt(i);
    }

    static String getUnicodeString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append((char) getUnicodeInt(s.charAt(i)));
        }
        return sb.toString();
    }

    /** The accent bits of the letter at index; 0 past the end or without accents. */
    static int getAccentBits(int index, byte[] accents) {
        // A null array means an unaccented word, and an array shorter than the word leaves its
        // last letters bare.
        if (accents == null || index < 0 || index >= accents.length) return 0;
        // The mask turns the signed byte into 0..255.
        return accents[index] & 0xFF;
    }

    /**
     * Orders the diacritics of one letter: none first, then by accent (acute, grave, circumflex),
     * then by breathing (smooth, rough), then iota subscript and diaeresis.
     */
    static int getAccentSortOrder(int bits) {
        // Only one accent counts, acute first. The fields cannot overlap because breathing*4 +
        // (bits & 3) is at most 11. Examples: 0x40 gives 0*16+2*4 = 8, 0x50 gives 1*16+8 = 24, and
        // 0x48 gives 2*16+8 = 40.
        int accent = (bits & 0x10) != 0 ? 1 : (bits & 0x08) != 0 ? 2 : (bits & 0x04) != 0 ? 3 : 0;
        int breathing = (bits & 0x20) != 0 ? 1 : (bits & 0x40) != 0 ? 2 : 0;
        return accent * 16 + breathing * 4 + (bits & 0x03);
    }

    int getAccentSortOrder() {
        return getAccentSortOrder(mAccentBits);
    }

    /** The word in Unicode polytonic Greek, each letter with its diacritics. */
    static String computeFancyWord(String word, byte[] accents) {
        StringBuilder sb = new StringBuilder(word.length() * 2);
        for (int i = 0; i < word.length(); i++) {
            sb.append((char) getUnicodeInt(word.charAt(i)));
            int bits = getAccentBits(i, accents);
            for (int k = 0; k < kAccentBits.length; k++) {
                if ((bits & kAccentBits[k]) != 0) sb.append(kCombiningMarks.charAt(k));
            }
        }
        // NFC folds letter and marks into one precomposed character where Unicode has one;
        // otherwise the marks stay combining.
        return Normalizer.normalize(sb, Normalizer.Form.NFC);
    }
}
