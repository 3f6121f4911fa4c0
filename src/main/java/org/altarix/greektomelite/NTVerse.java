package org.altarix.greektomelite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.altarix.kx9slib.kx9s;

/**
 * A Verse contains the reference and the word indexes to the words.
 * <p>
 * Verses are shared by both Xref and WordXref.
 *<p>
 */
 final class NTVerse extends NTSet implements Serializable {
    static final String   kUnknownReference = "?";

	protected byte   mBookID;                 // index into BookLibrary for accessing full book names
    protected byte   mChapter;
    protected byte   mVerse;
    protected String mReference;              // cache for reference with or w/o translation

	protected int    mMinBibleWordsIndex;     // Index into Bible_Words2 pool for first NTWord
	/**
	 * Exclusive upper bound, so the word count is max minus min.
	 */
	protected int    mMaxBibleWordsIndex;     // +1 times actual number of NTWords

	public NTVerse() { mReference = kUnknownReference; }

    int getBookID()   { return mBookID; }
    int getChapter()  { return mChapter; }
    int getVerse()    { return mVerse; }
	void setReference(String ref) { mReference = replaceCloseXTags(ref); }
	String getReference(boolean english, TranslationInfo trans) {
	  return mReference;
    }
	String getPureReference() { return stripXTags(mReference); }

	/**
	 * Some verses in various bibles end with an "</i>" tag and no open tag.
     * This routine replaces each of these with the open tag "<i>".
     *
	 * @param s Reference verse string (from Bible text files) that might have an "</i>" tag.
     *
	 * @return Reference verse string where close tags have been replaced by open tags.
	 */
	static String replaceCloseXTags(String s) {
		// Every close italic tag becomes an open one, so stripXTags later removes them all.
		int i = s.indexOf(GreekToMeLite.kXTag_Italic_Close);
		return (i >= 0) ? kx9s.replace(s, GreekToMeLite.kXTag_Italic_Close, GreekToMeLite.kXTag_Italic) : s;
	}

	/**
	 * Used by displayVerses() method of collapsed or uncollapsed notes.  Strips out
     * open tags and the tags are expected to be matched by the close tags that are
     * appended to the final verse, since they may cross a verse boundary.
     *
	 * @param s Reference verse string (from Bible text files) that should be stripped.
	 *
	 * @return Reference verse string.
	 */
	static String stripXTags(String s) {
		// Reference comparison is intended here: only the shared default constant is returned
		// untouched.
		if (s == kUnknownReference) return s;
		return kx9s.replace(s, GreekToMeLite.kXTag_Italic, "");
	}

	/**
	 * @return Chapter and verse, with the book abbreviation prefixed; the flag only sizes the buffer.
     */
	String getChapterVerseStr(boolean addBkName) {
		StringBuilder sb = new StringBuilder((addBkName ? 20 : 12));
		sb.append(BookLibrary.getBookName(4, mBookID));
		sb.append(' ');
		// Books for which displayChapter is false get only the verse number after the name.
		if (NTSearch.displayChapter(mBookID)) {
			sb.append(mChapter);
			sb.append(':');
		}
		sb.append(mVerse);
		return sb.toString();
	}

	/**
	 * @return Chapter and verse header string with the abbreviated book name rather than a number.
     */
	public String toString() {
		return getChapterVerseStr(false);
	}

    public    void setMinBibleWordsIndex(int i) { mMinBibleWordsIndex = i; }
    public     int getMinBibleWordsIndex()      { return mMinBibleWordsIndex; }
    public    void setMaxBibleWordsIndex(int i) { mMaxBibleWordsIndex = i; }
    public     int getMaxBibleWordsIndex()      { return mMaxBibleWordsIndex; }
	//////////////////////////////////////////////////////////////////////
	public void readObject(ObjectInputStream in)
	  throws IOException, ClassNotFoundException {
		// Only book, chapter and verse are read; mReference keeps the constructor's "?" and the
		// word indexes stay 0.
		mBookID = in.readByte();
		mChapter = in.readByte();
		mVerse = in.readByte();
	}
}
