/*
 * Orders any two objects by their toString text, either case-sensitively or ignoring case, and
 * flips the sign for descending order. The flags come from the constructor or the setters and are
 * read on every compare call, so changing them between sorts changes the order of later sorts.
 */
package org.altarix.kx9slib;

import java.util.Comparator;

// This comparer is used by the ObjSorter class by default.
public class DefaultObjComparer implements Comparator {
    protected boolean mCompareAscending;
    protected boolean mCompareCaseSensitive;
    protected int mCompareOption;

    public DefaultObjComparer() {
        mCompareAscending = true;
        mCompareCaseSensitive = true;
        mCompareOption = 0;
    }

    public DefaultObjComparer(boolean compareAscending,
                              boolean compareCaseSensitive,
                              int compareOption) {
        mCompareAscending = compareAscending;
        mCompareCaseSensitive = compareCaseSensitive;
        mCompareOption = compareOption;
    }

    /**
     * Null arguments fail on the toString call. Only nonzero results are negated, so equal items
     * stay at 0; for example "a" against "b" gives a negative value, which becomes positive when
     * descending.
     */
    public int compare(Object oLeft, Object oRight) {
        int retNum;

        if (mCompareCaseSensitive)
            retNum = oLeft.toString().compareTo(oRight.toString());
        else
            retNum = oLeft.toString().compareToIgnoreCase(oRight.toString());
        if (!mCompareAscending && retNum != 0)
            retNum = -retNum;

        return retNum;
    }

    public void setCompareAscending(boolean compareAscending) {
        mCompareAscending = compareAscending;
    }
    public boolean isCompareAscending() { return mCompareAscending; }

    public void setCompareCaseSensitive(boolean compareCaseSensitive) {
        mCompareCaseSensitive = compareCaseSensitive;
    }
    public boolean isCompareCaseSensitive() { return mCompareCaseSensitive; }

    public void setCompareOption(int compareOption) {
        mCompareOption = compareOption;
    }
    public int getCompareOption() { return mCompareOption; }
}
