/*
 * Tests kx9s translation: parameter filling and entity decoding in T and TT, loading a language
 * file from a stream, and counting broken entries. Registered translations are held statically in
 * kx9s, so each test ends by registering en/US again to keep one test's language from reaching the
 * next.
 */
package org.altarix.kx9slib;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;

public class TranslatorTest {
    /**
     * Registers the given text as a fr/FR language file read from UTF-8 bytes and returns the
     * error count.
     */
    static int register(String lines) {
        return kx9s.registerTranslations(null, 200, "fr", "FR", new File("fr.txt"),
                new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void backToEnglish() {
        kx9s.registerTranslations(null, 1, "en", "US", null, null);
    }

    @Test
    public void parametersAndEntitiesAreFilledIn() {
        assertEquals("3 of 9", kx9s.TT("{0} of {1}", "3", "9"));
        assertEquals("Display 3John 1:2 as 3John 2", kx9s.TT("Display {0} as {1}", new Object[]{ "3John 1:2", "3John 2" }));
        assertEquals("\"<W>\" & \u2122", kx9s.T("&quot;&lt;W&gt;&quot; &amp; &#8482;"));
        // The text #KT=1 translates to an empty string.
        assertEquals("", kx9s.T("#KT=1"));
    }

    @Test
    public void aLanguageFileTranslatesByGroupAndCountry() {
        // Each US line gives the English key and the ** line after it gives the translation, while
        // a FR line gives the translation used for the FR country. The 1, prefix puts the Matt
        // entry in group 1.
        assertEquals(0, register("<html>\nUS\t\"Verse\"\n**\t\"Verset\"\nUS\t1,\"Matt\"\n**\t1,\"Mt\"\n"
                + "US\t\"Notes\"\nFR\t\"Remarques\"\n**\t\"Notes\"\nUS\t\"&quot;Search&quot;\"\n**\t\"&laquo;Recherche&raquo;\"\n"));
        assertEquals("Verset", kx9s.T("Verse"));
        assertEquals("Mt", kx9s.T(1, "Matt"));
        // Without its group number, Matt is not translated.
        assertEquals("Matt", kx9s.T("Matt"));
        // The FR line wins over the ** line, so Notes becomes Remarques.
        assertEquals("Remarques", kx9s.T("Notes"));
        kx9s.registerTranslations(null, 1, "en", "US", null, null);
        assertEquals("Verse", kx9s.T("Verse"));
    }

    @Test
    public void aBrokenEntryIsAnErrorAndTheRestLoads() {
        // The test expects three errors from the entries that break the pattern: an unknown
        // entity, an unquoted translation and a ** line with no US line before it. The last entry
        // should still load.
        assertEquals(3, register("US\t\"Verse &bogus; x\"\n**\t\"Verset\"\nUS\t\"Search\"\n**\tRecherche\n"
                + "**\t\"Seul\"\nUS\t\"Notes\"\n**\t\"Remarques\"\n"));
        assertEquals("Verse &bogus; x", kx9s.T("Verse &bogus; x"));
        assertEquals("Remarques", kx9s.T("Notes"));
    }
}
