/*
 * Accumulates HTML markup in one StringBuilder, one styled text segment per append call. The
 * result is handed out either as a Spanned through Html.fromHtml or as the raw string.
 * Embedded-HTML mode is the only state besides the buffer, and it carries over from one append
 * call to the next until the toggle character reappears or empty() is called.
 */
package org.altarix.greektomelite;

import android.text.Html;
import android.text.Spanned;

/**
 * Modeled after StringBuilder but with special append() methods for
 *  report-based processing (e.g., appending HTML tags). Also, allows
 *  embedding HTML with special character 1e (Record Separator).
 */
class ReportDocument {
    private StringBuilder mBuf;

    /**
     * True between two toggle characters; while it is set, characters are copied without entity
     * encoding.
     */
    private boolean mInEmbeddedHtml;

    //---------------------------------------------------------------------

    public
        ReportDocument() {
        mBuf = new StringBuilder();
    } //ReportDocument()

    //---------------------------------------------------------------------

    public
        ReportDocument(
        final int pSize
    ) {
        mBuf = new StringBuilder(pSize);
    } //ReportDocument()

    //---------------------------------------------------------------------

    void
        append(
        final char pS
    ,   final int pStyle
    ) {
        append(String.valueOf(pS), pStyle);
    } //append()

    //---------------------------------------------------------------------

    void
        append(
        final String pS
    ,   final Integer pStyle
    ) {
        // Unboxes pStyle, so a null style throws NullPointerException.
        append(pS, pStyle.intValue());
    } //append()

    //---------------------------------------------------------------------

    void
        append(
        final String pS
    ,   final int pStyle
    ) {
        // An empty segment adds nothing, not even an empty tag pair.
        if (pS.length() == 0) {
            return;
        }
        switch (pStyle) {
        // All three bold styles get an underline tag pair, opened here and closed by the matching
        // switch after the loop.
        case GreekToMeLite.boldStyle:
        case GreekToMeLite.translitStyleBold:
        case GreekToMeLite.greekStyleBold:
            mBuf.append("<u>");
            break;

        case GreekToMeLite.regStyleItalic:
            mBuf.append("<i>");
            break;

        case GreekToMeLite.htmlLiteralStyle:
            //Appended as-is, without escaping.
            mBuf.append(pS);
            // Returns before the loop and the closing switch, so literal text gets no tags, no
            // newline conversion and no toggle handling.
            return;

        default:
            break;
        }
        for (int i = 0; i < pS.length(); i++) {
            final char c = pS.charAt(i);
            // Newlines become line-break tags and tabs become plain spaces.
            if (c == '\n') {
                mBuf.append("<br>");
            } else if ((c == ' ') || (c == '\t')) {
                    mBuf.append(' ');
            } else if (c == GreekToMeLite.kToggleEmbeddedHTML) {
                //Toggles pass-through of embedded HTML text.
                mInEmbeddedHtml = !mInEmbeddedHtml;
                // The toggle character itself is never written to the buffer.
                continue;
            } else {
                if (mInEmbeddedHtml) {
                    mBuf.append(pS.charAt(i));
                } else {
                    // Every other character is written as a numeric entity, such as 'a' becoming
                    // "&#97;", so markup characters in the text cannot form tags.
                    mBuf.append("&#");
                    mBuf.append(((int)pS.charAt(i)));
                    mBuf.append(';');
                }
            }
        }
        switch (pStyle) {
        case GreekToMeLite.boldStyle:
        case GreekToMeLite.translitStyleBold:
        case GreekToMeLite.greekStyleBold:
            mBuf.append("</u>");
            break;

        case GreekToMeLite.regStyleItalic:
            mBuf.append("</i>");
            break;

        default:
            //N/A.
            break;
        }
    } //append()

    //---------------------------------------------------------------------

    int
        getLength() {
        // Counts markup, not visible text: a regular-style "a" adds five characters, "&#97;".
        return mBuf.length();
    } //getLength()

    //---------------------------------------------------------------------

    void
        empty() {
        mBuf.setLength(0);
        // Clearing the flag as well keeps an unmatched toggle from an earlier report from passing
        // the next report's text through unencoded.
        mInEmbeddedHtml = false;
    } //empty()

    //---------------------------------------------------------------------

    Spanned
        toHTML() {
        return Html.fromHtml(mBuf.toString());
    } //toHTML()

    //---------------------------------------------------------------------

    String
        getRawString() {
        return mBuf.toString();
    } //getRawString()

    //---------------------------------------------------------------------
} //class ReportDocument
