package org.altarix.greektomelite;

import java.util.Vector;

class NT2
{
    static final int kCurMaxUBSVersion = 5;
    static final int kDefaultUBSVersion = 4;
    static final int kMaxCustomPunctuation = 255;
    /**
     * Bits 0-7 hold a custom punctuation index; the named marks use bits 8 to 19, so the two do
     * not overlap.
     */
    static final long kCustomPunctuationMask = GrammarParser.setConsecBits(0, 7); // up to 8 punctuation marks, 0 based
    static final long kPunctuationComma = GrammarParser.setBit(8);
    static final long kPunctuationPeriod = GrammarParser.setBit(9);
    static final long kPunctuationSemicolon = GrammarParser.setBit(10);
    static final long kPunctuationLeftBracket = GrammarParser.setBit(11);
    static final long kPunctuationRightBracket = GrammarParser.setBit(12);
    static final long kPunctuationStop = GrammarParser.setBit(13);
    static final long kPunctuationLeftHyphen = GrammarParser.setBit(14);
    static final long kPunctuationRightHyphen = GrammarParser.setBit(15);
    static final long kPunctuationLeftDBracket = GrammarParser.setBit(16);
    static final long kPunctuationRightDBracket = GrammarParser.setBit(17);
    static final long kPunctuationLeftParen = GrammarParser.setBit(18);
    static final long kPunctuationRightParen = GrammarParser.setBit(19);
    /**
     * The two data version numbers map to editions through getUBSVersionFromDatVersion.
     */
    static final int kDatVersion4 = 15; // data version for the 4th edition
    static final int kDatVersion5 = 102; // data version for the 5th edition

    static final String kI18nBasePath = "i18n/";

    static boolean mBailOut = false;
    static boolean mHalt = false;
    // the following items are the database (loaded once)
    static Vector<NTBook> mBooks = new Vector<NTBook>(BookLibrary.kNumBooks);
    static Vector<NTVerse> mVerses = null;
    static Vector<NTWord> mWords = null;
    static Vector<NTRootWord> mRootWords = null;
    static Vector<NTAuthor> mAuthors = new Vector<NTAuthor>(BookLibrary.kNumAuthors);
    static Vector<NTGrammar> mGrammars = null;

    static short[] mRootWordIndex = null; // pointers to the stems
    static short[] mGrammarIndex = null; // pointers to the grammars
    static short[] mBibleWordsIndex = null; // pointers to the words by verse ID
    static short[] mBibleRootWordsIndex = null; // pointers to the root words by verse ID
    static short[] mBibleVersesIndex = null; // pointers to the verses by Book ID
    static short[] mBibleGrammarsIndex = null; // pointers to the Grammars by verse ID
    static long[] mBiblePunctuation = null;
    static int mNumBibleWords = 0;
    static short[] mRootWordFreq = null;
    static int mCustomPunctuation = 0; // how many of the custom punctuation marks are used, 0 based

    static final String kQuickRefPath = "data/QuickReference.dat";

    static final String kBuiltInDictPath = "data/Built-In.dat";
    static final String kBuiltInDictFilename = "Built-In.txt";

    static int lineNo;

    static short[] mFirstVerseIDForBook = new short[BookLibrary.kNumBooks]; // 0 based array

    static GreekComparer mGreekComparer = new GreekComparer();

    static Integer mLaunchedUBSVersion = null;

    char up(char c)
    {
        return Character.toUpperCase(c);
    }

    static int getUBSVersionFromDatVersion(int datVersion)
    {
        // Integer division: 15/100 is 0, giving 4; 102/100 is 1, giving 5.
        return datVersion / 100 + 4;     // 15 -> 4 and 102 -> 5
    }

    static void setUBSVersion(int val)
    {
        mLaunchedUBSVersion = val;
    }

    static int getUBSVersion()
    {
        if (mLaunchedUBSVersion == null) {  // shouldn't happen
            System.out.println("getUBSVersion() called too early");
            // If no version was set, this falls back to edition 5 and caches it.
            mLaunchedUBSVersion = new Integer(kCurMaxUBSVersion);
        }
        return mLaunchedUBSVersion.intValue();
    }

    static int getLaunchedDatVersion()
    {
        if (mLaunchedUBSVersion == null) {
            System.out.println("getLaunchedDatVersion() called too early");
            mLaunchedUBSVersion = new Integer(kCurMaxUBSVersion);
        }
        // Any edition other than 5 maps to data version 15.
        return mLaunchedUBSVersion.intValue() != kCurMaxUBSVersion ? kDatVersion4 : kDatVersion5;
    }

    static String getDatFilename()
    {
        // For example, edition 5 gives "data/GreekToMe-D5.dat".
        return "data/GreekToMe-D" + getUBSVersion() + ".dat";       // resource path
    }

    static String getDatResourcePath()
    {
        return getDatFilename();    // includes "data/" prefix
    }

}
