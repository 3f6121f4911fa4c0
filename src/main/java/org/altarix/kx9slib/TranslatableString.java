/*
 * Read access to a numbered source text and its sort position.
 */
package org.altarix.kx9slib;

public interface TranslatableString {
    public int getSortOrder();
    public int getI();
    public String getFrom();
}
