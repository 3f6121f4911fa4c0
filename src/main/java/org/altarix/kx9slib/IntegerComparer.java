/*
 * Orders Integer values numerically, using only the ascending flag inherited from
 * DefaultObjComparer; the case flag has no effect here.
 */
package org.altarix.kx9slib;

import java.util.Comparator;

// This comparer is for ascending\descending sort of numbers.
public class IntegerComparer extends DefaultObjComparer implements Comparator {
    public int compare(Object oLeft, Object oRight) {
        int lLeftNum, lRightNum;

        // Anything that is not an Integer counts as 0, so comparing "x" with 5 in ascending order
        // returns -1.
        if (oLeft instanceof Integer)
            lLeftNum = ((Integer)oLeft).intValue();
        else
            lLeftNum = 0;
        if (oRight instanceof Integer)
            lRightNum = ((Integer)oRight).intValue();
        else
            lRightNum = 0;

        if (lLeftNum < lRightNum) {
            if (isCompareAscending()) return -1; else return 1;
        } else if (lLeftNum > lRightNum) {
            if (isCompareAscending()) return 1; else return -1;
        } else {
            return 0;
        }
    }
}
