/*
 * Represents one distinct word form: its stored spelling, per-letter accent bytes, occurrence
 * count, hyphenation bits, and three short arrays of IDs that tie it to root words, grammars and
 * verses. readObject fills the fields from a stream in a fixed order, rebuilds the transient
 * search form, and sets flag bits by probing two static tables of special-case numbers. getSRNStr
 * uses those flags to choose between a table answer and delegating to the word's first root word
 * through NTSearch. transliterate turns the letter encoding into Latin letters, using accent bits
 * to decide on a leading h. The display methods read static options on GreekToMeLite, so their
 * output changes when those options change.
 */
package org.altarix.greektomelite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import org.altarix.kx9slib.kx9s;

/**
 * Extends NTSet and also implements NTGreekWord, whose getters (getWord, getFancyWord, getAccents,
 * getSearchWord and others) are the public ones below.
 */
final class NTWord extends NTSet implements Serializable, NTGreekWord
{
	/**
	 * Marks the split inside a table cell between the word's own number and the number it
	 * redirects to; display replaces it with Accent.kUnicodeRightArrow, and the convert and
	 * lookupRedirectedSRN paths cut the string at it.
	 */
	private static final char REDIRECT_SEPARATOR = '\u00a3';

	private static final long serialVersionUID = 1;

	/**
	 * Indices 0, 1 and 2 name the three ID lists in the same order readObject reads them: root
	 * words, grammars, verses.
	 */
	static final int vRootWordIDs = 0;
	static final int vGrammarIDs = 1;
	static final int vVerseIDs = 2;

    // entries of four: word, accents hash (null matches any accents), SRN string, GK string;
    // REDIRECT_SEPARATOR separates the word's own number from the number it redirects to
    private static final String kRedirectedSRNs[] = new String[] {
        "umaV",          null, "5209" + REDIRECT_SEPARATOR + "4771", "5148",
        "umeiV",         null, "5210" + REDIRECT_SEPARATOR + "4771", "5148",
        "umin",          null, "5213" + REDIRECT_SEPARATOR + "4771", "5148",
        "umwn",          null, "5216" + REDIRECT_SEPARATOR + "4771", "5148",
        "hmaV",          null, "2248" + REDIRECT_SEPARATOR + "1473", "1609",
        "hmeiV",         null, "2249" + REDIRECT_SEPARATOR + "1473", "1609",
        "hmin",          null, "2254" + REDIRECT_SEPARATOR + "1473", "1609",
        "hmwn",          null, "2257" + REDIRECT_SEPARATOR + "1473", "1609",
        "ei",     "23309",   "1488" + REDIRECT_SEPARATOR + "1510", "1639",
        "ei",     "23321",   "1536" + REDIRECT_SEPARATOR + "1487", "1623",
        "einai",         null, "1511" + REDIRECT_SEPARATOR + "1510", "1639",
        "eisin",         null, "1526" + REDIRECT_SEPARATOR + "1510", "1639",
        "esmen",         null, "2070" + REDIRECT_SEPARATOR + "1510", "1639",
        "esomai",        null, "2071" + REDIRECT_SEPARATOR + "1510", "1639",
        "este",          null, "2075" + REDIRECT_SEPARATOR + "1510", "1639",
        "esti",          null, "2076" + REDIRECT_SEPARATOR + "1510", "1639",
        "estin",         null, "2076" + REDIRECT_SEPARATOR + "1510", "1639",
        "estw",          null, "2077" + REDIRECT_SEPARATOR + "1510", "1639",
        "isqi",          null, "2468" + REDIRECT_SEPARATOR + "1510", "1639",
        "hmhn",          null, "2252" + REDIRECT_SEPARATOR + "1510", "1639",
        "htw",           null, "2277" + REDIRECT_SEPARATOR + "1510", "1639",
        "tauta",         null, "5023" + REDIRECT_SEPARATOR + "3778", "4047",
        "tautaiV",       null, "5025" + REDIRECT_SEPARATOR + "3778", "4047",
        "tauth",         null, "5026" + REDIRECT_SEPARATOR + "3778", "4047",
        "tauthn",        null, "5026" + REDIRECT_SEPARATOR + "3778", "4047",
        "tauthV",        null, "5026" + REDIRECT_SEPARATOR + "3778", "4047",
        "touto",         null, "5124" + REDIRECT_SEPARATOR + "3778", "4047",
        "toutwV",        null, "5125" + REDIRECT_SEPARATOR + "3778", "4047",
        "touton",        null, "5126" + REDIRECT_SEPARATOR + "3778", "4047",
        "toutou",        null, "5127" + REDIRECT_SEPARATOR + "3778", "4047",
        "toutouV",       null, "5128" + REDIRECT_SEPARATOR + "3778", "4047",
        "toutw",         null, "5129" + REDIRECT_SEPARATOR + "3778", "4047",
        "toutwn",        null, "5130" + REDIRECT_SEPARATOR + "3778", "4047",
        "sou",           null, "4675" + REDIRECT_SEPARATOR + "4771", "5148",
        "soi",           null, "4671" + REDIRECT_SEPARATOR + "4771", "5148",
        "se",            null, "4571" + REDIRECT_SEPARATOR + "4771", "5148",
        "tacewV",        null, "5030" + REDIRECT_SEPARATOR + "5036", "5441" + REDIRECT_SEPARATOR + "5444",
        "tacista",       null, "5033" + REDIRECT_SEPARATOR + "5036", "5441" + REDIRECT_SEPARATOR + "5444",
        "tacuV",         null, "5035" + REDIRECT_SEPARATOR + "5036", "5444",
        "fagw",          null, "5315" + REDIRECT_SEPARATOR + "2068", "2266",
        "rabbouni",      null, "4462" + REDIRECT_SEPARATOR + "4461", "4807" + REDIRECT_SEPARATOR + "4806",
        "otou",          null, "3755" + REDIRECT_SEPARATOR + "3748", "4015",
        "Priskilla",     null, "4252" + REDIRECT_SEPARATOR + "4251", "4572" + REDIRECT_SEPARATOR + "4571",
        "Priskillan",    null, "4252" + REDIRECT_SEPARATOR + "4251", "4572" + REDIRECT_SEPARATOR + "4571",
        "LeuiV",         null, "3018" + REDIRECT_SEPARATOR + "3017", "3323" + REDIRECT_SEPARATOR + "3322",
        "eme",           null, "1691" + REDIRECT_SEPARATOR + "1473", "1609",
        "me",            null, "3165" + REDIRECT_SEPARATOR + "1473", "1609",
        "moi",           null, "3427" + REDIRECT_SEPARATOR + "1473", "1609",
        "mou",           null, "3450" + REDIRECT_SEPARATOR + "1473", "1609",
        "tou",           null, "5120" + REDIRECT_SEPARATOR + "3588", "3836",

        "kreisson",      null, "2908" + REDIRECT_SEPARATOR + "2909", "3201" + REDIRECT_SEPARATOR + "3202",
        "kreissona",     null, "2908" + REDIRECT_SEPARATOR + "2909", "3201" + REDIRECT_SEPARATOR + "3202",
        "loipon",        null, "3063" + REDIRECT_SEPARATOR + "3062", "3370",
        "loipou",        null, "3064" + REDIRECT_SEPARATOR + "3062", "3370",
        "elacistoterw",  null, "1647" + REDIRECT_SEPARATOR + "1646", "1788",
        "elissomenon",   null, "1507" + REDIRECT_SEPARATOR + "1667", "1813",
        "eidwlolatria",  null, "1495" + REDIRECT_SEPARATOR + "1496", "1630" + REDIRECT_SEPARATOR + "1629",
        "eidwlolatriaiV",null, "1495" + REDIRECT_SEPARATOR + "1496", "1630" + REDIRECT_SEPARATOR + "1629",
        "eidwlolatriaV", null, "1495" + REDIRECT_SEPARATOR + "1496", "1630" + REDIRECT_SEPARATOR + "1629",
        "spoudaioteron", null, "4706" + REDIRECT_SEPARATOR + "4705", "5080",
        "spoudaioteroV", null, "4707" + REDIRECT_SEPARATOR + "4705", "5080",
        "spoudaioterwV", null, "4708" + REDIRECT_SEPARATOR + "4709", "5081",

        "elegxai",       null, "1827" + REDIRECT_SEPARATOR + "1651", "1998" + REDIRECT_SEPARATOR + "1794",
        "enedran",       null, "1749" + REDIRECT_SEPARATOR + "1747", "1911" + REDIRECT_SEPARATOR + "1909",
        "riptountwn",    null, "4495" + REDIRECT_SEPARATOR + "4496", "4848" + REDIRECT_SEPARATOR + "4849",
        "sardion",       null, "4555" + REDIRECT_SEPARATOR + "4556", "4916" + REDIRECT_SEPARATOR + "4917",
        "uparconta",     null, "5224" + REDIRECT_SEPARATOR + "5225", "5639",

        "usteroiV",      null, "5305" + REDIRECT_SEPARATOR + "5306", "5731",
        "usteron",       null, "5305" + REDIRECT_SEPARATOR + "5306", "5731",
        "fortiou",       null, "5414" + REDIRECT_SEPARATOR + "5413", "5846" + REDIRECT_SEPARATOR + "5845",
        "hdista",        null, "2236" + REDIRECT_SEPARATOR + "2234", "2452",
        "Ierousalhm",    null, "2419" + REDIRECT_SEPARATOR + "2414", "2647" + REDIRECT_SEPARATOR + "2642",
        "mia",           null, "3391" + REDIRECT_SEPARATOR + "1520", "1651",
        "mian",          null, "3391" + REDIRECT_SEPARATOR + "1520", "1651",
        "miaV",          null, "3391" + REDIRECT_SEPARATOR + "1520", "1651",
        "ouci",          null, "3780" + REDIRECT_SEPARATOR + "3756", "4049" + REDIRECT_SEPARATOR + "4024",
        "alaV",          null, "251" + REDIRECT_SEPARATOR + "217", "265" + REDIRECT_SEPARATOR + "229",
        "anteipein",     null, "471" + REDIRECT_SEPARATOR + "483",   "515",
        "ponhrotera",    null, "4191" + REDIRECT_SEPARATOR + "4190", "4505",
        "proidwn",       null, "4275" + REDIRECT_SEPARATOR + "4308", "4632",
        "proidousa",     null, "4275" + REDIRECT_SEPARATOR + "4308", "4632",
        "proeipen",      null, "4277" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeipon",      null, "4277" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeipamen",    null, "4277" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeirhka",     null, "4280" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeirhken",    null, "4280" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeirhkamen",  null, "4280" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeirhtai",    null, "4280" + REDIRECT_SEPARATOR + "4302", "4625",
        "proeirhmenwn",  null, "4280" + REDIRECT_SEPARATOR + "4302", "4625",

        "aiscron",       null, "149"  + REDIRECT_SEPARATOR + "150", "156",

        "Raab",          null, "4460" + REDIRECT_SEPARATOR + "4477", "4805" + REDIRECT_SEPARATOR + "4829",

        "hn",     "665",     "2258" + REDIRECT_SEPARATOR + "1510", "1639",
        "wn",     "669",     "5607" + REDIRECT_SEPARATOR + "1510", "1639",
        "wn",     "677",     "5607" + REDIRECT_SEPARATOR + "1510", "1639",
        "rhqen",         null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "rhqeiV",        null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "erreqh",        null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "erreqhsan",     null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "erousin",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eroumen",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "erw",           null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "erei",          null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "ereiV",  "33481637",        "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "ereite",        null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkotoV",     null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkei",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhken",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhka",        null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkan",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkaV",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkasin",     null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkate",      null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhkenai",     null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhmenon",     null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        "eirhtai",       null, "4483" + REDIRECT_SEPARATOR + "3004", "3306",
        };

    // entries of four: word, accents hash (null matches any accents), SRN list, GK list
    private static final String kOverlappingSRNs[] = new String[] {
        "mikron",        null, "3397,3398", "3625",
        "carin",         null, "5484,5485", "5920,5921",
        "monon",         null, "3440,3441", "3667,3668",
        "pleon",         null, "4119,4126", "4498,4434",
        "prwton",   "861105","4412,4413", "4754,4755",
        "apokaluyei",    null, "601,602", "636,637",
        "asqenwn",       null, "770,772", "820,822",
        "bebaiwsei",     null, "950,951", "1011,1012",
        "gnwsin",        null, "1097,1108", "1182,1194",
        "doxh",          null, "1380,1391", "1506,1518",
        "enantion",      null, "1726,1727", "1883,1885",
        "o", "693",         "3588", "3836",
        "o", "709",         "3588,3739", "3836,4005",
        "o", "701",         "3739", "4005",
        "ai", "23353",      "3588,3739", "3836,4005",
        "ou", "23341",      "3739,3757", "4005,4023",
        "w", "665",         "1510,5599", "1639,6043",
        "autou", null,        "846,847", "899a,898",
        "emoi", null,         "1473,1699", "1609,1847",
        "emou", null,         "1473,1699", "1609,1847",
        "Anna", null,         "451,452", "483,484",
        "agaqopoiwn", null,   "15,17", "16,18",
        "age", null,          "33,71", "72",
        "Iwshf", null,        "2500,2501", "2736,2737",
        "Ioudaia","-566924977",        "2449,2453", "2677,2861",
        "Ioudaian", null,     "2449,2453", "2677,2861",
        "IoudaiaV", null,     "2449,2453", "2677,2861",
        "ide", null,          "2396,3708", "2623,1625",
        "kakopoiwn", null,    "2554,2555", "2803,2804",
        "kalwn", null,        "2564,2570", "2813,2819",
        "kratei", null,       "2902,2904", "3195,3197",
        "mhna", null,         "3375", "3604",
        "mhnaV", null,        "3375", "3604",
        "mhni", null,         "3375", "3604",
        "merimnwn", null,     "3308,3309", "3533,3534",
        "dwrean", null,       "1431,1432", "1561,1562",
        "qeion", null,        "2303,2304", "2520,2521",
        "makran", null,       "3112,3117", "3426,3431",
        "pareinai", null,     "3918,3935", "4205,4223",
        "plateia", null,      "4113,4116", "4423,4426",
        "poihsei", null,      "4160,4162", "4472,4474",
        "tapeinwsei", null,   "5013,5014", "5427,5428",
        "thrhsei", null,      "5083,5084", "5498,5499",
        "ti", "23289",      "5100,5101", "5516,5515",
        "tiV", "23289",     "5100,5101", "5516,5515",
        "upomnhsei", null,    "5279,5280", "5703,5704",
        "upotagh", null,      "5292,5293", "5717,5718",
        "fanerwsei", null,    "5319,5321", "5746,5748",
        "crusou", null,       "5552,5557", "5991,5996",
        };

	/**
	 * Stored spelling in the letter encoding; the table lookups match it with exact,
	 * case-sensitive equals.
	 */
	protected String mWord;
	/**
	 * Occurrence count, starting at 1 in the constructor; readObject also folds it into the static
	 * mMaxFreqA.
	 */
	protected short mFreq;
	/**
	 * Bit set built from kWordFlag_ constants; only readObject sets bits, so a word made with the
	 * constructor has no flags.
	 */
	protected byte mFlags;

	/**
	 * One accent byte per letter, read through Accent.getAccentBits; null when the stream gave a
	 * count of zero or less, and then getAccentsHash returns 0.
	 */
	protected byte mAccents[];
	/**
	 * Transient, so it is rebuilt after reading; null when the searchable form equals mWord, and
	 * getSearchWord then falls back to mWord.
	 */
	protected transient String mSearchWord;
	/**
	 * Transient and not read from the stream; it holds whatever setID last stored.
	 */
	protected transient int mID;

	/**
	 * Bit mask handed to Syllabication.hyphenateFancyWord when the morphemes option is on.
	 */
	protected int mHyphenBits;

    // RootWords associated with this Word
	protected short aRootWordIDs[];
	// Grammars associated with this Word
	protected short aGrammarIDs[];
	// Verses associated with this Word
    protected short aVerseIDs[];

    /**
     * The three ID arrays are left null here, and the size getters read their length, so they must
     * be assigned before any has...ID or getSRNStr call.
     */
    public NTWord(String fancyWord, byte accents[])
    {
    	mWord = fancyWord;
    	mFreq = 1;
    	mAccents = accents;
    	mSearchWord = computeSearchWord(fancyWord);
    }

    /**
     * Leaves every field at its default; readObject is what fills an instance made this way.
     */
    public NTWord()
    {

    }
    
	/**
	 * True only when every bit of flagVal is set; with mFlags 3, flagVal 2 gives true, and with
	 * mFlags 1, flagVal 3 gives false.
	 */
	boolean hasFlag(byte flagVal)
	{
		return (mFlags & flagVal) == flagVal;
	}

	/**
	 * Passes the no-grammar marker through unchanged and returns null when stripping gives back
	 * the same string, so callers should go through getSearchWord rather than read mSearchWord.
	 */
	static String computeSearchWord(String fancyWord)
	{
		if (fancyWord.equals(NTGrammar.kNoGrammarStr))
			return NTGrammar.kNoGrammarStr;
		String s = GreekTextUtil.getSearchableText(fancyWord);
		if (s.equals(fancyWord))
			return null;
		else
			return s;
	}

	/**
	 * Needs a non-empty word, because the first letter is read before the loop. The 0x40 accent
	 * bit on position 0 or position 1 adds a leading h: lower case for a lower-case first letter,
	 * "H" plus forced lower case for a capital, or an h after the letter for R or r.
	 */
	static String transliterate(String fancyWord, byte accents[])
	{
		if (fancyWord.equals(NTGrammar.kNoGrammarStr))
			return NTGrammar.kNoGrammarStr;

		StringBuilder buf = new StringBuilder();
		char c = fancyWord.charAt(0);

		boolean writeAspiration = false;
		boolean forceUC = false;
		// Example: a word starting with 'A' that has bit 0x40 on position 0 gets "H", and forceUC
		// then makes the default case write 'a', giving "Ha..." instead of "HA...".
		if ((Accent.getAccentBits(0, accents) & 0x40) == 0x40)
		{
			// For rho the h has to follow the letter, so it is deferred through writeAspiration
			// instead of appended now.
			if (c == 'R' || c == 'r')
				writeAspiration = true;
			else if (c >= 'A' && c <= 'Z')
			{
				// leading vowel in UC: write "H" and lowercase the rest
				forceUC = true;
				buf.append("H");
			}
			else
				buf.append("h");
		}
		else if ((Accent.getAccentBits(1, accents) & 0x40) == 0x40)
		{
			if (c == 'R' || c == 'r')
				writeAspiration = true;
			else if (c >= 'A' && c <= 'Z')
			{
				// leading vowel in UC: write "H" and lowercase the rest
				forceUC = true;
				buf.append("H");
			}
			else
				buf.append("h");
		}

		// Previous source letter, used only by the modern rule for 'u'.
		char lastc = 0;
		// i is advanced inside the body, so after the read i-1 is the current letter's position
		// and i is the next one; the accent lookups below rely on that offset.
		for (int i = 0; i < fancyWord.length(); /* nop */)
		{
		    c = fancyWord.charAt(i++);
		    char nextc = i < fancyWord.length() ? fancyWord.charAt(i) : 0;
			switch (c)
			{
				// Digraph cases write a capital plus lower h for capitals whatever forceUC says,
				// so "F" always becomes "Ph".
				case 'F':
					buf.append("Ph");
					break;
				case 'f':
					buf.append("ph");
					break;
				case 'Q':
					buf.append("Th");
					break;
				case 'q':
					buf.append("th");
					break;
				case 'C':
					buf.append("Ch");
					break;
				case 'c':
					buf.append("ch");
					break;
				case 'Y':
					buf.append("Ps");
					break;
				case 'y':
					buf.append("ps");
					break;
				case '=':
					buf.append('\'');
					break;
				// 'V' is written as plain 's'; customStartsWith treats 's' and 'V' as the same
				// letter for the same reason.
				case 'V':
					buf.append('s');
					break;
				// With forceUC the capital is written with the lower-case form so it matches the
				// rest of the lowered word.
				case 'W':
					buf.append(forceUC ? GreekToMeLite.getTransliteratedLowerOmega() : GreekToMeLite.getTransliteratedUpperOmega());
					break;
				case 'w':
					buf.append(GreekToMeLite.getTransliteratedLowerOmega());
					break;
				case 'H':
					buf.append(forceUC ? GreekToMeLite.getTransliteratedLowerEta() : GreekToMeLite.getTransliteratedUpperEta());
					break;
				case 'h':
					buf.append(GreekToMeLite.getTransliteratedLowerEta());
					break;
				// Modern style writes 'y' for a capital U; otherwise the letter is kept, lowered
				// when forceUC is set.
				case 'U':
					if (GreekToMeLite.mModernTranslit)
						buf.append('y');
					else
						buf.append(forceUC ? Character.toLowerCase(c) : c);
					break;
				// Example in modern style: "au" gives 'u' because lastc is a vowel, "ui" gives 'u'
				// when the iota lacks accent bit 1, and a 'u' after a consonant before other
				// letters gives 'y'.
				case 'u':
					if (GreekToMeLite.mModernTranslit)
					{
						// u after a vowel, with accent flag 1, or before an unflagged iota; otherwise y
						if (lastc == 'a' || lastc == 'A' || lastc == 'e' || lastc == 'E' || lastc == 'h' || lastc == 'H' || lastc == 'o' || lastc == 'O' || lastc == 'w' || lastc == 'W' || (Accent.getAccentBits(i-1, accents) & 1) == 1)
							buf.append('u');
						else if (nextc == 'i' && (Accent.getAccentBits(i, accents) & 1) != 1)
							buf.append('u');
						else
							buf.append('y');
					}
					else
						buf.append(forceUC ? Character.toLowerCase(c) : c);
					break;

				// Modern style writes 'n' for a g before g, k, x or c: "aggeloV" becomes a, n, g,
				// e, l, o, s, that is "angelos"; otherwise 'g' stays.
				case 'g':
					if (GreekToMeLite.mModernTranslit && (nextc == 'g' || nextc == 'k' || nextc == 'x' || nextc == 'c'))
						buf.append('n');
					else
						buf.append('g');
					break;

				default:
					buf.append(forceUC ? Character.toLowerCase(c) : c);
					break;
			}

			// rough breathing on an initial rho: the 'h' follows the rho
			if (writeAspiration)
			{
				buf.append('h');
				writeAspiration = false;
			}
			lastc = c;
		}

		return buf.toString();
	}

    /**
     * Polynomial hash over the signed accent bytes, starting at 17 with factor 37: accents {1, 2}
     * give 17*37+1 = 630, then 630*37+2 = 23312. The tables' second column is compared against
     * this value, so changing the formula would stop those rows from matching.
     */
    int getAccentsHash()
    {
        if (mAccents == null)
            return 0;

        int h = 17;
        for (int i = 0; i < mAccents.length; i++)
        {
            h = 37 * h + mAccents[i];
        }

        return h;
    }
    
    void setID(int id) {
    	mID = id;
    }
    
    int getID() {
    	return mID;
    }
    
    /**
     * Linear scan of the verse IDs; throws if aVerseIDs was never assigned.
     */
    boolean hasVerseID(int vID) {
    	for (int i = 0; i < getVerseIDsSize(); i ++) {
    		if (getVerseID(i) == vID)
    			return true;
    	}
    	return false;
    }
    
    /**
     * Linear scan of the root word IDs, with the same need for an assigned array.
     */
    boolean hasRootWordID(int rID) {
    	for (int i = 0; i < getRootWordIDsSize(); i ++) {
    		if (getRootWordID(i) == rID)
    			return true;
    	}
    	return false;
    }
	
	/**
	 * Linear scan of the grammar IDs, returning at the first equal entry.
	 */
	boolean hasGrammarID(int g) {
		for (int j = 0; j < getGrammarIDsSize(); j ++) {
			if (getGrammarID(j) == g) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as any of the word's grammars, fetched through NTSearch.lookupGrammar,
	 * answers isSet(0).
	 */
	boolean hasASetGrammar(int i, Vector gramIDs) {
		for (int j = 0; j < getGrammarIDsSize(); j ++) {
			if (NTSearch.lookupGrammar(getGrammarID(j)).isSet(0)) {
				return true;
			}
		}
		return false;
	}

	public String getWord()
	{
		return mWord;
	}

	/**
	 * Builds the accented display form through Accent.computeFancyWord and, with the morphemes
	 * option on, splits it at mHyphenBits.
	 */
	public String getFancyWord()
	{
		if (GreekToMeLite.mGreekMorphemes)
			return Syllabication.hyphenateFancyWord(Accent.computeFancyWord(mWord, mAccents), mHyphenBits);
		else
			return Accent.computeFancyWord(mWord, mAccents);
	}

	/**
	 * Same as getFancyWord but passes null accents, so no accent marks appear.
	 */
	public String getNonAccentedWord()
	{
		if (GreekToMeLite.mGreekMorphemes)
			return Syllabication.hyphenateFancyWord(Accent.computeFancyWord(mWord, null), mHyphenBits);
		else
			return Accent.computeFancyWord(mWord, null);
	}

	public byte[] getAccents()
	{
		return mAccents;
	}

	public String getSearchWord()
	{
		if (mSearchWord != null)
			return mSearchWord;
		return mWord;
	}

	String getTransliteratedWord()
	{
		return transliterate(mWord, mAccents);
	}
	
	/**
	 * The shared no-grammar word and any word spelled as the marker print as the marker; all
	 * others follow the accents-in-reports option.
	 */
	public String toString()
	{
		if (this == NTSearch.mNoGrammarWord || mWord.equals(NTGrammar.kNoGrammarStr))
			return NTGrammar.kNoGrammarStr;
		if (GreekToMeLite.mAccentsInReports)
			return getFancyWord();
		else
			return getNonAccentedWord();
	}

	public static boolean startsWithVowel(String fancyWord)
	{
		char c = fancyWord.charAt(0);
		return (c == 'A' || c == 'E' || c == 'O' || c == 'U' || c == 'W' ||
			    c == 'a' || c == 'e' || c == 'o' || c == 'u' || c == 'w' ||
			    c == 'H' || c == 'I' || c == 'h' || c == 'i');
	}

	/**
	 * mFreq is a short, so increments past 32767 wrap to negative values.
	 */
	void incFreq()
	{
		mFreq ++;
	}

	int getFreq()
	{
		return mFreq;
	}

	public void setHyphenBits(int bits)
	{
		mHyphenBits = bits;
	}

	int getHyphenBits()
	{
		return mHyphenBits;
	}

    /**
     * This and the five getters below read the arrays directly, so they throw until the arrays are
     * assigned and throw on an index out of range.
     */
    int getVerseIDsSize()
    {
        return aVerseIDs.length;
    }

    int getVerseID(int index)
    {
        return aVerseIDs[index];
    }

    int getRootWordIDsSize()
    {
        return aRootWordIDs.length;
    }

    int getRootWordID(int index)
    {
        return aRootWordIDs[index];
    }

    int getGrammarIDsSize()
    {
        return aGrammarIDs.length;
    }

    int getGrammarID(int index)
    {
        return aGrammarIDs[index];
    }

    /**
     * Case-insensitive prefix test that also treats 's' and 'V' as equal: s = "LogoV" with str =
     * "logos" gives true, and a str longer than s gives false.
     */
    static boolean customStartsWith(String s, String str)
    {
        int slen = s.length();
        int strlen = str.length();

        if (strlen > slen)
            return false;

        for (int i = 0; i < strlen; i++)
        {
            char c1 = s.charAt(i);
            char c2 = str.charAt(i);

            if (Character.toLowerCase(c1) != Character.toLowerCase(c2) && !((c1 == 's' || c1 == 'V') && (c2 == 's' || c2 == 'V')))
                return false;
        }

        return true;
    }

    /**
     * Bit 1 marks a matching row in kRedirectedSRNs and bit 2 one in kOverlappingSRNs; both are
     * set only in readObject.
     */
    static final byte kWordFlag_HasRedirectedSRN = 1 << 0;
    static final byte kWordFlag_HasOverlappingSRN = 1 << 1;

	/**
	 * Walks the table four cells at a time and returns the first row whose word equals mWord and
	 * whose accents cell is null or equal to getAccentsHash; GK lookup modes get the fourth cell,
	 * others the third. The result is a comma-separated list, or null when no row matches.
	 */
	private String lookupOverlappingSRNStr(int lookupMode)
	{
        boolean wantsGreekStr = SRN.isGKLookupMode(lookupMode);

        for (int i = 0; i < kOverlappingSRNs.length; i += 4)
        {
            if (mWord.equals(kOverlappingSRNs[i]))
            {
                // Row order matters: "o" has three rows with different hashes, and a row with a
                // null accents cell placed before them would match first and hide them.
                if (kOverlappingSRNs[i + 1] == null || getAccentsHash() == kx9s.parseInt(kOverlappingSRNs[i + 1]))
                {
                    return kOverlappingSRNs[i + (wantsGreekStr ? 3 : 2)];
                }
            }
        }

		return null;
	}
    /**
     * Same row walk over kRedirectedSRNs, but the chosen cell has its separator turned into the
     * arrow, so "5209" plus separator plus "4771" comes back as 5209, arrow, 4771.
     */
    private String lookupRedirectedSRNArrowStr(int lookupMode)
    {
        boolean wantsGreekStr = SRN.isGKLookupMode(lookupMode);

        for (int i = 0; i < kRedirectedSRNs.length; i += 4)
        {
            if (mWord.equals(kRedirectedSRNs[i]))
            {
                if (kRedirectedSRNs[i + 1] == null || getAccentsHash() == kx9s.parseInt(kRedirectedSRNs[i + 1]))
					return kRedirectedSRNs[i + (wantsGreekStr ? 3 : 2)].replace(REDIRECT_SEPARATOR, Accent.kUnicodeRightArrow);
            }
        }

        return null;
    }

    /**
     * Matches gk against only the own part of each row's GK cell and returns the own part of that
     * row's SRN cell, or 0 when none matches. Several rows share a GK value, so the first one
     * wins: 5148 returns 5209 from the "umaV" row.
     */
    static int convertRedirectedGKtoSRN(int gk)
    {
        for (int i = 0; i < kRedirectedSRNs.length; i += 4)
        {
            int x;
        	String strGK = kRedirectedSRNs[i + 3];
        	int idx = strGK.indexOf(REDIRECT_SEPARATOR);
        	if (idx >= 0)
        		strGK = strGK.substring(0, idx);
        	x = kx9s.parseInt(strGK);

            if (gk == x)
            {
            	String strSRN = kRedirectedSRNs[i + 2];
            	idx = strSRN.indexOf(REDIRECT_SEPARATOR);
            	if (idx >= 0)
            		strSRN = strSRN.substring(0, idx);
                return kx9s.parseInt(strSRN);
            }
        }

        return 0;
    }

    /**
     * Reverse of convertRedirectedGKtoSRN, again first row wins: 4483 first appears on the "rhqen"
     * row, so the result is 3306.
     */
    static int convertRedirectedSRNtoGK(int srn)
    {
        for (int i = 0; i < kRedirectedSRNs.length; i += 4)
        {
            int x;
        	String strSRN = kRedirectedSRNs[i + 2];
        	int idx = strSRN.indexOf(REDIRECT_SEPARATOR);
        	if (idx >= 0)
        		strSRN = strSRN.substring(0, idx);
        	x = kx9s.parseInt(strSRN);

            if (srn == x)
            {
            	String strGK = kRedirectedSRNs[i + 3];
            	idx = strGK.indexOf(REDIRECT_SEPARATOR);
            	if (idx >= 0)
            		strGK = strGK.substring(0, idx);
                return kx9s.parseInt(strGK);
            }
        }

        return 0;
    }

    /**
     * Keeps only the part before the arrow, so "5209", arrow, "4771" becomes "5209". The word must
     * have a matching row, since the arrow string is used without a null check.
     */
    String lookupRedirectedSRN(int lookupMode)
    {
        String srnStr = lookupRedirectedSRNArrowStr(lookupMode);

        int idx = srnStr.indexOf(Accent.kUnicodeRightArrow);
        if (idx >= 0)
            srnStr = srnStr.substring(0, idx);

        return srnStr;
    }

    /**
     * Uses SRN.kLookupMode_Current as the lookup mode.
     */
    String getSRNStr(NTGrammar g)
    {
        return getSRNStr(g, SRN.kLookupMode_Current);
    }

    /**
     * Order of checks: a redirect row wins and gives the arrow form when no grammar is given, or
     * just the own number with one. An overlap row is used only without a grammar. Otherwise the
     * first root word answers when there are one or two.
     */
    String getSRNStr(NTGrammar g, int lookupMode)
    {
        if (hasFlag(kWordFlag_HasRedirectedSRN))
        {
            if (g == null)
            {
                return lookupRedirectedSRNArrowStr(lookupMode);
            }
            else
            {
                return lookupRedirectedSRN(lookupMode);
            }
        }
        else if (g == null && hasFlag(kWordFlag_HasOverlappingSRN))
        {
            return lookupOverlappingSRNStr(lookupMode);
        }

        if (getRootWordIDsSize() == 1)
        {
            NTRootWord rw = NTSearch.lookupRootWord(getRootWordID(0));
            return rw.getSRNStr(this, g, lookupMode);
        }
        else if (getRootWordIDsSize() == 2)
        {
            // only the first root word is used
            NTRootWord rw = NTSearch.lookupRootWord(getRootWordID(0));
            return rw.getSRNStr(this, g, lookupMode);
        }

        // With no root words or more than two, prints the word and its accent hash in the same
        // layout as a table row and returns an empty string.
        System.out.println("?NTWord:getSRNStr() \"" + mWord + "\",\t\t\t\"" + getAccentsHash() + "\",\t\"\",\t\t\t\t\"\",");
        return "";
    }

    /**
     * Requires the letter's accent bits to equal accentMask exactly, unlike wordHasAccent, which
     * accepts extra bits.
     */
    boolean wordContainsAccent(char c, int accentMask)
    {
        for (int i = 0, len = mWord.length(); i < len; i++)
        {
            char c2 = mWord.charAt(i);
            if (c2 == c)
            {
                if (Accent.getAccentBits(i, mAccents) == accentMask)
                    return true;
            }
        }

        return false;
    }

    /**
     * Subset test on any letter: mask 0x41 matches a letter with bits 0x43 but not one with 0x40.
     */
    boolean wordHasAccent(int accentMask)
    {
        for (int i = 0, len = mWord.length(); i < len; i++)
        {
            int accentBits = Accent.getAccentBits(i, mAccents);
            if ((accentBits & accentMask) == accentMask)
            {
                return true;
            }
        }

        return false;
    }

	/**
	 * Reads in a fixed order that the writer must share: spelling, short count, int hyphen bits, a
	 * byte count followed by that many accent bytes, then the three ID arrays. The count byte is
	 * signed, so a count of zero or less leaves mAccents null.
	 */
	void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		mWord = (String)in.readObject();
		mFreq = in.readShort();
		// Raises the static mMaxFreqA to the largest count seen across all words read so far.
		if (mFreq > mMaxFreqA)
			mMaxFreqA = mFreq;
		mHyphenBits = in.readInt();
		byte num = in.readByte();
		if (num > 0)
		{
			mAccents = new byte[num];
			for (int i = 0; i < num; i++)
				mAccents[i] = in.readByte();
		}
		// Rebuilt here because mSearchWord is transient and is not in the stream.
		mSearchWord = computeSearchWord(mWord);
		aRootWordIDs = NTSearch.readShortLenShortArray(in);
		aGrammarIDs = NTSearch.readShortLenShortArray(in);
		aVerseIDs = NTSearch.readShortLenShortArray(in);

		// Must run after mAccents is read, since matching uses getAccentsHash. Mode 1 only picks
		// which cell is returned, and every row fills both cells, so the flag depends only on
		// whether a row matches.
		if (lookupRedirectedSRNArrowStr(1) != null)
			mFlags |= kWordFlag_HasRedirectedSRN;

		if (lookupOverlappingSRNStr(1) != null)
			mFlags |= kWordFlag_HasOverlappingSRN;
	}

	/**
	 * Static and shared by every instance; only readObject raises it.
	 */
	protected static short mMaxFreqA;
	protected static short mMaxFreqNA;
}
