/*
 * Package-only holder for a number and text, equal when both match; equal tokens share a hash,
 * such as 3 * 3 = 9 for 3 and "abc".
 */
package org.altarix.kx9slib;

final class TranslationToken {
    int mI;
    String mFrom;

    public TranslationToken(int i, String from) {
        mI = i; mFrom = from;
    }

    public boolean equals(Object o) {
        TranslationToken other = (TranslationToken) o;
        return (mI == other.mI) && mFrom.equals(other.mFrom);
    }

    public int hashCode() {
        return mI * mFrom.length();
    }
}
