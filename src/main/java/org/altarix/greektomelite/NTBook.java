/*
 * Wraps a book ID and gets its display name and author name from BookLibrary; toString uses name
 * style 4.
 */
package org.altarix.greektomelite;

final class NTBook extends NTSet {
    int mID;

    public NTBook(int pID) {
        mID = pID;
    }

    int getID() {
        return mID;
    }

    public String toString() {
        // Fixed style 4, so toString output depends on how BookLibrary renders that style.
        return getName(4);
    }

    String getName(int pStyle) {
        return BookLibrary.getBookName(pStyle, mID);
    }

    String getAuthor() {
        return BookLibrary.getAuthorName(mID);
    }

} // class NTBook
