package org.altarix.kx9slib;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Vector;

public class ObjSearcher {
    // ObjSearcher does not perform a sort. If the collection is not sorted
    // first, the results of bsearch are undefined.
    public static int bsearch(Object a[], Object searchKey, Comparator c) {
        // Return the index of a matching object or -1 if no match.

        int cnt = Array.getLength(a);
        int found, mid, c1, hi, low;

        low = 0;
        hi = cnt - 1;
        found = -1;
        while (low <= hi) {
            // Overflows only if low + hi exceeds Integer.MAX_VALUE, which needs more than about a
            // billion elements.
            mid = (low + hi) / 2;

            // The comparator must order the array the same way it was sorted; with duplicates any
            // matching index may be returned.
            c1 = c.compare(searchKey, a[mid]);
            if (c1 < 0) {
                hi = mid - 1; // Search lower half.
            } else if (c1 > 0) {
                low = mid + 1; // Search upper half.
            } else {
                found = mid; break;
            }
        }
        return found;
    }

    // Returns index at which searchKey is located or -1 if no match
    public static int bsearch(Vector v, Object searchKey, Comparator c) {
        // Search the vector's contents.
        int cnt = v.size();
        int found, mid, c1, hi, low;

        low = 0;
        hi = cnt - 1;
        found = -1;
        while (low <= hi) {
            mid = (low + hi) / 2;

            c1 = c.compare(searchKey, v.elementAt(mid));
            if (c1 < 0) {
                hi = mid - 1; // Search lower half.
            } else if (c1 > 0) {
                low = mid + 1; // Search upper half.
            } else {
                found = mid; break;
            }
        }
        return found;
    }

    // Returns index indicating where searchKey would be inserted in the sorted v collection.
    public static int bsearchInsertAt(Vector v, Object searchKey, Comparator c) {
        // Search the vector's contents.
        int cnt = v.size();
        int found, mid, c1, hi, low;

        low = 0;
        hi = cnt - 1;
        found = -1;
        while (low <= hi) {
            mid = (low + hi) / 2;

            c1 = c.compare(searchKey, v.elementAt(mid));
            if (c1 < 0) {
                hi = mid - 1; // Search lower half.
            } else if (c1 > 0) {
                low = mid + 1; // Search upper half.
            } else {
                found = mid; break;
            }
        }
        // On a miss low is the first index whose element is greater than the key, e.g. key 5 in
        // [1,3,7] gives 2; on a hit an existing match index is returned.
        if (found == -1) found = low;
        return found;
    }
}
