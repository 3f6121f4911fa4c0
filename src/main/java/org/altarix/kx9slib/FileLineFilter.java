package org.altarix.kx9slib;

// Filter for lines read from a file.
public interface FileLineFilter {
    /**
     * Return null to skip the line, the line text (possibly changed) to keep it, or throw to
     * report an error.
     */
    String filter(String line, int lineNumber) throws Exception;
}
