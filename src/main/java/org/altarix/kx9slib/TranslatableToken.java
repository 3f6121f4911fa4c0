/*
 * Wraps a number and source text in a TranslationToken and adds a settable sort order, starting at
 * 0. The same ordering serves as natural order and, through compare, as a Comparator that can be
 * handed to a sorter.
 */
package org.altarix.kx9slib;

import java.util.Comparator;

public class TranslatableToken implements TranslatableString, Comparable, Comparator {
    protected TranslationToken mTranslationToken;
    protected int mSortOrder;

    public TranslatableToken(int i, String from) {
        mTranslationToken = new TranslationToken(i, from);
    }

    /**
     * A number of 0 prints the text alone; otherwise 3 and "abc" print as "3,abc".
     */
    public String toString() {
        if (getI() == 0) {
            return getFrom();
        } else {
            return String.valueOf(getI()) + "," + getFrom();
        }
    }

    public void setSortOrder(int sortOrder) { mSortOrder = sortOrder; }
    public int getSortOrder() { return mSortOrder; }
    public int getI() { return mTranslationToken.mI; }
    public String getFrom() { return mTranslationToken.mFrom; }

    /**
     * Ties on sort order fall to the text, then to the number. Any argument that is not a
     * TranslatableToken throws ClassCastException. For sort orders 0 and 5, left becomes
     * Integer.MAX_VALUE and the result is 1.
     */
    public int compareTo(Object roObj) {
        TranslatableToken ro = (TranslatableToken)roObj;
        // A sort order of 0 means unset and sorts last.
        int left = getSortOrder() == 0 ? Integer.MAX_VALUE :
                   getSortOrder();

        int right = ro.getSortOrder() == 0 ? Integer.MAX_VALUE :
                    ro.getSortOrder();

        if (left < right) return -1;
        if (left > right) return 1;

        int result = getFrom().compareTo(ro.getFrom());
        if (result != 0) return result;

        if (getI() < ro.getI()) return -1;
        if (getI() > ro.getI()) return 1;
        return 0;
    }

    public int compare(Object roObj1, Object roObj2) {
        TranslatableToken ro1 = (TranslatableToken)roObj1;
        TranslatableToken ro2 = (TranslatableToken)roObj2;
        return ro1.compareTo(ro2);
    }
}
