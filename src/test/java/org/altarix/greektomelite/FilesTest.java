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
    /**
     * One directory for the whole class, made when the class loads.
     */
    static final Path kDir = tempDir();

    static Path tempDir() {
        try {
            // A failure here becomes an unchecked exception, since a static field initializer
            // cannot throw a checked one.
            return Files.createTempDirectory("files");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes text under kDir at a relative name, creating any folders it needs, and returns the
     * full path for a file step.
     */
    static String file(String name, String text) throws Exception {
        Files.createDirectories(kDir.resolve(name).getParent());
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
        // A long press on a translation button makes the app ask for a document, which the file
        // step then answers.
        assertShows(steps("tap OK", "long KJV", "file " + file("KJV.txt", "Matt 1:1 x\n")), "You cannot replace KJV.");
        assertShows(steps("tap OK", "long KJV", "file " + file("NEW.txt", "Hello world\n"), "tap Import NEW.txt and quit"),
                "NEW.txt doesn't appear to have the correct file format.");
        assertShows(steps("tap OK", "long Strongs", "file " + file("D.txt", "no number here\n"), "tap Import D.txt and quit"),
                "D.txt doesn't appear to have the correct file format.");
    }

    /** A .gtm file as GTMTranslationReader reads it: a zipped text with its header, encrypted by CipherHelper. */
    static String gtm(String name, String lines) throws Exception {
        // The leading CRLF ends the header line written just before the text. The CRC covers the
        // text alone, not the header.
        byte[] text = ("\r\n" + lines.replace("\n", "\r\n")).getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(text);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry(name + ".txt"));
            // Header and text go into the one zip entry, named after the file with .txt.
            zip.write(("E=UTF-8;M=03020000;C=" + crc.getValue()).getBytes(StandardCharsets.US_ASCII));
            zip.write(text);
        }
        Path zip = kDir.resolve(name + ".zip");
        Files.write(zip, zipped.toByteArray());
        String gtm = kDir.resolve(name + ".gtm").toString();
        // The zip is encrypted into name.gtm, with the name itself passed as the third argument.
        CipherHelper.encryptFile(zip.toString(), gtm, name);
        return gtm;
    }

}
