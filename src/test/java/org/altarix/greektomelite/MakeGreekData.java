/*
 * Builds the app's Greek word data from a text file and writes it in two formats. Lines starting
 * with "@" open a verse, and every other line records one word of the text in order. Each word is
 * stored as its inflected form, its lexical form and a parsing code. Forms and lexical forms are
 * kept once each in insertion-ordered maps keyed by their marked spelling, and parsing codes get
 * ids in the order they first appear. Once the whole file is read, roots and words are sorted with
 * GreekComparer and per-word tallies are taken against the sorted lists. Both files are then
 * written from those lists. SRN.init has to run before the loop because each lexical form is
 * checked against SRN's table.
 */
package org.altarix.greektomelite;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Turns data/GreekText.txt into the app's data/GreekToMe-D5.dat and -D4.dat (same content, the
 * first int is the format version that NTSearch.loadGreekCache checks).
 * Usage: MakeGreekData data/GreekText.txt src/main/assets/data
 */
public class MakeGreekData {
    /**
     * The two tables run in parallel: the mark at index i of kMarks ORs kMarkBits[i] into the
     * accent byte of the letter just before it.
     */
    static final String kMarks = ")(/\\~|+";
    static final int[] kMarkBits = { 0x20, 0x40, 0x10, 0x08, 0x04, 0x02, 0x01 };
    /**
     * Also parallel: each trailing character of a form found in kPunctuation ORs the bit at the
     * same index into Position.punctuation.
     */
    static final String kPunctuation = ",.;:";
    static final long[] kPunctuationBits = { 0x100, 0x200, 0x400, 0x2000 };

    /**
     * One distinct marked spelling. The sets hold ids without duplicates, in first-seen order.
     * Only word entries get their sets and freq filled; root entries keep just key and accents.
     */
    static class Entry {
        String key;
        byte[] accents;
        LinkedHashSet<Integer> roots = new LinkedHashSet<>(), grammars = new LinkedHashSet<>(), verses = new LinkedHashSet<>();
        int freq;
    }

    /**
     * One occurrence of a word in the text. verse indexes the verses list and grammar indexes the
     * grammars list.
     */
    static class Position {
        Entry word, root;
        int verse, grammar;
        long punctuation;
    }

    public static void main(String[] args) throws IOException {
        SRN.init(false);
        List<byte[]> verses = new ArrayList<>();
        List<Position> positions = new ArrayList<>();
        Map<String, Entry> words = new LinkedHashMap<>(), roots = new LinkedHashMap<>();
        Map<String, Integer> grammarIDs = new LinkedHashMap<>();
        List<Long> grammars = new ArrayList<>();

        // Blank lines and lines starting with "#" are skipped. An "@" line must read "@ Book
        // chapter:verse". Every other line needs at least three whitespace-separated fields: form,
        // lexical form and parsing code.
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            if (f[0].equals("@")) {
                String[] cv = f[2].split(":");
                int book = BookLibrary.lookupReferenceBookID(f[1]);
                if (book < 0) throw new IllegalArgumentException("Unknown book: " + line);
                // Chapter and verse are each stored in one signed byte, so Byte.parseByte throws
                // NumberFormatException for values above 127 and the run stops.
                verses.add(new byte[]{ (byte) book, Byte.parseByte(cv[0]), Byte.parseByte(cv[1]) });
                continue;
            }
            Position p = new Position();
            String form = f[0];
            // Punctuation is peeled off the end one character at a time. For example "logoV.," ORs
            // the bit for ',' and then the bit for '.', leaving the form "logoV".
            while (kPunctuation.indexOf(form.charAt(form.length() - 1)) >= 0) {
                p.punctuation |= kPunctuationBits[kPunctuation.indexOf(form.charAt(form.length() - 1))];
                form = form.substring(0, form.length() - 1);
            }
            p.root = entry(roots, f[1]);
            if (!SRN.mTableSRN.containsKey(p.root.key)) throw new IllegalArgumentException("Lexical form not in SRN's table: " + line);
            NTGrammar g = GrammarParser.lookupGrammar(f[2]);
            if (g.getGrammar().contains("$<")) throw new IllegalArgumentException("Parsing not understood: " + line);
            // Ids are keyed by the parsing code string, not by its flags, so two codes with equal
            // flags still get separate ids. The flags are stored at the index equal to the id.
            if (!grammarIDs.containsKey(f[2])) {
                grammarIDs.put(f[2], grammars.size());
                grammars.add(g.getFlags());
            }
            p.grammar = grammarIDs.get(f[2]);
            p.word = entry(words, form);
            // This is the verse opened by the latest "@" line. A word line that comes before any
            // "@" line gets -1.
            p.verse = verses.size() - 1;
            positions.add(p);
        }

        // Sorting has to happen before the tally, because a word's roots are recorded as indexes
        // into the sorted rootList. Grammar and verse ids come from the first pass and are
        // unaffected by sorting.
        List<Entry> rootList = sorted(roots), wordList = sorted(words);
        for (Position p : positions) {
            p.word.freq++;
            p.word.roots.add(rootList.indexOf(p.root));
            p.word.grammars.add(p.grammar);
            p.word.verses.add(p.verse);
        }
        // Both files receive identical content and differ only in the leading version int.
        write(args[1] + "/GreekToMe-D5.dat", 102, positions, grammars, verses, rootList, wordList);
        write(args[1] + "/GreekToMe-D4.dat", 15, positions, grammars, verses, rootList, wordList);
    }

    /** The entry of a word written with its marks, e.g. "lo/goV": key "logoV", accents [0,16]. */
    static Entry entry(Map<String, Entry> map, String marked) {
        // accents is indexed by the letter's position in key, so marks never take a slot. An
        // apostrophe is stored in key as '='.
        StringBuilder key = new StringBuilder();
        byte[] accents = new byte[marked.length()];
        int n = 0;
        for (char c : marked.toCharArray()) {
            int m = kMarks.indexOf(c);
            if (m >= 0) accents[key.length() - 1] |= kMarkBits[m];
            else key.append(c == '\'' ? '=' : c);
        }
        // n ends up one past the last marked letter, so trailing zero bytes are trimmed. For
        // "lo/goV" the only mark is on letter 1, giving n = 2.
        for (int i = 0; i < key.length(); i++) if (accents[i] != 0) n = i + 1;
        // The lookup is by marked spelling, so the same letters with different marks become
        // separate entries. For an existing entry, the key and accents just computed are
        // discarded.
        Entry e = map.get(marked);
        if (e == null) {
            e = new Entry();
            e.key = key.toString();
            e.accents = java.util.Arrays.copyOf(accents, n);
            map.put(marked, e);
        }
        return e;
    }

    /** The entries in GreekComparer's order, as the app expects them. */
    static List<Entry> sorted(Map<String, Entry> map) {
        List<Entry> list = new ArrayList<>(map.values());
        final GreekComparer comparer = new GreekComparer();
        // Accents are compared so that entries differing only in their marks still get a definite
        // order.
        comparer.setCompareAccents(true);
        Collections.sort(list, (a, b) -> comparer.compare(greekWord(a), greekWord(b)));
        return list;
    }

    /**
     * Wraps key and accents in an NTRootWord solely so GreekComparer can compare entries.
     */
    static NTRootWord greekWord(Entry e) {
        NTRootWord w = new NTRootWord();
        w.mWord = e.key;
        w.mAccents = e.accents;
        return w;
    }

    /** Bit k+1 marks a syllable break before letter k (see Syllabication). */
    static int syllableBits(String word) {
        // Example "logoV": the vowels are at 1 and 3, with one consonant between them, so cut = 2
        // and bits = 1 << 3 = 8, a break before 'g'.
        String w = word.toLowerCase();
        String vowels = "aehiouw";
        int bits = 0, lastVowel = -1;
        for (int i = 0; i < w.length(); i++) {
            char c = w.charAt(i);
            if (vowels.indexOf(c) < 0) continue;
            if (lastVowel >= 0) {
                int consonants = i - lastVowel - 1;
                // There is no break between a vowel and a directly following 'i' after a, e, o or
                // u, or a 'u' after a, e, h or o. lastVowel still advances to the second vowel.
                boolean diphthong = consonants == 0 && c == 'i' && "aeou".indexOf(w.charAt(lastVowel)) >= 0
                        || consonants == 0 && c == 'u' && "aeho".indexOf(w.charAt(lastVowel)) >= 0;
                if (!diphthong) {
                    int cut = i - consonants;
                    if (consonants >= 2) {
                        char c1 = w.charAt(cut), c2 = w.charAt(cut + 1);
                        // With two or more consonants the break falls before the second one when
                        // the first is l, m, n or r, is doubled, or is g before g, k, x or c. For
                        // example, in "aggeloV" cut moves from 1 to 2, so the break falls between
                        // the two g's.
                        if ("lmnr".indexOf(c1) >= 0 || c1 == c2 || (c1 == 'g' && "gkxc".indexOf(c2) >= 0)) cut++;
                    }
                    bits |= 1 << (cut + 1);
                }
            }
            lastVowel = i;
        }
        return bits;
    }

    static void write(String path, int version, List<Position> positions, List<Long> grammars, List<byte[]> verses,
                      List<Entry> roots, List<Entry> words) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeInt(version);
            out.writeInt(positions.size());
            for (Position p : positions) {
                // Words and roots are written as their indexes in the sorted lists, found by a
                // linear indexOf for each position.
                out.writeShort(words.indexOf(p.word));
                out.writeShort(roots.indexOf(p.root));
                out.writeShort(p.verse);
                out.writeShort(p.grammar);
                out.writeLong(p.punctuation);
            }
            out.writeInt(grammars.size());
            for (long g : grammars) out.writeLong(g);
            out.writeInt(verses.size());
            for (byte[] v : verses) out.write(v);
            out.writeInt(roots.size());
            for (int i = 0; i < roots.size(); i++) {
                // Each root entry starts with its own index, written as a short.
                out.writeShort(i);
                out.writeObject(roots.get(i).key);
                out.writeInt(syllableBits(roots.get(i).key));
                out.writeByte(roots.get(i).accents.length);
                out.write(roots.get(i).accents);
            }
            out.writeInt(words.size());
            for (Entry w : words) {
                out.writeObject(w.key);
                out.writeShort(w.freq);
                out.writeInt(syllableBits(w.key));
                out.writeByte(w.accents.length);
                out.write(w.accents);
                // Each word carries three id lists in the order roots, grammars, verses. Each list
                // is a short count followed by its ids as shorts.
                for (LinkedHashSet<Integer> ids : List.of(w.roots, w.grammars, w.verses)) {
                    out.writeShort(ids.size());
                    for (int id : ids) out.writeShort(id);
                }
            }
        }
    }
}
