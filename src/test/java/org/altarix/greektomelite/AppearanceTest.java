/*
 * Drives the running app through Host steps and checks what each step shows. It covers font size
 * and face set from a pane's long press or menu, seven distinct colour schemes, and the help
 * entries. It also covers notes kept or discarded, the force-quit dialog, and the error screen
 * that lines printed to standard output bring up. Besides the screen text, several tests read the
 * app's fields and files directly: the pane typefaces, the font path, the notes, the saved
 * preferences and the log.
 */
package org.altarix.greektomelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** Font sizes and faces, colours, theme, help, notes, quitting, the error screen. */
public class AppearanceTest extends AppTest {
    @Test
    public void aLongPressOnAPaneSetsItsFontSizeAndItsOption() throws Exception {
        // The size before any press, compared once the dialog is closed.
        float size = host.pane(0).getTextSize();
        assertShows(steps("long translation"), "DIALOG: [Translation Area] ✓:[Collapse Notes] [Font size 18 ] button:[–] button:[+]");
        // Each + raises the size by one, so two taps take 18 to 20.
        assertShows(steps("tap +", "tap +"), "[Font size 20 ]");
        assertShows(steps("tap Collapse Notes"), "☐:[Collapse Notes]");
        // Back closes the dialog before the pane's text size is compared with the one read at the
        // start.
        steps("back");
        assertTrue(host.pane(0).getTextSize() > size);
        assertShows(steps("long report", "tap –"), "[Report Area] ✓:[Reader's Greek Mode] [Font size 19 ]");
    }

    @Test
    public void chooseFontListsTheSystemFontsAndSetsThePane() throws Exception {
        Typeface original = host.pane(0).getTypeface();
        // The list holds (Default) and the .ttf files that Host.HostSystemFonts reports, so
        // DroidSans.ttf is among them.
        assertShows(steps("tap Translation Area (top) > Choose Font"), "DIALOG: {(Default)} {AndroidClock.ttf}", "{DroidSans.ttf}");
        steps("tap DroidSans.ttf");
        Typeface droid = host.pane(0).getTypeface();
        assertNotSame(original, droid);
        // Choosing a file stores its full path; choosing (Default) below empties it again.
        assertTrue(GreekToMeLite.mTranslationFontFilename.endsWith("/DroidSans.ttf"));
        steps("tap Translation Area (top) > Choose Font", "tap (Default)");
        assertNotSame(droid, host.pane(0).getTypeface());
        assertEquals("", GreekToMeLite.mTranslationFontFilename);
        Typeface greek = host.pane(1).getTypeface();
        steps("tap Greek Area (middle) > Choose Font", "tap DroidSansMono.ttf");
        assertNotSame(greek, host.pane(1).getTypeface());
    }

    @Test
    public void theSevenColourSchemesRecolourThePanes() throws Exception {
        Set<String> schemes = new HashSet<>();
        String[] names = { "1. Multi-colored", "2. Sunlight mode", "3. Tri-color blue", "4. Blue", "5. Tri-color gray", "6. Black", "7. Nighttime" };
        for (String name : names) {
            steps("tap Colors > " + name);
            // Each scheme's fingerprint is the first button's text colour plus each pane's text
            // and background colours. Seven distinct strings in the set mean that no two schemes
            // colour these alike.
            StringBuilder colours = new StringBuilder().append(host.field("btn", android.widget.Button[].class)[0].getCurrentTextColor());
            for (int i = 0; i < 3; i++) {
                colours.append(host.pane(i).getCurrentTextColor()).append('/').append(((ColorDrawable) host.pane(i).getBackground()).getColor()).append(' ');
            }
            schemes.add(colours.toString());
        }
        assertEquals(7, schemes.size());
        // The menu marks the last scheme chosen.
        assertShows(steps("menu"), "{7. Nighttime ✓}");
    }

    @Test
    public void theHelpEntriesFillThePanes() throws Exception {
        assertShows(steps("tap About"), "DIALOG: [Copyright(c) 2014-", "GreekToMeLite v3.2.8 for Android™");
        assertShows(steps("tap OK", "tap Text Areas Help"), "TRANSLATION: This is the Translation area", "GREEK: This is the Greek area",
                "REPORT: This is the Report area");
        assertShows(steps("tap Buttons Help"), "TRANSLATION: Notice the 4 large buttons.", "The 1st button shows the current verse.");
        assertShows(steps("tap External Files Help"), "The top-level folder path for these files is: Android/data/org.altarix.greektomelite/Documents/");
        assertShows(steps("tap Quick Reference"), "TRANSLATION: Periphrastic Constructions", "GREEK: α β γ δ ε ζ η θ ι κ λ μ ν ξ ο π ρ σ τ υ φ χ ψ ω",
                "Α Β Γ Δ", "REPORT: Greek Phrase (unaccented) : Meaning", "Grammars", "acc. : Accusative");
    }

    @Test
    public void notesAreKeptAndAChangeIsSavedOrDiscardedOnCancel() throws Exception {
        // OK stores the note. Back on a changed note asks whether to save, and Discard keeps the
        // note stored before.
        steps("tap Notes", "type first note", "tap OK");
        assertEquals("first note", GreekToMeLite.mNotes);
        assertShows(steps("tap Notes", "type second", "back"), "DIALOG: [Save changes?] button:[Discard] button:[Save]");
        steps("tap Discard");
        assertEquals("first note", GreekToMeLite.mNotes);
        steps("tap Notes", "type third", "back", "tap Save");
        assertEquals("third", GreekToMeLite.mNotes);
    }

    @Test
    public void forceQuitWritesTheStateAndCloses() throws Exception {
        assertShows(steps("right greek", "tap Force Quit"), "DIALOG: [Use this command to fully quit GreekToMeLite");
        assertShows(steps("tap Force Quit"), "(the app has closed)");
        // Force Quit leaves the preferences file in the app's files directory.
        assertTrue(new java.io.File(host.app.getFilesDir(), "GreekToMeLitePrefs.dat").exists());
    }

    @Test
    public void whatTheAppPrintsShowsTheErrorScreen() throws Exception {
        // A line printed to standard output turns the panes into the error screen. The pause gives
        // the line time to reach the app before the next step reads the screen.
        System.out.println("Something went wrong");
        Thread.sleep(500);
        assertShows(steps("right greek"), "TRANSLATION: An error occurred. The app may not function correctly",
                "GREEK: The following error messages are logged in the Android/data/org.altarix.greektomelite/Documents/logs folder.",
                "REPORT: Something went wrong");
        // The next tap brings back the text, here Luke 1:1. A later print shows the error screen
        // again with its own line in the report.
        assertShows(steps("right greek"), "BUTTONS: [Luke 1:1]", "TRANSLATION: Forasmuch as many");
        System.out.println("Later trouble");
        Thread.sleep(500);
        assertShows(steps("right greek"), "TRANSLATION: An error occurred.", "REPORT: Later trouble");
        // The printed lines also go to the log file under the external folder, which must not be
        // empty.
        assertNotEquals(0, new java.io.File(host.app.getBaseExternalFolderPath() + "logs/log.txt").length());
    }
}
