/*
 * Tests static kx9s helpers directly, without starting the app: text and byte search in both
 * directions, split, a name filter, and byte packing.
 */
package org.altarix.kx9slib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileFilter;
import org.junit.Test;

/** The library's text and byte searches, split, the file filter and the byte packing. */
public class Kx9sTest {
    @Test
    public void aBrokenPartialMatchRestartsOneAfterWhereItBegan() {
        // Searching aaab for AAB from 0 first matches aa at 0 and then fails on the third a.
        // Restarting at 1, not after the partial match, finds the match at 1. The lowercase text
        // also matches the uppercase pattern.
        assertEquals(1, kx9s.indexOfText("aaab", "AAB", 0, true));
        // false searches backward from 4, the text's end, and finds BAA at 0.
        assertEquals(0, kx9s.indexOfText("baaa", "BAA", 4, false));
        assertEquals(1, kx9s.indexOfByteArray(new byte[]{ 1, 1, 1, 2 }, new byte[]{ 1, 1, 2 }, 0, true));
        assertEquals(0, kx9s.indexOfByteArray(new byte[]{ 2, 1, 1, 1 }, new byte[]{ 2, 1, 1 }, 4, false));
    }

    @Test
    public void splitWithoutTheDelimiterGivesTheWholeString() {
        assertArrayEquals(new String[]{ "a", "b" }, kx9s.split("a,b", ","));
        assertArrayEquals(new String[]{ "abc" }, kx9s.split("abc", ","));
    }

    @Test
    public void theFileFilterChecksTheStartAndTheEndOfTheName() {
        FileFilter filter = kx9s.createSimpleFileFilter("ab", ".txt");
        // The prefix and suffix match regardless of case.
        assertTrue(filter.accept(new File("AB1.TXT")));
        assertFalse(filter.accept(new File("xab.txt")));
        // The suffix must end the name, so the trailing .old fails.
        assertFalse(filter.accept(new File("ab.txt.old")));
    }

    @Test
    public void bytesToIntKeepsTheLowerBytesUnsigned() {
        // Each byte is taken unsigned and packed high byte first, so 0x80 and 0xFF do not
        // sign-extend: 0x01<<24 | 0x80<<16 | 0xFF<<8 | 0x7F gives 0x0180FF7F.
        assertEquals(0x0180FF7F, kx9s.bytesToInt((byte) 0x01, (byte) 0x80, (byte) 0xFF, (byte) 0x7F));
    }
}
