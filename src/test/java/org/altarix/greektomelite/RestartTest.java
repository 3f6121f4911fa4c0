/*
 * Covers jobs that must survive a restart of the app's process. Each test passes one step list,
 * with "restart" steps inside it, to launch. It then reads the output after a single step with
 * after(shown, n) and checks it with assertShows. Going by the indexes used here, n counts steps
 * from 1. For example, in the first test after(shown, 10) is the screen shown by its restart step.
 */
package org.altarix.greektomelite;

import static org.altarix.greektomelite.AppTest.after;
import static org.altarix.greektomelite.AppTest.assertShows;
import static org.altarix.greektomelite.AppTest.launch;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The jobs that span a restart of the app's process, run through the launcher. */
public class RestartTest {
    @Test
    public void theOptionsVerseMemoriesAndHistoryStayAfterARestart() throws Exception {
        String shown = launch("right greek", "tap [Memory]", "tap Memory 2:  ", "tap Set Memory 2", "tap Mark 1:1", "tap Luke", "tap OK",
                "tap Greek Syllables", "tap Show Grammar", "restart", "tap [Memory]", "back", "tap Luke 1:1", "tap History", "menu");
        // Step 10 is the restart. Luke 1:1, the syllable breaks and the "(conj.)" grammar chosen
        // before it are all expected to still be in effect.
        String after = after(shown, 10);
        assertShows(after, "BUTTONS: [Luke 1:1]", "GREEK: Ἐ‑πει‑δή‑περ1", "(conj.)");
        assertShows(after(shown, 11), "{Memory 2: Mark 1:1}");
        assertShows(after(shown, 14), "POPUP: {Luke 1:1} {Clear History}");
        assertShows(after(shown, 15), "{Greek Syllables ✓}");
    }

    @Test
    public void theLastPhraseIsOfferedAgainAfterARestart() throws Exception {
        // The phrase typed at step 2 is expected back in the search field at step 5, which comes
        // after the restart at step 4.
        String shown = launch("tap Search", "type apos*", "tap Search KJV Translation", "restart", "tap [Search]");
        assertShows(after(shown, 5), "field:[apos*]");
    }

    @Test
    public void anImportedTranslationIsListedReplacedLinkedAndDeleted() throws Exception {
        String mine = FilesTest.file("MYT.txt", "COPYRIGHT:Mine\nMatt 1:1 First words, see https://example.org/mine\n");
        String shown = launch("long KJV", "file " + mine, "tap Import MYT.txt and quit", "restart", "tap KJV", "tap MYT",
                "tap https://example.org/mine", "long MYT", "file " + FilesTest.file("new/MYT.txt", "Matt 1:1 Second words\n"),
                "tap Delete Translation", "tap Delete MYT.txt and quit", "restart", "tap WEB");
        assertShows(after(shown, 2), "DIALOG: [Import new MYT translation?] button:[Cancel] button:[Import MYT.txt and quit]");
        assertShows(after(shown, 3), "(the app has closed)", "TOAST: Copied MYT.txt to translations folder.");
        assertShows(after(shown, 5), "POPUP: {KJV ✓} {MYT} {WEB}");
        assertShows(after(shown, 6), "TRANSLATION: First words, see https://example.org/mine", "TOAST: Mine");
        assertShows(after(shown, 7), "STARTED: android.intent.action.VIEW https://example.org/mine");
        assertShows(after(shown, 9), "TRANSLATION: Second words");
        assertShows(after(shown, 11), "(the app has closed)", "TOAST: Deleted Android/data/org.altarix.greektomelite/Documents/translations/MYT.txt");
        assertShows(after(shown, 13), "POPUP: {KJV} {WEB ✓}");
    }

    @Test
    public void anImportedDictionaryIsListedChosenLinkedAndDeleted() throws Exception {
        String mine = FilesTest.file("Mine.txt", "COPYRIGHT:My words\n976 a book, see https://example.org/book\n");
        String shown = launch("long Strongs", "file " + mine, "tap Import Mine.txt and quit", "restart", "tap Mine", "tap Mine",
                "tap https://example.org/book", "tap Report Area (bottom) > Copyright", "tap OK", "tap Delete Dictionary",
                "tap Delete Mine.txt and quit", "restart", "tap Strongs");
        assertShows(after(shown, 5), "POPUP: {Mine ✓} {Strongs}");
        // Βίβλος has an entry in Mine, but γενέσεως does not, so it is shown as "?".
        assertShows(after(shown, 6), "BUTTONS: [Matt 1:1] [KJV] [Mine]", "REPORT: 1 Βίβλος — book 2 γενέσεως — ?");
        assertShows(after(shown, 7), "STARTED: android.intent.action.VIEW https://example.org/book");
        assertShows(after(shown, 8), "[Mine Copyright | | My words]");
        assertShows(after(shown, 11), "(the app has closed)");
        assertShows(after(shown, 13), "POPUP: {Strongs ✓}");
    }

    @Test
    public void aGtmTranslationLoadsAndAnAlteredOrObsoleteOneIsRefused() throws Exception {
        String good = FilesTest.gtm("MYG", "COPYRIGHT:Sealed\nMatt 1:1 Sealed wörds\n");
        String obsolete = FilesTest.gtm("XXXXXXXXXXXXXXXX", "Matt 1:1 Old words\n");
        // ZED.gtm is altered by flipping one bit of the byte at offset 40, then written back to
        // the shared folder under the same name.
        byte[] bad = Files.readAllBytes(new File(FilesTest.gtm("ZED", "Matt 1:1 Other words\n")).toPath());
        bad[40] ^= 0x10;
        Files.write(FilesTest.kDir.resolve("ZED.gtm"), bad);
        // Each import quits the app, so each is followed by its own restart. At step 15 MYG's
        // button opens the popup, at step 16 ZED is chosen, and ZED's error is read after step 17.
        // Steps 19 and 20 switch to the obsolete file, whose error is read after step 21.
        String shown = launch("long KJV", "file " + good, "tap Import MYG.gtm and quit", "restart", "long KJV", "file " + FilesTest.kDir.resolve("ZED.gtm"),
                "tap Import ZED.gtm and quit", "restart", "long KJV", "file " + obsolete, "tap Import XXXXXXXXXXXXXXXX.gtm and quit", "restart",
                "tap KJV", "tap MYG", "tap MYG", "tap ZED", "right translation", "right translation", "tap ZED", "tap XXXXXXXXXXXXXXXX", "right translation");
        assertShows(after(shown, 14), "BUTTONS: [Matt 1:1] [MYG]", "TRANSLATION: Sealed wörds", "TOAST: Sealed");
        assertShows(after(shown, 17), "TRANSLATION: An error occurred.", "Translation Integrity Error",
                "2. The data in the ZED.gtm file has been altered");
        assertShows(after(shown, 21), "TRANSLATION: An error occurred.", "Obsolete Translation Data");
        // The obsolete file is expected to be reported as obsolete, not as a general reading
        // error.
        assertFalse(after(shown, 21), after(shown, 21).contains("Error reading"));
    }

    @Test
    public void theUbsEditionIsChangedForTheNextStart() throws Exception {
        String shown = launch("tap Choose UBS Version > 4", "tap UBS Version 4", "restart", "menu", "tap GreekToMe Lite : UBS4");
        assertShows(after(shown, 1), "DIALOG: [Change UBS Version and quit?] button:[Cancel] button:[UBS Version 4]");
        assertShows(after(shown, 2), "(the app has closed)");
        // After the restart the bar names UBS4, and the translation pane still shows text.
        assertShows(after(shown, 3), "BAR: GreekToMe Lite : UBS4", "TRANSLATION: The book of the generation");
        assertShows(after(shown, 4), "{Choose UBS Version: {4 ✓} {5}}");
        assertShows(after(shown, 5), "POPUP: {UBS Version 4 ✓} {UBS Version 5}");
    }

    @Test
    public void anImportedLanguageFileIsListedAfterARestart() throws Exception {
        // Each line of the language file is tab-separated. After import and restart, step 5 picks
        // German and the search button reads "Suche".
        String de = FilesTest.file("de.txt", "<html>\nUS\t\"Search\"\n**\t\"Suche\"\n");
        String shown = launch("tap Help > Import Internationalization File", "file " + de, "tap Import de.txt and quit", "restart",
                "tap Language > German");
        assertShows(after(shown, 3), "(the app has closed)", "TOAST: Copied de.txt to internationalization folder.");
        assertShows(after(shown, 5), "BUTTONS: [Matt 1:1] [KJV] [Strongs] [Suche]");
    }

    @Test
    public void changeThemeQuitsAndTheNextStartIsInTheOtherTheme() throws Exception {
        String shown = launch("tap Change Theme", "tap Change Theme", "restart", "tap Change Theme");
        // Confirming the change at step 2 closes the app. After the restart, the same menu item
        // offers the opposite theme.
        assertShows(after(shown, 1), "DIALOG: [Change theme to Holo Light and quit?] button:[Cancel] button:[Change Theme]");
        assertShows(after(shown, 2), "(the app has closed)");
        assertShows(after(shown, 4), "DIALOG: [Change theme to Holo Dark and quit?]");
    }

    @Test
    public void frenchTurnsTheButtonsMenusAndBookNamesFrenchStaysAndTurnsBack() throws Exception {
        String shown = launch("menu", "tap Language > French", "menu", "restart", "tap Langue > English", "menu");
        assertShows(after(shown, 1), "{Language: {English ✓} {French}}");
        // The French labels are spread over the output of steps 2 and 3, so both are joined before
        // checking.
        String french = after(shown, 2) + after(shown, 3);
        assertShows(french, "BUTTONS: [Mt 1:1] [KJV] [Strongs] [Recherche]", "{Zone du grec (milieu): {Syllabes grecques}", "{Afficher 3Jn 1:2 comme 3Jn 2 ✓}");
        // Step 4 is the restart, and its buttons still carry French book names.
        assertShows(after(shown, 4), "BUTTONS: [Mt 1:1]");
        String english = after(shown, 6);
        assertShows(english, "BUTTONS: [Matt 1:1] [KJV] [Strongs] [Search]", "{Language: {English ✓} {French}}");
    }

    @Test
    public void aPanesFontSizeStaysAfterARestart() throws Exception {
        // The "+" step raises the Greek pane's font size. The size read after the restart is
        // expected to be 21.
        assertShows(launch("long greek", "tap +", "back", "restart", "long greek"), "[Greek Area] ☐:[Greek Syllables] [Font size 21 ]");
    }

    @Test
    public void notesStayAfterARestart() throws Exception {
        // The note typed before the restart is expected back in the Notes field afterwards.
        assertShows(launch("tap Notes", "type kept", "tap OK", "restart", "tap Notes"), "field:[kept]");
    }
}
