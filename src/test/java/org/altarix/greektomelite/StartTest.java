/*
 * Checks the start screen and the tables NTSearch loads. The start screen should show the first
 * verse's translation, its Greek with numbered words and a dictionary line for each word, and no
 * error, and a right swipe should show the next verse. The data test walks John 1:1 through the
 * parallel word, root and grammar index arrays. It also checks that every word in the text has a
 * Strong's dictionary entry.
 */
package org.altarix.greektomelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsTheFirstVerseAndTheNextOnTheRight() throws Exception {
        String screen = plain(host.screen());
        assertTrue(screen, screen.contains("TRANSLATION: The book of the generation of Jesus Christ, the son of David"));
        assertTrue(screen, screen.contains("GREEK: Βίβλος1 γενέσεως2 Ἰησοῦ3 Χριστοῦ4"));
        assertTrue(screen, screen.contains("1 Βίβλος — biblos; properly, the inner bark of the papyrus plant"));
        assertFalse(screen, screen.contains("An error occurred"));
        assertTrue(steps("right translation").contains("TRANSLATION: The beginning of the gospel of Jesus Christ"));
    }

    @Test
    public void theDataLoadsAsTheTextWithItsLexicalFormsGrammarAndNumbers() throws Exception {
        // Only 29 verses are loaded.
        assertEquals(29, NTSearch.mVerses.size());
        // Index 3 is the fourth loaded verse, which is John 1:1.
        NTVerse john = NTSearch.lookupVerse(3);
        assertEquals("John 1:1", john.getChapterVerseStr(false));
        StringBuilder words = new StringBuilder();
        // The bounds are inclusive, and position i indexes mBibleWordsIndex, mBibleRootWordsIndex
        // and mBibleGrammarsIndex alike.
        for (int i = john.getMinBibleWordsIndex(); i <= john.getMaxBibleWordsIndex(); i++) {
            NTWord w = NTSearch.mWords.elementAt(NTSearch.mBibleWordsIndex[i]);
            NTRootWord root = NTSearch.mRootWords.elementAt(NTSearch.mBibleRootWordsIndex[i]);
            words.append(w.getFancyWord()).append('/').append(root.getFancyWord()).append('/')
                 .append(NTSearch.lookupGrammar(NTSearch.mBibleGrammarsIndex[i]).getGrammar()).append('/')
                 .append(SRN.lookup(root, w, null, SRN.kLookupMode_SRN)).append(' ');
        }
        assertTrue(words.toString(), words.toString().startsWith("Ἐν/ἐν/prep./1722 ἀρχῇ/ἀρχή/dat. sg. f. n./746 ἦν/εἰμί/"));
        assertTrue(words.toString(), words.toString().contains("λόγος/λόγος/nom. sg. m. n./3056"));
        // every word of every verse has its number and its dictionary entry
        for (int i = 0; i < NTSearch.mNumBibleWords; i++) {
            NTRootWord root = NTSearch.mRootWords.elementAt(NTSearch.mBibleRootWordsIndex[i]);
            String srn = SRN.lookup(root, null, null, SRN.kLookupMode_SRN);
            // The root word is the failure message, so a missing entry names the word that lacks
            // it.
            assertFalse(root.getWord(), SRN.lookupDictStr(SRN.strToNum(srn)).equals("?"));
        }
    }
}
