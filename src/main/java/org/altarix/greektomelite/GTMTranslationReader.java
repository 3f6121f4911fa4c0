/*
 * Decrypts a .gtm translation file, unzips its single entry, verifies it and serves its text
 * through the Reader interface. The bytes before the first '\r' form a header of
 * semicolon-separated key=value pairs that fill the caller's TranslationInfo, and the rest is
 * checked against the header's C= CRC. If the check fails, the file is flagged obsolete, or this
 * app's version is below the header's M= minimum, a message is printed and ready() stays false.
 * Otherwise the bytes are decoded with the E= encoding and read() copies from that string.
 */
package org.altarix.greektomelite;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;

import org.altarix.kx9slib.kx9s;

class GTMTranslationReader extends Reader
{
    /**
     * True only after a passing check and a successful decode; cleared again at end of text or by
     * close().
     */
    private boolean mReady = false;
    private byte[] mDecodedBytes = null;
    private String mDecodedString = null;
    private int mFilePos = 0;

    public GTMTranslationReader(String folder, TranslationInfo ti, int translationSize, String translationAbbrev, boolean doCipher) throws IOException
    {
        try {
            byte decryptedBytes[] = CipherHelper.decryptFile(folder, translationAbbrev, doCipher);
            ZippedInputStream zippedInputStream = new ZippedInputStream(decryptedBytes);
            ZipInputStream zipInputStream = new ZipInputStream(zippedInputStream);
            zipInputStream.getNextEntry();                  // Get the first (and only) entry, whose filename is ignored
            mDecodedBytes = kx9s.zipEntryToByteArray(zipInputStream, 0, 1100000);
            zipInputStream.close();

            CRC32 crc32 = new CRC32();
            int k = CipherHelper.indexOf(mDecodedBytes, (byte) '\r');
            // The CRC covers the bytes from the first '\r' to the end, so the header itself is not
            // part of the check.
            crc32.update(mDecodedBytes, k, mDecodedBytes.length - k);    // check the verse info only

            // Parse the header: E=...;M=...;D=...;C=...;T=...;L=...;W=...
            // Build a token list and spin through, assigning each to a particular field

            StringBuilder s = new StringBuilder(256);
            for (int i = 0; i < k; i++) {
                s.append((char) mDecodedBytes[i]);
            }
            StringTokenizer st = new StringTokenizer(s.toString().trim(), ";");
            String storedCRC = "";
            // Keys not matched below are ignored; a repeated key keeps its last value.
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                String item = kx9s.toLeftOf(token, "=", "");
                String val = kx9s.toRightOf(token, "=", "");
                if (item.equals("E")) {
                    ti.mCharEncoding = val;
                } else if (item.equals("M")) {
                    ti.mMinGTMversion = val;
                } else if (item.equals("D")) {
                    ti.mDistribution = kx9s.parseInt(val);
                    // the distribution level is needed for obsolete detection
                } else if (item.equals("C")) {
                    storedCRC = val;
                } else if (item.equals("T")) {
                    ti.mType = kx9s.parseInt(val);
                } else if (item.equals("L")) {
                    ti.mVerseLimit = kx9s.parseInt(val);
                } else if (item.equals("W")) {
                    ti.mWebPage = val;
                }
            }
            // storedCRC holds decimal text compared with the CRC's decimal value; without a C=
            // token it stays "" and the check fails.
            mReady = storedCRC.equals(String.valueOf(crc32.getValue()));
        } catch (Exception e) {
            Log.e(GreekToMeLite.getInstance().getTAG(), e.toString());
            mReady = false;
        }
        if (!mReady) {
            kx9s.T("#KT=1");   // toggle the flag for not caching translation
            String errMsg = kx9s.TT("Sorry, the {0}.gtm translation file in the translations folder cannot be used for one of two reasons:", new Object[]{translationAbbrev});
            errMsg += "\n\n";
            errMsg += kx9s.TT("1. The {0}.gtm file has been renamed.", new Object[]{translationAbbrev});
            errMsg += "\n\n -" + kx9s.T("or") + "-\n\n";
            errMsg += kx9s.TT("2. The data in the {0}.gtm file has been altered (e.g. a disk error, etc.).", new Object[]{translationAbbrev});
            errMsg += "\n\n";
            errMsg += kx9s.TT("All verses will display &quot;{0}&quot; as the text.", new Object[]{"?"});
            errMsg += "\n\n";
            kx9s.T("#KT=0");   // restore to cache translations
            System.out.println(kx9s.T("Translation Integrity Error"));
            System.out.println(kx9s.wrapText(errMsg));
        } else {
            String msgEng = kx9s.wrapText(kx9s.TT("Sorry, the {0}.gtm translation file in the translations folder cannot be used because there was a need to change the copyright notice, or to correct something in the text.", new Object[]{translationAbbrev}));
            // An obsolete translation only prints a notice and is not read.
            if (translationAbbrev.equalsIgnoreCase("XXXXXXXXXXXXXXXX")
                    && ti.mDistribution < 2) {
                mReady = false;
                System.out.println(kx9s.T("Obsolete Translation Data"));
                System.out.println(msgEng);
            } else if (Version.build8CharVersionStr(true).compareTo(ti.mMinGTMversion) < 0) {
                mReady = false;
                msgEng = kx9s.wrapText(kx9s.TT("Sorry, the {0}.gtm translation file in the translations folder cannot be used (yet) because it requires a newer version of GreekToMeLite (or GreekToMe v{1} or later).", new Object[]{translationAbbrev, Version.buildDotVersionStr(ti.mMinGTMversion)}));
                System.out.println(kx9s.T("Error"));
                System.out.println(msgEng);
            } else {
                // Decoding uses the header's E= encoding; the text keeps the header, because
                // mFilePos starts at 0.
                mDecodedString = new String(mDecodedBytes, ti.mCharEncoding);
                mDecodedBytes = null;   // free up memory
            }
        }
    }

    @Override
    public boolean ready()
    {
        return mReady;
    }

    /**
     * Copies up to len characters from mFilePos and advances it; e.g. with 10 characters, mFilePos
     * 8 and len 5 it returns 2, and the next call returns -1 and clears mReady.
     */
    @Override
    public int read(char[] buffer, int off, int len) {
        int cnt = 0;
        while (len-- > 0 && mFilePos < mDecodedString.length()) {
            buffer[off++] = mDecodedString.charAt(mFilePos++);
            cnt++;
        }
        if (cnt == 0) {
            mReady = false;
            return -1;
        } else {
            return cnt;
        }
    }

    @Override
    public void close()
    {
        // Releases the decoded text and marks the reader not ready.
        mReady = false;
        mDecodedBytes = null;
        mDecodedString = null;
    }
}
