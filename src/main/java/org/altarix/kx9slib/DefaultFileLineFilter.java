package org.altarix.kx9slib;

// Filter for lines read from a file.
public class DefaultFileLineFilter implements FileLineFilter {
    /**
     * Defaults to true in the no-argument constructor, as does mIgnoreEmptyLines.
     */
    protected boolean mTrim;
    protected boolean mIgnoreEmptyLines;

    public DefaultFileLineFilter() {
        mTrim = true; mIgnoreEmptyLines = true;
    }

    public DefaultFileLineFilter(boolean trim, boolean ignoreEmptyLines) {
        mTrim = trim; mIgnoreEmptyLines = ignoreEmptyLines;
    }

    public String filter(String line, int lineNumber) throws Exception {
        // Return null to skip line, exception to throw an error, and line to process a line.
        if (line == null) return null;
        // Trimming happens before the empty check, so a line of only spaces counts as empty and is
        // skipped when both flags are set.
        if (mTrim && line.length() > 0) line = line.trim();
        if (mIgnoreEmptyLines) {
            if (line.length() == 0) return null;
        }
        return line;
    }
}
