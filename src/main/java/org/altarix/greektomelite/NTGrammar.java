/*
 * Holds one word's grammar as a bit mask of GrammarParser codes and turns it into display text.
 * Three parallel 46-entry tables map each index to an English name, an abbreviation and a code.
 * The static block passes the same names and abbreviations to kx9s under groups 7 and 8, which are
 * the groups the translate helpers later query. Full and compact text are built lazily from the
 * flags and cached until postChangeLanguage clears them, and toString picks one of the two using
 * the global GreekToMeLite.mCompactGrammar switch. The class also maps flags to a diagram indent
 * and appends a legend of compact codes to a Vector.
 */
package org.altarix.greektomelite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import org.altarix.kx9slib.kx9s;

final class NTGrammar extends NTSet implements Serializable {
    /**
     * Both constants hold the same code point, one as a char and one as a String. The string is
     * the last entry (index 45) of both the name table and the abbreviation table, and it pairs
     * with GrammarParser.kNoGrammar.
     */
    static final char kNoGrammarChar = (char)0xd7;
    static final String kNoGrammarStr = "\u00d7";
    /**
     * These are indexes into the parallel tables: 36 is "Particle" and 39 is "Preposition" in
     * kGrammarNames, so getTranslatedGrammarName(kParticle) yields the translated "Particle".
     * Inserting or removing table entries before these positions would make them point at the
     * wrong words.
     */
    static final int kParticle = 36;
    static final int kPreposition = 39;

    /**
     * Bit mask of GrammarParser codes. It is the only input from which getGrammar and
     * getCompactGrammar rebuild text, and the only field readObject sets.
     */
    protected long mFlags;

	/**
	 * Set only through setID; neither constructor assigns it, so it stays 0 until setID is called.
	 */
	protected int mID;

    /**
     * Cached full grammar text; null means the next getGrammar call rebuilds it from mFlags.
     */
    protected String mGrammar;
    /**
     * Cached compact text, with the same rule that null makes getCompactGrammar rebuild it.
     */
    protected String mCompactGrammar;

    // Register the translatable grammar names (7) and abbreviations (8)
    static {
        // Names go in under group 7 and abbreviations under group 8, the same numbers the
        // translate helpers pass to kx9s.translate. The strings repeat the table entries exactly
        // and in the same order, but stop at the 45 real entries and leave out the trailing
        // kNoGrammarStr.
        kx9s.T("#KT=1");
        kx9s.T(7, "Noun");
        kx9s.T(7, "Pronoun");
        kx9s.T(7, "Verb");
        kx9s.T(7, "Infinitive");
        kx9s.T(7, "Adjective");
        kx9s.T(7, "Article");
        kx9s.T(7, "Participle");
        kx9s.T(7, "Nominative");
        kx9s.T(7, "Genitive");
        kx9s.T(7, "Dative");
        kx9s.T(7, "Accusative");
        kx9s.T(7, "Vocative");
        kx9s.T(7, "Singular");
        kx9s.T(7, "Plural");
        kx9s.T(7, "Masculine");
        kx9s.T(7, "Feminine");
        kx9s.T(7, "Neuter");
        kx9s.T(7, "Present");
        kx9s.T(7, "Imperfect");
        kx9s.T(7, "Future");
        kx9s.T(7, "Aorist");
        kx9s.T(7, "Perfect");
        kx9s.T(7, "Pluperfect");
        kx9s.T(7, "Active");
        kx9s.T(7, "Middle");
        kx9s.T(7, "Passive");
        kx9s.T(7, "Indicative");
        kx9s.T(7, "Subjunctive");
        kx9s.T(7, "Optative");
        kx9s.T(7, "Imperative");
        kx9s.T(7, "1st Person");
        kx9s.T(7, "2nd Person");
        kx9s.T(7, "3rd Person");
        kx9s.T(7, "Adverb");
        kx9s.T(7, "Conjunction");
        kx9s.T(7, "Interjection");
        kx9s.T(7, "Particle");
        kx9s.T(7, "Comparative Adjective");
        kx9s.T(7, "Superlative Adjective");
        kx9s.T(7, "Preposition");
        kx9s.T(7, "Personal Pronoun");
        kx9s.T(7, "Relative Pronoun");
        kx9s.T(7, "Demonstrative Pronoun");
        kx9s.T(7, "Interrogative Pronoun");
        kx9s.T(7, "Indefinite Pronoun");
        kx9s.T(8, "n.");
        kx9s.T(8, "pron.");
        kx9s.T(8, "v.");
        kx9s.T(8, "infin.");
        kx9s.T(8, "adj.");
        kx9s.T(8, "article");
        kx9s.T(8, "part.");
        kx9s.T(8, "nom.");
        kx9s.T(8, "gen.");
        kx9s.T(8, "dat.");
        kx9s.T(8, "acc.");
        kx9s.T(8, "voc.");
        kx9s.T(8, "sg.");
        kx9s.T(8, "pl.");
        kx9s.T(8, "m.");
        kx9s.T(8, "f.");
        kx9s.T(8, "neut.");
        kx9s.T(8, "pres.");
        kx9s.T(8, "imperf.");
        kx9s.T(8, "fut.");
        kx9s.T(8, "aor.");
        kx9s.T(8, "perf.");
        kx9s.T(8, "pluperf.");
        kx9s.T(8, "act.");
        kx9s.T(8, "mid.");
        kx9s.T(8, "pass.");
        kx9s.T(8, "indic.");
        kx9s.T(8, "subj.");
        kx9s.T(8, "opt.");
        kx9s.T(8, "imper.");
        kx9s.T(8, "1 pers.");
        kx9s.T(8, "2 pers.");
        kx9s.T(8, "3 pers.");
        kx9s.T(8, "adv.");
        kx9s.T(8, "conj.");
        kx9s.T(8, "interj.");
        kx9s.T(8, "particle");
        kx9s.T(8, "compar. adj.");
        kx9s.T(8, "superl. adj.");
        kx9s.T(8, "prep.");
        kx9s.T(8, "personal pron.");
        kx9s.T(8, "relative pron.");
        kx9s.T(8, "demonstr. pron.");
        kx9s.T(8, "interrog. pron.");
        kx9s.T(8, "indef. pron.");
        kx9s.T("#KT=0");
    }

    /**
     * English full names, index-aligned with kGrammarAbbrev and kGrammarCodes: 46 entries each,
     * from 0 "Noun" to 45 kNoGrammarStr. They also serve as the search keys of the String overload
     * and as the text handed to kx9s.translate.
     */
    static final String[] kGrammarNames = {
         "Noun"
        ,"Pronoun"
        ,"Verb"
        ,"Infinitive"
        ,"Adjective"
        ,"Article"
        ,"Participle"
        ,"Nominative"
        ,"Genitive"
        ,"Dative"
        ,"Accusative"
        ,"Vocative"
        ,"Singular"
        ,"Plural"
        ,"Masculine"
        ,"Feminine"
        ,"Neuter"
        ,"Present"
        ,"Imperfect"
        ,"Future"
        ,"Aorist"
        ,"Perfect"
        ,"Pluperfect"
        ,"Active"
        ,"Middle"
        ,"Passive"
        ,"Indicative"
        ,"Subjunctive"
        ,"Optative"
        ,"Imperative"
        ,"1st Person"
        ,"2nd Person"
        ,"3rd Person"
        ,"Adverb"
        ,"Conjunction"
        ,"Interjection"
        ,"Particle"
        ,"Comparative Adjective"
        ,"Superlative Adjective"
        ,"Preposition"
        ,"Personal Pronoun"
        ,"Relative Pronoun"
        ,"Demonstrative Pronoun"
        ,"Interrogative Pronoun"
        ,"Indefinite Pronoun"
        ,kNoGrammarStr
    };

    /**
     * Abbreviations in the same order; for example, index 4 holds "adj." beside "Adjective" and
     * GrammarParser.kAdjective.
     */
    static final String[] kGrammarAbbrev = {
         "n."
        ,"pron."
        ,"v."
        ,"infin."
        ,"adj."
        ,"article"
        ,"part."
        ,"nom."
        ,"gen."
        ,"dat."
        ,"acc."
        ,"voc."
        ,"sg."
        ,"pl."
        ,"m."
        ,"f."
        ,"neut."
        ,"pres."
        ,"imperf."
        ,"fut."
        ,"aor."
        ,"perf."
        ,"pluperf."
        ,"act."
        ,"mid."
        ,"pass."
        ,"indic."
        ,"subj."
        ,"opt."
        ,"imper."
        ,"1 pers."
        ,"2 pers."
        ,"3 pers."
        ,"adv."
        ,"conj."
        ,"interj."
        ,"particle"
        ,"compar. adj."
        ,"superl. adj."
        ,"prep."
        ,"personal pron."
        ,"relative pron."
        ,"demonstr. pron."
        ,"interrog. pron."
        ,"indef. pron."
        ,kNoGrammarStr
    };

    /**
     * GrammarParser code per index, so kGrammarCodes[i] is the flag whose English name is
     * kGrammarNames[i].
     */
    static final long[] kGrammarCodes = {
         GrammarParser.kNoun
        ,GrammarParser.kPronoun
        ,GrammarParser.kVerb
        ,GrammarParser.kInfinitive
        ,GrammarParser.kAdjective
        ,GrammarParser.kArticle
        ,GrammarParser.kParticiple
        ,GrammarParser.kNominative
        ,GrammarParser.kGenitive
        ,GrammarParser.kDative
        ,GrammarParser.kAccusative
        ,GrammarParser.kVocative
        ,GrammarParser.kSingular
        ,GrammarParser.kPlural
        ,GrammarParser.kMasculine
        ,GrammarParser.kFeminine
        ,GrammarParser.kNeuter
        ,GrammarParser.kPresent
        ,GrammarParser.kImperfect
        ,GrammarParser.kFuture
        ,GrammarParser.kAorist
        ,GrammarParser.kPerfect
        ,GrammarParser.kPluperfect
        ,GrammarParser.kActive
        ,GrammarParser.kMiddle
        ,GrammarParser.kPassive
        ,GrammarParser.kIndicative
        ,GrammarParser.kSubjunctive
        ,GrammarParser.kOptative
        ,GrammarParser.kImperative
        ,GrammarParser.k1Person
        ,GrammarParser.k2Person
        ,GrammarParser.k3Person
        ,GrammarParser.kAdverb
        ,GrammarParser.kConjunction
        ,GrammarParser.kInterjection
        ,GrammarParser.kParticle
        ,GrammarParser.kComparativeAdjective
        ,GrammarParser.kSuperlativeAdjective
        ,GrammarParser.kPreposition
        ,GrammarParser.kPersonalPronoun
        ,GrammarParser.kRelativePronoun
        ,GrammarParser.kDemonstrativePronoun
        ,GrammarParser.kInterrogativePronoun
        ,GrammarParser.kIndefinitePronoun
        ,GrammarParser.kNoGrammar
    };

    /**
     * Valid indexes are 0 to 45; any other value throws ArrayIndexOutOfBoundsException before kx9s
     * is reached. The result is whatever kx9s.translate returns for group 7 and that English name.
     */
    static String getTranslatedGrammarName(int pGrammarID) {
        return kx9s.translate(7, kGrammarNames[pGrammarID]);
    } // getTranslatedGrammarName

    /**
     * Same as the name lookup but with group 8 and the abbreviation table; index 39, for example,
     * passes "prep.".
     */
    static String getTranslatedGrammarAbbrev(int pGrammarID) {
        return kx9s.translate(8, kGrammarAbbrev[pGrammarID]);
    } // getTranslatedGrammarAbbrev

    /**
     * Linear search by exact, case-sensitive English name. "Adjective" matches index 4 and is then
     * translated through the int overload. Unknown text returns null, and so does a null argument,
     * because equals(null) is false for every entry.
     */
    static String getTranslatedGrammarName(String pGrammar) {
        for(int i = 0; i < kGrammarNames.length; ++i)
            if (kGrammarNames[i].equals(pGrammar))
                return getTranslatedGrammarName(i);

        return null;
    } // getTranslatedGrammarName

    /**
     * Same search over abbreviations: "adj." finds index 4, but "Adj." matches nothing and gives
     * null.
     */
    static String getTranslatedGrammarAbbrev(String pAbbrev) {
        for(int i = 0; i < kGrammarAbbrev.length; ++i)
            if (kGrammarAbbrev[i].equals(pAbbrev))
                return getTranslatedGrammarAbbrev(i);

        return null;
    } // getTranslatedGrammarAbbrev

    /**
     * Leaves mFlags at 0 and both caches null; the flags stay 0 unless readObject later sets them.
     */
    public NTGrammar() {
        super();
    } // NTGrammar

    /**
     * pGrammar is returned as-is by getGrammar until postChangeLanguage clears it; after that, the
     * text is rebuilt from pFlags. Passing null makes the first getGrammar call build the text.
     * Compact text always comes from pFlags.
     */
    public NTGrammar(String pGrammar, long pFlags) {
        mGrammar = pGrammar;
        mFlags = pFlags;
    } // NTGrammar

    /**
     * Builds the full text once from mFlags through GrammarParser.lookupCombinedGrammar and
     * returns the same string on later calls.
     */
    String getGrammar() {
        if (mGrammar == null)
            mGrammar = GrammarParser.lookupCombinedGrammar(null, mFlags, true);

        return mGrammar;
    } // getGrammar

    /**
     * Same lazy caching for the compact form, built by GrammarParser.getParsingCodesGrammar.
     */
    String getCompactGrammar() {
        if (mCompactGrammar == null)
            mCompactGrammar = GrammarParser.getParsingCodesGrammar(null, mFlags);

        return mCompactGrammar;
    } // getCompactGrammar

    /**
     * Drops both cached strings so the next getter call rebuilds them and text built before a
     * language change isn't reused. This also discards any string given to the constructor.
     */
    void postChangeLanguage() {
        mCompactGrammar = null;
        mGrammar = null;
    } // postChangeLanguage

    long getFlags() {
        return mFlags;
    } // getFlags

    /**
     * True only when every bit of pMask is set in mFlags. For example, mask 0b101 against flags
     * 0b111 is true, but against 0b100 it is false. A zero mask always returns true.
     */
    boolean isFlags(long pMask) {
        return(mFlags & pMask) == pMask;
    } // isFlags

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Reads the global switch on every call, so flipping GreekToMeLite.mCompactGrammar changes
        // the output without clearing either cache.
        if (GreekToMeLite.mCompactGrammar)
            return getCompactGrammar();
        else
            return getGrammar();
    } // toString

    void setID(int pID) {
        mID = pID;
    } // setID

    int getID() {
        return mID;
    } // getID

	/**
	 * Reads exactly one long from the stream into mFlags; mID and the cached strings are not
	 * touched here.
	 */
	public void readObject(ObjectInputStream pInput) throws IOException, ClassNotFoundException  {
		mFlags = pInput.readLong();
	} // readObject

    /**
     * Tests part-of-speech codes in a fixed order and returns at the first match, so when mFlags
     * holds several of them the earlier test wins. For example, flags containing both the verb and
     * adverb codes yield one space.
     */
    String getDiagrammingIndent() {

        // The widths run from 0 spaces for conjunctions or no grammar, through 1 for verbs, 2
        // adverbs, 3 particles, 4 prepositions, 5 articles or interjections, 6 nouns or pronouns
        // and 7 adjectives, up to 8 for anything else.
        if(isFlags(GrammarParser.kConjunction) || isFlags(GrammarParser.kNoGrammar))
            return "";

        if(isFlags(GrammarParser.kVerb))
            return " ";

        if(isFlags(GrammarParser.kAdverb))
            return "  ";

        if(isFlags(GrammarParser.kParticle))
            return "   ";

        if(isFlags(GrammarParser.kPreposition))
            return "    ";

        if(isFlags(GrammarParser.kArticle) || isFlags(GrammarParser.kInterjection))
            return "     ";

        if(isFlags(GrammarParser.kNoun) || isFlags(GrammarParser.kPronoun))
            return "      ";

        if(isFlags(GrammarParser.kAdjective))
            return "       ";

        // anything else
         return "        ";
    } // getDiagrammingIndent

    /**
     * Returns pCount spaces built by repeated concatenation; a count of zero or less gives "".
     */
    private static String indent(int pCount) {
        String result = "";
        for (int i = 0; i < pCount; ++i)
            result += " ";
        return result;
    } // indent

    /**
     * Appends a fixed legend to pHelpStrings, one String per element. The order is a title, a
     * blank line, one line per part-of-speech code, then one section per slot listing that slot's
     * letters. pHelpStrings must be non-null, and nothing is cleared first, so the lines follow
     * any elements already present.
     */
    static void addCompactGrammarHelp(Vector pHelpStrings) {
        // Slot patterns reused below: noun-like kinds show Case, Number and Gender in three
        // brackets, infinitives show Tense and Voice, and finite verbs add Mood and then, after a
        // dot, Person and Number. Participles combine both groups, giving "pt. [Tense][Voice] .
        // [Case][Number][Gender]", with the label words taken from kx9s.T.
        String nounOfs = "[" + kx9s.T("Case") + "][" + kx9s.T("Number") + "]["
                + kx9s.T("Gender") + "]";

        String verbOfs = "[" + kx9s.T("Tense") + "][" + kx9s.T("Voice") + "]";

        String verbOfsMy = "[" + kx9s.T("Tense") + "][" + kx9s.T("Voice") + "]["
                + kx9s.T("Mood") + "] . [" + kx9s.T("Person") + "][" + kx9s.T("Number") + "]";

        // The empty string added next acts as a spacer line between the title and the code list.
        pHelpStrings.addElement(kx9s.T("Compact Grammar"));
        pHelpStrings.addElement("");

        // Each line is the code letter, two spaces, the translated name and the translated
        // abbreviation in parentheses. Every lookup key must match a table entry exactly: an
        // unknown key makes the helper return null, and concatenation then prints the text "null".
        pHelpStrings.addElement("a." + "  " + getTranslatedGrammarName("Adjective") + " ("
                + getTranslatedGrammarAbbrev("adj.") + ") => a. " + nounOfs);

        pHelpStrings.addElement("adv"
                + "  "
                + getTranslatedGrammarName("Adverb")
                + " ("
                + getTranslatedGrammarAbbrev("adv.") + ")");

        pHelpStrings.addElement("cj"
                + "  "
                + getTranslatedGrammarName("Conjunction")
                + " ("
                + getTranslatedGrammarAbbrev("conj.") + ")");

        pHelpStrings.addElement("d." + "  " + getTranslatedGrammarName("Article") + " ("
                + getTranslatedGrammarAbbrev("article") + ") => d. " + nounOfs);

        pHelpStrings.addElement("f." + "  " + getTranslatedGrammarName("Infinitive") + " ("
                + getTranslatedGrammarAbbrev("infin.") + ") => f. " + verbOfs);

        pHelpStrings.addElement("j"
                + "  "
                + getTranslatedGrammarName("Interjection")
                + " ("
                + getTranslatedGrammarAbbrev("interj.") + ")");

        pHelpStrings.addElement("n." + "  " + getTranslatedGrammarName("Noun") + " ("
                + getTranslatedGrammarAbbrev("n.") + ") => n. " + nounOfs);

        pHelpStrings.addElement("p"
                + "  "
                + getTranslatedGrammarName("Preposition")
                + " ("
                + getTranslatedGrammarAbbrev("prep.") + ")");

        pHelpStrings.addElement("pl"
                + "  "
                + getTranslatedGrammarName("Particle")
                + " ("
                + getTranslatedGrammarAbbrev("particle") + ")");

        pHelpStrings.addElement("pt." + "  " + getTranslatedGrammarName("Participle")
                + " (" + getTranslatedGrammarAbbrev("part.") + ") => pt. " + verbOfs
                + " . " + nounOfs);

        pHelpStrings.addElement("r." + "  " + getTranslatedGrammarName("Pronoun") + " ("
                + getTranslatedGrammarAbbrev("pron.") + ") => r. " + nounOfs + " [."
                + kx9s.T("Other") + "]");

        // Unlike the other part-of-speech lines, the verb line shows no abbreviation in
        // parentheses.
        pHelpStrings.addElement("v." + "  " + getTranslatedGrammarName("Verb") + " => v. "
                + verbOfsMy);

        // Each slot section starts with a blank line and a bracketed label, followed by its
        // entries, indented by the count given to indent.
        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Case") + "]");

        // Entries draw the whole slot group with dashes and place the letter in the position it
        // fills. For nouns, ".a--." puts "a" in the first slot (Case), ".-s-." in the second
        // (Number) and ".--m." in the third (Gender).
        String indentStr = indent(2);
        pHelpStrings.addElement(indentStr + ".a--."
                + "  " + getTranslatedGrammarName("Accusative") + " ("
                + getTranslatedGrammarAbbrev("acc.") + ")");

        pHelpStrings.addElement(indentStr + ".d--."
                + "  " + getTranslatedGrammarName("Dative") + " ("
                + getTranslatedGrammarAbbrev("dat.") + ")");

        pHelpStrings.addElement(indentStr + ".g--."
                + "  " + getTranslatedGrammarName("Genitive") + " ("
                + getTranslatedGrammarAbbrev("gen.") + ")");

        pHelpStrings.addElement(indentStr + ".n--."
                + "  " + getTranslatedGrammarName("Nominative") + " ("
                + getTranslatedGrammarAbbrev("nom.") + ")");

        pHelpStrings.addElement(indentStr + ".v--."
                + "  " + getTranslatedGrammarName("Vocative") + " ("
                + getTranslatedGrammarAbbrev("voc.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Number") + "]");

        indentStr = indent(2);
        pHelpStrings.addElement(indentStr + ".-s-."
                + "  " + getTranslatedGrammarName("Singular") + " ("
                + getTranslatedGrammarAbbrev("sg.") + ")");

        pHelpStrings.addElement(indentStr + ".-p-."
                + "  " + getTranslatedGrammarName("Plural") + " ("
                + getTranslatedGrammarAbbrev("pl.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Gender") + "]");

        indentStr = indent(2);
        pHelpStrings.addElement(indentStr + ".--m."
                + "  " + getTranslatedGrammarName("Masculine") + " ("
                + getTranslatedGrammarAbbrev("m.") + ")");

        pHelpStrings.addElement(indentStr + ".--f."
                + "  " + getTranslatedGrammarName("Feminine") + " ("
                + getTranslatedGrammarAbbrev("f.") + ")");

        pHelpStrings.addElement(indentStr + ".--n."
                + "  " + getTranslatedGrammarName("Neuter") + " ("
                + getTranslatedGrammarAbbrev("neut.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Tense") + "]");

        indentStr = indent(2);
        // Tense letters reuse the first position, so a letter's meaning depends on the word kind:
        // "a" means accusative in a noun code but aorist in a verb code.
        pHelpStrings.addElement(indentStr + ".a--."
                + "  " + getTranslatedGrammarName("Aorist") + " ("
                + getTranslatedGrammarAbbrev("aor.") + ")");

        pHelpStrings.addElement(indentStr + ".f--."
                + "  " + getTranslatedGrammarName("Future") + " ("
                + getTranslatedGrammarAbbrev("fut.") + ")");

        pHelpStrings.addElement(indentStr + ".i--."
                + "  " + getTranslatedGrammarName("Imperfect") + " ("
                + getTranslatedGrammarAbbrev("imperf.") + ")");

        pHelpStrings.addElement(indentStr + ".l--."
                + "  " + getTranslatedGrammarName("Pluperfect") + " ("
                + getTranslatedGrammarAbbrev("pluperf.") + ")");

        pHelpStrings.addElement(indentStr + ".p--."
                + "  " + getTranslatedGrammarName("Present") + " ("
                + getTranslatedGrammarAbbrev("pres.") + ")");

        pHelpStrings.addElement(indentStr + ".r--."
                + "  " + getTranslatedGrammarName("Perfect") + " ("
                + getTranslatedGrammarAbbrev("perf.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Voice") + "]");

        indentStr = indent(2);
        // Voice letters take the middle position, as ".-a-." shows, matching the [Tense][Voice]
        // order of verb codes.
        pHelpStrings.addElement(indentStr + ".-a-."
                + "  " + getTranslatedGrammarName("Active") + " ("
                + getTranslatedGrammarAbbrev("act.") + ")");

        pHelpStrings.addElement(indentStr + ".-m-."
                + "  " + getTranslatedGrammarName("Middle") + " ("
                + getTranslatedGrammarAbbrev("mid.") + ")");

        pHelpStrings.addElement(indentStr + ".-p-."
                + "  " + getTranslatedGrammarName("Passive") + " ("
                + getTranslatedGrammarAbbrev("pass.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Mood") + "]");

        indentStr = indent(2);
        // Mood letters take the third position, following the verb pattern [Tense][Voice][Mood].
        pHelpStrings.addElement(indentStr + ".--i."
                + "  " + getTranslatedGrammarName("Indicative") + " ("
                + getTranslatedGrammarAbbrev("indic.") + ")");

        // Position again decides the meaning: ".--m." here is Imperative, while the same shape in
        // the Gender section is Masculine; likewise ".-p-." is Passive for verbs but Plural for
        // nouns.
        pHelpStrings.addElement(indentStr + ".--m."
                + "  " + getTranslatedGrammarName("Imperative") + " ("
                + getTranslatedGrammarAbbrev("imper.") + ")");

        pHelpStrings.addElement(indentStr + ".--o."
                + "  " + getTranslatedGrammarName("Optative") + " ("
                + getTranslatedGrammarAbbrev("opt.") + ")");

        pHelpStrings.addElement(indentStr + ".--s."
                + "  " + getTranslatedGrammarName("Subjunctive") + " ("
                + getTranslatedGrammarAbbrev("subj.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Person") + "]");

        // Person and Number for finite verbs come after the dot, so their patterns have two
        // positions and are indented by 6 instead of 2. ".1-" fills the first position (Person)
        // and ".-s" the second (Number).
        indentStr = indent(6);
        pHelpStrings.addElement(indentStr + ".1-"
                + "  " + getTranslatedGrammarName("1st Person") + " ("
                + getTranslatedGrammarAbbrev("1 pers.") + ")");

        pHelpStrings.addElement(indentStr + ".2-"
                + "  " + getTranslatedGrammarName("2nd Person") + " ("
                + getTranslatedGrammarAbbrev("2 pers.") + ")");
        pHelpStrings.addElement(indentStr + ".3-"
                + "  " + getTranslatedGrammarName("3rd Person") + " ("
                + getTranslatedGrammarAbbrev("3 pers.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Number") + "]");

        indentStr = indent(6);
        pHelpStrings.addElement(indentStr + ".-s"
                + "  " + getTranslatedGrammarName("Singular") + " ("
                + getTranslatedGrammarAbbrev("sg.") + ")");

        pHelpStrings.addElement(indentStr + ".-p"
                + "  " + getTranslatedGrammarName("Plural") + " ("
                + getTranslatedGrammarAbbrev("pl.") + ")");

        pHelpStrings.addElement("");
        pHelpStrings.addElement("[" + kx9s.T("Other") + "]");

        // These are the single-letter suffixes shown as the optional "[.Other]" in the pronoun
        // line, indented by 8. For example, ".d" marks a demonstrative pronoun and ".c" a
        // comparative adjective.
        indentStr = indent(8);
        pHelpStrings.addElement(indentStr + ".c"
                + "  " + getTranslatedGrammarName("Comparative Adjective") + " ("
                + getTranslatedGrammarAbbrev("compar. adj.") + ")");

        pHelpStrings.addElement(indentStr + ".d"
                + "  " + getTranslatedGrammarName("Demonstrative Pronoun") + " ("
                + getTranslatedGrammarAbbrev("demonstr. pron.") + ")");

        pHelpStrings.addElement(indentStr + ".f"
                + "  " + getTranslatedGrammarName("Indefinite Pronoun") + " ("
                + getTranslatedGrammarAbbrev("indef. pron.") + ")");

        pHelpStrings.addElement(indentStr + ".i"
                + "  " + getTranslatedGrammarName("Interrogative Pronoun") + " ("
                + getTranslatedGrammarAbbrev("interrog. pron.") + ")");    

        pHelpStrings.addElement(indentStr + ".p"
                + "  " + getTranslatedGrammarName("Personal Pronoun") + " ("
                + getTranslatedGrammarAbbrev("personal pron.") + ")");

        pHelpStrings.addElement(indentStr + ".r"
                + "  " + getTranslatedGrammarName("Relative Pronoun") + " ("
                + getTranslatedGrammarAbbrev("relative pron.") + ")");

        pHelpStrings.addElement(indentStr + ".s"
                + "  " + getTranslatedGrammarName("Superlative Adjective") + " ("
                + getTranslatedGrammarAbbrev("superl. adj.") + ")");
    } // addCompactGrammarHelp

} // class NTGrammar
