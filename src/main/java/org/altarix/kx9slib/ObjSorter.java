/*
 * Sorts object arrays and Vectors in place with a comparator, and offers static helpers for
 * comparing strings, characters and numbers. The instance sort methods use the stored comparator,
 * a DefaultObjComparer unless one is given, and always run bubble sort. The static heap sort
 * builds a max-heap by percolating each element up, then repeatedly swaps the root to the end and
 * percolates down over the shrinking prefix, so the result is ascending by the comparator.
 */
package org.altarix.kx9slib;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Vector;

// This class is used to perform a sort.
// Heap and bubble sorts are implemented.
public class ObjSorter {
    /**
     * Named boolean values matching the ascending and case-sensitive flags of DefaultObjComparer's
     * constructor.
     */
    public static boolean kAscending = true;
    public static boolean kDescending = false;
    public static boolean kCaseSensitive = true;
    public static boolean kCaseInsensitive = false;

    protected Comparator mComparer = null;

    // Two buffers used for character comparisons.
    protected StringBuilder mCharBuf1 = null, mCharBuf2 = null;

    public ObjSorter() {
        mComparer = new DefaultObjComparer();
    }

    public ObjSorter(Comparator comparer) {
        mComparer = comparer;
    }

    public void setComparer(Comparator comparer) { mComparer = comparer; }
    public Comparator getComparer() { return mComparer; }

    public static int compareToString(Object oLeft, Object oRight, boolean caseSensitive) {
        return compareString(oLeft.toString(), oRight.toString(), caseSensitive);
    }

    public static int compareString(String s1, String s2, boolean caseSensitive) {
        if (caseSensitive)
            return s1.compareTo(s2);
        else
            return compareToIgnoreCase(s1, s2);
    }

    protected static char myGetUppercaseCharAt(String s, int length, int i) {
        if (i >= length)
            return (char)0; // ASCII 0 is null;
        else
            return Character.toUpperCase(s.charAt(i));
    }

    /**
     * Uppercases each character before comparing and treats the end of a string as char 0, which
     * is lower than any other char, so a prefix sorts first. For "ab" against "ABC" the first two
     * pairs match, then 0 meets 'C' and the result is negative.
     */
    public static int compareToIgnoreCase(String s1, String s2) {
        int pos1 = 0, pos2 = 0;
        char c1, c2;
        int len1 = s1.length(), len2 = s2.length();

        do {
             pos1 = pos1 + 1; pos2 = pos2 + 1;
             c1 = myGetUppercaseCharAt(s1, len1, pos1 - 1);
             c2 = myGetUppercaseCharAt(s2, len2, pos2 - 1);

             // This loop could go to length of longer string.
             // If at end of string, myGetUppercaseCharAt will return ascii 0
             // for the null char.
        }  while (c1 == c2 && c1 != 0);

        // The result is the difference of the last two uppercased chars read, not just -1, 0 or 1.
        return c1 - c2; // < 0 if s1 < s2 to guarantee proper sort order.
    }

    /**
     * Wraps each char in a one-character string so a char comparison follows the same rules as
     * compareString.
     */
    public int compareChar(char c1, char c2, boolean caseSensitive) {
        // The two buffers are created on first use and reused by every later call on this
        // instance.
        if (mCharBuf1 == null) {
            mCharBuf1 = new StringBuilder("x");
            mCharBuf2 = new StringBuilder("x");
        }
        mCharBuf1.setCharAt(0, c1); mCharBuf2.setCharAt(0, c2);
        return compareString(mCharBuf1.toString(), mCharBuf2.toString(), caseSensitive);
    }

    public static void swap(Object a[], int i, int j) {
        Object t = a[i];
        a[i] = a[j];
        a[j] = t;
    }

    public static void swap(Vector v, int i, int j) {
        Object t = v.elementAt(i);
        v.setElementAt(v.elementAt(j), i); v.setElementAt(t, j);
    }

    public static void heapSort(Object a[], Comparator c) {
        int aLen = Array.getLength(a);
        // Starting at index 1, each element is percolated up into the heap formed by the elements
        // before it, leaving the largest at index 0.
        for (int i = 1; i < aLen; i++) {
            percolateUp(i, a, c);
        }
        // Swap top and bottom and percolate down.
        for (int i = aLen - 1; i >= 1; i--) {
            swap(a, 0, i);
            // After the swap the maximum is fixed at i, so only indices 0 through i-1 are
            // re-heaped.
            percolateDown(i-1, a , c);
        }
    }

    public static void heapSort(Vector v, Comparator c) {
        int vSize = v.size();
        for (int i = 1; i < vSize; i++)
            percolateUp(i, v, c);
        // Swap top and bottom and percolate down.
        for (int i = vSize - 1; i >= 1; i--) {
            swap(v, 0, i);
            percolateDown(i-1, v , c);
        }
    }

    public static void percolateUp(int node, Object a[], Comparator c) {
        int i = node, parent;
        while(i != 0) {
            // Parent of node i in the array-backed binary heap; for i = 5 or 6 the parent is 2.
            parent = (i - 1) / 2;
            if (c.compare(a[i], a[parent]) > 0) {
                swap(a, i, parent); i = parent;
            } else {
                break;
            }
        }
    }

    public static void percolateUp(int node, Vector v, Comparator c) {
        int i = node, parent;
        while(i != 0) {
            parent = (i - 1) / 2;
            if (c.compare(v.elementAt(i), v.elementAt(parent)) > 0) {
                swap(v, i, parent);  i = parent;
            } else {
                break;
            }
        }
    }

    /**
     * Sifts the root down through indices 0 to lastNode, swapping it with its larger child until
     * neither child is larger.
     */
    public static void percolateDown(int lastNode, Object a[], Comparator c) {
        int i, ileft, iright;
        i = 0;
        for (;;) {
            ileft = 2*i + 1;
            if (ileft > lastNode) return;

            // A right child is in range only when the left child comes before lastNode; for
            // lastNode = 3 and i = 1, the left child 3 has no right sibling.
            if (ileft < lastNode) {
                iright = 2*i + 2;
                if (c.compare(a[iright], a[ileft]) > 0) {
                    ileft = iright;
                }
            } // else if ileft == lastNode
            if (c.compare(a[i], a[ileft]) < 0) {
                swap(a, i, ileft); i = ileft;
            } else {
                break;
            }
        }
    }

    public static void percolateDown(int lastNode, Vector v, Comparator c) {
        int i, ileft, iright;
        i = 0;
        for (;;) {
            ileft = 2*i + 1;
            if (ileft > lastNode) return;

            if (ileft < lastNode) {
                iright = 2*i + 2;
                if (c.compare(v.elementAt(iright), v.elementAt(ileft)) > 0) {
                    ileft = iright;
                }
            } // else if ileft == lastNode
            if (c.compare(v.elementAt(i), v.elementAt(ileft)) < 0) {
                swap(v, i, ileft); i = ileft;
            } else {
                break;
            }
        }
    }

    public static void bubbleSort(Object a[], Comparator c) {
        int aLength = Array.getLength(a);
        int dim, i;

        if (aLength == 0 || aLength == 1) return; // Nothing to do

        // Each pass moves the largest of the first dim entries to index dim-1, so the sorted tail
        // grows by one per pass; equal neighbours are never swapped and keep their order.
        for (dim = aLength; dim > 0; dim--) {
            for (i = 1; i < dim; i++) {
                if (c.compare(a[i-1], a[i]) > 0) {
                    swap(a, i-1, i);
                }
            }
        }

    }

    public static void bubbleSort(Vector v, Comparator c) {
        int vcnt = v.size();
        int dim, i;

        if (vcnt == 0 || vcnt == 1) return; // Nothing to do

        for (dim = vcnt; dim > 0; dim--)
            for (i = 1; i < dim; i++)
                if (c.compare(v.elementAt(i-1), v.elementAt(i)) > 0)
                    swap(v, i-1, i);
    }

    public void sort(Object a[]) {
        bubbleSort(a, mComparer);
    }

    public void sort(Vector v) {
        bubbleSort(v, mComparer);
    }

    /**
     * Returns only -1, 0 or 1; when either value is NaN both tests fail and the result is 0.
     */
    public static int compareDouble(double dLeft, double dRight) {
        if (dLeft < dRight) {
            return -1;
        } else if (dLeft > dRight){
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareInt(int lLeft, int lRight) {
        if (lLeft < lRight) {
            return -1;
        } else if (lLeft > lRight){
            return 1;
        } else {
            return 0;
        }
    }
}
