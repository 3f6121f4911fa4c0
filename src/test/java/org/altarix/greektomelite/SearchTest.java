/*
 * Drives the app through scripted steps inherited from AppTest and checks the text each step
 * returns. It covers the search dialog's four search buttons, the KJV operators, the Prev/Next
 * arrows with their end-of-range toasts, and the long-press results popup. Within a test, later
 * steps act on whatever screen the earlier steps left, so the order of calls matters.
 */
package org.altarix.greektomelite;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The search dialog's four searches, stepping through the matches, the results menu. */
public class SearchTest extends AppTest {
    /**
     * Opens the dialog with [Search], types the phrase and taps the named search button, returning
     * the text from steps.
     */
    String search(String phrase, String button) throws Exception {
        return steps("tap [Search]", "type " + phrase, "tap " + button);
    }

    @Test
    public void theFourSearchesShowTheFirstMatch() throws Exception {
        // The expected field text pairs the typed logoV with λογος, and the letter key row α‑a β‑b
        // γ‑g should show in the dialog.
        String shown = steps("tap Search", "type logoV");
        assertShows(shown, "field:[logoV] [ λογος]", "α‑a β‑b γ‑g");
        assertShows(steps("tap Clear"), "button:[Clear] [ ]");
        // A lexical search for logos finds three verses and shows the first one, John 1:1, as 1 of
        // 3.
        assertShows(steps("type logos", "tap Search Greek Lexical Words / SRN"), "BUTTONS: [John 1:1] [KJV] [Strongs] [1 of 3]");
        // The inflected form logou, searched as a word, matches only 1John 1:1.
        assertShows(search("logou", "Search Greek Words / SRN"), "BUTTONS: [1John 1:1] [KJV] [Strongs] [1 of 1]");
        // The Strong's number 3056 finds the same three verses as the lexical search for logos.
        assertShows(search("3056", "Search Greek Words / SRN"), "BUTTONS: [John 1:1] [KJV] [Strongs] [1 of 3]");
        assertShows(search("*LOGOS", "Search Greek Words / SRN"), "BUTTONS: [John 1:1] [KJV] [Strongs] [1 of 1]");
        // The trailing * pattern apos* finds 11 KJV verses, the first being Rom 1:1.
        assertShows(search("apos*", "Search KJV Translation"), "BUTTONS: [Rom 1:1] [KJV] [Strongs] [1 of 11]");
        // A dictionary match lands on 3John 1, which has no verse number after the chapter.
        assertShows(search("gaius", "Search Strongs Dictionary"), "BUTTONS: [3John 1] [KJV] [Strongs] [1 of 1]");
        shown = search("zzzz", "Search KJV Translation");
        // A search with no results shows a toast and leaves the dialog open.
        assertShows(shown, "TOAST: No matches.", "DIALOG: [Enter a word");
        // The dialog is still open from the failed search, so this step types nothing and taps the
        // button without reopening the dialog; the expected result is that neither a dialog nor a
        // toast appears.
        shown = steps("type ", "tap Search KJV Translation");
        assertFalse(shown, shown.contains("DIALOG:") || shown.contains("TOAST"));
    }

    @Test
    public void theTranslationSearchTakesItsOperators() throws Exception {
        // Each operator search expects two matches, and the first match's reference is checked.
        assertShows(search("word & beginning", "Search KJV Translation"), "BUTTONS: [John 1:1] [KJV] [Strongs] [1 of 2]");
        assertShows(search("grace | bishops", "Search KJV Translation"), "BUTTONS: [Phil 1:1] [KJV] [Strongs] [1 of 2]");
        assertShows(search("beginning ~word", "Search KJV Translation"), "BUTTONS: [Mark 1:1] [KJV] [Strongs] [1 of 2]");
        assertShows(search("son + of", "Search KJV Translation"), "BUTTONS: [Matt 1:1] [KJV] [Strongs] [1 of 2]");
    }

    @Test
    public void theArrowsStepThroughTheMatchesAndTellTheEnds() throws Exception {
        String shown = search("logos", "Search Greek Lexical Words / SRN");
        // At the first match the bar offers Next but not Prev.
        assertShows(shown, "BAR: GreekToMe Lite : UBS5 [Memory] [Search] [Next]\n");
        assertShows(steps("tap [Next]"), "[Memory] [Search] [Prev] [Next]\nBUTTONS: [Acts 1:1] [KJV] [Strongs] [2 of 3]");
        assertShows(steps("tap [Next]"), "BUTTONS: [1John 1:1] [KJV] [Strongs] [3 of 3]");
        assertShows(steps("tap [Prev]", "tap [Prev]"), "BUTTONS: [John 1:1]");
        // These two taps return to the third and last match, so the next Next goes past the end.
        steps("tap [Next]", "tap [Next]");
        assertShows(steps("tap [Next]"), "TOAST: At or beyond last matching verse.");
        // Two Prev taps reach John 1:1, the first match, and three left swipes move to earlier
        // verses, so no earlier match is left.
        steps("tap [Prev]", "tap [Prev]", "left translation", "left translation", "left translation");
        assertShows(steps("tap [Prev]"), "TOAST: At or before first matching verse.");
    }

    @Test
    public void theResultsMenuJumpsShowsTheMatchingWordsAndClears() throws Exception {
        search("logos", "Search Greek Lexical Words / SRN");
        // A long press on [Search] lists Clear, each match with its ordinal, and the counts of
        // matching lexical forms (1) and word forms (3).
        assertShows(steps("long [Search]"), "POPUP: {Clear Search Matches} {John 1:1  (1)} {Acts 1:1  (2)} {1John 1:1  (3)} "
                + "{Show Matching Lexical Words (1)} {Show Matching Words (3)}");
        assertShows(steps("tap 1John 1:1  (3)"), "BUTTONS: [1John 1:1] [KJV] [Strongs] [3 of 3]");
        // A long press on the 3 of 3 position button opens the same menu.
        String words = steps("long 3 of 3", "tap Show Matching Words (3)");
        assertShows(words, "REPORT: λόγον", "λόγος", "λόγου");
        assertShows(steps("long 3 of 3", "tap Show Matching Lexical Words (1)"), "REPORT: λόγος — logos");
        // Clearing removes Next and Prev from the bar, and the position button reads [Search]
        // again.
        assertShows(steps("long 3 of 3", "tap Clear Search Matches"), "BAR: GreekToMe Lite : UBS5 [Memory] [Search]\nBUTTONS: [1John 1:1] [KJV] [Strongs] [Search]");
    }

}
