/*
 * Checks reading features by driving the app through textual steps with steps() and searching the
 * returned text for labels such as BUTTONS:, GREEK:, TRANSLATION:, TOAST: and POPUP:. Where the
 * text is not enough, the tests read the app's views and static fields through host, GreekToMeLite
 * and the fragment manager.
 */
package org.altarix.greektomelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ScrollView;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Moving through the text, the Greek, translation and report options, Reader's Greek, memories. */
public class ReadingTest extends AppTest {
    @Test
    public void theSidesOfThePanesStepThroughTheVersesAndTellTheEnds() throws Exception {
        // At Matt 1:1, the translation pane's left side stays on that verse and only shows a toast
        // saying it is the first verse.
        String first = steps("left translation");
        assertTrue(first, first.contains("TOAST: Matt 1:1 is the first verse in the New Testament."));
        // From Matt 1:1 the Greek pane's right side lands on Mark 1:1, and its left side brings it
        // back to Matt 1:1.
        assertTrue(steps("right greek").contains("BUTTONS: [Mark 1:1]"));
        assertTrue(steps("left greek").contains("BUTTONS: [Matt 1:1]"));
        // Rev is chosen in the verse picker, and the translation pane's right side is then checked
        // to stay at Rev 1:1 with a toast saying it is the last verse.
        String last = steps("tap Matt 1:1", "tap Rev", "tap OK", "right translation");
        assertTrue(last, last.contains("BUTTONS: [Rev 1:1]") && last.contains("TOAST: Rev 1:1 is the last verse in the New Testament."));
    }

    @Test
    public void theSidesOfTheReportPageIt() throws Exception {
        steps("right translation", "right translation");
        // The third ScrollView of the "sv" field is taken before paging so that the same view is
        // measured after each step.
        ScrollView report = host.field("sv", ScrollView[].class)[2];
        steps("right report");
        int paged = report.getScrollY();
        assertTrue("paged down to " + paged, paged > 0);
        steps("left report");
        assertTrue(report.getScrollY() < paged);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theVersePickerShowsTheVerseAndKeepsItsHistory() throws Exception {
        // xxhdpi is set so that text sizes can be compared. The current-book label is expected to
        // be exactly one unit larger than the book label.
        steps("tap Matt 1:1");
        VerseSelector picker = (VerseSelector) host.app.getFragmentManager().findFragmentByTag("VerseSelector");
        assertEquals(picker.bookLabel.getTextSize() + 1, picker.curBookLabel.getTextSize(), 0.01);
        String shown = steps("tap John", "tap 3", "tap OK");
        assertTrue(shown, shown.contains("BUTTONS: [John 1:3]") && shown.contains("TRANSLATION: All things were made by him"));
        shown = steps("tap John 1:3", "tap Random");
        // Random may land on any book, so only the shape is checked: chapter 1 and a single-digit
        // verse. (?s) lets .* cross line breaks.
        assertTrue(shown, shown.matches("(?s).*button:\\[\\S+ 1:\\d\\]\\n.*"));
        shown = steps("tap History");
        assertTrue(shown, shown.contains("POPUP: {John 1:3} {Clear History}"));
        shown = steps("tap John 1:3", "tap OK");
        assertTrue(shown, shown.contains("BUTTONS: [John 1:3]"));
        steps("tap John 1:3", "tap History", "tap Clear History");
        steps("tap OK");
        // The history is checked as empty through the app instance after Clear History and the OK
        // that follows.
        assertFalse(GreekToMeLite.getInstance().hasVerseHistory());
    }

    @Test
    public void theGreekOptionsChangeTheGreekPane() throws Exception {
        // With syllables on, breaks show as non-breaking hyphens, and word numbers follow each
        // word.
        assertTrue(steps("centre greek").contains("GREEK: Βί‑βλος1"));
        assertTrue(steps("tap Greek Syllables").contains("GREEK: Βίβλος1"));
        assertTrue(steps("tap Greek Accents").contains("Αβρααμ.7"));
        assertTrue(plain(steps("tap Greek Punctuation")).contains("Αβρααμ7 REPORT:"));
        assertTrue(plain(steps("tap Transliterate")).contains("GREEK: Biblos1 geneseōs2 Iēsou3 Christou4 huiou5 Dauid6 huiou5 Abraam7"));
        assertTrue(plain(steps("right greek")).contains("GREEK: Archē1 tou2 euaggeliou3"));
        assertTrue(plain(steps("tap   ...Modern Format")).contains("GREEK: Archē1 tou2 euangeliou3"));
        // Java reads the left operand first, so this compares the flag's value before the tap with
        // whether the tap showed nothing. The next line then checks that the flag is off
        // afterwards.
        assertFalse(GreekToMeLite.mSuperscripts == steps("tap Superscripts, not Subscripts").isEmpty());
        assertFalse(GreekToMeLite.mSuperscripts);
    }

    @Test
    public void theTranslationOptionsCollapseNotesAndTheLoneChapter() throws Exception {
        assertTrue(steps("tap KJV", "tap WEB").contains("Jesus Christ,◦ the son of David"));
        // With WEB chosen, a note shows as ◦. Tapping the centre of the translation pane expands
        // it into its braced text.
        assertTrue(steps("centre translation").contains("Jesus Christ,{Messiah (Hebrew) and Christ (Greek) both mean \"Anointed One\".} the son"));
        assertTrue(steps("tap Matt 1:1", "tap 3John", "tap OK").contains("BUTTONS: [3John 1]"));
        // 3John has one chapter, so the button first reads "3John 1". Turning the option off makes
        // it show "3John 1:1".
        assertTrue(steps("tap Display 3John 1:2 as 3John 2").contains("BUTTONS: [3John 1:1]"));
    }

    @Test
    public void theReportOptionsChangeTheReport() throws Exception {
        String report = plain(steps("tap Show Grammar", "tap Show Lexical Word", "tap Show SRN, G/K", "tap Show Frequency"));
        // With all four report options on, a report line holds word number, word, grammar, lexical
        // form, SRN entry and count.
        assertTrue(report, report.contains("2 γενέσεως (gen. sg. f. n.) γένεσις — 1078 genesis; from the same as 1074; nativity; figuratively, nature:--generation, nature(-ral). : 1x"));
        report = plain(steps("tap Compact Grammar", "tap Choose SRN or G/K > G/K", "tap Show Dictionary"));
        assertTrue(report, report.contains("2 γενέσεως (n.gsf) γένεσις — G/K 1161 : 1x"));
        steps("tap Double-Spaced");
        // Double-Spaced sets the report pane's line-spacing multiplier to 1.5 and adds no indent.
        // Indent Report then puts four non-breaking spaces after the word number.
        assertEquals(1.5f, host.pane(2).getLineSpacingMultiplier(), 0.01);
        assertFalse(host.pane(2).getText().toString().contains("\u00a0\u00a0"));
        steps("tap Indent Report");
        assertTrue(host.pane(2).getText().toString().contains("1\u00a0\u00a0\u00a0\u00a0"));
    }

    @Test
    public void readersGreekListsTheRareWordsWithLimitsThatAreChecked() throws Exception {
        assertTrue(plain(steps("centre report")).contains("REPORT: • Βίβλος — biblos"));
        assertTrue(plain(steps("centre report")).contains("REPORT: 1 Βίβλος — biblos"));
        String dialog = steps("tap Reader's Greek Settings", "type 0", "tap OK");
        // A word-frequency limit of 0 is refused with an "Invalid" dialog.
        assertTrue(dialog, dialog.contains("Invalid <W> Entry"));
        steps("tap OK", "type #2 abc", "tap OK", "tap OK", "tap Defaults");
        // Defaults followed by Max shows 34 in the field.
        assertTrue(steps("tap Max").contains("field:[34]"));
        steps("type 2", "type #2 3", "tap OK");
        assertEquals(2, GreekToMeLite.mReadersWordFreq);
        String greek = plain(host.screen());
        // With limits of 2 and 3, only some Greek words keep a number, and the numbering runs 1 to
        // 4 across them.
        assertTrue(greek, greek.contains("GREEK: Βίβλος1 γενέσεως2 Ἰησοῦ Χριστοῦ υἱοῦ Δαυὶδ3 υἱοῦ Ἀβραάμ.4"));
    }

    @Test
    public void memoriesAreSetRecalledAndCleared() throws Exception {
        // Memory 1 is set at Matt 1:1. Two right steps on the Greek pane then move to Luke 1:1,
        // where a long press on the verse button lists the memories.
        steps("tap [Memory]", "tap Memory 1:  ", "tap Set Memory 1", "right greek", "right greek");
        assertTrue(steps("long Luke 1:1").contains("POPUP: {Memory 1:  Matt 1:1} {Memory 2:  }"));
        assertTrue(steps("tap Memory 1:  Matt 1:1", "tap Recall Memory 1").contains("BUTTONS: [Matt 1:1]"));
        steps("tap [Memory]", "tap Memory 1:  Matt 1:1", "tap Clear Memory 1");
        assertTrue(steps("tap [Memory]").contains("POPUP: {Memory 1:  } {Memory 2:  }"));
        steps("tap Memory 2:  ", "tap Set Memory 2", "tap [Memory]", "tap Clear All Memories", "tap OK");
        // After Clear All Memories is confirmed, the popup lists three empty memory slots.
        assertTrue(steps("tap [Memory]").contains("POPUP: {Memory 1:  } {Memory 2:  } {Memory 3:  }"));
    }

}
