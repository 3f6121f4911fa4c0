package org.altarix.greektomelite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

/** Translations, dictionaries and language files: choosing, importing, replacing, deleting; links; the UBS edition. */
public class FilesTest extends AppTest {
    static final Path kDir = tempDir();

    static Path tempDir() {
        try {
            return Files.createTempDirectory("files");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String file(String name, String text) throws Exception {
        return Files.writeString(kDir.resolve(name), text).toString();
    }

    @Test
    public void aTranslationIsChosenAndTheCopyrightsShow() throws Exception {
        assertShows(steps("tap KJV"), "POPUP: {KJV ✓} {WEB}");
        assertShows(steps("tap WEB"), "BUTTONS: [Matt 1:1] [WEB]", "TRANSLATION: The book of the genealogy of Jesus Christ", "TOAST: World English Bible, public domain.");
        assertShows(steps("tap Translation Area (top) > Copyright"), "DIALOG: [WEB Copyright | | World English Bible, public domain.]");
        assertShows(steps("tap OK", "tap Greek Area (middle) > Copyright"), "DIALOG: [UBS Greek Copyright | | Greek text: The Greek New Testament, Fifth revised edition");
        assertShows(steps("tap OK", "tap Report Area (bottom) > Copyright"), "DIALOG: [Strongs Copyright | | James Strong, A Concise Dictionary");
    }

    @Test
    public void bundledFilesCannotBeReplacedOrDeletedAndBadFilesAreRefused() throws Exception {
        assertShows(steps("tap Delete Translation"), "You cannot delete KJV.");
        assertShows(steps("tap OK", "tap Delete Dictionary"), "You cannot delete Strongs.");
        assertShows(steps("tap OK", "long KJV", "file " + file("KJV.txt", "Matt 1:1 x\n")), "You cannot replace KJV.");
        assertShows(steps("tap OK", "long KJV", "file " + file("NEW.txt", "Hello world\n"), "tap Import NEW.txt and quit"),
                "NEW.txt doesn't appear to have the correct file format.");
        assertShows(steps("tap OK", "long Strongs", "file " + file("D.txt", "no number here\n"), "tap Import D.txt and quit"),
                "D.txt doesn't appear to have the correct file format.");
    }

    @Test
    public void anImportedTranslationIsListedReplacedLinkedAndDeleted() throws Exception {
        String mine = file("MYT.txt", "COPYRIGHT:Mine\nMatt 1:1 First words, see https://example.org/mine\n");
        String shown = launch("long KJV", "file " + mine, "tap Import MYT.txt and quit", "restart", "tap KJV", "tap MYT",
                "tap https://example.org/mine", "long MYT", "file " + file("MYT.txt", "Matt 1:1 Second words\n"),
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
        String mine = file("Mine.txt", "COPYRIGHT:My words\n976 a book, see https://example.org/book\n");
        String shown = launch("long Strongs", "file " + mine, "tap Import Mine.txt and quit", "restart", "tap Strongs", "tap Mine",
                "tap https://example.org/book", "tap Report Area (bottom) > Copyright", "tap OK", "tap Delete Dictionary",
                "tap Delete Mine.txt and quit", "restart", "tap Strongs");
        assertShows(after(shown, 5), "POPUP: {Mine} {Strongs ✓}");
        assertShows(after(shown, 6), "BUTTONS: [Matt 1:1] [KJV] [Mine]", "REPORT: 1 Βίβλος — a book, see https://example.org/book 2 γενέσεως — ?");
        assertShows(after(shown, 7), "STARTED: android.intent.action.VIEW https://example.org/book");
        assertShows(after(shown, 8), "[Mine Copyright | | My words]");
        assertShows(after(shown, 11), "(the app has closed)");
        assertShows(after(shown, 13), "POPUP: {Strongs ✓}");
    }

    /** A .gtm file as GTMTranslationReader reads it: a zipped text with its header, encrypted by CipherHelper. */
    static String gtm(String name, String lines) throws Exception {
        byte[] text = ("\r\n" + lines.replace("\n", "\r\n")).getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(text);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(name + ".txt"));
            zip.write(("E=ascii;M=03020000;C=" + crc.getValue()).getBytes(StandardCharsets.US_ASCII));
            zip.write(text);
        }
        Path zip = kDir.resolve(name + ".zip");
        Files.write(zip, zipped.toByteArray());
        String gtm = kDir.resolve(name + ".gtm").toString();
        CipherHelper.encryptFile(zip.toString(), gtm, name);
        return gtm;
    }

    @Test
    public void aGtmTranslationLoadsAndAnAlteredOneIsRefused() throws Exception {
        String good = gtm("MYG", "COPYRIGHT:Sealed\nMatt 1:1 Sealed words\n");
        byte[] bad = Files.readAllBytes(new File(gtm("BAD", "Matt 1:1 Other words\n")).toPath());
        bad[40] ^= 0x10;
        Files.write(kDir.resolve("BAD.gtm"), bad);
        String shown = launch("long KJV", "file " + good, "tap Import MYG.gtm and quit", "restart", "long KJV", "file " + kDir.resolve("BAD.gtm"),
                "tap Import BAD.gtm and quit", "restart", "tap KJV", "tap MYG", "tap MYG", "tap BAD", "right translation");
        assertShows(after(shown, 10), "BUTTONS: [Matt 1:1] [MYG]", "TRANSLATION: Sealed words", "TOAST: Sealed");
        assertShows(after(shown, 13), "TRANSLATION: An error occurred.", "Translation Integrity Error",
                "2. The data in the BAD.gtm file has been altered");
    }

    @Test
    public void theUbsEditionIsChangedForTheNextStart() throws Exception {
        String shown = launch("tap Choose UBS Version > 4", "tap UBS Version 4", "restart", "menu", "tap GreekToMe Lite : UBS4");
        assertShows(after(shown, 1), "DIALOG: [Change UBS Version and quit?] button:[Cancel] button:[UBS Version 4]");
        assertShows(after(shown, 2), "(the app has closed)");
        assertShows(after(shown, 3), "BAR: GreekToMe Lite : UBS4", "TRANSLATION: The book of the generation");
        assertShows(after(shown, 4), "{Choose UBS Version: {4 ✓} {5}}");
        assertShows(after(shown, 5), "POPUP: {UBS Version 4 ✓} {UBS Version 5}");
    }

    @Test
    public void anImportedLanguageFileIsListedAfterARestart() throws Exception {
        String de = file("de.txt", "<html>\nUS\t\"Search\"\n**\t\"Suche\"\n");
        String shown = launch("tap Help > Import Internationalization File", "file " + de, "tap Import de.txt and quit", "restart",
                "tap Language > German");
        assertShows(after(shown, 3), "(the app has closed)", "TOAST: Copied de.txt to internationalization folder.");
        assertShows(after(shown, 5), "BUTTONS: [Matt 1:1] [KJV] [Strongs] [Suche]");
    }
}
