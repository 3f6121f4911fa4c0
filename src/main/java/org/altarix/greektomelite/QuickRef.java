/*
 * Builds plain-text quick-reference help strings, chosen by the pRef value passed to
 * buildQuickRefHelp. Labels go through kx9s.T, tense names are written by
 * GrammarParser.appendTense, and Latin-letter keys are turned into characters with
 * Accent.getUnicodeInt before being appended. The grammar section reads the static
 * NTSearch.mGrammars list and the NTGrammar name and code tables, so its output depends on which
 * grammars are loaded at call time. Each call builds a fresh StringBuilder and keeps no state
 * between calls.
 */
package org.altarix.greektomelite;

import java.util.Vector;

import org.altarix.kx9slib.DefaultObjComparer;
import org.altarix.kx9slib.ObjSorter;
import org.altarix.kx9slib.kx9s;

final class QuickRef {
    /**
     * Passes the "#KT=1" marker to kx9s.T and discards the returned string; keepTogetherOff does
     * the same with "#KT=0".
     */
    private static void
        keepTogetherOn() {
        kx9s.T("#KT=1");
    } //keepTogetherOn()

    //---------------------------------------------------------------------

    static String
        buildQuickRefHelp(
        final int pRef
    ) {
        // pRef 0 gives the periphrastic table, 1 the two-row letter chart and 2 the phrase list
        // followed by the grammar list. Any other value matches no case, so the method returns an
        // empty string. hasElems, k and l are scratch variables reused by several cases.
        boolean hasElems;
        String k;
        long l;

        final StringBuilder r = new StringBuilder();

        switch (pRef) {
            case 0:
                r.append(kx9s.T(
                    "Periphrastic Constructions (eimi + participle)"));
                r.append(":");
                // Builds six entries separated by "; ", each made of the eimi tense, the
                // participle tense and label, then the resulting tense. For example, i = 5 gives
                // imperfect + perfect participle = pluperfect.
                for (int i = 1; i <= 6; i++) {
                    if (i > 1) {
                        r.append("; ");
                    }
                    // Tense of eimi: entries 1 and 4 are present, 2 and 5 imperfect, and 3 and 6
                    // fall to the default, future.
                    switch (i) {
                    case 1:
                        l = GrammarParser.kPresent;
                        break;
                    case 2:
                        l = GrammarParser.kImperfect;
                        break;
                    case 4:
                        l = GrammarParser.kPresent;
                        break;
                    case 5:
                        l = GrammarParser.kImperfect;
                        break;
                    default:
                        l = GrammarParser.kFuture;
                        break;
                    }
                    GrammarParser.appendTense(r, l, true);
                    r.append(" +");
                    // Participle tense is present for entries 1 to 3 and perfect for entries 4 to
                    // 6.
                    GrammarParser.appendTense(r, i <= 3 ? GrammarParser.kPresent
                        : GrammarParser.kPerfect, true);
                    r.append(' ');
                    r.append(lookupParticipleStr(true));
                    r.append(" =");
                    // Entry 6 falls to the default and appends future then perfect, so its result
                    // is written as two tense names.
                    switch (i) {
                    case 1:
                        GrammarParser.appendTense(r, GrammarParser.kPresent, false);
                        break;
                    case 2:
                        GrammarParser.appendTense(r, GrammarParser.kImperfect, false);
                        break;
                    case 3:
                        GrammarParser.appendTense(r, GrammarParser.kFuture, false);
                        break;
                    case 4:
                        GrammarParser.appendTense(r, GrammarParser.kPerfect, false);
                        break;
                    case 5:
                        GrammarParser.appendTense(r, GrammarParser.kPluperfect, false);
                        break;
                    default:
                        GrammarParser.appendTense(r, GrammarParser.kFuture, false);
                        GrammarParser.appendTense(r, GrammarParser.kPerfect, false);
                        break;
                    }
                }
                break;

            case 1:
                r.setLength(0);
                // Each of the 24 Latin letter keys is mapped by Accent.getUnicodeInt and cast to
                // char. The first row uses the lowercase keys and the second row, after a newline,
                // their uppercase forms; both rows are space-separated.
                k = "abgdezhqiklmnxoprstufcyw";
                for (int i = 0; i < k.length(); i++) {
                    if (i != 0) {
                        r.append(' ');
                    }
                    r.append((char)Accent.getUnicodeInt(k.charAt(i)));
                }
                r.append('\n');
                for (int i = 0; i < k.length(); i++) {
                    if (i != 0) {
                        r.append(' ');
                    }
                    r.append((char)Accent.getUnicodeInt(Character.toUpperCase(k.charAt(i))));
                }
                break;

            case 2:
                //Pairs of Greek Phrase and Meaning.
                final String[] ph = {
                    "ana meron", kx9s.T("in (the) midst"),
                    "ean mh", kx9s.T("unless, if not, except"),
                    "ei ara", kx9s.T("if perhaps"),
                    "ei de mh ge", kx9s.T("but if not, otherwise"),
                    "ei mh", kx9s.T("if not, except"),
                    "eiV ti", kx9s.T("for what (reason), why; into what"),
                    "epi to auto", kx9s.T("at the same (place), together"),
                    "ewV an", kx9s.T("until"),
                    "dia pantoV", kx9s.T("through all, always"),
                    "dia ti", kx9s.T("for what (reason), why"),
                    "dia touto", kx9s.T("for this (reason), therefore"),
                    "ina mh", kx9s.T("lest"),
                    "kaq" + GreekToMeLite.kApostrophe + " hmhran", kx9s.T("daily, day by day"),
                    "kat" + GreekToMeLite.kApostrophe + " idian", kx9s.T("by oneself, privately"),
                    "kata topouV", kx9s.T("in various places"),
                    "mh genoito", kx9s.T("may it never be!"),
                    "opou [e]an", kx9s.T("wherever"),
                    "opwV an", kx9s.T("so that"),
                    "oV an", kx9s.T("whoever, whatever"),
                    "oV ean / o ean", kx9s.T("whoever / whatever"),
                    "oV ean mh", kx9s.T("whoever...not"),
                    "oti ean mh", kx9s.T("that if not, unless"),
                    "ou mh", kx9s.T("never!, no!"),
                    "ouk an", kx9s.T("would not"),
                    "wV [e]an", kx9s.T("whenever, as if")
                };
                r.append(kx9s.T("Greek Phrase (unaccented)")).append("  :  ")
                    .append(kx9s.T("Meaning")).append("\n");
                // ph holds 25 phrase/meaning pairs in 50 slots, so i visits each even index and
                // ph[i + 1] is the matching meaning. Because the bound 50 is fixed, adding or
                // removing a pair means changing it too.
                for (int i = 0; i < 50; i+= 2) {
                    k = ph[i];
                    for (int j = 0; j < k.length(); j++) {
                        final char c = k.charAt(j);
                        // Only lowercase letters and 'V' are mapped through Accent.getUnicodeInt;
                        // spaces, brackets, slashes and the apostrophe constant are copied
                        // unchanged.
                        if (((c >= 'a') && (c <= 'z')) || (c == 'V')) {
                            r.append((char)Accent.getUnicodeInt(c));
                        } else {
                            r.append(c);
                        }
                    }
                    r.append("  :  ").append(ph[i + 1]).append("\n");
                }
                //Display Grammars.
                r.append("\n");
                r.append(kx9s.T("Grammars")).append("\n");
                final Vector vg = new Vector(NTSearch.mGrammars.size());
                for (int i = 0; i < NTGrammar.kGrammarNames.length; i++) {
                    if (!NTGrammar.kGrammarNames[i].equals(NTGrammar.kNoGrammarStr)) {
                        l = NTGrammar.kGrammarCodes[i];
                        hasElems = false;
                        // A grammar code is listed only if at least one loaded grammar has that
                        // flag set. The search stops at the first match.
                        for (int j = 0; j < NTSearch.mGrammars.size(); j++) {
                            final NTGrammar gp = NTSearch.mGrammars
                                .elementAt(j);
                            if (gp.isFlags(l)) {
                                hasElems = true;
                                break;
                            }
                        }
                        if (hasElems) {
                            vg.addElement(NTGrammar.getTranslatedGrammarAbbrev(i)
                                + "  :  " + NTGrammar.getTranslatedGrammarName(i));
                        }
                    }
                }
                //Sort the Grammars and Add Help Text.
                ObjSorter.heapSort(vg, new DefaultObjComparer());
                // The blank entry and the compact help are added after sorting, so they stay at
                // the end in their own order instead of being mixed into the sorted grammar lines.
                vg.addElement("");
                NTGrammar.addCompactGrammarHelp(vg);
                //Add to String Buffer.
                for (int i = 0; i < vg.size(); i++) {
                    r.append(vg.elementAt(i) + "\n");
                }
                break;
        }
        return r.toString();
    } //buildQuickRefHelp()

    //---------------------------------------------------------------------

    private static void
        keepTogetherOff() {
        kx9s.T("#KT=0");
    } //keepTogetherOff()

    //---------------------------------------------------------------------

    private static String
        lookupParticipleStr(
        final boolean pAbbrev
    ) {
        // pAbbrev picks the short label used in the periphrastic table or the full word. Each goes
        // through kx9s.T with its own number and English text.
        if (pAbbrev) {
            return kx9s.T(8, "part.");
        }
        return kx9s.T(7, "Participle");
    } //lookupParticipleStr()

    //---------------------------------------------------------------------
} //class QuickRef
