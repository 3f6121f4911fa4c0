package org.altarix.greektomelite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A Root Word
 *<p>
 * A NTWord listed in a dictionary, whose reference form is lowercase with its
 * accents kept separately.
 * <p>
 * NTRootwords are created when the program loads the English and Transliteration text files.
 *<p>
 */

 final class NTRootWord extends NTSet implements Serializable, NTGreekWord {
    protected String     mWord;                  // lowercased NT word from Eng file
	protected transient String mSearchWord;      // word used for searches

	protected int        mHyphenBits;            // "0' bit if a pro- or en-clitic
    protected byte       mAccents[];             // allows multiple accents per letter
	protected int        mID;                // ID used for feature (colors & SR) lookup
    public NTRootWord() {}
	public NTRootWord(String w, byte a[]) {
    mAccents = a; mWord = w;
	  mSearchWord = NTWord.computeSearchWord(w);
	}

	/**
	 * Lowercased word without vowel accents.
	 *
	 * @return Lowercased word without vowel accents.
	 */
	public String getWord() { return mWord; }

	/**
	 * @return Returns word with morphemes if flag to display Greek morphemes is true.
     */
    public String getFancyWord() {
      // Morpheme hyphenation wraps the accented form, so hyphen bits apply to the fully built
      // fancy word.
      return GreekToMeLite.mGreekMorphemes ?
          Syllabication.hyphenateFancyWord(Accent.computeFancyWord(mWord,mAccents), mHyphenBits):
          Accent.computeFancyWord(mWord,mAccents);
	}

    /**
     * For the ability to turn off the display of accents but leave morphemes on.
     *
     * @return Returns word with morphemes if flag to display Greek morphemes is true.
     */
    public String getNonAccentedWord() {
      return GreekToMeLite.mGreekMorphemes ?
          Syllabication.hyphenateFancyWord(Accent.computeFancyWord(mWord,null), mHyphenBits):
          Accent.computeFancyWord(mWord,null);
    }

    /**
	 * @return Returns byte array of vowel accents that can index into accented vowels.
     */
    public byte[] getAccents() { return mAccents; }

	/**
	 * @return Returns the word used for the inverted index search.  Same as word but
         * with the vowel accents and  morphemes stripped.
     */
    public String getSearchWord() { return (mSearchWord != null) ? mSearchWord : mWord; }

    /**
     * Returns the transliteration.  This code does NOT depend on the reference text or find Xref.
     *
	 * @return Returns the transliteration.  This code does NOT depend on the reference text or find Xref.
     */
    String getTransliteratedWord() { return NTWord.transliterate(mWord, mAccents); }

	/**
	 * @return Returns word with accents or nonaccented word depending on whether flag
     * to display Greek accents is true or false.
	 */
	public String toString() {
        // The multiplication sign stands for the no-grammar root word and is shown as is, never
        // passed through accent or morpheme formatting.
        if (this == NTSearch.mNoGrammarRootWord || mWord.equals(NTGrammar.kNoGrammarStr)) return NTGrammar.kNoGrammarStr; // U+00D7  &times; multiplication sign
		return GreekToMeLite.mAccentsInReports ? getFancyWord() : getNonAccentedWord();
	}

	public void setHyphenBits(int b) { mHyphenBits = b; }
	int getHyphenBits()       { return mHyphenBits; }
	/**
	 * A plain sum of accent bytes, so different accent layouts with equal sums collide; {1,2} and
	 * {3} both give 3.
	 */
	int getAccentsHash() {
		if (mAccents == null) return 0;
		int sum = 0;
		for (int i=0; i<mAccents.length; i++)
			sum += mAccents[i];
		return sum;
	}
	void setID(int id) {
	    mID = id;
	}
	int getID() {
	    return mID;
	}
	String getSRNStr(NTWord w, NTGrammar g) { return getSRNStr(w, g, SRN.kLookupMode_Current); }
	String getSRNStr(NTWord w, NTGrammar g, int lookupMode) {
		// Flag bit 1 on the NTWord means its SRN is redirected, so the root's own lookup is
		// skipped; a null word always takes the SRN.lookup path.
		return (w != null && w.hasFlag(NTWord.kWordFlag_HasRedirectedSRN)) ? w.lookupRedirectedSRN(lookupMode) : SRN.lookup(this, w, g, lookupMode);
	}

	/**
	 * True when at least one letter carries every bit in mask, not just any of them.
	 */
	boolean rootWordHasAccent(int mask) {
		int len = mWord.length();
		for (int i = 0; i < len; i++) {
			if ((Accent.getAccentBits(i,mAccents) & mask) == mask) {
				return true;
			}
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////
	public void readObject(ObjectInputStream in)
	  throws IOException, ClassNotFoundException {
		// The field order here (short ID, word, int hyphen bits, byte count, accent bytes) must
		// match whatever wrote the stream; a short is widened, so IDs above 32767 come back
		// negative.
		mID = in.readShort();
		mWord = (String)in.readObject();
		mHyphenBits = in.readInt();
		// A signed byte, so a count of 128 or more reads as negative and leaves mAccents null,
		// same as a zero count.
		byte len = in.readByte();
		if (len > 0) {
			mAccents = new byte[len];
			for (int i=0; i<len; i++) mAccents[i] = in.readByte();
		}
	}
}
