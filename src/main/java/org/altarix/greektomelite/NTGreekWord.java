/*
 * Interface for word objects offering several string forms, accent bytes and settable hyphen bits.
 */
package org.altarix.greektomelite;

interface NTGreekWord {

    String getWord();

    String getFancyWord();

    String getSearchWord();

    void setHyphenBits(int pHyphenBits);

    byte[] getAccents();

} // NTGreekWord
