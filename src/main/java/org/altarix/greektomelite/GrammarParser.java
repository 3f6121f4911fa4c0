/*
 * Converts between three forms of Greek word grammar: compact tag strings, a long bit set with one
 * bit per grammatical feature, and display text. lookupGrammar reads a tag by character position
 * and suffix, and returns the flags and abbreviated text together as an NTGrammar.
 * lookupCombinedGrammar rebuilds full or abbreviated text from flags alone, and
 * getParsingCodesGrammar renders the same flags as a short dotted code. Both renderers branch on
 * word class first and then call per-category append helpers, which test bits with isFlags and
 * emit each category in a fixed order. combineGrammars merges two grammars that differ within one
 * category of kMask, and extendGrammarFlags adds the word-class bits implied by more specific
 * ones.
 */
package org.altarix.greektomelite;

import org.altarix.kx9slib.kx9s;

/**
 * Holds only static members, and every method works on the values passed to it; the only state is
 * the constant flag set, and the scratch builder a caller passes is cleared on each render.
 */
final class GrammarParser {

    /**
     * Passed to delimitedAppend between whole categories (case, number, tense and so on) in
     * display text, while kSlash is used inside one category.
     */
    private static final String kDelimiter = " ";  // space
    private static final String kSlash = "/";  // used to separate alternative grammatical components (e.g. 1st Person/3rd Person, singular/plural, masculine/feminine, ...)

    /**
     * Each feature owns one bit from 1 to 46, and bit 0 is unused; setBit shifts 1L, so all of
     * them fit in a long. A participle or infinitive also carries kVerb, as lookupGrammar and
     * extendGrammarFlags set it, and an article also carries kPronoun.
     */
    static final long kNoun = setBit( 1);
    static final long kPronoun = setBit( 2);
    static final long kVerb = setBit( 3);
    static final long kInfinitive = setBit( 4);
    static final long kAdjective = setBit( 5);
    static final long kArticle = setBit( 6);
    static final long kParticiple = setBit( 7);

    /**
     * Case bits 8–12. The bit order here is not the output order: the text and parsing-code
     * helpers list accusative before dative.
     */
    static final long kNominative = setBit( 8);
    static final long kGenitive = setBit( 9);
    static final long kDative = setBit( 10);
    static final long kAccusative = setBit( 11);
    static final long kVocative = setBit( 12);

    /**
     * Number bits 13–14 and gender bits 15–17. After combineGrammars, more than one bit of a
     * category can be set at once, for example masculine together with feminine.
     */
    static final long kSingular = setBit( 13);
    static final long kPlural = setBit( 14);
    static final long kMasculine = setBit( 15);
    static final long kFeminine = setBit( 16);
    static final long kNeuter = setBit( 17);

    /**
     * Tense bits 18–23. The append helpers emit them as aorist, present, future, imperfect,
     * perfect, pluperfect, which is not bit order.
     */
    static final long kPresent = setBit( 18);
    static final long kImperfect = setBit( 19);
    static final long kFuture = setBit( 20);
    static final long kAorist = setBit( 21);
    static final long kPerfect = setBit( 22);
    static final long kPluperfect = setBit( 23);

    /**
     * Voice bits 24–26 and mood bits 27–30. Display text shows only the first mood found, tested
     * in the order participle, indicative, subjunctive, imperative, optative.
     */
    static final long kActive = setBit( 24);
    static final long kMiddle = setBit( 25);
    static final long kPassive = setBit( 26);
    static final long kIndicative = setBit( 27);
    static final long kSubjunctive = setBit( 28);
    static final long kOptative = setBit( 29);
    static final long kImperative = setBit( 30);

    /**
     * Person bits for finite verbs. Bit 31 is 1L << 31 = 2147483648, which fits only because
     * setBit shifts a long.
     */
    static final long k1Person = setBit( 31);
    static final long k2Person = setBit( 32);
    static final long k3Person = setBit( 33);

    /**
     * Invariable word classes and the two adjective degree bits. A degree bit on its own implies
     * kAdjective in extendGrammarFlags.
     */
    static final long kAdverb = setBit( 34);
    static final long kConjunction = setBit( 35);
    static final long kInterjection = setBit( 36);
    static final long kParticle = setBit( 37);
    static final long kComparativeAdjective = setBit( 38);
    static final long kSuperlativeAdjective = setBit( 39);
    static final long kPreposition = setBit( 40);

    /**
     * Pronoun subtypes; any of them implies kPronoun in extendGrammarFlags.
     */
    static final long kPersonalPronoun = setBit( 41);
    static final long kRelativePronoun = setBit( 42);
    static final long kDemonstrativePronoun = setBit( 43);
    static final long kInterrogativePronoun = setBit( 44);
    static final long kIndefinitePronoun = setBit( 45);

    /**
     * Tested with == and not isFlags, so it means no grammar only when it is the sole bit set.
     * Combined with other bits, it falls through to the word-class branches, none of which test
     * it.
     */
    static final long kNoGrammar = setBit( 46);

    /**
     * Category masks group the alternative bits of one category, so an OR inside one mask
     * expresses "this or that", for example masculine/feminine.
     */
    static final long kGenderFlags = kMasculine | kFeminine | kNeuter;
    static final long kNumberFlags = kSingular | kPlural;
    static final long kPersonFlags = k1Person | k2Person | k3Person;

    static final long kVoiceFlags = kActive | kMiddle | kPassive;
    static final long kCaseFlags = kNominative | kGenitive | kDative | kAccusative | kVocative;
    static final long kTenseFlags = kAorist | kPresent | kFuture | kImperfect | kPerfect | kPluperfect;
    static final long kMoodFlags = kIndicative | kSubjunctive | kImperative | kOptative;

    /**
     * Search order for combineGrammars. The masks share no bits, so for a non-zero difference at
     * most one entry can hold all the differing bits; the order matters only because fullEnhanced
     * limits the search to index 0, gender.
     */
    static final long[] kMask = {kGenderFlags, kNumberFlags, kPersonFlags, kVoiceFlags, kCaseFlags, kTenseFlags, kMoodFlags};


    /**
     * Java uses only the low six bits of a long shift count, so setBit(64) returns 1, the same as
     * setBit(0). Example: setBit(13) = 8192.
     */
    static long setBit(final int x)
    {
        return 1L << x;
    }

    /**
     * Sets the bits from start to end inclusive, and returns 0 when start > end. Example:
     * setConsecBits(13, 14) = 8192 + 16384 = 24576, equal to kNumberFlags.
     */
    static long setConsecBits(int start, final int end)
    {
        long ans = 0L;

        for (; start <= end; start++) {
            ans |= setBit(start);
        }

        return ans;
    }

    /**
     * Requires every bit of thisFlag. For the single-bit constants this is a plain membership
     * test; with a mask such as kGenderFlags all three bits must be set; a thisFlag of 0 always
     * gives true.
     */
    static boolean isFlags(final long tmpFlags, final long thisFlag)
    {
        return (tmpFlags & thisFlag) == thisFlag;  // true if thisFlag is in tmpFlags
    }

    /**
     * Collects each tense label set in theGrammar into a local builder with kSlash, then hands the
     * group to sb with kDelimiter. sb is left untouched when no tense bit is set. kx9s.T is given
     * 8 for the short label and 7 for the long one.
     */
    static void appendTense(final StringBuilder sb, final long theGrammar, final boolean abbrev)
    {
        StringBuilder tense = new StringBuilder();

        if (isFlags(theGrammar, kAorist))
            kx9s.delimitedAppend(tense, kSlash, abbrev ? kx9s.T(8, "aor.") : kx9s.T(7, "Aorist"));
        if (isFlags(theGrammar, kPresent))
            kx9s.delimitedAppend(tense, kSlash, abbrev ? kx9s.T(8, "pres.") : kx9s.T(7, "Present"));
        if (isFlags(theGrammar, kFuture))
            kx9s.delimitedAppend(tense, kSlash, abbrev ? kx9s.T(8, "fut.") : kx9s.T(7, "Future"));
        if (isFlags(theGrammar, kImperfect))
            kx9s.delimitedAppend(tense, kSlash, abbrev ? kx9s.T(8, "imperf.") : kx9s.T(7, "Imperfect"));
        if (isFlags(theGrammar, kPerfect))
            kx9s.delimitedAppend(tense, kSlash, abbrev ? kx9s.T(8, "perf.") : kx9s.T(7, "Perfect"));
        if (isFlags(theGrammar, kPluperfect))
            kx9s.delimitedAppend(tense, kSlash, abbrev ? kx9s.T(8, "pluperf.") : kx9s.T(7, "Pluperfect"));

        if (tense.length() > 0)
            kx9s.delimitedAppend(sb, kDelimiter, tense.toString());
    }

    /**
     * Appends one letter per tense bit, with no separator or brackets, in the same order as
     * appendTense: a p f i r l. Aorist plus present gives "ap". The letters 'a' and 'p' also
     * appear as voice codes, so callers keep the two apart by position, tense before voice.
     */
    static void appendTenseParsingCode(StringBuilder sb, final long theGrammar)
    {
        if (isFlags(theGrammar, kAorist))
            sb.append('a');
        if (isFlags(theGrammar, kPresent))
            sb.append('p');
        if (isFlags(theGrammar, kFuture))
            sb.append('f');
        if (isFlags(theGrammar, kImperfect))
            sb.append('i');
        if (isFlags(theGrammar, kPerfect))
            sb.append('r');
        if (isFlags(theGrammar, kPluperfect))
            sb.append('l');
    }

    /**
     * Builds the voice group the same way as appendTense, in the order active, middle, passive.
     * Middle plus passive becomes one slash-joined group, added to sb as a single item.
     */
    static void appendVoice(final StringBuilder sb, final long theGrammar, final boolean abbrev)
    {
        StringBuilder voice = new StringBuilder();

        if (isFlags(theGrammar, kActive))
            kx9s.delimitedAppend(voice, kSlash, abbrev ? kx9s.T(8, "act.") : kx9s.T(7, "Active"));
        if (isFlags(theGrammar, kMiddle))
            kx9s.delimitedAppend(voice, kSlash, abbrev ? kx9s.T(8, "mid.") : kx9s.T(7, "Middle"));
        if (isFlags(theGrammar, kPassive))
            kx9s.delimitedAppend(voice, kSlash, abbrev ? kx9s.T(8, "pass.") : kx9s.T(7, "Passive"));

        if (voice.length() > 0)
            kx9s.delimitedAppend(sb, kDelimiter, voice.toString());
    }

    /**
     * Letters a, m and p, appended without brackets. Callers write these after the tense letters,
     * so in "pp" the second 'p' means passive.
     */
    static void appendVoiceParsingCode(StringBuilder sb, final long theGrammar)
    {
        if (isFlags(theGrammar, kActive))
            sb.append('a');
        if (isFlags(theGrammar, kMiddle))
            sb.append('m');
        if (isFlags(theGrammar, kPassive))
            sb.append('p');
    }

    /**
     * Person group in the order 1st, 2nd, 3rd; sb is untouched when no person bit is set.
     */
    static void appendPerson(final StringBuilder sb, final long theGrammar, final boolean abbrev)
    {
        StringBuilder person = new StringBuilder();

        if (isFlags(theGrammar, k1Person))
            kx9s.delimitedAppend(person, kSlash, abbrev ? kx9s.T(8, "1 pers.") : kx9s.T(7, "1st Person"));
        if (isFlags(theGrammar, k2Person))
            kx9s.delimitedAppend(person, kSlash, abbrev ? kx9s.T(8, "2 pers.") : kx9s.T(7, "2nd Person"));
        if (isFlags(theGrammar, k3Person))
            kx9s.delimitedAppend(person, kSlash, abbrev ? kx9s.T(8, "3 pers.") : kx9s.T(7, "3rd Person"));

        if (person.length() > 0)
            kx9s.delimitedAppend(sb, kDelimiter, person.toString());
    }

    /**
     * Digits 1 to 3 with no separator. getParsingCodesGrammar places them before the number
     * letter, giving for example "3s".
     */
    static void appendPersonParsingCode(StringBuilder sb, final long theGrammar)
    {
        if (isFlags(theGrammar, k1Person))
            sb.append('1');
        if (isFlags(theGrammar, k2Person))
            sb.append('2');
        if (isFlags(theGrammar, k3Person))
            sb.append('3');
    }

    /**
     * Number group, singular before plural; both are shown when both bits are set.
     */
    static void appendNumber(final StringBuilder sb, final long theGrammar, final boolean abbrev)
    {
        StringBuilder number = new StringBuilder();

        if (isFlags(theGrammar, kSingular))
            kx9s.delimitedAppend(number, kSlash, abbrev ? kx9s.T(8, "sg.") : kx9s.T(7, "Singular"));
        if (isFlags(theGrammar, kPlural))
            kx9s.delimitedAppend(number, kSlash, abbrev ? kx9s.T(8, "pl.") : kx9s.T(7, "Plural"));

        if (number.length() > 0)
            kx9s.delimitedAppend(sb, kDelimiter, number.toString());
    }

    /**
     * Uses the letter 's' or 'p'. This 'p' sits after the case or person part, so it does not
     * clash with the tense or voice 'p'.
     */
    static void appendNumberParsingCode(StringBuilder sb, final long theGrammar)
    {
        if (isFlags(theGrammar, kSingular))
            sb.append('s');
        if (isFlags(theGrammar, kPlural))
            sb.append('p');
    }

    /**
     * Gender group in the order masculine, feminine, neuter.
     */
    static void appendGender(final StringBuilder sb, final long theGrammar, final boolean abbrev)
    {
        StringBuilder gender = new StringBuilder();

        if (isFlags(theGrammar, kMasculine))
            kx9s.delimitedAppend(gender, kSlash, abbrev ? kx9s.T(8, "m.") : kx9s.T(7, "Masculine"));
        if (isFlags(theGrammar, kFeminine))
            kx9s.delimitedAppend(gender, kSlash, abbrev ? kx9s.T(8, "f.") : kx9s.T(7, "Feminine"));
        if (isFlags(theGrammar, kNeuter))
            kx9s.delimitedAppend(gender, kSlash, abbrev ? kx9s.T(8, "neut.") : kx9s.T(7, "Neuter"));

        if (gender.length() > 0)
            kx9s.delimitedAppend(sb, kDelimiter, gender.toString());
    }

    /**
     * Unlike the tense and voice codes, more than one gender is wrapped in parentheses so a set of
     * alternatives stays readable: masculine plus neuter gives "(mn)", masculine alone gives "m",
     * and none appends nothing. count records how many letters went into the local buffer.
     */
    static void appendGenderParsingCode(StringBuilder sb, final long theGrammar)
    {
        int count = 0;
        StringBuffer gender = new StringBuffer();

        if (isFlags(theGrammar, kMasculine)) {
            gender.append('m');
            ++count;
        }
        if (isFlags(theGrammar, kFeminine)) {
            gender.append('f');
            ++count;
        }
        if (isFlags(theGrammar, kNeuter)) {
            gender.append('n');
            ++count;
        }

        if (count > 0) {
            if (count > 1)
                sb.append('(');
            sb.append(gender.toString());
            if (count > 1)
                sb.append(')');
        }
    }

    /**
     * Case order is nominative, genitive, accusative, dative, vocative; appendCaseParsingCode
     * keeps the same order so the text and the codes line up.
     */
    static void appendCase(final StringBuilder sb, final long theGrammar, final boolean abbrev)
    {
        StringBuilder caze = new StringBuilder();

        if (isFlags(theGrammar, kNominative))
            kx9s.delimitedAppend(caze, kSlash, abbrev ? kx9s.T(8, "nom.") : kx9s.T(7, "Nominative"));
        if (isFlags(theGrammar, kGenitive))
            kx9s.delimitedAppend(caze, kSlash, abbrev ? kx9s.T(8, "gen.") : kx9s.T(7, "Genitive"));
        if (isFlags(theGrammar, kAccusative))
            kx9s.delimitedAppend(caze, kSlash, abbrev ? kx9s.T(8, "acc.") : kx9s.T(7, "Accusative"));
        if (isFlags(theGrammar, kDative))
            kx9s.delimitedAppend(caze, kSlash, abbrev ? kx9s.T(8, "dat.") : kx9s.T(7, "Dative"));
        if (isFlags(theGrammar, kVocative))
            kx9s.delimitedAppend(caze, kSlash, abbrev ? kx9s.T(8, "voc.") : kx9s.T(7, "Vocative"));

        if (caze.length() > 0)
            kx9s.delimitedAppend(sb, kDelimiter, caze.toString());
    }

    /**
     * Uses the same bracket rule as appendGenderParsingCode: nominative plus accusative gives
     * "(na)", and genitive alone gives "g".
     */
    static void appendCaseParsingCode(StringBuilder sb, final long theGrammar)
    {
        int count = 0;
        StringBuffer caze = new StringBuffer();

        if (isFlags(theGrammar, kNominative)) {
            caze.append('n');
            ++count;
        }
        if (isFlags(theGrammar, kGenitive)) {
            caze.append('g');
            ++count;
        }
        if (isFlags(theGrammar, kAccusative)) {
            caze.append('a');
            ++count;
        }
        if (isFlags(theGrammar, kDative)) {
            caze.append('d');
            ++count;
        }
        if (isFlags(theGrammar, kVocative)) {
            caze.append('v');
            ++count;
        }

        if (count > 0) {
            if (count > 1)
                sb.append('(');
            sb.append(caze.toString());
            if (count > 1)
                sb.append(')');
        }
    }

    /**
     * Merges two grammars whose flags differ only inside one category, and otherwise returns null.
     * Null comes back when the flags are equal, when the difference touches a bit outside every
     * mask (kNoun against kAdjective), or when it spans two categories. Example: A is a nominative
     * singular masculine noun and B is the same but feminine. The difference is
     * kMasculine|kFeminine, which lies inside kGenderFlags, so the result carries both genders.
     * Its text is rendered into scratch, which overwrites the builder's previous contents.
     */
    static NTGrammar combineGrammars(final StringBuilder scratch, final NTGrammar grammarA, final NTGrammar grammarB,
                                     final boolean fullEnhanced, final boolean abbrev)
    {
        // XOR leaves exactly the bits present in one grammar but not the other.
        final long diffGrammar = grammarA.getFlags() ^ grammarB.getFlags();

        // iEnd = i+1 is evaluated while i is 0, so fullEnhanced limits the loop to kMask[0]
        // (gender); otherwise all seven categories are tried.
        for (int i = 0, iEnd = (fullEnhanced ? i+1 : kMask.length); i < iEnd; i++) {  // go down list of flags in order of the "mask" array above
            if ((kMask[i] & diffGrammar) != 0L) {
                // The first test shows this category is touched; this one shows that nothing
                // outside it differs.
                if ((~kMask[i] & diffGrammar) == 0L) {  // the differing bits are all in the flags for this category
                    // Since every differing bit lies in this mask, the other bits of A and B are
                    // equal. Adding B's bits in the category to A therefore gives the union of the
                    // two alternatives, for example nominative|genitive when the cases differ.
                    final long combinedGrammar = grammarA.getFlags() | (grammarB.getFlags() & kMask[i]);
                    return new NTGrammar(lookupCombinedGrammar(scratch, combinedGrammar, abbrev), combinedGrammar);
                }
            }
        }

        return null;
    }

    /**
     * Builds display text from flags alone. scratch is cleared before use, or a new builder is
     * made when it is null. The returned String comes from toString, so later reuse of scratch
     * does not change it. The first matching word class wins, in the order: exact kNoGrammar,
     * verb, noun, adjective, preposition, conjunction, adverb, particle, interjection, pronoun.
     * Flags with a verb bit and a noun bit therefore render as a verb.
     */
    static String lookupCombinedGrammar(StringBuilder scratch, final long theGrammar, final boolean abbrev)
    {
        if (scratch == null)
            scratch = new StringBuilder();
        else
            scratch.setLength(0);

        if (theGrammar == kNoGrammar) {
            scratch.append(NTGrammar.kNoGrammarStr);  // multiplication sign
        }
        else if (isFlags(theGrammar, kVerb)) {
            // Infinitives show only tense, voice and the infinitive label; case, person and number
            // are never emitted for them.
            if (isFlags(theGrammar, kInfinitive)) {
                appendTense(scratch, theGrammar, abbrev);
                appendVoice(scratch, theGrammar, abbrev);

                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "infin.") : kx9s.T(7, "Infinitive"));
            }
            else {
                // Case comes first for every non-infinitive verb. Finite forms from lookupGrammar
                // get no case bit when position 7 holds a person digit, so appendCase adds nothing
                // for them.
                appendCase(scratch, theGrammar, abbrev);

                // Participles show number then gender, and finite forms show person then number.
                // This matches the order of the suffix text written by lookupGrammar.
                if (isFlags(theGrammar, kParticiple)) {
                    appendNumber(scratch, theGrammar, abbrev);
                    appendGender(scratch, theGrammar, abbrev);
                }
                else {
                    appendPerson(scratch, theGrammar, abbrev);
                    appendNumber(scratch, theGrammar, abbrev);
                }

                appendTense(scratch, theGrammar, abbrev);
                appendVoice(scratch, theGrammar, abbrev);

                // The mood label gets its own builder, and the else-if chain keeps only one label,
                // with participle first. When no mood bit is set, an empty string is passed to
                // delimitedAppend.
                StringBuilder tmpSB = new StringBuilder();
                if (isFlags(theGrammar, kParticiple))
                    kx9s.delimitedAppend(tmpSB, kSlash, abbrev ? kx9s.T(8, "part.") : kx9s.T(7, "Participle"));
                else if (isFlags(theGrammar, kIndicative))
                    kx9s.delimitedAppend(tmpSB, kSlash, abbrev ? kx9s.T(8, "indic.") : kx9s.T(7, "Indicative"));
                else if (isFlags(theGrammar, kSubjunctive))
                    kx9s.delimitedAppend(tmpSB, kSlash, abbrev ? kx9s.T(8, "subj.") : kx9s.T(7, "Subjunctive"));
                else if (isFlags(theGrammar, kImperative))
                    kx9s.delimitedAppend(tmpSB, kSlash, abbrev ? kx9s.T(8, "imper.") : kx9s.T(7, "Imperative"));
                else if (isFlags(theGrammar, kOptative))
                    kx9s.delimitedAppend(tmpSB, kSlash, abbrev ? kx9s.T(8, "opt.") : kx9s.T(7, "Optative"));

                kx9s.delimitedAppend(scratch, kDelimiter, tmpSB.toString());
            }
        }
        else if (isFlags(theGrammar, kNoun)) {
            // For a noun the order is case, number, gender, then the noun label. This matches
            // lookupGrammar's "nom." followed by "sg. m. n.".
            appendCase(scratch, theGrammar, abbrev);
            appendNumber(scratch, theGrammar, abbrev);
            appendGender(scratch, theGrammar, abbrev);

            kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "n.") : kx9s.T(7, "Noun"));
        }
        else if (isFlags(theGrammar, kAdjective)) {
            // Comparative is tested before superlative; with neither bit set, the plain adjective
            // label is used.
            appendCase(scratch, theGrammar, abbrev);
            appendNumber(scratch, theGrammar, abbrev);
            appendGender(scratch, theGrammar, abbrev);

            if (isFlags(theGrammar, kComparativeAdjective))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "compar. adj.") : kx9s.T(7, "Comparative Adjective"));
            else if (isFlags(theGrammar, kSuperlativeAdjective))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "superl. adj.") : kx9s.T(7, "Superlative Adjective"));
            else
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "adj.") : kx9s.T(7, "Adjective"));
        }
        else if (isFlags(theGrammar, kPreposition))
            kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "prep.") : kx9s.T(7, "Preposition"));
        else if (isFlags(theGrammar, kConjunction))
            kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "conj.") : kx9s.T(7, "Conjunction"));
        else if (isFlags(theGrammar, kAdverb))
            kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "adv.") : kx9s.T(7, "Adverb"));
        else if (isFlags(theGrammar, kParticle))
            kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "particle") : kx9s.T(7, "Particle"));
        else if (isFlags(theGrammar, kInterjection))
            kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "interj.") : kx9s.T(7, "Interjection"));
        else if (isFlags(theGrammar, kPronoun)) {
            // kArticle is tested before the pronoun subtypes, so an article label wins when a
            // subtype bit is also set.
            appendCase(scratch, theGrammar, abbrev);
            appendNumber(scratch, theGrammar, abbrev);
            appendGender(scratch, theGrammar, abbrev);

            if (isFlags(theGrammar, kArticle))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "article") : kx9s.T(7, "Article"));
            else if (isFlags(theGrammar, kPersonalPronoun))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "personal pron.") : kx9s.T(7, "Personal Pronoun"));
            else if (isFlags(theGrammar, kRelativePronoun))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "relative pron.") : kx9s.T(7, "Relative Pronoun"));
            else if (isFlags(theGrammar, kDemonstrativePronoun))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "demonstr. pron.") : kx9s.T(7, "Demonstrative Pronoun"));
            else if (isFlags(theGrammar, kInterrogativePronoun))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "interrog. pron.") : kx9s.T(7, "Interrogative Pronoun"));
            else if (isFlags(theGrammar, kIndefinitePronoun))
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "indef. pron.") : kx9s.T(7, "Indefinite Pronoun"));
            else
                kx9s.delimitedAppend(scratch, kDelimiter, abbrev ? kx9s.T(8, "pron.") : kx9s.T(7, "Pronoun"));
        }

        // Returns an empty string when no word-class branch matched, for example when theGrammar
        // is 0.
        return scratch.toString();  // something should have been appended to scratch
    }

    /**
     * Parses a tag using fixed 0-based character positions and suffixes. It builds the literal
     * abbreviated text directly, without kx9s.T, alongside the flags. When a checked slot holds an
     * unexpected character, a numbered marker is appended straight to the text and the tag is
     * printed to standard output. Parsing then continues, so the other flags are still set. An
     * empty tag throws StringIndexOutOfBoundsException at charAt(0), and so does a tag shorter
     * than the positions its branch reads.
     */
    static NTGrammar lookupGrammar(final String code)
    {
        long theGrammar = 0L;
        final char firstChar = code.charAt(0);
        StringBuilder sb = new StringBuilder();

        if (firstChar == NTGrammar.kNoGrammarChar) {  // "\u00d7" is the multiplication sign
            return new NTGrammar(NTGrammar.kNoGrammarStr, kNoGrammar);
        }

        // Verb layout: position 4 is tense, 5 is voice, 6 is mood ('N' infinitive, 'P'
        // participle), and 7 is a case letter or a person digit. The last two characters give
        // number and gender for a participle, or person and number for a finite form.
        if (firstChar == 'V') {
            theGrammar |= kVerb;

            // The infinitive test comes first, so infinitive tags are never read at position 7 or
            // by suffix; they need only seven characters.
            if (code.charAt(6) == 'N') {
                theGrammar |= kInfinitive;

                // Tense letters A, P, F, I, X and Y map to aorist, present, future, imperfect,
                // perfect and pluperfect; X stands for perfect.
                if (code.charAt(4) == 'A') {
                    kx9s.delimitedAppend(sb, kDelimiter, "aor.");
                    theGrammar |= kAorist;
                }
                else if (code.charAt(4) == 'P') {
                    kx9s.delimitedAppend(sb, kDelimiter, "pres.");
                    theGrammar |= kPresent;
                }
                else if (code.charAt(4) == 'F') {
                    kx9s.delimitedAppend(sb, kDelimiter, "fut.");
                    theGrammar |= kFuture;
                }
                else if (code.charAt(4) == 'I') {
                    kx9s.delimitedAppend(sb, kDelimiter, "imperf.");
                    theGrammar |= kImperfect;
                }
                else if (code.charAt(4) == 'X') {
                    kx9s.delimitedAppend(sb, kDelimiter, "perf.");
                    theGrammar |= kPerfect;
                }
                else if (code.charAt(4) == 'Y') {
                    kx9s.delimitedAppend(sb, kDelimiter, "pluperf.");
                    theGrammar |= kPluperfect;
                }
                else {
                    sb.append("$<29>");
                    System.out.println("$<29>" + code);
                }

                if (code.charAt(5) == 'A') {
                    kx9s.delimitedAppend(sb, kDelimiter, "act.");
                    theGrammar |= kActive;
                }
                else if (code.charAt(5) == 'M') {
                    kx9s.delimitedAppend(sb, kDelimiter, "mid.");
                    theGrammar |= kMiddle;
                }
                else if (code.charAt(5) == 'P') {
                    kx9s.delimitedAppend(sb, kDelimiter, "pass.");
                    theGrammar |= kPassive;
                }
                else {
                    sb.append("$<20>");
                    System.out.println("$<20>" + code);
                }

                kx9s.delimitedAppend(sb, kDelimiter, "infin.");
            }
            else {
                // The case text goes first, so the text order matches lookupCombinedGrammar: case,
                // number or person, tense, voice, mood.
                if (code.charAt(7) == 'N') {
                    kx9s.delimitedAppend(sb, kDelimiter, "nom.");
                    theGrammar |= kNominative;
                }
                else if (code.charAt(7) == 'G') {
                    kx9s.delimitedAppend(sb, kDelimiter, "gen.");
                    theGrammar |= kGenitive;
                }
                else if (code.charAt(7) == 'D') {
                    kx9s.delimitedAppend(sb, kDelimiter, "dat.");
                    theGrammar |= kDative;
                }
                else if (code.charAt(7) == 'A') {
                    kx9s.delimitedAppend(sb, kDelimiter, "acc.");
                    theGrammar |= kAccusative;
                }
                else if (code.charAt(7) == 'V') {
                    kx9s.delimitedAppend(sb, kDelimiter, "voc.");
                    theGrammar |= kVocative;
                }
                else if (code.charAt(7) == '1' || code.charAt(7) == '2' || code.charAt(7) == '3') {
                    // do nothing
                }
                else {
                    sb.append("$<12>");
                    System.out.println("$<12>" + code);
                }

                // kParticiple is set here before the suffix test and again at position 6 below;
                // the second OR leaves the value unchanged.
                if (code.charAt(6) == 'P') {
                    theGrammar |= kParticiple;
                    // The suffix gives number and gender together: a tag ending "PF" adds
                    // kPlural|kFeminine and the text "pl. f.".
                    if (code.endsWith("SM")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "sg. m.");
                        theGrammar |= kSingular | kMasculine;
                    }
                    else if (code.endsWith("SF")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "sg. f.");
                        theGrammar |= kSingular | kFeminine;
                    }
                    else if (code.endsWith("SN")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "sg. neut.");
                        theGrammar |= kSingular | kNeuter;
                    }
                    else if (code.endsWith("PM")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "pl. m.");
                        theGrammar |= kPlural | kMasculine;
                    }
                    else if (code.endsWith("PF")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "pl. f.");
                        theGrammar |= kPlural | kFeminine;
                    }
                    else if (code.endsWith("PN")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "pl. neut.");
                        theGrammar |= kPlural | kNeuter;
                    }
                    else {
                        sb.append("$<17>");
                        System.out.println("$<17>" + code);
                    }
                }
                else {
                    // For a finite verb the person digit comes before the number letter: "3S" adds
                    // k3Person|kSingular and "3 pers. sg.".
                    if (code.endsWith("1S")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "1 pers. sg.");
                        theGrammar |= k1Person | kSingular;
                    }
                    else if (code.endsWith("2S")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "2 pers. sg.");
                        theGrammar |= k2Person | kSingular;
                    }
                    else if (code.endsWith("3S")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "3 pers. sg.");
                        theGrammar |= k3Person | kSingular;
                    }
                    else if (code.endsWith("1P")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "1 pers. pl.");
                        theGrammar |= k1Person | kPlural;
                    }
                    else if (code.endsWith("2P")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "2 pers. pl.");
                        theGrammar |= k2Person | kPlural;
                    }
                    else if (code.endsWith("3P")) {
                        kx9s.delimitedAppend(sb, kDelimiter, "3 pers. pl.");
                        theGrammar |= k3Person | kPlural;
                    }
                    else {
                        sb.append("$<8>");
                        System.out.println("$<8>" + code);
                    }
                }

                // Uses the same tense mapping as the infinitive branch, with its own marker
                // number.
                if (code.charAt(4) == 'A') {
                    kx9s.delimitedAppend(sb, kDelimiter, "aor.");
                    theGrammar |= kAorist;
                }
                else if (code.charAt(4) == 'P') {
                    kx9s.delimitedAppend(sb, kDelimiter, "pres.");
                    theGrammar |= kPresent;
                }
                else if (code.charAt(4) == 'F') {
                    kx9s.delimitedAppend(sb, kDelimiter, "fut.");
                    theGrammar |= kFuture;
                }
                else if (code.charAt(4) == 'I') {
                    kx9s.delimitedAppend(sb, kDelimiter, "imperf.");
                    theGrammar |= kImperfect;
                }
                else if (code.charAt(4) == 'X') {
                    kx9s.delimitedAppend(sb, kDelimiter, "perf.");
                    theGrammar |= kPerfect;
                }
                else if (code.charAt(4) == 'Y') {
                    kx9s.delimitedAppend(sb, kDelimiter, "pluperf.");
                    theGrammar |= kPluperfect;
                }
                else {
                    sb.append("$<9>");
                    System.out.println("$<9>" + code);
                }

                if (code.charAt(5) == 'A') {
                    kx9s.delimitedAppend(sb, kDelimiter, "act.");
                    theGrammar |= kActive;
                }
                else if (code.charAt(5) == 'M') {
                    kx9s.delimitedAppend(sb, kDelimiter, "mid.");
                    theGrammar |= kMiddle;
                }
                else if (code.charAt(5) == 'P') {
                    kx9s.delimitedAppend(sb, kDelimiter, "pass.");
                    theGrammar |= kPassive;
                }
                else {
                    sb.append("$<10>");
                    System.out.println("$<10>" + code);
                }

                if (code.charAt(6) == 'P') {
                    kx9s.delimitedAppend(sb, kDelimiter, "part.");
                    theGrammar |= kParticiple;
                }
                else if (code.charAt(6) == 'I') {
                    kx9s.delimitedAppend(sb, kDelimiter, "indic.");
                    theGrammar |= kIndicative;
                }
                else if (code.charAt(6) == 'S') {
                    kx9s.delimitedAppend(sb, kDelimiter, "subj.");
                    theGrammar |= kSubjunctive;
                }
                else if (code.charAt(6) == 'D') {
                    kx9s.delimitedAppend(sb, kDelimiter, "imper.");
                    theGrammar |= kImperative;
                }
                else if (code.charAt(6) == 'O') {
                    kx9s.delimitedAppend(sb, kDelimiter, "opt.");
                    theGrammar |= kOptative;
                }
                else {
                    sb.append("$<11>");
                    System.out.println("$<11>" + code);
                }
            }
        }
        else if (firstChar == 'N') {
            // Noun layout: position 4 is case and the final two characters give number and gender.
            // The suffix branches OR in kNoun again, which leaves the value unchanged.
            theGrammar |= kNoun;

            if (code.charAt(4) == 'N') {
                kx9s.delimitedAppend(sb, kDelimiter, "nom.");
                theGrammar |= kNominative;
            }
            else if (code.charAt(4) == 'G') {
                kx9s.delimitedAppend(sb, kDelimiter, "gen.");
                theGrammar |= kGenitive;
            }
            else if (code.charAt(4) == 'D') {
                kx9s.delimitedAppend(sb, kDelimiter, "dat.");
                theGrammar |= kDative;
            }
            else if (code.charAt(4) == 'A') {
                kx9s.delimitedAppend(sb, kDelimiter, "acc.");
                theGrammar |= kAccusative;
            }
            else if (code.charAt(4) == 'V') {
                kx9s.delimitedAppend(sb, kDelimiter, "voc.");
                theGrammar |= kVocative;
            }
            else {
                sb.append("$<6>");
                System.out.println("$<6>" + code);
            }

            if (code.endsWith("SM")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. m. n.");
                theGrammar |= kSingular | kMasculine | kNoun;
            }
            else if (code.endsWith("SF")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. f. n.");
                theGrammar |= kSingular | kFeminine | kNoun;
            }
            else if (code.endsWith("SN")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. neut. n.");
                theGrammar |= kSingular | kNeuter | kNoun;
            }
            else if (code.endsWith("PM")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. m. n.");
                theGrammar |= kPlural | kMasculine | kNoun;
            }
            else if (code.endsWith("PF")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. f. n.");
                theGrammar |= kPlural | kFeminine | kNoun;
            }
            else if (code.endsWith("PN")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. neut. n.");
                theGrammar |= kPlural | kNeuter | kNoun;
            }
            else {
                sb.append("$<7>");
                System.out.println("$<7>" + code);
            }
        }
        else if (firstChar == 'A') {
            // Three-letter suffixes carry degree in their last letter, C for comparative or S for
            // superlative. The two-letter suffixes give the positive degree, with only kAdjective,
            // which is already set.
            theGrammar |= kAdjective;

            if (code.charAt(4) == 'N') {
                kx9s.delimitedAppend(sb, kDelimiter, "nom.");
                theGrammar |= kNominative;
            }
            else if (code.charAt(4) == 'G') {
                kx9s.delimitedAppend(sb, kDelimiter, "gen.");
                theGrammar |= kGenitive;
            }
            else if (code.charAt(4) == 'D') {
                kx9s.delimitedAppend(sb, kDelimiter, "dat.");
                theGrammar |= kDative;
            }
            else if (code.charAt(4) == 'A') {
                kx9s.delimitedAppend(sb, kDelimiter, "acc.");
                theGrammar |= kAccusative;
            }
            else if (code.charAt(4) == 'V') {
                kx9s.delimitedAppend(sb, kDelimiter, "voc.");
                theGrammar |= kVocative;
            }
            else {
                sb.append("$<4>");
                System.out.println("$<4>" + code);
            }

            if (code.endsWith("SMC")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. m. compar. adj.");
                theGrammar |= kSingular | kMasculine | kComparativeAdjective;
            }
            else if (code.endsWith("SFC")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. f. compar. adj.");
                theGrammar |= kSingular | kFeminine | kComparativeAdjective;
            }
            else if (code.endsWith("SNC")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. neut. compar. adj.");
                theGrammar |= kSingular | kNeuter | kComparativeAdjective;
            }
            else if (code.endsWith("PMC")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. m. compar. adj.");
                theGrammar |= kPlural | kMasculine | kComparativeAdjective;
            }
            else if (code.endsWith("PFC")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. f. compar. adj.");
                theGrammar |= kPlural | kFeminine | kComparativeAdjective;
            }
            else if (code.endsWith("PNC")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. neut. compar. adj.");
                theGrammar |= kPlural | kNeuter | kComparativeAdjective;
            }
            else if (code.endsWith("SMS")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. m. superl. adj.");
                theGrammar |= kSingular | kMasculine | kSuperlativeAdjective;
            }
            else if (code.endsWith("SFS")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. f. superl. adj.");
                theGrammar |= kSingular | kFeminine | kSuperlativeAdjective;
            }
            else if (code.endsWith("SNS")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. neut. superl. adj.");
                theGrammar |= kSingular | kNeuter | kSuperlativeAdjective;
            }
            else if (code.endsWith("PMS")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. m. superl. adj.");
                theGrammar |= kPlural | kMasculine | kSuperlativeAdjective;
            }
            else if (code.endsWith("PFS")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. f. superl. adj.");
                theGrammar |= kPlural | kFeminine | kSuperlativeAdjective;
            }
            else if (code.endsWith("PNS")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. neut. superl. adj.");
                theGrammar |= kPlural | kNeuter | kSuperlativeAdjective;
            }
            else if (code.endsWith("SM")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. m. adj.");
                theGrammar |= kSingular | kMasculine | kAdjective;
            }
            else if (code.endsWith("SF")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. f. adj.");
                theGrammar |= kSingular | kFeminine | kAdjective;
            }
            else if (code.endsWith("SN")) {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. neut. adj.");
                theGrammar |= kSingular | kNeuter | kAdjective;
            }
            else if (code.endsWith("PM")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. m. adj.");
                theGrammar |= kPlural | kMasculine | kAdjective;
            }
            else if (code.endsWith("PF")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. f. adj.");
                theGrammar |= kPlural | kFeminine | kAdjective;
            }
            else if (code.endsWith("PN")) {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. neut. adj.");
                theGrammar |= kPlural | kNeuter | kAdjective;
            }
            else {
                sb.append("$<5>");
                System.out.println("$<5>" + code);
            }
        }
        else if (code.equals("P")) {
            kx9s.delimitedAppend(sb, kDelimiter, "prep.");
            theGrammar |= kPreposition;
        }
        else if (code.equals("C")) {
            kx9s.delimitedAppend(sb, kDelimiter, "conj.");
            theGrammar |= kConjunction;
        }
        else if (code.equals("D")) {
            kx9s.delimitedAppend(sb, kDelimiter, "adv.");
            theGrammar |= kAdverb;
        }
        else if (code.equals("X")) {
            kx9s.delimitedAppend(sb, kDelimiter, "particle");
            theGrammar |= kParticle;
        }
        else if (code.equals("I")) {
            kx9s.delimitedAppend(sb, kDelimiter, "interj.");
            theGrammar |= kInterjection;
        }
        else if (firstChar == 'R') {
            // Pronoun layout: position 1 is the subtype, position 4 is case, and the suffix gives
            // number and gender.
            theGrammar |= kPronoun;

            if (code.charAt(4) == 'N') {
                kx9s.delimitedAppend(sb, kDelimiter, "nom.");
                theGrammar |= kNominative;
            }
            else if (code.charAt(4) == 'G') {
                kx9s.delimitedAppend(sb, kDelimiter, "gen.");
                theGrammar |= kGenitive;
            }
            else if (code.charAt(4) == 'D') {
                kx9s.delimitedAppend(sb, kDelimiter, "dat.");
                theGrammar |= kDative;
            }
            else if (code.charAt(4) == 'A') {
                kx9s.delimitedAppend(sb, kDelimiter, "acc.");
                theGrammar |= kAccusative;
            }
            else if (code.charAt(4) == 'V') {
                kx9s.delimitedAppend(sb, kDelimiter, "voc.");
                theGrammar |= kVocative;
            }
            else {
                sb.append("$<1>");
                System.out.println("$<1>" + code);
            }

            //noinspection all
            if (code.endsWith("SM"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. m.");
                theGrammar |= kSingular | kMasculine;
            }
            else if (code.endsWith("SF"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. f.");
                theGrammar |= kSingular | kFeminine;
            }
            else if (code.endsWith("SN"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "sg. neut.");
                theGrammar |= kSingular | kNeuter;
            }
            else if (code.endsWith("PM"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. m.");
                theGrammar |= kPlural | kMasculine;
            }
            else if (code.endsWith("PF"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. f.");
                theGrammar |= kPlural | kFeminine;
            }
            else if (code.endsWith("PN"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "pl. neut.");
                theGrammar |= kPlural | kNeuter;
            }
            else if (code.endsWith("P"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "pl.");
                theGrammar |= kPlural;
            }
            else if (code.endsWith("S"))
            {
                kx9s.delimitedAppend(sb, kDelimiter, "sg.");
                theGrammar |= kSingular;
            }
            else
            {
                sb.append("$<2>");
                System.out.println("$<2>" + code);
            }

            // A at position 1 marks an article. It sets kArticle on top of kPronoun, which
            // lookupCombinedGrammar shows with the article label.
            if (code.charAt(1) == 'P') {
                kx9s.delimitedAppend(sb, kDelimiter, "personal pron.");
                theGrammar |= kPersonalPronoun;
            }
            else if (code.charAt(1) == 'R') {
                kx9s.delimitedAppend(sb, kDelimiter, "relative pron.");
                theGrammar |= kRelativePronoun;
            }
            else if (code.charAt(1) == 'D') {
                kx9s.delimitedAppend(sb, kDelimiter, "demonstr. pron.");
                theGrammar |= kDemonstrativePronoun;
            }
            else if (code.charAt(1) == 'I') {
                kx9s.delimitedAppend(sb, kDelimiter, "interrog. pron.");
                theGrammar |= kInterrogativePronoun;
            }
            else if (code.charAt(1) == 'J') {
                kx9s.delimitedAppend(sb, kDelimiter, "indef. pron.");
                theGrammar |= kIndefinitePronoun;
            }
            else if (code.charAt(1) == 'A') {
                kx9s.delimitedAppend(sb, kDelimiter, "article");
                theGrammar |= kArticle;
            }
            else {
                sb.append("$<3>");
                System.out.println("$<3>" + code);
            }
        }
        else {
            // The unknown first character is printed in parentheses before the tag. theGrammar
            // stays 0, which lookupCombinedGrammar later renders as an empty string.
            sb.append("$<99>");
            System.out.println("$<99>" + "(" + firstChar + ") " + code);
        }
            
        // The text built here is always the literal abbreviated form, whereas
        // lookupCombinedGrammar chooses by abbrev.
        return new NTGrammar(sb.toString(), theGrammar);
    }

    /**
     * Renders flags as a compact code: a word-class prefix, then dot-separated parts. Examples: an
     * aorist active participle, nominative singular masculine, gives "pt.aa.nsm"; a present active
     * indicative, 3rd singular, gives "v.pai.3s"; a present active infinitive gives "f.pa"; a
     * nominative/accusative plural neuter noun gives "n.(na)pn". scratch is handled as in
     * lookupCombinedGrammar, and word-class precedence is the same.
     */
    static String getParsingCodesGrammar(StringBuilder scratch, final long theGrammar)
    {
        if (scratch == null)
            scratch = new StringBuilder();
        else
            scratch.setLength(0);

        if (theGrammar == kNoGrammar) {
            scratch.append(NTGrammar.kNoGrammarStr);  // multiplication sign
        }
        else if (isFlags(theGrammar, kVerb)) {
            // Infinitive is tested before participle, so a value carrying both bits renders as an
            // infinitive.
            if (isFlags(theGrammar, kInfinitive)) {
                scratch.append("f.");
                appendTenseParsingCode(scratch, theGrammar);
                appendVoiceParsingCode(scratch, theGrammar);
            }
            else if (isFlags(theGrammar, kParticiple)) {
                scratch.append("pt.");
                appendTenseParsingCode(scratch, theGrammar);
                appendVoiceParsingCode(scratch, theGrammar);

                scratch.append('.');
                appendCaseParsingCode(scratch, theGrammar);
                appendNumberParsingCode(scratch, theGrammar);
                appendGenderParsingCode(scratch, theGrammar);
            }
            else {
                scratch.append("v.");
                appendTenseParsingCode(scratch, theGrammar);
                appendVoiceParsingCode(scratch, theGrammar);

                // The mood letter follows the voice letter, and 'm' stands for imperative. Only
                // the first set mood is written, and nothing when none is set.
                if (isFlags(theGrammar, kIndicative))
                    scratch.append('i');
                else if (isFlags(theGrammar, kSubjunctive))
                    scratch.append('s');
                else if (isFlags(theGrammar, kImperative))
                    scratch.append('m');
                else if (isFlags(theGrammar, kOptative))
                    scratch.append('o');

                scratch.append('.');
                appendPersonParsingCode(scratch, theGrammar);
                appendNumberParsingCode(scratch, theGrammar);
            }
        }
        else if (isFlags(theGrammar, kNoun)) {
            scratch.append("n.");
            appendCaseParsingCode(scratch, theGrammar);
            appendNumberParsingCode(scratch, theGrammar);
            appendGenderParsingCode(scratch, theGrammar);
        }
        else if (isFlags(theGrammar, kAdjective)) {
            scratch.append("a.");
            appendCaseParsingCode(scratch, theGrammar);
            appendNumberParsingCode(scratch, theGrammar);
            appendGenderParsingCode(scratch, theGrammar);
            // The degree goes last as ".c" or ".s"; a plain adjective gets no suffix.
            if (isFlags(theGrammar, kComparativeAdjective))
                scratch.append(".c");
            else if (isFlags(theGrammar, kSuperlativeAdjective))
                scratch.append(".s");
        }
        else if (isFlags(theGrammar, kPreposition))
            scratch.append('p');
        else if (isFlags(theGrammar, kConjunction))
            scratch.append("cj");
        else if (isFlags(theGrammar, kAdverb))
            scratch.append("adv");
        else if (isFlags(theGrammar, kParticle))
            scratch.append("pl");
        else if (isFlags(theGrammar, kInterjection))
            scratch.append('j');
        else if (isFlags(theGrammar, kPronoun)) {
            // An article gets the prefix 'd' and every other pronoun gets 'r'. Example: a genitive
            // singular personal pronoun with no gender bit gives "r.gs.p".
            if (isFlags(theGrammar, kArticle))
                scratch.append('d');
            else
                scratch.append('r');
            scratch.append('.');

            appendCaseParsingCode(scratch, theGrammar);
            appendNumberParsingCode(scratch, theGrammar);
            appendGenderParsingCode(scratch, theGrammar);

            // Subtype suffixes are checked apart from the prefix, so an article with no subtype
            // bit ends after its gender letter.
            if (isFlags(theGrammar, kPersonalPronoun))
                scratch.append(".p");
            else if (isFlags(theGrammar, kRelativePronoun))
                scratch.append(".r");
            else if (isFlags(theGrammar, kDemonstrativePronoun))
                scratch.append(".d");
            else if (isFlags(theGrammar, kInterrogativePronoun))
                scratch.append(".i");
            else if (isFlags(theGrammar, kIndefinitePronoun))
                scratch.append(".f");
        }

        return scratch.toString();  // something should have been appended to scratch
    }

    /**
     * Adds the parent bits implied by more specific ones. Verb-only features add kVerb, degree
     * bits add kAdjective, and pronoun subtypes add kPronoun; kNoun is never added. Example:
     * kAorist|kGenitive becomes kVerb|kAorist|kGenitive, then kParticiple is added below.
     */
    static long extendGrammarFlags(long flags) {
        if ((flags & (kParticiple | kInfinitive | kIndicative | kSubjunctive | kImperative | kOptative | kAorist | kPresent | kFuture | kImperfect | kPerfect | kPluperfect | k1Person | k2Person | k3Person)) != 0L) {
            flags |= kVerb;
        }
        if ((flags & (kComparativeAdjective | kSuperlativeAdjective)) != 0L) {
            flags |= kAdjective;
        }
        if ((flags & (kArticle | kPersonalPronoun | kRelativePronoun | kDemonstrativePronoun | kInterrogativePronoun | kIndefinitePronoun)) != 0L) {
            flags |= kPronoun;
        }
        // Case bits on a verb imply a participle. This step must stay after the kVerb inference,
        // or a verb whose kVerb bit came only from that step would miss kParticiple.
        if (isFlags(flags, kVerb)) {
            if ((flags & (kNominative | kGenitive | kDative | kAccusative | kVocative)) != 0L) {
                flags |= kParticiple;
            }
        }
        return flags;
    }

    /**
     * Renders a fixed flag set in abbreviated form into a new builder, since scratch is null. The
     * finite-verb branch orders the parts as person, number, tense, voice, mood.
     */
    static String get3PersSgPluperfMidIndicAbbrev() {
        return GrammarParser.lookupCombinedGrammar(null, kVerb | k3Person | kSingular | kPluperfect | kMiddle | kIndicative, true);
    }
}
