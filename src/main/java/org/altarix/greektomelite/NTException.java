/*
 * Checked exception whose toString returns only the message text, without the class name.
 */
package org.altarix.greektomelite;

final class NTException extends Exception {
    String mText;

    public NTException(String pText) {
        super(pText);
        mText = pText;
    }

    public String toString() {
        return mText;
    }

} // class NTException
