package org.altarix.greektomelite;

import java.util.Comparator;
import java.util.Vector;

/**
 * A class library routine passes a pointer to a function that compares two
 * items. But in C++ a function cannot be passed by itself; it must be a
 * member function of a class. Usually, the comparison function needs to use
 * other member data and functions that may be in the class library interface.
 * If the comparison function is a member of the class being sorted, a
 * problem occurs.
 *<p>
 * The member functions of the class have an additional implied parameter: the
 * "this" pointer. To pass a pointer to a class member function, you must first
 * bind the "this". A direct solution is to make the comparison function in
 * the class library interface be a small wrapper that takes a three-parameter
 * comparison function. The wrapper then needs to be sent an object of a class
 * that stores that "this", and the three-parameter comparison function, and
 * itself has a two parameter operator() that simply invokes the
 * three-parameter comparison function with the stored object. The very
 * similar java "compare(o1, o2)" is standard.
 * <p>
 * The detail is that it doesn't have to be the same class, but it does have
 * to be compatible so that getWord() works on both parameters.
 */

final class NTWordFreq implements Comparator {
	static boolean mSortIncludesFreq;  // a class static field
	int    cnt = 0;                    // summed NTWord freq
	Vector v;                          // contains all the duplicate NTWords for single row
	/**
	 * Builds a comparator-only instance and sets the shared static sort mode for every NTWordFreq
	 * comparison.
	 */
	public NTWordFreq(boolean b) {
		v = new Vector(1);             // only a single word in vector
		mSortIncludesFreq = b;
	}
	public NTWordFreq(NTWord w) {      // ctor
		v = new Vector(1);             // only a single word in vector
		cnt = w.getFreq();
		v.addElement(w);
	}
	/**
	 * Duplicates are found by identity, not equality; with a previous root word the added count is
	 * the non-accented frequency rather than the raw one.
	 */
	void  addIfNew(NTRootWord prevrw, NTWord nw) {
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) == nw)
				return;
		}
		cnt += (prevrw != null) ?
			NTSearch.computeNonAccentedWordFreq(nw, prevrw) : nw.getFreq();
		v.addElement(nw);
	}
	NTWord getFirstWord() { return (NTWord)v.firstElement(); }
	public String toString() { return ((NTWord)v.firstElement()).getWord(); }
	/**
	 * When sorting on word, shouldn't get a return value of equal, at least
     * not when sorting the results of hash table operations.  When sorting on
     * word, must have equal return when there is an exact duplicate for
     * _displaying_ the results in the freq window, although not when sorting on
     * the frequency count because there are just too many words.
	 */
	public int compare(Object o1, Object o2) {
		// Higher counts sort first; equal counts fall back to the Greek comparer on each row's
		// first word.
		if (mSortIncludesFreq) {
			NTWordFreq nw1 = (NTWordFreq)o1;
			NTWordFreq nw2 = (NTWordFreq)o2;
			if (nw1.cnt < nw2.cnt) return +1;
			if (nw1.cnt > nw2.cnt) return -1;
			return NTSearch.mGreekComparer.compare(nw1.getFirstWord(), nw2.getFirstWord());
		} else
			return o1.toString().compareTo(o2.toString());
	}
}
