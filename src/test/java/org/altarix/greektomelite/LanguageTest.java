package org.altarix.greektomelite;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void frenchTurnsTheButtonsMenusAndBookNamesFrenchStaysAndTurnsBack() throws Exception {
        String shown = AppTest.launch("menu", "tap Language > French", "menu", "restart", "tap Langue > English", "menu");
        assertTrue(AppTest.after(shown, 1).contains("{Language: {English ✓} {French}}"));
        String french = AppTest.after(shown, 2) + AppTest.after(shown, 3);
        assertTrue(french, french.contains("BUTTONS: [Mt 1:1] [KJV] [Strongs] [Recherche]"));
        assertTrue(french, french.contains("{Zone du grec (milieu): {Syllabes grecques}"));
        assertTrue(french, french.contains("{Afficher 3Jn 1:2 comme 3Jn 2 ✓}"));
        assertTrue(AppTest.after(shown, 4), AppTest.after(shown, 4).contains("BUTTONS: [Mt 1:1]"));
        String english = AppTest.after(shown, 6);
        assertTrue(english, english.contains("BUTTONS: [Matt 1:1] [KJV] [Strongs] [Search]"));
        assertTrue(english, english.contains("{Language: {English ✓} {French}}"));
    }
}
