/*
 * Wraps an integer author ID; its text form comes from BookLibrary.getAuthorName.
 */
package org.altarix.greektomelite;

final class NTAuthor extends NTSet {
    protected int mID;

    public NTAuthor(int pID) {
        mID = pID;
    }

    int getID() {
        return mID;
    }

    public String toString() {
        return BookLibrary.getAuthorName(mID);
    }

} // class NTAuthor
