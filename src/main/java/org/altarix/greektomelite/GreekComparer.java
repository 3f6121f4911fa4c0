/*
 * Orders Greek words written in Latin letters so they follow the alphabet order set by
 * getGreekCharRank, not plain character codes. NTGreekWord pairs are compared by rank letter by
 * letter, with an optional pass over per-letter accents when all letters tie. Accent pairs compare
 * by display string, or by base character and then accent order. Any other pair compares its
 * toString() text by rank. The three setters choose accent comparison, accent-report order and
 * case sensitivity; each compare reads them, so set them before sorting.
 */
package org.altarix.greektomelite;

import java.util.Comparator;

import org.altarix.kx9slib.DefaultObjComparer;

class GreekComparer extends DefaultObjComparer implements Comparator  {
    /**
     * When true, words whose letters all tie are further ordered by their accents.
     */
    protected boolean mCompareAccents = false;
    /**
     * When true, Accent objects are ordered by mFancyStr alone.
     */
    protected boolean mGeneratingAccentReport = false;
    /**
     * When true, uppercase ranks stay uppercase, so every mapped uppercase letter sorts before
     * every mapped lowercase one.
     */
    protected boolean mCaseSensitive = false;

    public GreekComparer()
    {
    }

    void setCompareAccents(boolean b)
    {
        mCompareAccents = b;
    }

    void setGeneratingAccentReport(boolean b)
    {
        mGeneratingAccentReport = b;
    }

    void setCaseSensitive(boolean b)
    {
        mCaseSensitive = b;
    }

    public int compare(Object o1, Object o2)
    {
        // Only a pair of NTGreekWord takes this accent-aware path; a mixed pair falls through to
        // the toString() comparison below.
        if (o1 instanceof NTGreekWord && o2 instanceof NTGreekWord) {
            NTGreekWord g1 = ((NTGreekWord) o1);
            String s1 = g1.getWord();
            NTGreekWord g2 = ((NTGreekWord) o2);
            String s2 = g2.getWord();
            // deal with the unused illegal record
            if (s1.equals(NTGrammar.kNoGrammarStr))
                if (s2.equals(NTGrammar.kNoGrammarStr))
                    return 0;
                else
                    return 1;
            if (s2.equals(NTGrammar.kNoGrammarStr))
               return -1;

            int len1 = s1.length();
            int len2 = s2.length();
            int k1 = 0;
            int k2 = 0;
            while (true) {
                char c1 = myGetCharAt(s1, len1, k1++);
                char c2 = myGetCharAt(s2, len2, k2++);
                // Ranks are compared one position at a time and the first difference decides; e.g.
                // "hmera" against "qeos" gives 'g' against 'h', a result of -1.
                if (c1 != c2) {     // don't use String.compareTo() in case both words have a diacritic on the same letter
                    return c1 - c2;
                }
                // Both words ended at the same position with equal ranks throughout, so they have
                // equal length; only then can accents decide.
                if (c1 == 0) {
                    if (mCompareAccents) {
                        // Positions run over the first word's length, which here equals the
                        // second's; the first position whose accent sort orders differ decides.
                        for (int n = 0; n < len1; n++) {
                            int kk = Accent.getAccentBits(n, g1.getAccents());
                            int ll = Accent.getAccentBits(n, g2.getAccents());
                            kk = Accent.getAccentSortOrder(kk);
                            ll = Accent.getAccentSortOrder(ll);
                            if (kk != ll) {
                                return kk - ll;
                            }
                        }
                    }
                    return 0;
                }
            }
        } else if (o1 instanceof Accent && o2 instanceof Accent) {
            Accent a1 = ((Accent) o1);
            Accent a2 = ((Accent) o2);
            if (mGeneratingAccentReport)
                return a1.mFancyStr.compareTo(a2.mFancyStr);    // used for comparing diacritics in 2 columns, one regular, one fancy
            // Different base characters decide by that character; the same base falls back to the
            // accent sort order.
            if (a1.mNonFancyChar != a2.mNonFancyChar)
                return a1.mNonFancyChar - a2.mNonFancyChar;
            return a1.getAccentSortOrder() - a2.getAccentSortOrder();
        }
        // Fallback for any other pair: the same rank walk, without accents and without the
        // kNoGrammarStr rule.
        String s1 = o1.toString();
        String s2 = o2.toString();
        int len1 = s1.length();
        int len2 = s2.length();
        int k1 = 0;
        int k2 = 0;
        while (true) {
            char c1 = myGetCharAt(s1, len1, k1++);
            char c2 = myGetCharAt(s2, len2, k2++);
            if (c1 != c2) {
                return c1 - c2;
            }
            if (c1 == 0) {
                return 0;
            }
        }
    }

    protected char myGetCharAt(String s, int len, int i)
    {
        // Past the end returns 0, which ranks below every letter, so a prefix sorts first; e.g.
        // "log" comes before "logos".
        if (i >= len) {
            return 0;
        }
        return getGreekCharRank(s.charAt(i));
    }

    /**
     * Maps each transliteration letter to a rank character whose code order gives the sort order;
     * e.g. 'G' becomes 'C' so it follows 'B', and 'F' becomes 'V'. Any unmapped character, such as
     * a digit or punctuation, is returned unchanged, so it sorts by its own code.
     */
    protected char getGreekCharRank(char c)
    {
        if (mCaseSensitive) {
            // UPPERCASE -- transliterated from Greek alphabet
            switch (c) {
                case 'A':
                    return 'A';
                case 'B':
                    return 'B';
                case 'G':
                    return 'C';
                case 'D':
                    return 'D';
                case 'E':
                    return 'E';
                case 'Z':
                    return 'F';
                case 'H':
                    return 'G';
                case 'Q':
                    return 'H';
                case 'I':
                    return 'I';
                case 'K':
                    return 'J';
                case 'L':
                    return 'K';
                case 'M':
                    return 'L';
                case 'N':
                    return 'M';
                case 'X':
                    return 'N';
                case 'O':
                    return 'O';
                case 'P':
                    return 'P';
                case 'R':
                    return 'R';
                case 'S':
                    return 'S';
                case 'T':
                    return 'T';
                case 'Y':
                    return 'Y';
                case 'F':
                    return 'V';
                case 'V':
                    // 'V' ranks as lowercase 's' even in case-sensitive mode, so it ties with 's'
                    // rather than with 'S'.
                    return 's';
                case 'C':
                    return 'X';
                case 'W':
                    return 'Z';
                case 'U':
                    return 'U';

                // lowercase
                case 'a':
                    return 'a';
                case 'b':
                    return 'b';
                case 'g':
                    return 'c';
                case 'd':
                    return 'd';
                case 'e':
                    return 'e';
                case 'z':
                    return 'f';
                case 'h':
                    return 'g';
                case 'q':
                    return 'h';
                case 'i':
                    return 'i';
                case 'k':
                    return 'j';
                case 'l':
                    return 'k';
                case 'm':
                    return 'l';
                case 'n':
                    return 'm';
                case 'x':
                    return 'n';
                case 'o':
                    return 'o';
                case 'p':
                    return 'p';
                case 'r':
                    return 'r';
                case 's':
                    return 's';
                case 'f':
                    return 'v';
                case 't':
                    return 't';
                case 'y':
                    return 'y';
                case 'c':
                    return 'x';
                case 'w':
                    return 'z';
                case 'u':
                    return 'u';
            }
        } else {
            // UPPERCASE -- transliterated from Greek alphabet
            switch (c) {
                case 'A':
                case 'a':
                    return 'a';
                case 'B':
                case 'b':
                    return 'b';
                case 'G':
                case 'g':
                    return 'c';
                case 'D':
                case 'd':
                    return 'd';
                case 'E':
                case 'e':
                    return 'e';
                case 'Z':
                case 'z':
                    return 'f';
                case 'H':
                case 'h':
                    return 'g';
                case 'Q':
                case 'q':
                    return 'h';
                case 'I':
                case 'i':
                    return 'i';
                case 'K':
                case 'k':
                    return 'j';
                case 'L':
                case 'l':
                    return 'k';
                case 'M':
                case 'm':
                    return 'l';
                case 'N':
                case 'n':
                    return 'm';
                case 'X':
                case 'x':
                    return 'n';
                case 'O':
                case 'o':
                    return 'o';
                case 'P':
                case 'p':
                    return 'p';
                case 'R':
                case 'r':
                    return 'r';
                case 'S':
                case 's':
                    return 's';
                case 'T':
                case 't':
                    return 't';
                case 'Y':
                case 'y':
                    return 'y';
                case 'F':
                case 'f':
                    return 'v';
                case 'V':
                    // Only uppercase 'V' is listed here; lowercase 'v' matches no case and is
                    // returned unchanged.
                    return 's';
                case 'W':
                case 'w':
                    return 'z';
                case 'C':
                case 'c':
                    return 'x';
                case 'U':
                case 'u':
                    return 'u';
            }
        }
        return c;
    }
}
