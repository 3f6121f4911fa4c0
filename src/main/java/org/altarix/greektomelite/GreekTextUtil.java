package org.altarix.greektomelite;

final class GreekTextUtil  {
    /**
     * Shared buffer, so every method that uses it must stay static synchronized.
     */
    static StringBuilder sFilter = new StringBuilder();     // preallocated StringBuilder shared by the filter methods

    // Returns the string with every 'V' and 's' written as 's',
    // except at the end of the string where 'V' is used
    static synchronized String filterS(String str)
    {
        // A null input yields "", not null.
        if (str == null)
            return "";
        sFilter.setLength(0);
        final int LEN = str.length();
        for (int k = 0; k < LEN; k++) {
            final char c = str.charAt(k);
            if (c == 'V' || c == 's') {
                sFilter.append(k == LEN - 1 ? 'V' : 's');
            } else {
                sFilter.append(c);
            }
        }
        return sFilter.toString();
    }   // end of filterS()

    // Get a lowercase search form without accented forms,
    // where all unknown characters are stripped from the key string.
    static synchronized String getSearchableText(String str)
    {
        sFilter.setLength(0);
        final int LEN = str.length();
        for (int k = 0; k < LEN; k++) {
            char c = str.charAt(k);
            final char c2 = Accent.getNonUnicodeChar((int) c);      // on error returns 0x3F
            if (c2 != 0x3F)
                c = c2;
            // An uppercase 'V' is kept as-is at any position; 's' and 'S' become 'V' when last.
            if (c == 'V') {
                sFilter.append('V');
            } else if (c == 's' || c == 'S') {
                sFilter.append(k == LEN - 1 ? 'V' : 's');
            } else if (c >= 'a' && c <= 'z') {
                sFilter.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                sFilter.append((char) (c + 0x20));
            } else if (c >= '0' && c <= '9') {
                sFilter.append(c);
            } else if ((c == '=' || c == '\'') && k == LEN - 1) {
                sFilter.append('=');
            } else if (c == '*') {
                sFilter.append('*');
            }
        }
        return sFilter.toString();
    }   // end of getSearchableText()
}
