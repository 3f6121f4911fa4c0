/*
 * A single shared instance, reached through getNTSearch, fills the inherited tables in two stages.
 * init1 reads the binary cache of per-position word, root word, verse, grammar and punctuation
 * indexes and builds lookup tables and frequencies. init2 then scans asset and external folders
 * for translation and dictionary files and loads the selected ones, so init1 has to run first for
 * translation lines to find their verses. Searches over translations, dictionary definitions or
 * Greek spellings record hits as result bits on related objects, which report methods turn into
 * styled text in a ReportDocument.
 */
package org.altarix.greektomelite;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.altarix.kx9slib.DefaultObjComparer;
import org.altarix.kx9slib.ObjSorter;
import org.altarix.kx9slib.kx9s;

// Loads the Greek New Testament data, translations and dictionaries,
// and runs the searches over them.

class NTSearch extends NT2
{
	static final int k13_DisplayVersesWordsOrderedCondensed = 13;

	static final char kSearchOperatorOR = '|';
	static final char kSearchOperatorAND = '&';
	static final char kSearchOperatorAND2 = '+';
	static final char kSearchOperatorExcluding = '~';
	/**
	 * Holds the four operator characters as one delimiter set. StringTokenizer is built with it
	 * and told to return delimiters, so searchDict and searchTranslationVerses see each operator
	 * as its own token and apply it to the term that follows.
	 */
	static final String kSearchOperators = "" + kSearchOperatorOR +
		kSearchOperatorAND + kSearchOperatorAND2 + kSearchOperatorExcluding;

	/**
	 * Created on the first getNTSearch call and returned by every later one.
	 */
	private static NTSearch mNTSearch;

	/**
	 * Scratch buffer for searchTranslation. The target text is copied here as upper-case words
	 * separated by single spaces, starting and ending with a space and closed by a '\0'. It grows
	 * by doubling and is shared by all calls, so its content only means something during one call.
	 */
	static char mRef[] = new char[256];
	/**
	 * For each word in mRef, the index of its first character, which is the position just after a
	 * space or hyphen. Filled by searchTranslation and grown by doubling like mRef.
	 */
	static int mRefWord[] = new int[64];
	/**
	 * The search words of the current term, upper-cased, each ending in a space that marks the end
	 * of a word. It is rebuilt only when searchTranslation is called with newSearch set, which
	 * callers do for the first verse or root word of each term.
	 */
	static Vector mFindTheseVector = new Vector();

	/**
	 * Set by init2 to the number of translation and dictionary files found. A count whose
	 * assignment is not reached before a listing error stays 0.
	 */
	static int mNumTranslations = 0;
	static int mNumDictionaries = 0;
	static FileNameObj mDictionaries[] = null;
	/**
	 * One entry per element of mReferences, in the same order, holding the short name and whether
	 * the file has a GTM suffix, which loadReference reads as mHasCRC.
	 */
	static TranslationInfo mTranslationInfo[] = null;

	/**
	 * Distinct verse ids that hold the placeholder word mNoGrammarWord. It is null until
	 * computeOmittedVerseIndexes runs.
	 */
	private static Vector mOmittedVerseIndexes = null;

	/**
	 * First root word and first word read from the cache whose text equals
	 * NTGrammar.kNoGrammarStr. Report code compares against them by identity to write the no-verse
	 * message in place of Greek details.
	 */
	static NTGreekWord mNoGrammarRootWord = null;
	static NTGreekWord mNoGrammarWord = null;
	/**
	 * Translated once in the constructor and returned by getNoVerseHelpMsg.
	 */
	static String mNoVerseHelpMsg = null;

	/**
	 * Translation files found by init2, sorted, each marked as an asset or as a file in the
	 * external folder. Its indexes are the translation indexes used by GreekToMeLite and
	 * mTranslationInfo.
	 */
	FileNameObj mReferences[] = null;

	/**
	 * Translates the no-verse message and runs the same refresh that is used after a language
	 * change.
	 */
	public NTSearch()
	{
		mNoVerseHelpMsg = kx9s.T("Verse not in UBS Greek.");
		postChangeLanguage();
	}

	static NTSearch getNTSearch()
	{
	    if (mNTSearch == null) {
			mNTSearch = new NTSearch();
		}

		return mNTSearch;
	}

	/**
	 * Rebuilds BookLibrary's data and lets each grammar refresh itself. When mGrammars is still
	 * null, only the BookLibrary step runs.
	 */
	void postChangeLanguage()
	{
		BookLibrary.initFactoryTBooks();

		if (mGrammars != null) {
			for (int i=0; i<mGrammars.size(); i++) {
				mGrammars.elementAt(i).postChangeLanguage();
			}
		}
	}

	String getNoVerseHelpMsg() { return mNoVerseHelpMsg; }
	static Vector<NTVerse> getVerses() { return mVerses; }
	static Vector<NTBook> getBooks() { return mBooks; }
	static Vector<NTAuthor> getAuthors() { return mAuthors; }
	static Vector<NTWord> getWords() { return mWords; }
	static Vector<NTRootWord> getRootWords() { return mRootWords; }
	static Vector<NTGrammar> getGrammars() { return mGrammars; }

	void setProgress(AsyncInit init, String msg)
	{
		init.setProgress(msg);
	}

	/**
	 * Formats the translated loading message with the percentage; 40 gives the message ending in
	 * '40%'.
	 */
	void setInitProgress(AsyncInit init, int percent)
	{
		setProgress(init, kx9s.TT("Loading Greek New Testament resources...{0}%", new Object[]{
			percent + ""}));
	}

	/**
	 * Builds the in-memory Greek data once: the guard on mNumBibleWords makes later calls do
	 * nothing after a load that set it. Progress climbs from 10 to 90 percent as the steps finish.
	 */
	void init1(AsyncInit init)
	{
		if (mNumBibleWords==0) {
			setInitProgress(init, 10);

			// Book ids run from 0 to 26, so there are 27 books; author ids run from 0 to 8.
			// lookupBook and lookupAuthor index these lists directly by id.
			for (int i=0; i<=26; i++) {
				mBooks.addElement(new NTBook(i));
			}

			for (int i=0; i<=8; i++) {
				mAuthors.addElement(new NTAuthor(i));
			}

			SRN.init(GreekToMeLite.getGK());

			setInitProgress(init, 20);

			try {
				// Fills the per-position arrays and the grammar, verse, root word and word lists.
				// A ClassNotFoundException is reported on the console and the later steps still
				// run.
				loadGreekCache(init);
			} catch (ClassNotFoundException ignore) {
				System.out.println(kx9s.nT("Couldn't load data cache."));
			}

			// Maps root word ids to list positions and records where each book's verses begin.
			// Both steps depend on the lists the cache just filled.
			initRootWordIndex();
			initFirstVerseIDForBook();
			setInitProgress(init, 80);

			// Counts how many text positions use each root word, indexed by root word id; the
			// extra slot allows an id equal to the list size. For example, a root used at 40
			// positions gets 40.
			mRootWordFreq = new short[mRootWords.size()+1];

			for (int i=0; i<mNumBibleWords; i++) {
				mRootWordFreq[mRootWords.elementAt(mBibleRootWordsIndex[i]).getID()]++;
			}

			// Each grammar's id becomes its load position before the sort, and initGrammarIndex
			// then maps those ids to sorted positions. lookupGrammar, which takes such an id,
			// therefore finds the same grammar after the sort as before it. For example, the
			// grammar loaded at 5 that sorts to 0 gives mGrammarIndex[5] = 0.
			for (int i=0,j=0; i<mGrammars.size(); i++,j++) {
				mGrammars.elementAt(i).setID(j);
			}

			(new ObjSorter(new GrammarComparer())).sort(mGrammars);

			initGrammarIndex();

			// Word ids become list positions. computeNonAccentedWordFreq relies on this to start
			// its neighbour scan at the word's own position.
			for (int i=0,size=mWords.size(); i<size; i++) {
				mWords.elementAt(i).setID(i);
			}

			// Needs the verse list and the per-position verse indexes, so it runs after the cache
			// load.
			initMinBibleWordsIndex();
			setInitProgress(init, 90);
		}
	}

	/**
	 * Rescans translation and dictionary files: it lists both assets and the external folder,
	 * sorts each set and builds mTranslationInfo. Saved indexes that are now out of range move
	 * back to 0, and the current translation and dictionary are reloaded if any exist. Reloading
	 * the translation fills verse references, so the verse list from init1 must already be loaded.
	 */
	void init2()
	{
		// Accepts names ending in .GTM or .TXT in any letter case, since the name is upper-cased
		// first, and rejects names that start with a dot. The File argument is ignored, which lets
		// the asset loop pass null.
		FilenameFilter textFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				String fn = name.toUpperCase();
				return (!fn.startsWith(".") && (fn.endsWith(kx9s.nT(".GTM")) ||
					fn.endsWith(kx9s.nT(".TXT"))));
			}
		};

		// Same rules as textFilter, but for the .C and .TXT dictionary suffixes.
		FilenameFilter dictFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				String fn = name.toUpperCase();
				return (!fn.startsWith(".") && (fn.endsWith(kx9s.nT(".C")) ||
					fn.endsWith(kx9s.nT(".TXT"))));
			}
		};

		AssetManager r = GreekToMeLite.getInstance().getAssets();
		String[] s;
		String[] dir_name;
		File dir;

		// Reset first so a repeat call starts empty; an IOException below leaves any count not yet
		// reached at zero rather than stale.
		mNumTranslations = 0;
		mNumDictionaries = 0;
		mReferences = null;
		mDictionaries = null;

		try {
			Vector refVector = new Vector();
			s = r.list(kx9s.nT("translations"));

			// Bundled asset files come first and are flagged true. External files are added after
			// them and flagged false, and the sort then decides the final order.
			for (int i=0; i<s.length; i++) {
				if (textFilter.accept(null, s[i])) {
					refVector.addElement(new FileNameObj(s[i], true));
				}
			}

			dir = new File(GreekToMeLite.getInstance().getBaseExternalFolderPath() + kx9s.nT("translations"));

			if (dir.exists()) {
				// The external folder is read on SDK versions above 28, or on older ones only when
				// READ_EXTERNAL_STORAGE has been granted.
				if (Build.VERSION.SDK_INT > 28 ||
					(GreekToMeLite.getInstance()).hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
					String[] dir_name2 = dir.list(textFilter);
					for (int i=0; i<dir_name2.length; i++) {
						refVector.addElement(new FileNameObj(dir_name2[i], false));
					}
				}
			}

			ObjSorter.bubbleSort(refVector, new DefaultObjComparer());
			// The count is assigned inside the array size expression, so mNumTranslations matches
			// mReferences.length from here on.
			mReferences = new FileNameObj[mNumTranslations = refVector.size()];

			for (int i=0; i<refVector.size(); i++) {
				mReferences[i] = (FileNameObj) refVector.elementAt(i);
			}

			// The vector is emptied and reused for the dictionary list; mReferences keeps its own
			// references to the elements.
			if (refVector.size() > 0) {
				refVector.removeAllElements();
			}

			dir_name = r.list(kx9s.nT("dictionaries"));

			for (int i=0; i<dir_name.length; i++) {
				if (dictFilter.accept(null, dir_name[i])) {
					refVector.addElement(new FileNameObj(dir_name[i], true));
				}
			}

			dir = new File(GreekToMeLite.getInstance().getBaseExternalFolderPath() + kx9s.nT("dictionaries"));

			if (dir.exists()) {
				if (Build.VERSION.SDK_INT > 28 ||
					(GreekToMeLite.getInstance()).hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
					String[] dir_name2 = dir.list(dictFilter);

					for (int i=0; i<dir_name2.length; i++) {
						refVector.addElement(new FileNameObj(dir_name2[i], false));
					}
				}
			}

			ObjSorter.bubbleSort(refVector, new DefaultObjComparer());
			mDictionaries = new FileNameObj[mNumDictionaries = refVector.size()];

			for (int i=0; i<refVector.size(); i++) {
				mDictionaries[i] = (FileNameObj) refVector.elementAt(i);
			}
		} catch (IOException ex) {
			Log.e(GreekToMeLite.getInstance().getTAG(), ex.toString());
		}

		// Built from mNumTranslations even when listing failed, in which case it is empty and the
		// loop does nothing.
		mTranslationInfo =	new TranslationInfo[mNumTranslations];

		for (int i=0; i<mNumTranslations; i++) {
			String s2 = getTranslationPrefix(i);

			// The second argument is true when the file suffix is GTM, ignoring case.
			// loadReference uses it as mHasCRC to choose the reader.
			mTranslationInfo[i] =	new TranslationInfo(s2,
				(getTranslationSuffix(i).equalsIgnoreCase(kx9s.nT("GTM"))));
		}

		// A saved index that no longer fits is reset to the first entry; for example, 3 is reset
		// when only 2 translations remain.
		if (GreekToMeLite.getInstance().getCurTranslationIndex() >= mNumTranslations) {
			GreekToMeLite.getInstance().setCurTranslationIndex(0);
		}

		if (GreekToMeLite.getInstance().getCurDictionaryIndex() >= mNumDictionaries) {
			GreekToMeLite.getInstance().setCurDictionaryIndex(0);
		}

		// Skipped when nothing was found, since the reload code indexes the arrays by the current
		// index.
		if (mNumTranslations > 0) {
			reloadCurReference();
		}

		if (mNumDictionaries > 0) {
			reloadCurDictionary();
		}
	}

	/**
	 * Passes the base name without a suffix; loadDictionary picks the .c or .txt file itself.
	 */
	void reloadCurDictionary()
	{
		int i;
		String filename = getDictionaryPrefix(i = GreekToMeLite.getInstance().getCurDictionaryIndex());

		loadDictionary(filename, mDictionaries[i].mIsAsset);
	}

	static TranslationInfo getTranslationsInfo(int index)
	{
		// An index at or past the end returns null.
		if (index < mTranslationInfo.length) {
			return mTranslationInfo[index];
		} else {
			return null;
		}
	}

	static String getDictionaryInfo(int index)
	{
		// Returns the dictionary's base file name, or null past the end.
		if (index < mDictionaries.length) {
			return getDictionaryPrefix(index);
		} else {
			return null;
		}
	}

	String getTranslationFilename(int index)
	{
		if (index < mReferences.length) {
			return mReferences[index].mName;
		} else {
			return null;
		}
	}

	String getDictionaryFilename(int index)
	{
		if (index < mDictionaries.length) {
			return mDictionaries[index].mName;
		} else {
			return null;
		}
	}

	/**
	 * Scans translations in sorted order and reports on the first whose short name equals the
	 * prefix, ignoring case. The result is asset, non-asset, or no match when none equals it.
	 */
	int getTranslationAssetStatus(String prefix)
	{
		for (int i=0; i<mTranslationInfo.length; i++) {
			if (mTranslationInfo[i].mShortName.equalsIgnoreCase(prefix)) {
				return mReferences[i].mIsAsset ? GreekToMeLite.kAssetState_NameMatchedAsset : GreekToMeLite.kAssetState_NameMatchedButNotAsset;
			}
		}

		return GreekToMeLite.kAssetState_NoMatch;
	}

	int getDictionaryAssetStatus(String prefix)
	{
		// Same scan over dictionaries, comparing each dictionary's base file name.
		for (int i=0; i<mDictionaries.length; i++) {
			if (getDictionaryPrefix(i).equalsIgnoreCase(prefix)) {
				return mDictionaries[i].mIsAsset ? GreekToMeLite.kAssetState_NameMatchedAsset : GreekToMeLite.kAssetState_NameMatchedButNotAsset;
			}
		}

		return GreekToMeLite.kAssetState_NoMatch;
	}

	/**
	 * Computes the largest non-accented frequency over all words once; a nonzero mMaxFreqNA means
	 * it is already done. With a null root word, a neighbour counts when Paradigms reports a
	 * shared root. The result is stored as a short.
	 */
	void computeMaxFreqNA()
	{
		if (NTWord.mMaxFreqNA == 0) {
			for (int i=0; i<mWords.size(); i++) {
				int freq = computeNonAccentedWordFreq(mWords.elementAt(i), null);

				if (freq > NTWord.mMaxFreqNA) {
					NTWord.mMaxFreqNA = (short) freq;
				}
			}
		}
	}

	/**
	 * Linear scan that returns the first index whose fancy form compares equal under
	 * mGreekComparer's current accent and case settings, or -1.
	 */
	int findExactMatchFancyWord(Vector<NTGreekWord> words, String word)
	{
		for (int i=0; i<words.size(); i++) {
			if (mGreekComparer.compare(word,
				words.elementAt(i).getFancyWord()) == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same scan, but against the unaccented search form.
	 */
	int findExactMatchWord(Vector<NTGreekWord> words, String word)
	{
		for (int i=0; i<words.size(); i++) {
			if (mGreekComparer.compare(word,
				words.elementAt(i).getSearchWord()) == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Normalizes a search phrase. It trims the phrase, turns thin spaces into spaces, keeps
	 * letters, digits, '*' and the four operators, and drops every other character. Because
	 * dropped characters do not update prev_ch, 'love,  god!' becomes 'love god' and 'a-.-b'
	 * becomes 'a-b'. Null stays null, and an all-blank phrase gives an empty string.
	 */
	String filterSearchPhrase(String phrase)
	{
		if (phrase==null) {
			return null;
		}

		phrase = phrase.trim();
		int l = phrase.length();

		if (l==0) {
			return "";
		}

		StringBuilder buff = new StringBuilder();
		char prev_ch = 0;

		for (int i=0; i<l; i++) {
			char ch = phrase.charAt(i);

			if (isThinSpace(ch)) {
				ch = ' ';
			}

			// Repeated spaces, apostrophes and hyphens are collapsed to one.

			if (ch==' ' || ch=='\'' || ch=='-') {
				if (ch==prev_ch) {
					continue;	// Get rid of multiple spaces
				}

				buff.append(ch);
			} else if (ch=='*' || isSearchableChar(ch)) {
				buff.append(ch);
			} else if (ch==kSearchOperatorOR || ch==kSearchOperatorAND ||
				ch==kSearchOperatorAND2 || ch==kSearchOperatorExcluding) {
				buff.append(ch);
			} else {
				continue;	// ignore punctuation
			}

			prev_ch = ch;
		}

		return buff.toString();
	}

	/**
	 * Appends the current translation's text for the verse, with an empty prefix and
	 * noMessagePlease false.
	 */
	void formatTranslationText(ReportDocument document, NTVerse verse)
	{
		String refPrefix = "";

		appendReference(document, verse, refPrefix, false,
			mTranslationInfo[GreekToMeLite.getInstance().getCurTranslationIndex()]);
	}

	/**
	 * Writes the verse's Greek words without grammar or dictionary text. Low-frequency words are
	 * collected into unlistedLowFreqWords so each gets a footnote number.
	 */
	void formatGreekText(ReportDocument document, int flags,
		NTVerse verse, Vector<NTWord> unlistedLowFreqWords)
	{
		appendBoldedWords(document, flags, verse, "", " ",
			GreekToMeLite.mTranslit, GreekToMeLite.translitStyle, GreekToMeLite.translitStyleBold, false, false, null, unlistedLowFreqWords);
	}

	/**
	 * Lists the verse's words one per line. In reader mode only low-frequency words are listed,
	 * each once, numbered by its place in wordsInLastVerseReport; otherwise every word follows a
	 * bullet. Placeholder root words get only the dictionary part, which for them is the no-verse
	 * message.
	 */
	void formatVerseReport(ReportDocument document, NTVerse verse,
		Vector<NTWord> wordsInLastVerseReport, boolean burstWordGroups)
	{
		StringBuilder buff = new StringBuilder(128);
		NTWord word;
		NTRootWord rootWord;
		NTGrammar grammar;

		int sz = mWords.size();

		// Every word's match flag is cleared first because reader mode uses it to list a word once
		// per report, even when the word appears several times in the verse.
		for (int i=0; i<sz; i++) {
			mWords.elementAt(i).setMatch(false);
		}

		for (int i=verse.getMinBibleWordsIndex(); i<=verse.getMaxBibleWordsIndex(); i++) {
			word = mWords.elementAt(mBibleWordsIndex[i]);
			rootWord = mRootWords.elementAt(mBibleRootWordsIndex[i]);
			grammar = lookupGrammar(mBibleGrammarsIndex[i]);

			if (GreekToMeLite.mReadersGreek) {
				// Only low-frequency words are listed, each one once
				if (!isLowFreqWord(word, rootWord) || word.isMatch()) {
					continue;
				}

				word.setMatch(true);
				// indexOf gives -1 for a word not in the list, so such a word is numbered 0; a
				// word at list position 2 is numbered 3.
				document.append(getFootnoteString(
					wordsInLastVerseReport.indexOf(word)+1,
					GreekToMeLite.mSuperscripts), GreekToMeLite.htmlLiteralStyle);
			} else {
				document.append(GreekToMeLite.kBlackBullet, GreekToMeLite.regularStyle);
			}

			if (rootWord != mNoGrammarRootWord) {
				if (GreekToMeLite.mDiagramIndent) {
					// Writes one more non-breaking space than the indent string has characters; an
					// indent of length 2 gives 3.
					for (int i2=grammar.getDiagrammingIndent().length(); i2>=0; i2--) {
						document.append("&nbsp;", GreekToMeLite.htmlLiteralStyle);
					}
				}

				document.append(' ', GreekToMeLite.regularStyle);
				// Words holding result bit 0 are shown in bold.
				document.append(word.getFancyWord(), word.isSet(0) ? GreekToMeLite.greekStyleBold : GreekToMeLite.greekStyle);
				if (GreekToMeLite.mGrammmarInReports) {
					document.append("  (", GreekToMeLite.greekStyle);
					// Spaces in the grammar text become U+2009 thin spaces.
					document.append(grammar.toString().replace(' ', '\u2009'), GreekToMeLite.greekStyle);
					document.append(") ", GreekToMeLite.greekStyle);
				}

				if (GreekToMeLite.mLexWordInReports) {
					document.append(' ', GreekToMeLite.regularStyle);
					document.append(rootWord.getFancyWord(), GreekToMeLite.greekStyle);
				}
			}

			if (GreekToMeLite.mDictionaryInReports || GreekToMeLite.mSRNInReports) {
				document.append(" " + GreekToMeLite.kRealEmDashString + " ", GreekToMeLite.regularStyle);
			}

			// Runs even for placeholder root words, where it writes the no-verse message.
			appendDict(document, rootWord, word, grammar,
				1, buff, "", GreekToMeLite.mSRNInReports,
				GreekToMeLite.mFreqInReports, GreekToMeLite.mReadersGreek);

			document.append("\n", GreekToMeLite.regularStyle);
		}

		// When the document is still empty after the loop, blank lines are added: 16 in portrait,
		// 8 otherwise.
		if (document.getLength() == 0) {
			document.append(GreekToMeLite.getInstance().isPortrait() ?
							"\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" :
							"\n\n\n\n\n\n\n\n", GreekToMeLite.regularStyle);
		}
	}

	/**
	 * Builds dictionary text for a root word into dict_buff and appends it when document is not
	 * null; a null document lets callers fill the buffer only. The root word's number string is
	 * split on commas, and each number is optionally labelled and shown, then converted to the
	 * loaded dictionary's numbering before its definition is appended. Placeholder root words get
	 * the no-verse message instead.
	 */
	void appendDict(ReportDocument document, NTRootWord rootWord, NTWord word,
		NTGrammar grammar, int which, StringBuilder dict_buff,
		String gramStr, boolean displaySRN, boolean displayFreq, boolean readersGreek)
	{
		// Callers reuse the buffer, so it is cleared on entry.
		dict_buff.setLength(0);

		if (rootWord != mNoGrammarRootWord) {
			String[] m = new String[3];
			int d = 0, l, i, d2;
			// Split example: '123,456' stores '123' at the comma and '456' at the last character,
			// so d ends at 2. A single '5' is stored at once because its only character is the
			// last. An empty string leaves d at 0. The array holds three numbers.
			String s = rootWord.getSRNStr(word, grammar);

			// Split the comma-separated numbers
			for (i=0,d=0,d2=0,l=s.length(); i<l; i++) {
				if (i==l-1) {
					m[d++] = s.substring(d2, i+1);
					break;
				} else if (s.charAt(i)==',') {
					m[d++] = s.substring(d2, i);
					d2 = i+1;
				}
			}

			// A null gramStr gives the ' | ' separator. Callers in this file pass an empty string,
			// which adds nothing.
			if (gramStr == null) {
				dict_buff.append(" | ");
			} else {
				dict_buff.append(gramStr);
			}

			for (i=0; i<d; i++) {
				// The first number gets a 'G/K ' label only in G/K mode. Later numbers are
				// separated by '; ' and labelled in G/K mode, or labelled 'SRN ' once the buffer
				// holds 100 or more characters.
				if (displaySRN && i==0) {
					if (SRN.mGK) {
						dict_buff.append(kx9s.nT("G/K "));
					}

					dict_buff.append(m[i]);
					dict_buff.append(' ');
				} else if (i > 0) {
					dict_buff.append("; ");

					if (displaySRN && i < d) {
						if (SRN.mGK || dict_buff.length() >= 100) {
							dict_buff.append(kx9s.nT(SRN.mGK ? "G/K " : "SRN "));
						}

						dict_buff.append(m[i]);

						dict_buff.append(' ');
					}
				}

				// Numbers are converted only when their system differs from the loaded
				// dictionary's: G/K numbers for dictionary type 1, SRN numbers for type 2.
				int SRNnum = SRN.strToNum(m[i]);

				// Convert the number to the numbering of the loaded dictionary
				if (SRN.mGK) {
					if (SRN.mDictType == 1) {
						SRNnum = SRN.convertFromGKtoSRN(SRNnum, rootWord);
					}
				} else {
					if (SRN.mDictType == 2) {
						SRNnum = SRN.convertFromSRNtoGK(SRNnum, rootWord);
					}
				}

				if (GreekToMeLite.mDictionaryInReports) {
					String defn = SRN.lookupDictStr(SRNnum);
					// A definition holding the URL marker is split on kURLDelimiter, and only
					// tokens holding the marker are kept. Each is written as a link between
					// kToggleEmbeddedHTML markers, with the part after the last '/' as its text; a
					// token ending in '/entry' shows 'entry'. Tokens without the marker are
					// dropped, and links after the first are separated by spaces.
					if (defn.indexOf(GreekToMeLite.kURLMarker) >= 0) {
						// Found one or more URL links
						StringTokenizer st = new StringTokenizer(defn, String.valueOf(GreekToMeLite.kURLDelimiter));
						int li = 0;
						while (st.hasMoreTokens()) {
							String tk = st.nextToken().trim();
							if (tk.indexOf(GreekToMeLite.kURLMarker) >= 0) {
								if (++li > 1) {
									dict_buff.append(" ");
								}
								dict_buff.append(GreekToMeLite.kToggleEmbeddedHTML);
								dict_buff.append("<a href=\"");
								dict_buff.append(tk);
								dict_buff.append("\">");
								dict_buff.append(tk.substring(tk.lastIndexOf('/')+1));
								dict_buff.append("</a>");
								dict_buff.append(GreekToMeLite.kToggleEmbeddedHTML);
							}
						}
					} else {
						dict_buff.append(defn);
					}
				}
			}

			// Reader mode follows the global mFreqInReports setting and shows the word-form count.
			// Otherwise displayFreq adds the root word's count, such as ' : 12x'.
			if (readersGreek) {
				if (GreekToMeLite.mFreqInReports) {
					appendFreqInDescription(rootWord, word, dict_buff);
				}
			} else if (displayFreq) {
				dict_buff.append(" : ");
				dict_buff.append(getRootWordFreq(rootWord));
				dict_buff.append(kx9s.nT("x"));
			}

			if (document != null) {
				document.append(dict_buff.toString(), GreekToMeLite.regularStyle);
			}
		} else {
			if (document != null) {
				document.append(" (" + getNoVerseHelpMsg() + ")", GreekToMeLite.regularStyle);
			}
		}
	}

	/**
	 * Appends ' : ' and the root word's frequency with an 'x'. With a word and a root frequency
	 * above 1, the count of the word's unaccented spelling within that root goes first when it
	 * differs. For example, root 12 and form 3 give ' : 3 of 12x'.
	 */
	void appendFreqInDescription(NTRootWord rootWord, NTWord word, StringBuilder buff)
	{
		int lwf = getRootWordFreq(rootWord);
		buff.append(" : ");

		if (word!=null) {
			if (lwf > 1) {
				int wf = computeNonAccentedWordFreq(word, rootWord);
				if (lwf != wf) {
					buff.append(wf);
					buff.append(" " + kx9s.T("of") + " ");
				}
			}

			buff.append(lwf);
		} else {
			buff.append(lwf);
		}

		buff.append('x');
	}

	/**
	 * Wraps the number in small superscript or subscript HTML tags.
	 */
	static String getFootnoteString(int footnoteIndex, boolean superscripts)
	{
		return (superscripts ? getSuperscriptString(footnoteIndex) :
			getSubscriptString(footnoteIndex));
	}

	/**
	 * Lists every root word holding result bit 0 in list order, separated by blank lines, each
	 * followed by its dictionary text. Reader-mode frequency is off here.
	 */
	void formatLexicalWordReport(ReportDocument document, boolean transliteratedMode)
	{
		StringBuilder dict_buff = new StringBuilder(128);
		boolean first_time = true;

		for (int i=0; i<mRootWords.size(); i++) {
			NTRootWord rootWord = (NTRootWord) mRootWords.elementAt(i);

			if (rootWord.isSet(0)) {
				if (first_time) {
					first_time = false;
				} else {
					document.append("\n\n", GreekToMeLite.regularStyle);
				}

				appendRootWord(document, rootWord, null, "", transliteratedMode,
					transliteratedMode ? GreekToMeLite.translitStyle : GreekToMeLite.greekStyle);

				if (GreekToMeLite.mDictionaryInReports || GreekToMeLite.mSRNInReports) {
					document.append(" " + GreekToMeLite.kRealEmDashString + " ", GreekToMeLite.regularStyle);
				}

				appendDict(document, rootWord, null, null,
					1, dict_buff, "", GreekToMeLite.mSRNInReports,
					GreekToMeLite.mFreqInReports, false);
			}
		}
	}

	/**
	 * Writes two sections. First comes each word holding result bit 0, followed by its grammars
	 * one per line. Then, after a rule of twelve em dashes, comes each grammar in list order
	 * followed by the comma-separated words that have it. grammarVector is indexed by grammar id
	 * and sized by the grammar count, matching the 0-based ids init1 assigns.
	 */
	void formatWordReport(ReportDocument document, boolean transliteratedMode)
	{
		int mode_flags = transliteratedMode ? GreekToMeLite.translitStyle : GreekToMeLite.greekStyle;

		Vector[] grammarVector = new Vector[mGrammars.size()];
		boolean first_time = true;

		for (int i=0; i<mWords.size(); i++) {
			NTWord word = mWords.elementAt(i);

			if (word.isSet(0)) {
				if (first_time) {
					first_time = false;
				} else {
					document.append("\n\n", GreekToMeLite.regularStyle);
				}

				appendWord(document, word, null, "", transliteratedMode, mode_flags);

				for (int k=0,j; k<word.getGrammarIDsSize(); k++) {
					document.append("\n" +
						lookupGrammar(j=word.getGrammarID(k)).toString(), GreekToMeLite.regularStyle);

					// Buckets are created on first use, so grammars that no set word has stay null
					// and are skipped in the second section.
					if (grammarVector[j] == null) {
						grammarVector[j] = new Vector();
					}

					grammarVector[j].addElement(word);
				}
			}
		}

		String line = "";
		for (int i=0; i<12; i++) {
			line = line + " " + GreekToMeLite.kRealEmDashString;
		}
		document.append("\n\n" + line, GreekToMeLite.regularStyle);

		// Walks grammars in sorted order but reads each bucket by id, so the second section
		// follows the sort order, not the load order.
		for (int i=0; i<mGrammars.size(); i++) {
			NTGrammar gram = (NTGrammar) mGrammars.elementAt(i);
			int grammarID = gram.getID();

			if (grammarVector[grammarID] != null) {
				document.append("\n\n" + gram.toString() + "\n", GreekToMeLite.regularStyle);

				for (int k=0; k<grammarVector[grammarID].size(); k++) {
					NTWord word = (NTWord) grammarVector[grammarID].elementAt(k);

					if (k>0) document.append(", ", mode_flags);

					appendWord(document, word, null, "", transliteratedMode, mode_flags);
				}
			}
		}
	}

	/**
	 * A word counts as low-frequency when its unaccented spelling within the root occurs fewer
	 * times than mReadersWordFreq, or its root word fewer times than mReadersLexicalWordFreq. A
	 * threshold below 2 turns its test off. For example, with mReadersWordFreq at 5, a form seen 4
	 * times is low.
	 */
	private boolean isLowFreqWord(NTWord word, NTRootWord rootWord)
	{
		if (GreekToMeLite.mReadersWordFreq >= 2) {
			if (computeNonAccentedWordFreq(word, rootWord) < GreekToMeLite.mReadersWordFreq) {
				return true;
			}
		}

		if (GreekToMeLite.mReadersLexicalWordFreq >= 2) {
			if (getRootWordFreq(rootWord) < GreekToMeLite.mReadersLexicalWordFreq) {
				return true;
			}
		}

		return false;
	}

	static String getSuperscriptString(int n)
	{
		return "<sup><small>" + n + "</small></sup>";
	}

	static String getSubscriptString(int n)
	{
		return "<sub><small>" + n + "</small></sub>";
	}

	/**
	 * Writes the footnote tag followed by str as literal HTML in one append, always in
	 * htmlLiteralStyle.
	 */
	void appendFootnote(ReportDocument document, int n, String str, int mode_flags)
	{
		if (GreekToMeLite.mSuperscripts) {
			document.append(getSuperscriptString(n) + str, GreekToMeLite.htmlLiteralStyle);
		} else {
			document.append(getSubscriptString(n) + str, GreekToMeLite.htmlLiteralStyle);
		}
	}

	/**
	 * Appends each character as a decimal HTML entity, so 'ab' gives '&#97;&#98;'.
	 */
	void appendUnicodeHTML(StringBuilder result, String mora)
	{
		for (int i=0; i<mora.length(); i++) {
			result.append("&#"); result.append((int) mora.charAt(i)); result.append(';');
		}
	}

	/**
	 * Writes prefix in the regular style when given, then the transliterated or Greek form in
	 * mode_flags.
	 */
	void appendRootWord(ReportDocument document, NTRootWord rootWord,
		String prefix, String suffix, boolean transliteratedMode, int mode_flags)
	{
		if (prefix != null) {
			document.append(prefix, GreekToMeLite.regularStyle);
		}

		document.append(transliteratedMode ? rootWord.getTransliteratedWord() :
			rootWord.toString(), mode_flags);
	}

	void appendWord(ReportDocument document, NTWord word, String prefix,
		String suffix, boolean transliteratedMode, int mode_flags)
	{
		if (prefix != null) {
			document.append(prefix, GreekToMeLite.regularStyle);
		}

		document.append(transliteratedMode ? word.getTransliteratedWord() :
			word.toString(), mode_flags);
	}

	/**
	 * Adds alternative forms for words with parenthesized parts so a search can match either form.
	 * The trigger is the first '(' right after a letter or digit, ')' right before one, or any
	 * '/', ',' or ';'. Without a trigger the string is returned as is. Otherwise a copy with those
	 * three separators turned into spaces gets '; form' appended for each usable alternative, and
	 * the loop stops.
	 */
	private String expandParentheses(String str)
	{
		int m = str.length();

		for (int i=0; i<m; i++) {
			char ch = str.charAt(i);

			// Expand only where a parenthesis is joined to a word,
			// or where there is a separator
			if (ch=='(') {
				if (i==0 || !isSearchableChar(str.charAt(i-1))) {
					continue;
				}
			} else if (ch==')') {
				if ((i+1)>=m || !isSearchableChar(str.charAt(i+1))) {
					continue;
				}
			} else if (ch!='/' && ch!=',' && ch!=';') {
				continue;
			}

			StringBuilder buff = new StringBuilder(str);

			for (int i2=0; i2<m; i2++) {
				ch = buff.charAt(i2);
				if (ch==',' || ch=='/' || ch==';') {
					buff.setCharAt(i2, ' ');
				}
			}

			String token;
			// Tokens come from the original string, split on the same separators and on spaces.
			StringTokenizer st = new StringTokenizer(str, ",; /");

			while (st.hasMoreTokens()) {
				token = st.nextToken().trim();
				int l = token.length();
				int left = token.indexOf('(');
				int right = token.indexOf(')');

				// Tokens without both parentheses, or wholly wrapped in them like '(see)', add
				// nothing.
				if (left==-1 || right==-1) {
					continue;
				}

				if (left==0 && right==l-1) {
					continue;
				}

				// A leading part such as '(un)clean' adds 'un' and 'clean'. A trailing part such
				// as 'disciple(s)' adds 'disciple', giving 'disciple(s); disciple'. Pieces of one
				// character or ending in '-' are skipped.
				if (left==0) {
					String methok = token.substring(1, right);
					if (methok.length() > 1 && !methok.endsWith("-")) {
						buff.append("; ");
						buff.append(methok);
					}
					methok = token.substring(++right);
					if (methok.length() > 1 && !methok.endsWith("-")) {
						buff.append("; ");
						buff.append(methok);
					}
				} else if (right==--l) {
					String methok = token.substring(0, left);
					if (methok.length() > 1 && !methok.endsWith("-")) {
						buff.append("; ");
						buff.append(methok);
					}
				}
			}

			str = buff.toString();
			break;
		}

		return str;
	}

	/**
	 * Marks root words whose dictionary definitions match the phrase. Terms and operators are read
	 * left to right: each term is tested against every root word, and applySearchDefinitionLogic
	 * combines the result with the root's match flag using the last operator seen. A root with
	 * several comma-separated numbers has each definition tested and combined in turn. In the
	 * finally block every matched root gets bitNum and is broadcast through result bit 0, so roots
	 * matched before an exception are still published.
	 */
	private void searchDict(int bitNum, String phrase)
	{
		int listSize = mRootWords.size();
		boolean b;
		char ch = '\0';

		try {
			StringTokenizer st = new StringTokenizer(phrase, kSearchOperators, true);
			NTRootWord rootWord;

			for (int i=0; i<listSize; i++) {
				// Match flags are per-search scratch state and start cleared.
				mRootWords.elementAt(i).setMatch(false);
			}

			while (st.hasMoreTokens()) {
				// blank tokens between two operators are skipped
				if ((phrase = st.nextToken(kSearchOperators).trim()).length() == 0) continue;
				char first = phrase.charAt(0);

				if (first==kSearchOperatorAND ||
					first==kSearchOperatorOR ||
					first==kSearchOperatorAND2 ||
					first==kSearchOperatorExcluding) {
					ch = first;
				} else {
					for (int i=0; i<listSize; i++) {
						rootWord = mRootWords.elementAt(i);
						// The number string is requested for SRN.mDictType, unlike appendDict,
						// which converts numbers itself.
						String origStr = rootWord.getSRNStr(null, null, SRN.mDictType);

						if (origStr.indexOf(',') == -1) {
							String str = SRN.lookupDictStr(SRN.strToNum(origStr));
							// i==0 makes the first root word of each term rebuild the pattern list
							// in searchTranslation; the others reuse it.
							b = searchTranslation(
								expandParentheses(str), phrase, (i==0));

							applySearchDefinitionLogic(rootWord, ch, b);
						} else {
							StringTokenizer srnStrTokens = 
								new StringTokenizer(origStr, ",");

							while (srnStrTokens.hasMoreTokens()) {
								String str = SRN.lookupDictStr(SRN.strToNum(
									srnStrTokens.nextToken()));

								b = searchTranslation(
									expandParentheses(str), phrase, (i==0));

								applySearchDefinitionLogic(rootWord, ch, b);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Shows the error, then falls through to the finally block.
			GreekToMeLite.getInstance().displayError(kx9s.T("Invalid Entry"),
				ex.toString() + "\n\n");
		} finally {
			for (int i=0; i<listSize; i++) {
				NTRootWord rootWord = mRootWords.elementAt(i);

				if (rootWord.isMatch()) {
					rootWord.set(bitNum);
					broadcast(0, rootWord);
				}
			}
		}
	}

	/**
	 * Combines one test result with the root's match flag. No operator yet, or '|', adds matches;
	 * '&' or '+' drops roots the term missed; '~' drops roots the term hit. For example, 'grace &
	 * peace' keeps only roots whose definitions hold both. With several definitions per root, '&'
	 * drops the root as soon as one definition lacks the term.
	 */
	private void applySearchDefinitionLogic(NTRootWord rootWord,
		char lastOp, boolean b)
	{
		switch (lastOp) {
		case '\0':
		case kSearchOperatorOR:
			if (b) {
				rootWord.setMatch(true);
			}
			break;
		case kSearchOperatorAND:
		case kSearchOperatorAND2:
			if (rootWord.isMatch() && !b) {
				rootWord.setMatch(false);
			}
			break;
		case kSearchOperatorExcluding:
			if (rootWord.isMatch() && b) {
				rootWord.setMatch(false);
			}
			break;
		default:
			System.out.println("searchDict? " + lastOp);
			break;
		}
	}

	/**
	 * Maps each character through Accent.getUnicodeInt and joins the results.
	 */
	static String ucode(String v)
	{
		String u = "";

		for (int i=0; i<v.length(); i++) {
			u += String.valueOf((char) Accent.getUnicodeInt(v.charAt(i)));
		}

		return u;
	}

	/**
	 * A reference holding escaped "://" is written word by word. Each word holding a link is
	 * wrapped in a link, with a leading "&#123;" and a trailing "&#125;" removed from the address.
	 * A hint to press the URL follows.
	 */
	void appendReference(ReportDocument document, NTVerse verse, String prefix,
		boolean noMessagePlease, TranslationInfo info)
	{
		// The reference is first rendered into a temporary document so its raw text, after note
		// and italic handling, can be checked for links.
		ReportDocument myDocument = new ReportDocument();

		appendReference(myDocument,
			verse.getReference(noMessagePlease, info), prefix);

		String reference = myDocument.getRawString();

		// "&#58;&#47;&#47;" is "://" in escaped form
		if (reference.indexOf(GreekToMeLite.kURLMarker_HTMLEncoded) >= 0) {
			StringBuilder buf = new StringBuilder();
			int urlNum = 0;
			String token;
			// Each token holding the escaped marker becomes a link, and the other tokens are
			// rejoined with single spaces. Every link ends with '</a>' and a U+001E character.
			StringTokenizer st =
				new StringTokenizer(reference, String.valueOf(GreekToMeLite.kURLDelimiter));

			while (st.hasMoreTokens()) {
				token = st.nextToken().trim();
				if (token.indexOf(GreekToMeLite.kURLMarker_HTMLEncoded) >= 0) {
					String url = token;

					// Only the address loses the escaped braces; the visible link text is the
					// whole token plus a space.
					if (url.startsWith("&#123;")) {
						url = url.substring(6);
					}

					int j = url.lastIndexOf("&#125;");
					if (j != -1) {
						url = url.substring(0, j);
					}

					buf.append(GreekToMeLite.kToggleEmbeddedHTML);
					if (++urlNum > 1) {
						buf.append(" ");
					}
					buf.append("<a href=\"");
					buf.append(url);
					buf.append("\">");
					buf.append(token + " ");
					buf.append("</a>\u001e");
				} else {
					buf.append(token + " ");
				}
			}

			document.append(buf.toString(), GreekToMeLite.htmlLiteralStyle);
			document.append("\n\n" + kx9s.T("Press the URL to open it."), GreekToMeLite.regularStyle);
		} else {
			document.append(reference, GreekToMeLite.htmlLiteralStyle);
		}
	}

	/**
	 * Runs when note collapsing is on and the text holds a note start marker. The text is split
	 * into plain runs, which go through the five-argument overload, and note runs, each written as
	 * kRaisedSquare with the note text passed as postfix. The prefix goes only before the first
	 * run. The style returned by each call is passed to the next, so an italic toggle carries
	 * across runs.
	 */
	void appendReference(ReportDocument document, String reference,
		String prefix)
	{
		Integer mode_flags = GreekToMeLite.regularStyle;

		if (GreekToMeLite.mCollapseNotes &&
			reference.indexOf(GreekToMeLite.kBeginReferenceNote) != -1) {
			StringBuilder buff = new StringBuilder();
			boolean italicsSoFar = false;

			boolean first_time = true;

			for (int i=0,l=reference.length(); i<l; i++) {
				char ch = reference.charAt(i);

				if (ch == GreekToMeLite.kBeginReferenceNote) {
					if (buff.length() > 0) {
						mode_flags = appendReference(document, buff.toString(),
							first_time ? prefix : "", null, mode_flags);
						buff.setLength(0);
					}

					first_time = false;
					italicsSoFar = true;
				} else if (ch == GreekToMeLite.kEndReferenceNote) {
					if (buff.length() > 0) {
						mode_flags = appendReference(document,
							GreekToMeLite.kRaisedSquare,
							first_time ? prefix : "",
							buff.toString(), mode_flags);
						buff.setLength(0);
					}

					first_time = false;
					italicsSoFar = false;
				} else {
					buff.append(ch);
				}
			}

			// Text left at the end counts as a note when the last marker seen was a note start.
			if (buff.length() > 0) {
				if (italicsSoFar) {
					mode_flags = appendReference(document,
						GreekToMeLite.kRaisedSquare,
						(first_time ? prefix : ""), buff.toString(), mode_flags);
				} else {
					mode_flags = appendReference(document,
						buff.toString(), (first_time ? prefix : ""), null, mode_flags);
				}
			}
		} else {
			mode_flags = appendReference(document, reference, prefix, null, mode_flags);
		}
	}

	/**
	 * Writes text split at each italic tag, switching between regularStyle and regStyleItalic at
	 * every tag and returning the style in force at the end; the tag is taken as three characters
	 * long. Starting in regular, 'a<i>b<i>c' writes 'a' regular, 'b' italic and 'c' regular, then
	 * returns regular. The prefix goes only before the first piece. With a postfix but no tag,
	 * only the reference text is written.
	 */
	Integer appendReference(ReportDocument document, String reference,
		String prefix, String postfix, Integer mode_flags)
	{
		int i = reference.indexOf(GreekToMeLite.kXTag_Italic);

		if (i != -1 || postfix != null) {
			while (i != -1) {
				if (postfix != null) {
					document.append(prefix + reference.substring(0, i),
						mode_flags);
				} else {
					document.append(prefix + reference.substring(0, i),
						mode_flags);
				}

				if (prefix.length() > 0) prefix = "";

				reference = reference.substring(i+3);
				// each "<i>" toggles italics
				mode_flags = (mode_flags == GreekToMeLite.regStyleItalic ? GreekToMeLite.regularStyle : GreekToMeLite.regStyleItalic);

				i = reference.indexOf(GreekToMeLite.kXTag_Italic);
			}

			if (reference.length() > 0) {
				if (postfix != null) {
					document.append(reference, mode_flags);
				} else {
					document.append(reference, mode_flags);
				}
			}
		} else {
			document.append(prefix + reference, mode_flags);
		}

		return mode_flags;
	}

	/**
	 * Adds the morpheme separator only when morpheme display is on, so the Greek forms below show
	 * syllable breaks only in that mode.
	 */
	private void addCustomHyphen(ReportDocument document, int style)
	{
		if (GreekToMeLite.mGreekMorphemes) {
			document.append(GreekToMeLite.getMorphemeSeparator(), style);
		}
	}

	private void addCustomUnicodeChar(ReportDocument document, char ch, int style)
	{
		document.append(String.valueOf((char) Accent.getUnicodeInt(ch)), style);
	}

	/**
	 * Writes one word with its punctuation. The bits under kCustomPunctuationMask pick the case: 0
	 * places the other flag bits around the mora, and each nonzero code writes a fixed form or
	 * fixed marks. Letters go in syl_style, brackets and marks in bold_style.
	 */
	private void addPunctuation(ReportDocument document, String mora, boolean is_transliterated,
		int syl_style, long punctuation, int bold_style)
	{
		int customCode = (int) (kCustomPunctuationMask & punctuation);

		switch (customCode) {
		// Flags are tested in priority order, so at most one opening mark is written, then the
		// mora and one closing bracket. After that come one of comma, period, U+037E or U+0387,
		// then ']]', then a trailing em dash. Parenthesis and comma flags give '(' mora ')' ','.
		case 0:
			if ((punctuation & kPunctuationLeftHyphen) == kPunctuationLeftHyphen) {
				document.append(GreekToMeLite.kRealEmDashString + " ", bold_style);
			} else if ((punctuation &
				kPunctuationLeftDBracket) == kPunctuationLeftDBracket) {
				document.append("[[", bold_style);
			} else if ((punctuation &
				kPunctuationLeftBracket) == kPunctuationLeftBracket) {
				document.append('[', bold_style);
			} else if ((punctuation & kPunctuationLeftParen) == kPunctuationLeftParen) {
				document.append('(', bold_style);
			}

			document.append(mora, syl_style);

			if ((punctuation &
				kPunctuationRightParen) == kPunctuationRightParen) {
				document.append(')', bold_style);
			} else if ((punctuation &
				kPunctuationRightBracket) == kPunctuationRightBracket) {
				document.append(']', bold_style);
			}

			if ((punctuation & kPunctuationComma) == kPunctuationComma) {
				document.append(',', bold_style);
			} else if ((punctuation &
				kPunctuationPeriod) == kPunctuationPeriod) {
				document.append('.', bold_style);
			} else if ((punctuation &
				kPunctuationSemicolon) == kPunctuationSemicolon) {
				document.append(String.valueOf('\u037e'), bold_style);
			} else if ((punctuation &
				kPunctuationStop) == kPunctuationStop) {
				document.append(String.valueOf('\u0387'), bold_style);
			}

			if ((punctuation &
				kPunctuationRightDBracket) == kPunctuationRightDBracket) {
				document.append("]]", bold_style);
			}

			if ((punctuation &
				kPunctuationRightHyphen) == kPunctuationRightHyphen) {
				document.append(" " + GreekToMeLite.kRealEmDashString, bold_style);
			}
			return;
		// Codes like this one ignore the mora and write a whole fixed word. Transliterated mode
		// writes a plain string such as 'koll[o]urion'. Greek mode builds the word character by
		// character through Accent, with morpheme separators and bold square brackets.
		case 1:
			if (is_transliterated) {
				document.append("koll[o]urion", syl_style);
			} else {
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				document.append("]", bold_style); // koll[o]
				document.append(String.valueOf('\u1f7b'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
			}
			return;
		case 2:
			if (is_transliterated) {
				document.append("ploia[ria]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				document.append(String.valueOf('\u1f71'), syl_style);
				document.append("[", bold_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append("]", bold_style);
			}
			return;
		// Codes 3 and 4 write the same form; only code 3 adds a period after it.
		case 3:
		case 4:
			if (is_transliterated) {
				document.append("pisteu[s]" +
					GreekToMeLite.getTransliteratedLowerEta() +
					"te", syl_style);
			} else {
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 's', syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				document.append(String.valueOf('\u1f7b'), syl_style);
				addCustomHyphen(document, syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 's', syl_style);
				document.append("]", bold_style);
				addCustomUnicodeChar(document, 'h', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
			}

			if (customCode == 3) {
				document.append('.', bold_style);
			}
			return;
		// Codes 5, 6, 9 to 12, 21, 23 and 26 keep the mora and add fixed marks around or after it.
		case 5:
			document.append(mora, syl_style);
			document.append("[,", bold_style);
			return;
		case 6:
			document.append(mora, syl_style);
			document.append(String.valueOf('\u0387'), bold_style);
			document.append(']', bold_style);
			return;
		case 7:
			if (is_transliterated) {
				document.append("[kata]kaietai", syl_style);
			} else {
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style);
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append(String.valueOf('\u1f77'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
			}
			return;
		case 8:
			if (is_transliterated) {
				document.append("auto[n]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append(String.valueOf('\u1f50'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				document.append(String.valueOf('\u1f78'), syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("]", bold_style);
			}
			return;
		case 9:
			document.append(mora, syl_style);
			document.append('.', bold_style);
			document.append(']', bold_style);
			return;
		case 10:
			document.append(mora, syl_style);
			document.append(String.valueOf('\u037e'), bold_style);
			document.append(']', bold_style);
			return;
		case 11:
			document.append('[', bold_style);
			document.append(mora, syl_style);
			document.append(',', bold_style);
			document.append(']', bold_style);
			return;
		case 12:
			document.append(mora, syl_style);
			document.append(',', bold_style);
			document.append(']', bold_style);
			return;
		case 13:
			if (is_transliterated) {
				document.append("onoma[ta]", syl_style);
			} else {
				document.append(String.valueOf('\u1f40'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append(String.valueOf('\u1f79'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'm', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append("[", bold_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append("]", bold_style);
			}
			return;
		case 14:
			if (is_transliterated) {
				document.append("pl" +
						GreekToMeLite.getTransliteratedLowerEta() + "r" +
						GreekToMeLite.getTransliteratedLowerEta() + "[s]",
						syl_style);
			} else {
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				document.append(String.valueOf('\u1f75'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				addCustomUnicodeChar(document, 'h', syl_style);
				document.append('[', bold_style);
				addCustomUnicodeChar(document, 'V', syl_style);
				document.append(']', bold_style);
			}
			return;
		case 15:
			if (is_transliterated) {
				document.append(
					"anoig[" +
					GreekToMeLite.getTransliteratedLowerEta() +
					"s]etai", syl_style);
			} else {
				document.append(String.valueOf('\u1f00'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'g', syl_style);
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f75'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 's', syl_style);
				document.append("]", bold_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
			}
			return;
		case 16:
			if (is_transliterated) {
				document.append("[ev]ekrupsen", syl_style);
			} else {
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f10'), syl_style);
				addCustomUnicodeChar(
					document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style);
				document.append(String.valueOf('\u1f73'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				addCustomUnicodeChar(document, 'u', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'y', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
			}
			return;
		case 17:
			if (is_transliterated) {
				document.append("[apo]lab" +
					GreekToMeLite.getTransliteratedLowerEta(),
					syl_style);
			} else {
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f00'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style); // [ap-]
				addCustomUnicodeChar(document, 'l', syl_style);
				document.append(String.valueOf('\u1f71'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'b', syl_style);
				document.append(String.valueOf('\u1fc3'), syl_style);
			}
			return;
		case 18:
			if (is_transliterated) {
				document.append(
					"B" +
					GreekToMeLite.getTransliteratedLowerEta() +
					"thania[n]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'B', syl_style);
				addCustomUnicodeChar(document, 'h', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'q', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append(String.valueOf('\u1f77'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("]", bold_style); // [n]
			}
			return;
		case 19:
			if (is_transliterated) {
				document.append("[anti]legontes", syl_style);
			} else {
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f00'), syl_style);
				addCustomUnicodeChar(
					document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				document.append(String.valueOf('\u1f73'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'g', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'V', syl_style);
			}
			return;
		case 20:
			if (is_transliterated) {
				document.append("kr[aug]azonta", syl_style);
			} else {
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				document.append('[', bold_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomUnicodeChar(document, 'u', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'g', syl_style);
				document.append(']', bold_style); // [aug]
				document.append(String.valueOf('\u1f71'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'z', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
			}
			return;
		case 21:
			document.append(mora, syl_style);
			document.append(" " + GreekToMeLite.kRealEmDashString + ",", bold_style);
			return;
		case 22:
			if (is_transliterated) {
				document.append("asebe[s]in", syl_style);
			} else {
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 's', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'b', syl_style);
				document.append(String.valueOf('\u1f73'), syl_style);
				addCustomHyphen(document, syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 's', syl_style);
				document.append("]", bold_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
			}
			return;
		case 23:
			document.append('[', bold_style);
			document.append(mora, syl_style);
			document.append('.', bold_style);
			document.append(']', bold_style);
			return;
		case 24:
			if (is_transliterated) {
				document.append("ean[per]", syl_style);
			} else {
				document.append(String.valueOf('\u1f10'), syl_style);
				addCustomHyphen(document, syl_style);
				document.append(String.valueOf('\u1f71'), syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("[", bold_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				document.append("]", bold_style); // per]
			}
			return;
		case 25:
			if (is_transliterated) {
				document.append("nun[i]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomUnicodeChar(document, 'u', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f76'), syl_style);
				document.append("]", bold_style); // i]
			}
			return;
		case 26:
			document.append(mora, syl_style);
			document.append(String.valueOf('\u037e'), bold_style);
			document.append(')', bold_style);
			document.append(',', bold_style);
			return;
		case 27:
			if (is_transliterated) {
				document.append("achri[s]", syl_style);
			} else {
				document.append(String.valueOf('\u1f04'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'c', syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'V', syl_style);
				document.append("]", bold_style);
			}
			return;
		case 28:
			if (is_transliterated) {
				document.append(
					"[d]ed" +
					GreekToMeLite.getTransliteratedLowerOmega() +
					"kas", syl_style);
			} else {
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'd', syl_style);
				document.append("]", bold_style); // [d]
				document.append(String.valueOf('\u1f73'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'd', syl_style);
				addCustomUnicodeChar(document, 'w', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomUnicodeChar(document, 'V', syl_style);
			}
			return;
		case 29:
			if (is_transliterated) {
				document.append("gemon[ta]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'g', syl_style);
				document.append(String.valueOf('\u1f73'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'm', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("[", bold_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				document.append("]", bold_style);
			}
			return;
		case 30:
			if (is_transliterated) {
				document.append("peithoi[s]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'q', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				document.append(String.valueOf('\u1fd6'), syl_style);
				document.append('[', bold_style);
				addCustomUnicodeChar(document, 'V', syl_style);
				document.append(']', bold_style);
			}
			return;
		case 31:
			if (is_transliterated) {
				document.append("nouqet" +
					GreekToMeLite.getTransliteratedLowerOmega() +
					"[n]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'u', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'q', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				document.append(String.valueOf('\u1ff6'), syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("]", bold_style);
			}
			// The period follows in both modes.
			document.append('.', bold_style);
			return;
		case 32:
			if (is_transliterated) {
				document.append("agap" +
					GreekToMeLite.getTransliteratedLowerOmega() +
					"[n]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'g', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'p', syl_style);
				document.append(String.valueOf('\u1ff6'), syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				document.append("]", bold_style);
			}
			// The comma follows in both modes.
			document.append(',', bold_style);
			return;
		case 33:
			if (is_transliterated) {
				document.append("[em]blepontes", syl_style);
			} else {
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f10'), syl_style);
				addCustomUnicodeChar(document, 'm', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style); // [em-]
				addCustomUnicodeChar(document, 'b', syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				document.append(String.valueOf('\u1f73'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'V', syl_style);
			}
			return;
		case 34:
			// Writes only the multiplication sign U+00D7 in place of the mora.
			document.append("\u00d7", syl_style);
			return;
		case 35:
			if (is_transliterated) {
				document.append("eneulog" +
					GreekToMeLite.getTransliteratedLowerEta() +
					"q" +
					GreekToMeLite.getTransliteratedLowerEta() +
					"sontai", syl_style);
			} else {
				document.append("[", bold_style);
				document.append(String.valueOf('\u1f10'), syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style); // [en-]
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'u', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'g', syl_style);
				addCustomUnicodeChar(document, 'h', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'q', syl_style);
				document.append(String.valueOf('\u1f75'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 's', syl_style);
				addCustomUnicodeChar(document, 'o', syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomUnicodeChar(document, 'i', syl_style);
			}
			return;
		case 36:
			if (is_transliterated) {
				document.append("[eis]elthontes", syl_style);
			} else {
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				document.append(String.valueOf('\u1f30'), syl_style);
				addCustomUnicodeChar(document, 's', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style); // [eis-]
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'q', syl_style);
				document.append(String.valueOf('\u1f79'), syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'V', syl_style);
			}
			return;
		case 37:
			if (is_transliterated) {
				document.append("pr" +
						GreekToMeLite.getTransliteratedLowerOmega() +
						"t" +
						GreekToMeLite.getTransliteratedLowerEta() +
						"[s]", syl_style);
			} else {
				addCustomUnicodeChar(document, 'p', syl_style);
				addCustomUnicodeChar(document, 'r', syl_style);
				document.append(String.valueOf('\u1f7d'), syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomUnicodeChar(document, 'h', syl_style);
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'V', syl_style);
				document.append("]", bold_style);
			}
			return;
		case 38:
			if (is_transliterated) {
				document.append("[kat]elthein", syl_style);
			} else {
				document.append("[", bold_style);
				addCustomUnicodeChar(document, 'k', syl_style);
				addCustomUnicodeChar(document, 'a', syl_style);
				addCustomUnicodeChar(document, 't', syl_style);
				addCustomHyphen(document, syl_style);
				document.append("]", bold_style); // [kat-]
				addCustomUnicodeChar(document, 'e', syl_style);
				addCustomUnicodeChar(document, 'l', syl_style);
				addCustomHyphen(document, syl_style);
				addCustomUnicodeChar(document, 'q', syl_style);
				addCustomUnicodeChar(document, 'e', syl_style);
				document.append(String.valueOf('\u1fd6'), syl_style);
				addCustomUnicodeChar(document, 'n', syl_style);
			}
			return;
		default:
			// An unknown code is reported on the console and nothing is written for the word.
			System.out.println("? addPunctuation: " + customCode);
			return;
		}
	}

	/**
	 * Writes a verse's Greek words, with prefix before the first and suffix before the others,
	 * both in bold_style. Words holding result bit 0 use syl_style, unless every word in the verse
	 * holds it and no grammar is shown, in which case they use bold_style. Words without the bit
	 * use bold_style. When boldedWords is given, low-frequency words get footnote numbers that
	 * stay the same for repeats across calls.
	 */
	void appendBoldedWords(
		ReportDocument document, int flags, NTVerse verse,
		String prefix, String suffix, boolean is_transliterated,
		int bold_style, int syl_style, boolean show_grammar,
		boolean show_dict, StringBuilder dict_buff, Vector<NTWord> boldedWords)
	{
		// First pass: all_bold stays true only when every word in the verse holds bit 0, and it
		// stops at the first word that does not.
		boolean all_bold = true;

		for (int i=verse.getMinBibleWordsIndex(); i<=verse.getMaxBibleWordsIndex(); i++) {
			NTWord word = mWords.elementAt(mBibleWordsIndex[i]);

			if (!word.isSet(0)) {
				all_bold = false;

				break;
			}
		}

		// Showing grammar turns off the all-bold case.
		if (all_bold && show_grammar) {
			all_bold = false;
		}

		boolean first_time = true;

		for (int i=verse.getMinBibleWordsIndex(); i<=verse.getMaxBibleWordsIndex(); i++) {
			NTWord word = mWords.elementAt(mBibleWordsIndex[i]);

			int footnoteIndex = 0;

			if (first_time) {
				document.append(prefix, bold_style);
				first_time = false;
			} else {
				document.append(suffix, bold_style);
			}

			NTRootWord rootWord = mRootWords.elementAt(mBibleRootWordsIndex[i]);

			// The footnote number is the word's 1-based place in boldedWords; a word seen for the
			// first time is appended and gets the new size. With an empty list and words A, B, A
			// where only A is low-frequency, both A's get 1 and B gets none.
			if (boldedWords != null && isLowFreqWord(word, rootWord)) {
				boolean already_seen = false;
				for (int i2=0; i2<boldedWords.size(); i2++) {
					if (boldedWords.elementAt(i2) == word) {
						footnoteIndex = i2+1;
						already_seen = true;
					}
				}

				if (!already_seen) {
					boldedWords.addElement(word);
					footnoteIndex = boldedWords.size();
				}
			}

			String mora =
				is_transliterated ? word.getTransliteratedWord() : word.toString();

			if (word.isSet(0)) {
				// Punctuation bits are used only when the setting is on and the position has any
				// bit set.
				if (GreekToMeLite.mGreekPunctuation &&
					mBiblePunctuation[i] != 0) {
					addPunctuation(document, mora, is_transliterated,
						all_bold ? bold_style : syl_style,
						mBiblePunctuation[i], bold_style);
				} else {
					document.append(mora, all_bold ? bold_style : syl_style);
				}

				if (footnoteIndex > 0) {
					appendFootnote(document, footnoteIndex,
						GreekToMeLite.kNonBreakingSpaceStr, GreekToMeLite.greekStyle);
				}

				if (show_grammar) {
					NTGrammar grammar = lookupGrammar(mBibleGrammarsIndex[i]);

					// A placeholder grammar shows the no-verse message instead of grammar text.
					if (grammar.isFlags(GrammarParser.kNoGrammar)) {
						document.append(" (" + getNoVerseHelpMsg() + ")", GreekToMeLite.regularStyle);
					} else {
						if (show_dict) {
							document.append(" (", GreekToMeLite.regularStyle);
							appendDict(document, rootWord, word, grammar,
								1, dict_buff, "",
								GreekToMeLite.mSRNInReports,
								GreekToMeLite.mFreqInReports, false);
							document.append(" :: " + grammar.toString(), GreekToMeLite.regularStyle);
							document.append(")", GreekToMeLite.regularStyle);
						} else {
							document.append(" (" + grammar.toString() + ")", GreekToMeLite.regularStyle);
						}
					}
				}
			} else {
				if (GreekToMeLite.mGreekPunctuation &&
					mBiblePunctuation[i] != 0) {
					addPunctuation(document, mora, is_transliterated, bold_style,
						mBiblePunctuation[i], bold_style);
				} else {
					document.append(mora, bold_style);
				}

				if (footnoteIndex > 0) {
					appendFootnote(document, footnoteIndex,
						GreekToMeLite.kNonBreakingSpaceStr, GreekToMeLite.greekStyle);
				}
			}
		}
	}

	/**
	 * Returns the first verse id that passes each enabled check, or -1. With checkBook the scan
	 * covers only that book's id range; otherwise it covers all verses. With all three checks on
	 * for chapter 3 verse 16, it returns that verse's id; with only checkBook on, it returns the
	 * book's first verse.
	 */
	int isValidBookChapterVerse(int bookID, int chapter, int verse,
		boolean checkBook, boolean checkChapter, boolean checkVerse)
	{
		NTVerse iVerse;

		for (int i=(checkBook ? ((int) getFirstVerseIDForBook(bookID)) : 0),
			last_verse = (checkBook ? ((int) getLastVerseIDForBook(bookID)) :
				(mVerses.size()-1)); i<=last_verse; i++) {
			iVerse = lookupVerse(i);

			boolean z = (checkBook ? (iVerse.getBookID() == bookID) : true);
			z = z && (checkChapter ? (iVerse.getChapter() == chapter) : true);
			z = z && (checkVerse ? (iVerse.getVerse() == verse) : true);

			if (z) {
				return i;
			}
		}

		return -1;
	}

	String getSingleWordMatch(Vector set, String word)
	{
		String real_match = "?";
		int count = 0;
		int last_ok_i = 0;

		for (int i=0; i<set.size(); i++) {
			String mora = ((NTGreekWord) set.elementAt(i)).getSearchWord();

			if (NTWord.customStartsWith(mora, word)) {
				++count;

				if (count > 1) {
					return "@" + last_ok_i;
				}

				real_match = ((NTGreekWord) set.elementAt(i)).getWord();
				last_ok_i = i;
			}
		}

		return real_match;
	}

	/**
	 * Maps list codes 400 to 405 to books, verses, words, root words, authors and grammars. Any
	 * other code shows a toast and returns null.
	 */
	static Vector lookupVector(int listID)
	{
		switch (listID) {
		case 400:
			return mBooks;
		case 401:
			return mVerses;
		case 402:
			return mWords;
		case 403:
			return mRootWords;
		case 404:
			return mAuthors;
		case 405:
			return mGrammars;
		default:
			GreekToMeLite.getInstance().showToast("NTSearch:lookupVector: " + listID, Toast.LENGTH_LONG);
			return null;
		}
	}

	/**
	 * Counts the elements holding the given result bit; every element must be an NTSet.
	 */
	static int countItemsSet(int bitNum, Vector list)
	{
		int count = 0;
		NTSet obj;

		for (int i=0; i<list.size(); i++) {
			obj = (NTSet) list.elementAt(i);
			if (obj.isSet(bitNum)) {
				count++;
			}
		}

		return count;
	}

	static int countLexicalWordsSet(int bitNum)
	{
		return countItemsSet(bitNum, mRootWords);
	}

	static int countWordsSet(int bitNum)
	{
		return countItemsSet(bitNum, mWords);
	}

	String getTranslationPrefix(int refIndex)
	{
		return mReferences[refIndex].getBaseFilename();
	}

	String getTranslationSuffix(int refIndex)
	{
		// Returns the text after the last '.', such as 'GTM' for a name ending in '.GTM'. With no
		// dot the whole name comes back, since lastIndexOf gives -1.
		return mReferences[refIndex].toString().substring(
			mReferences[refIndex].toString().lastIndexOf(".")+1);
	}

	static String getDictionaryPrefix(int dict_index)
	{
		return mDictionaries[dict_index].getBaseFilename();
	}

	/**
	 * Maps each root word id to its current position, so ids must be unique and below the list
	 * size; lookupRootWord reads this table.
	 */
	static void initRootWordIndex()
	{
		mRootWordIndex = new short[mRootWords.size()];

		for (int i=0; i<mRootWords.size(); i=(short) (i+1)) {
			mRootWordIndex[mRootWords.elementAt(i).getID()] = (short) i;
		}
	}

	/**
	 * Same mapping for grammars; init1 calls it after the sort.
	 */
	static void initGrammarIndex()
	{
		mGrammarIndex = new short[mGrammars.size()];

		for (int i=0; i<mGrammars.size(); i=(short) (i+1)) {
			mGrammarIndex[mGrammars.elementAt(i).getID()] = (short) i;
		}
	}

	/**
	 * Sorts words and root words with mGreekComparer set to compare accents and ignore case. It
	 * then rewrites every per-position word and root index from an element's id to that element's
	 * new position. For example, a word with id 7 that sorts to position 2 turns every 7 in
	 * mBibleWordsIndex into 2. This holds only when the stored values are element ids.
	 */
	static void initBibleWordsIndex()
	{
		int i;
		short[] m;

		mGreekComparer.setCompareAccents(true);
		mGreekComparer.setCaseSensitive(false);

		// sort the word lists, then remap the indexes into them
		ObjSorter.heapSort(mWords, mGreekComparer);
		ObjSorter.heapSort(mRootWords, mGreekComparer);

		for (i=0,m=new short[mWords.size()]; i<mWords.size(); i=(short) (i+1)) {
			m[mWords.elementAt(i).getID()] = (short) i;
		}

		for (i=0; i<mNumBibleWords; i=(short) (i+1)) {
			mBibleWordsIndex[i] = m[mBibleWordsIndex[i]];
		}

		for (i=0,m=new short[mRootWords.size()]; i<mRootWords.size(); i=(short) (i+1)) {
			m[mRootWords.elementAt(i).getID()] = (short) i;
		}

		for (i=0; i<mNumBibleWords; i=(short) (i+1)) {
			mBibleRootWordsIndex[i] = m[mBibleRootWordsIndex[i]];
		}
	}

	/**
	 * Empties result bit bitNum on every object by passing the kEmpty operation with no source
	 * bits.
	 */
	static void clearSet(int bitNum)
	{
		doSetOperation(-1, -1, bitNum, NTSet.kEmpty);
	}

	/**
	 * Applies the same set operation between result bits to every book, verse, root word, word,
	 * author and grammar, so all lists stay consistent.
	 */
	static void doSetOperation(int cnt1, int cnt2, int targetCnt, int operation)
	{
		int i;

		for (i=0; i<mBooks.size(); i++) {
			mBooks.elementAt(i).doSetOperation(cnt1, cnt2, targetCnt, operation);
		}

		for (i=0; i<mVerses.size(); i++) {
			mVerses.elementAt(i).doSetOperation(cnt1, cnt2, targetCnt, operation);
		}

		for (i=0; i<mRootWords.size(); i++) {
			mRootWords.elementAt(i).doSetOperation(cnt1, cnt2, targetCnt, operation);
		}

		for (i=0; i<mWords.size(); i++) {
			mWords.elementAt(i).doSetOperation(cnt1, cnt2, targetCnt, operation);
		}

		for (i=0; i<mAuthors.size(); i++) {
			mAuthors.elementAt(i).doSetOperation(cnt1, cnt2, targetCnt, operation);
		}

		for (i=0; i<mGrammars.size(); i++) {
			mGrammars.elementAt(i).doSetOperation(cnt1, cnt2, targetCnt, operation);
		}
	}

	/**
	 * Unboxes an Integer; a null argument throws NullPointerException.
	 */
	static int objToInt(Object ob)
	{
		return (Integer) ob;
	}

	/**
	 * Marks the verse, its book and author, and every word, root word and grammar at the verse's
	 * positions.
	 */
	void broadcastVerse(int resultNum, int verseID)
	{
		NTVerse v = lookupVerse(verseID);

		broadcastVerseBookAuthor(resultNum, v);

		for (int i=v.getMinBibleWordsIndex(); i<=v.getMaxBibleWordsIndex(); i++) {
			mWords.elementAt(mBibleWordsIndex[i]).set(resultNum);
			mRootWords.elementAt(mBibleRootWordsIndex[i]).set(resultNum);
			lookupGrammar(mBibleGrammarsIndex[i]).set(resultNum);
		}
	}

	/**
	 * Marks the word, then scans every text position. Wherever the word is used, by identity, it
	 * marks that position's grammar, root word, verse, book and author.
	 */
	void broadcast(int resultNum, NTWord word)
	{
		word.set(resultNum);

		for (int i=0; i<mNumBibleWords; i++) {
			if (word == mWords.elementAt(mBibleWordsIndex[i])) {
				lookupGrammar(mBibleGrammarsIndex[i]).set(resultNum);
				mRootWords.elementAt(mBibleRootWordsIndex[i]).set(resultNum);
				broadcastVerseBookAuthor(resultNum,
					lookupVerse(mBibleVersesIndex[i]));
			}
		}
	}

	void broadcastVerseBookAuthor(int resultNum, NTVerse verse)
	{
		verse.set(resultNum);
		lookupBook(verse.getBookID()).set(resultNum);
		mAuthors.elementAt(BookLibrary.kAuthorID[verse.getBookID()]).set(resultNum);
	}

	/**
	 * Same spread as the word version, starting from a root word.
	 */
	void broadcast(int resultNum, NTRootWord rootWord)
	{
		rootWord.set(resultNum);

		for (int i=0; i<mNumBibleWords; i++) {
			if (rootWord == mRootWords.elementAt(mBibleRootWordsIndex[i])) {
				lookupGrammar(mBibleGrammarsIndex[i]).set(resultNum);
				mWords.elementAt(mBibleWordsIndex[i]).set(resultNum);
				broadcastVerseBookAuthor(resultNum,
					lookupVerse(mBibleVersesIndex[i]));
			}
		}
	}

	/**
	 * Position lookups index the lists directly. lookupRootWord and lookupGrammar instead take an
	 * id and go through the index tables built in init1, and lookupAuthor takes a book id.
	 */
	static NTVerse lookupVerse(int iVerse)
	{
		return (NTVerse) mVerses.elementAt(iVerse);
	}

	static NTRootWord lookupRootWord(int rootWordID)
	{
		return (NTRootWord) mRootWords.elementAt(mRootWordIndex[rootWordID]);
	}

	static NTGrammar lookupGrammar(int grammarID)
	{
		return (NTGrammar) mGrammars.elementAt(mGrammarIndex[grammarID]);
	}

	static NTWord lookupWord(int wordIndex)
	{
		return (NTWord) mWords.elementAt(wordIndex);
	}

	static NTAuthor lookupAuthor(int bookID)
	{
		return (NTAuthor) mAuthors.elementAt(BookLibrary.kAuthorID[bookID]);
	}

	static NTBook lookupBook(int bookID)
	{
		return (NTBook) mBooks.elementAt(bookID);
	}

	/**
	 * Adds to the word's own frequency that of neighbours with the same unaccented spelling that
	 * share the root word or, with a null root, that Paradigms says share a root. It needs each
	 * word's id to be its list position and equal spellings to sit together, because it walks
	 * outward and stops at the first different spelling. For example, frequency 3 with same-root
	 * neighbours of frequency 2 plus another root's 5 gives 5.
	 */
	static int computeNonAccentedWordFreq(NTWord word, NTRootWord rootWord)
	{
		int id = word.getID();
		int	max = mWords.size();
		String mora = word.getSearchWord();
		int freq = word.getFreq();

		for (int i=(id-1); i>=0; i--) {
			NTWord word2 = mWords.elementAt(i);
			if (!word2.getSearchWord().equals(mora)) break; // end of the words with the same unaccented spelling

			if ((rootWord != null && word2.hasRootWordID(rootWord.getID())) ||
				(rootWord == null && Paradigms.wordsShareARootWord(word, word2))) {
				freq += word2.getFreq();
			}
		}

		for (int i=(id+1); i<max; i++) {
			NTWord word2 = mWords.elementAt(i);
			if (!word2.getSearchWord().equals(mora)) break; // end of the words with the same unaccented spelling

			if ((rootWord != null && word2.hasRootWordID(rootWord.getID())) ||
				(rootWord == null && Paradigms.wordsShareARootWord(word, word2))) {
				freq += word2.getFreq();
			}
		}

		return freq;
	}

	/**
	 * Builds the help text that follows translation format errors, with two example lines.
	 */
	String getForMoreInfo()
	{
		kx9s.T("#KT=1");
		String alarmMsg = (kx9s.T("Here are examples of valid lines:") + "\n\n");
		alarmMsg += (kx9s.nT("John 3:16 ") + kx9s.T("For God so loved...") + "\n");
		alarmMsg += (kx9s.nT("3John 1:15 ") + kx9s.T("Peace to you...") + "\n\n");
		alarmMsg += (kx9s.T("Read &quot;What is the format for a translation?&quot; in GreekToMe.pdf for more information.") + "\n\n");
		kx9s.T("#KT=0");

		return alarmMsg;
	}

	/**
	 * Reads a translation file and stores each line's text on the matching verse. GTM files go
	 * through GTMTranslationReader and skip their first line; other files are read as plain text
	 * from assets or the external folder. A line is a book name, a chapter:verse and the text,
	 * split at the first two spaces or tabs. A format error or unknown book name prints a message
	 * and stops reading, keeping the verses already set.
	 */
	void loadReference(String filename, boolean is_asset)
	{
		if (!is_asset) {
			filename = GreekToMeLite.getInstance().getBaseExternalFolderPath() + filename;
		}

		int verse_num = mVerses.size();
		StringBuilder sbuff = new StringBuilder(256);
		StringBuilder buff = new StringBuilder(16);
		int lineNumber = 0;

		int curTranslationIndex =
			GreekToMeLite.getInstance().getCurTranslationIndex();

		LineNumberReader r = null;

		try {
			boolean hasCRC = mTranslationInfo[curTranslationIndex].mHasCRC;

			// hasCRC comes from mTranslationInfo, so init2 must have built it for the current
			// index.
			if (hasCRC) {
				r = new LineNumberReader(new GTMTranslationReader(filename,
					mTranslationInfo[curTranslationIndex],
					curTranslationIndex,
					getTranslationPrefix(curTranslationIndex).trim(), is_asset));
			} else {
				r = is_asset ?
					new LineNumberReader(new InputStreamReader(
						GreekToMeLite.getInstance().getAssets().open(filename))) :
					new LineNumberReader(new FileReader(filename));
			}

			// Where the last verse was found; the search for the next one starts there
			int startAt = 0;
			boolean alreadyWarned = false;
			String alarmMsg;

			// ready() controls the loop; a null line is skipped.
			while (r.ready()) {
				String line = r.readLine();
				lineNumber = r.getLineNumber();

				// The first line of a CRC-checked file is skipped
				if ((lineNumber==1 && hasCRC) || line == null) continue;

				line = line.trim();

				if (line.startsWith("COPYRIGHT:")) {
					String copyright = line.substring(10);

					if (copyright.indexOf('&') >= 0) {
						StringBuilder sb =
							new StringBuilder(copyright.length());

						if (!kx9s.decodeHTMLescapeChars(sb, copyright,
							new StringBuilder())) {
							GreekToMeLite.getInstance().displayWarning(kx9s.T("Error in &quot;&amp;&quot; HTML command (see ???):"), kx9s.wrapText(sb.toString()));
						}

						SRN.fixWordJoiner(sb);

						copyright = sb.toString();
					}

					mTranslationInfo[curTranslationIndex].mCopyright =
						new String(copyright);

					continue;
				}

				// An 'E=' line is skipped only when it is the first line.
				if (lineNumber == 1) {
					if (line.startsWith("E=")) {
						// skip an "E=" line
						continue;
					}
				}

				if (line.length() <= 0) continue;

				// A line is: <book> <chapter:verse> <text>
				String bookName = null;
				String chapterVerse = null;
				String translText = null;
				alarmMsg = null;

				int j = indexOfNextSpaceOrTab(line, 0);
				if (j == -1) {
					alarmMsg =
						(kx9s.TT(
							"The chapter:verse (followed by one space or tab) is missing in Line {0} of file:",
							new Object[]{kx9s.formatInt(lineNumber)}) +
							"\n\n  " + filename + "\n\n");
				} else {
					// For example, 'John 3:16 For God...' gives book 'John', chapterVerse '3:16'
					// and the text after the second separator.
					bookName = line.substring(0, j);
					int i = j+1;
					j = indexOfNextSpaceOrTab(line, i);
					if (j == -1) {
						alarmMsg =
							(kx9s.TT(
								"The translation text is missing after the chapter:verse at the end of Line {0} of file:",
								new Object[]{kx9s.formatInt(lineNumber)}) +
								"\n\n  " + filename + "\n\n");
					} else {
						chapterVerse = line.substring(i, j);
						translText = line.substring(j+1);
					}
				}

				// The message goes only to the console, and reading stops.
				if (alarmMsg != null) {
					alarmMsg += kx9s.T(
						"(The remainder of the file was skipped.)\n\n");
					alarmMsg += getForMoreInfo();
					System.out.println(kx9s.T("Translation File Format Error"));
					System.out.println(kx9s.wrapText(
										alarmMsg));
					break;
				}

				int nameID =
					BookLibrary.lookupReferenceBookID(bookName);

				if (nameID==-1) {
					kx9s.T("#KT=1");

					alarmMsg = kx9s.TT(
						"The book name '{0}' is invalid in Line {1} of \n\n  {2}",
						new Object[]{
							bookName,
							kx9s.formatInt(
								lineNumber),
							(filename)}) +
							"\n\n";

					alarmMsg += (kx9s.T(
						"(The remainder of the file was skipped.)") +
						"\n\n");
					alarmMsg += (kx9s.
						T("The valid book names in a translation file are:") + "\n\n");

					kx9s.T("#KT=0");

					alarmMsg += kx9s.nT("Matt, Mark, Luke, John, Acts, Rom, 1Cor, 2Cor, Gal, Eph, Phil, Col, 1Thes, 2Thes, 1Tim, 2Tim, Tit, Phlm, Heb, Jas, 1Pet, 2Pet, 1John, 2John, 3John, Jude, Rev") +
						"\n\n";
					alarmMsg += getForMoreInfo();

					System.out.println(kx9s.T("Translation File Format Error"));
					System.out.println(kx9s.wrapText(
										alarmMsg));
					break;
				}

				int chapter, verse;
				// Without a colon the number is the verse and the chapter is 1, so 'Jude 5 ...' is
				// chapter 1 verse 5.
				int colon = chapterVerse.indexOf(':');

				if (colon==-1) {
					verse = kx9s.parseInt(chapterVerse);
					chapter = 1;
				} else {
					chapter = kx9s.parseInt(
						chapterVerse.substring(0, colon));

					verse = kx9s.parseInt(
						chapterVerse.substring(colon+1));
				}

				// Search from the last match first, then once more from the start
				int passes = 2;

				// A hit sets startAt to the hit and passes to 0, ending both loops. A miss from a
				// nonzero startAt resets startAt to 0 for the second pass. A line whose verse is
				// not in the list matches nothing and is skipped.
				while (--passes >= 0) {
					for (int k=startAt; k<verse_num; k++) {
						NTVerse iVerse = lookupVerse(k);

						if (verse!=iVerse.getVerse()) continue;

						if (chapter!=iVerse.getChapter()) continue;

						if (nameID!=iVerse.getBookID()) continue;

						// A verse still holding '?' has no text from this file yet. A later line
						// for the same verse does not replace it, and only the first such
						// duplicate is reported.
						if (iVerse.getPureReference()=="?") {
							// Escapes are decoded into sbuff, a decode error is shown as a
							// warning, and the result is trimmed.
							if (translText.indexOf('&') >= 0) {
								sbuff.setLength(0);

								if (!kx9s.decodeHTMLescapeChars(sbuff,
									translText, buff)) {
									GreekToMeLite.getInstance().displayWarning(kx9s.T("Error in &quot;&amp;&quot; HTML command (see ???):"), kx9s.wrapText(sbuff.toString()));
								}

								kx9s.trim(sbuff);

								SRN.fixWordJoiner(sbuff);

								iVerse.setReference(new String(
									sbuff.toString()));
							} else {
								iVerse.setReference(new String(
									translText.trim()));
							}
						} else if (!alreadyWarned) {
							String refName = bookName + " " + chapter + ":" + verse;

							kx9s.T("#KT=1");

							alarmMsg = (kx9s.TT(
								"Duplicate entry for {0} in Line {1} of \n\n  {2}",
								new Object[]{refName,
									kx9s.formatInt(
									lineNumber),
									(filename)})) +
									"\n\n";

							alarmMsg += (kx9s.TT("Earlier entry for {0}:  {1}",
								new Object[]{refName,
									iVerse.getPureReference()})) +
									"\n\n";

							alarmMsg += (kx9s.TT("Duplicate entry for {0}:  {1}",
								new Object[]{refName,
									translText.trim()}) +
									"\n\n");
							alarmMsg += (kx9s.T(
								"(There may be more duplicates -- only the first is being reported.)") +
								"\n\n");

							kx9s.T("#KT=0");

							GreekToMeLite.getInstance().displayWarning(
								kx9s.T("Duplicate Entry in Translation File"),
								(kx9s.wrapText(alarmMsg)));

							alreadyWarned = true;
						}

						startAt = k;
						passes = 0;
						break;
					}

					if (passes == 0 || startAt == 0) {
						break;
					}

					startAt = 0;
				}
			}
		} catch (Exception ex) {
			// Any other exception stops reading with a console message naming the file and line;
			// the finally block closes the reader.
			System.out.println(kx9s.TT("Error reading '{0}' at Line {1}:",
				new Object[]{filename, kx9s.formatInt(lineNumber)}) + "\n\n");
			ex.printStackTrace();
		} finally {
			kx9s.closeFile(r);
		}
	}

	/**
	 * Every verse is reset to '?' before loading. Verses missing from the new file then show no
	 * old text, and loadReference can tell new entries from duplicates.
	 */
	void reloadCurReference()
	{
		int curTranslationIndex = GreekToMeLite.getInstance().getCurTranslationIndex();

		mTranslationInfo[curTranslationIndex].mCopyright = null;

		for (int i=0; i<mVerses.size(); i++) {
			lookupVerse(i).setReference("?");
		}

		loadReference(kx9s.nT("translations") + File.separator +
			mReferences[curTranslationIndex].toString(), mReferences[curTranslationIndex].mIsAsset);
	}

	boolean isCurDictionaryAsset()
	{
		return mDictionaries[GreekToMeLite.getInstance().getCurDictionaryIndex()].mIsAsset;
	}

	boolean isCurReferenceAsset()
	{
		return mReferences[GreekToMeLite.getInstance().getCurTranslationIndex()].mIsAsset;
	}

	/**
	 * Returns the index of the first space or tab at or after start, or -1.
	 */
	int indexOfNextSpaceOrTab(String line, int start)
	{
		char ch;

		for (int i=start,l=line.length(); i<l; i++) {
			if ((ch=line.charAt(i)) == '\t' || ch == ' ') {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Uses the .c file when one exists at the built path; otherwise it loads the .txt file.
	 */
	void loadDictionary(String filename, boolean is_asset)
	{
		String pathname;

		pathname = kx9s.nT("dictionaries") + File.separator + filename;

		if (!is_asset) {
		  pathname =
			GreekToMeLite.getInstance().getBaseExternalFolderPath() + pathname;
		}
		
		String dependentExts[] = new String[]{".c", ".txt"};

		// Use the ".c" file if it exists, otherwise the ".txt" file
		for (int i=0; i<dependentExts.length; i++) {
			if (i == 0) {
				File f = new File(pathname + dependentExts[i]);

				if (!f.exists()) {
					continue;
				}
			}

			SRN.loadDictionary(pathname + dependentExts[i], is_asset);
			break;
		}
	}

	/**
	 * Reads the binary cache in a fixed order that must match how it was written. First come a
	 * version int, the position count, and four shorts and a long for each position. Then come a
	 * count and the objects for grammars, verses, root words and words in turn. An IOException
	 * prints its stack trace and leaves the lists read so far.
	 */
	void loadGreekCache(AsyncInit init) throws ClassNotFoundException
	{
		String filename = NT2.getDatFilename();

		try {
			byte[] buffer = null;
			int found = 0;
			buffer = GreekToMeLite.loadAssetFileBytes(filename, found, (byte) 0);

			ByteArrayInputStream bis = new ByteArrayInputStream(buffer);

			ObjectInputStream ois = new ObjectInputStream(bis);

			setInitProgress(init, 30);

			try {
				if (ois.readInt() != getLaunchedDatVersion()) {
					throw new Exception("");
				}
			} catch (Exception ex) {
				System.out.println(filename + " " + kx9s.nT("Format Error"));
				System.out.println(kx9s.wrapText(
					kx9s.nT("Sorry, the file ") + filename + kx9s.nT(" doesn't appear to have the correct format for use with GreekToMe v") +
					Version.buildVersionStr()));
			}

			// Every per-position array has this length. Position i holds the word, root word,
			// verse and grammar of the i-th word of the text, plus its punctuation bits.
			int num_bible_words_temp = ois.readInt();

			mNumBibleWords = num_bible_words_temp;
			mBibleWordsIndex = new short[num_bible_words_temp];
			mBibleRootWordsIndex = new short[num_bible_words_temp];
			mBibleVersesIndex = new short[num_bible_words_temp];
			mBibleGrammarsIndex = new short[num_bible_words_temp];
			mBiblePunctuation = new long[num_bible_words_temp];

			setInitProgress(init, 40);

			int n_50 = num_bible_words_temp/2;

			for (int i=0; i<num_bible_words_temp; i++) {
				mBibleWordsIndex[i] = ois.readShort();

				mBibleRootWordsIndex[i] = ois.readShort();
				mBibleVersesIndex[i] = ois.readShort();
				mBibleGrammarsIndex[i] = ois.readShort();
				mBiblePunctuation[i] = ois.readLong();

				// Progress moves to 50 halfway through the positions, and later to 70 halfway
				// through the words.
				if (i == n_50) {
					setInitProgress(init, 50);
				}
			}

			int num_grammar = ois.readInt();

			mGrammars = new Vector(num_grammar);

			for (int i=0; i<num_grammar; i++) {
				NTGrammar iGram = new NTGrammar();
				iGram.readObject(ois);

				mGrammars.addElement(iGram);
			}

			num_grammar = ois.readInt();

			int i; mVerses = new Vector(num_grammar);

			for (i=0; i<num_grammar; i++) {
				NTVerse a_verse = new NTVerse();
				a_verse.readObject(ois);

				mVerses.addElement(a_verse);
			}

			i = ois.readInt(); mRootWords = new Vector(i);

			for (int j=0; j<i; j++) {
				NTRootWord rootWord = new NTRootWord();
				rootWord.readObject(ois);

				mRootWords.addElement(rootWord);
				
				// Only the first entry equal to the no-grammar text is kept as the placeholder.
				if (mNoGrammarRootWord == null && 
					rootWord.getWord().equals(NTGrammar.kNoGrammarStr)) {
					mNoGrammarRootWord = rootWord;
				}
			}

			setInitProgress(init, 60);
			num_grammar = ois.readInt();
			mWords = new Vector(num_grammar);

			i = num_grammar/2;

			for (int j=0; j<num_grammar; j++) {
				NTWord word = new NTWord();

				word.readObject(ois);

				mWords.addElement(word);
				
				if (mNoGrammarWord == null && 
					word.getWord().equals(NTGrammar.kNoGrammarStr)) {
					mNoGrammarWord = word;
				}

				if (j == i) {
					setInitProgress(init, 70);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Closes a stream when present and ignores errors from closing.
	 */
	static void closeIStream(InputStream istream) 
	{
		if (istream != null) {
			try {
				istream.close();
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Unlike lookupGrammar, these three index the lists by position.
	 */
	NTGrammar lookupNTGrammar(int iGram)
	{
		return (NTGrammar) mGrammars.elementAt(iGram);
	}

	NTVerse lookupNTVerse(int verseID) 
	{
	   	return (NTVerse) mVerses.elementAt(verseID);
	}

	NTRootWord lookupNTRootWord(int rootWordIndex)
	{
		return mRootWords.elementAt(rootWordIndex);
	}

	/**
	 * Adds the bytes as signed values, so {-1, 2} gives 1.
	 */
	static int sumByteArray(byte[] b)
	{
		int total = 0;

		for (int i=0; i<b.length; i++) {
			total += b[i];
		}

		return total;
	}

	/**
	 * Applies each term of the phrase to every verse's result bit, with the last operator deciding
	 * how, then counts the set verses and marks their books and authors. For example, 'love | hate
	 * ~ world' sets verses with 'love', adds those with 'hate', then clears any of those holding
	 * 'world'. Bits are not cleared here; handleSearch clears them first. An NTException from a
	 * bad wildcard propagates.
	 */
	int searchTranslationVerses(int resultNum, String phrase) throws Exception
	{
		char ch = 0;

		int i;
		boolean b;

		StringTokenizer translatedWordSt =
				new StringTokenizer(phrase, kSearchOperators, true);

		NTVerse verse;

		while (translatedWordSt.hasMoreTokens()) {
			if ((phrase = translatedWordSt.nextToken(kSearchOperators).trim()).length() == 0) {
				continue;
			}

			char first = phrase.charAt(0);

			if (first==kSearchOperatorAND ||
				first==kSearchOperatorAND2 ||
				first==kSearchOperatorOR ||
				first==kSearchOperatorExcluding) {
				ch = first;	// operator for the next term
				continue;
			}

			for (i=0; i<mVerses.size(); i++) {
				verse = lookupVerse(i);

				// i==0 rebuilds the pattern list once per term, at the first verse.
				b = searchTranslation(verse.getPureReference(), phrase, i==0);

				switch (ch) {
				case '\0':
				case kSearchOperatorOR:
					if (b) verse.set(resultNum);
					break;
				case kSearchOperatorAND:
				case kSearchOperatorAND2:
					if (verse.isSet(resultNum) && !b) verse.clear(resultNum);
					break;
				case kSearchOperatorExcluding:
					if (verse.isSet(resultNum) && b) verse.clear(resultNum);
					break;
				default:
					System.out.println("searchTranslationVerses? " + ch);
					break;
				}
			}
		}

		int count;

		for (count=0,i=0; i<mVerses.size(); i++) {
			verse = lookupVerse(i);

			if (verse.isSet(resultNum)) {
				count++;
				lookupBook(verse.getBookID()).set(resultNum);
				lookupAuthor(verse.getBookID()).set(resultNum);
			}
		}

		return count;
	}

	/**
	 * Uses Character.isLetterOrDigit, so Greek letters and other scripts count as searchable.
	 */
	static boolean isSearchableChar(char ch)
	{
		return Character.isLetterOrDigit(ch);
	}

	/**
	 * Stores ch at index i, doubling mRef when i is past its end, and returns ch so callers can
	 * track the last stored character.
	 */
	private char storeCharInRefArray(int i, char ch)
	{
		if (i >= mRef.length) {
			char m[] = new char[mRef.length*2];

			System.arraycopy(mRef, 0, m, 0, mRef.length);
			mRef = m;
		}

		mRef[i] = ch;
		return ch;
	}

	private int storeIntInRefWordArray(int i, int value)
	{
		if (i >= mRefWord.length) {
			int m[] = new int[mRefWord.length*2];

			System.arraycopy(mRefWord, 0, m, 0, mRefWord.length);
			mRefWord = m;
		}

		mRefWord[i] = value;
		return value;
	}

	/**
	 * Tests whether currentPhrase's words all occur in targetPhrase in the same order, not
	 * necessarily next to each other. With newSearch set it first rebuilds mFindTheseVector from
	 * the phrase; otherwise it reuses the earlier patterns. The target is then normalized into
	 * mRef and split into words at spaces and hyphens before matching.
	 */
	boolean searchTranslation(String targetPhrase, String currentPhrase, boolean newSearch)
		 throws Exception
	{
		int l;

		if (newSearch) {
			if (mFindTheseVector.size() > 0) {
				mFindTheseVector.removeAllElements();
			}

			StringTokenizer st = new StringTokenizer(currentPhrase, " ");

			while (st.hasMoreTokens()) {
				String s;
				int wildCardStar = (s =
					((String) st.nextToken(" ")).toUpperCase()).indexOf('*');

				// A '*' may appear once per word and only at its start or end, and a lone '*' is
				// refused. 'lov*' and '*ing' pass; 'l*ve' and 'a*b*' throw NTException.
				if (wildCardStar != -1 &&
					(wildCardStar != s.lastIndexOf('*') ||
					(wildCardStar != 0 && wildCardStar != (s.length()-1)) ||
					s.equals("*"))) {
					throw new NTException(
						kx9s.T("A wildcard (*) may be used at either the start or the end of a word."));
				}

				// The added space lets a pattern match only whole words: 'GOD ' must meet the
				// space after 'GOD' in the text.
				mFindTheseVector.addElement(s + " ");
			}
		}

		int m = targetPhrase.length();

		// mRef starts with a space so that the first word, like every other, begins right after a
		// space.
		storeCharInRefArray(0, ' ');

		l = 1;
		char lastDot = 0;

		// Copy the target into mRef as upper-case words separated by single spaces
		for (int i=0; i<m; i++) {
			char ch = (char) targetPhrase.charAt(i);

			if (isThinSpace(ch)) {
				ch = ' ';
			}

			// Brackets, braces, parentheses, periods and slashes split words like spaces.
			if (ch == '(' || ch == ')' || ch == '[' || ch == ']' ||
				ch == '{' || ch == '}' || ch=='.' || ch=='/') {
				ch = ' ';
			}

			if (isSearchableChar(ch)) {
				lastDot = storeCharInRefArray(l++, Character.toUpperCase(ch));
			} else if (ch==' ') {
				// A run of spaces is stored as one.
				if (lastDot==' ') {
					continue;
				}

				// Store this space:
				lastDot = storeCharInRefArray(l++, ' ');
			} else if (ch=='\'') {
				 // An apostrophe is kept only between two letters or digits, as inside "DON'T"; it
				 // is dropped at the end or next to anything else.
				 if (i==(m-1)) {
					continue;
				}

				// Store this apostrophe:
				if (!isSearchableChar((char) lastDot) ||
					 !isSearchableChar((char) targetPhrase.charAt(i+1))) {
					continue;
				} else {
					lastDot = storeCharInRefArray(l++, ch);
				}
			} else if (ch=='-') {
				// A second hyphen in a row turns the stored one into a space, so 'a--b' gives 'A
				// B'.
				if (lastDot=='-') {
					lastDot = storeCharInRefArray(l-1, ' ');
				} else {
					lastDot = storeCharInRefArray(l++, ch);
				}
			} else if (ch==',') {
				// inspect left and right hand characters
				int m2 = i+1;

				// A comma becomes a space when a letter follows and it is not between two digits;
				// otherwise it is dropped. So 'one,two' gives 'ONE TWO' and '1,000' gives '1000'.
				// A comma before a space is dropped, and the space does the splitting.
				if (m2 >= m) {
					continue;
				}

				char ch2 = targetPhrase.charAt(m2);

				if ((!Character.isDigit(lastDot) || !Character.isDigit(ch2)) &&
					Character.isLetter(ch2)) {
					lastDot = storeCharInRefArray(l++, ' ');
				} else {
					continue;
				}
			} else {
				continue;
			}
		}

		if (l==0) {
			return false;
		}

		// A trailing space closes the last word, and a '\0' follows it.
		if (mRef[l-1] != ' ') {
			storeCharInRefArray(l++, ' ');
		}

		storeCharInRefArray(l, '\0');

		int	j = 0;

		// Record where each word starts
		for (int i=0; i<l; i++) {
			// Each space or hyphen marks the start of the next word, so 'GOD-FEARING' gives two
			// words. The final space starts none, hence total_words is j-1. For example, '
			// GOD-FEARING MEN ' gives starts 1, 5 and 13, which is three words.
			if (mRef[i]==' ' || mRef[i]=='-') {
				storeIntInRefWordArray(j++, (i+1));
			}
		}

		int total_words = j-1;

		int patternIndex = 0;
		int n = 0;	// patterns matched so far
		int nextWord;

		// Patterns are matched in order, each search starting at the word after the previous
		// match. A pattern that is not found leaves nextWord unchanged, so the next pattern
		// searches from the same place, and the result is false since n can no longer reach the
		// pattern count. 'GRACE PEACE' matches 'GRACE TO YOU AND PEACE' but not 'PEACE AND GRACE'.
		for (int start=0; patternIndex<mFindTheseVector.size() && start<total_words; start=nextWord) {
			String why = mFindTheseVector.elementAt(patternIndex).toString();
			int why_len = why.length();
			boolean hasHyphen = why.indexOf('-') != -1;
			boolean hasApostrophe = why.indexOf('\'') != -1;
			boolean starts_with = why.indexOf('*') == 0;
			boolean found = false;

			nextWord = start;

			for (; start<total_words && !found; start++) {
				int current = mRefWord[start];

				// With a leading '*', the comparison starts at the space ending the word and walks
				// backwards from the pattern's last letter.
				if (starts_with) {
					while (mRef[current] != ' ') {
						current++;  // jump forward to ' ' at end of word
					}
				}

				// A leading wildcard is matched backwards from the end of the word
				int step = starts_with ? -1 : 1;
				int offset = starts_with ? -1 : 0;
				int why_mora = starts_with ? why_len-2 : 0;

				// Forwards, 'LOV* ' against 'LOVED' matches L, O and V, then accepts the mismatch
				// at '*'. Backwards, '*ING ' against 'FEARING' matches G, N and I, then accepts at
				// '*'.
				while (starts_with ? why_mora >= 0 : why_mora < why_len) {
					char refCh = mRef[current + offset];
					char whyCh = why.charAt(why_mora);
					offset += step;

					if (refCh != whyCh) {
						// It is also a hit when the pattern's closing space meets a hyphen or
						// apostrophe in the text and the pattern has none itself, so 'GOD' matches
						// the first part of 'GOD-FEARING'.
						if (whyCh=='*' ||
							(!hasHyphen && whyCh==' ' && refCh=='-') ||
							(!hasApostrophe && whyCh==' ' && refCh=='\'')) {
							// We found a match!
							if (++n == mFindTheseVector.size()) {
								return true;
							}

							nextWord = start+1;
							found = true;
						}
						break;
					}

					// Equal characters other than the space continue the comparison; equal spaces
					// mean the whole word matched.
					if (refCh != ' ') {
						why_mora += step;
						continue;
					}

					// We found a match!
					if (++n == mFindTheseVector.size()) {
						return true;
					}

					nextWord = start+1;
					found = true;
					break;
				}
			}

			if (++patternIndex < n) {
				return false;
			}
		}

		return (n == mFindTheseVector.size());
	}

	/**
	 * Returns the index before the first verse holding result bit 0, or 0 when that verse is first
	 * or no verse holds the bit.
	 */
	int getPrevVerseListIndex()
	{
		for (int i=0; i<mVerses.size(); i++) {
			if (((NTSet) mVerses.elementAt(i)).isSet(0)) {
				if (i>0) {
					return i-1;
                }
                return 0;
			}
		}

		return 0;
	}

	/**
	 * Returns the index after the last verse holding bit 0, capped at the last verse, or 0 when no
	 * verse holds it.
	 */
	int getNextVerseListIndex()
	{
		int m = mVerses.size()-1;

		for (int i=m; i>=0; i--) {
			if (((NTSet) mVerses.elementAt(i)).isSet(0)) {
				if (i<m) {
					return i+1;
			    }
				
				return m;
			}
		}

		return 0;
	}

	/**
	 * Sets each verse's first and last text position, assuming the positions of one verse are
	 * contiguous. Each change of verse id closes the previous verse at the position before, and
	 * the last verse closes at the final position. For example, verse ids 0,0,1,1,1 give verse 0
	 * positions 0 to 1 and verse 1 positions 2 to 4.
	 */
	void initMinBibleWordsIndex()
	{
		int verse_id;
		NTVerse verse = null;

		for (int i=0, j = -1; i<mNumBibleWords; i++) {
			if ((verse_id = mBibleVersesIndex[i]) != j) {
				if (verse != null) {
					verse.setMaxBibleWordsIndex(i-1);
				}

				(verse = lookupVerse(verse_id)).setMinBibleWordsIndex(i);
				j = verse_id;
			}
		}

		verse.setMaxBibleWordsIndex(mNumBibleWords-1);
	}

   	/**
   	 * Reads a short count, then that many shorts.
   	 */
   	public static short[] readShortLenShortArray(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		int sz = ois.readShort();
		short[] shorts = new short[sz];

		for (int i=0; i<sz; i++) {
			shorts[i] = ois.readShort();
		}

		return shorts;
	}

	/**
	 * The chapter is hidden only when suppression is on and the book has a lone chapter.
	 */
	static boolean displayChapter(int BookID)
	{
		return (!GreekToMeLite.mSuppressLoneChapter || !BookLibrary.hasLoneChapter(BookID));
	}

	/**
	 * Indexed by root word id; the table is filled in init1.
	 */
	static int getRootWordFreq(NTRootWord rootWord)
	{
		return mRootWordFreq[rootWord.getID()];
	}

	/**
	 * True for U+202F narrow no-break space and U+2060 word joiner, which the search code treats
	 * as ordinary spaces.
	 */
	static boolean isThinSpace(char ch)
	{
		return (ch == '\u202f' || ch == '\u2060');
	}

	/**
	 * True only when every bit of wha is set in who: 6 and 2 give true, 6 and 1 give false.
	 */
	static private boolean bitAnd(long who, long wha)
	{
		return (who & wha) == wha;
	}

	/**
	 * Collects, once, the distinct verse ids that hold the placeholder word, in text order; a
	 * later call returns at once.
	 */
	static void computeOmittedVerseIndexes()
	{
		if (mOmittedVerseIndexes == null) {
			mOmittedVerseIndexes = new Vector(16);

			for (int i=0; i<mNumBibleWords; i++) {
				if ((NTWord) mWords.elementAt(mBibleWordsIndex[i]) ==
					mNoGrammarWord) {
					Integer int_y = new Integer(mBibleVersesIndex[i]);
					boolean found_it = false;

					for (int j=0; j<mOmittedVerseIndexes.size(); j++) {
						if (int_y.intValue() == ((Integer) mOmittedVerseIndexes.elementAt(j)).intValue()) {
							found_it = true;
							break;
						}
					}

					if (!found_it) {
						mOmittedVerseIndexes.addElement(new Integer(mBibleVersesIndex[i]));
					}
				}
			}
		}
	}

	/**
	 * Linear check. The list is null until computeOmittedVerseIndexes has run, so that call must
	 * come first.
	 */
	static boolean isOmittedVerseIndex(int verseID)
	{
		for (int i=0; i<mOmittedVerseIndexes.size(); i++) {
			if (verseID == ((Integer) mOmittedVerseIndexes.elementAt(i)).intValue()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Records the first verse id of each book, using 0 to mean not yet set; book 0 is skipped and
	 * keeps 0. Verses must be grouped by book for getLastVerseIDForBook to hold.
	 */
	static void initFirstVerseIDForBook()
	{
		NTVerse verse;

		for (int i=0,j; i<mVerses.size(); i++) {
			verse = lookupVerse(i);

			if (verse.getBookID() == 0) {   // book 0's entry stays 0
				continue;
			}

			if (mFirstVerseIDForBook[j = verse.getBookID()] == 0) {
				mFirstVerseIDForBook[j] = (short) i;
			}
		}
	}

	static int getFirstVerseIDForBook(int bookID)
	{
		return mFirstVerseIDForBook[bookID];
	}

	/**
	 * Book 26 is the last book and ends at the last verse; any other book ends just before the
	 * next one begins. For example, book 3 starting at 100 and book 4 at 250 gives 249.
	 */
	static int getLastVerseIDForBook(int bookID)
	{
		if (bookID == 26) {
			return (mVerses.size() - 1);
		}

		return (mFirstVerseIDForBook[bookID + 1] - 1);
	}

	/**
	 * Clears result bit 0 on everything and runs the search for the chosen mode. It then makes the
	 * first verse holding bit 0 current and redraws it. Returns true only when some verse matched.
	 * A bad wildcard in translation mode shows an error dialog; other exceptions show a toast and
	 * return false.
	 */
	boolean handleSearch(String phrase, int uiSearchMode)
	{
		clearSet(0);

		try {
			switch (uiSearchMode) {
			case 0:		// translation
				phrase = filterSearchPhrase(phrase);
				try {
					searchTranslationVerses(0, phrase);
				} catch (Exception searchEx) {
					if (searchEx instanceof NTException) {
						GreekToMeLite.getInstance().displayError(kx9s.T("Invalid Entry"),
							searchEx.toString() + "\n\n");
					} else {
						throw searchEx;
					}
				}

				break;
			case 1:		// dictionary
				// Dictionary phrases get the same filtering as translation phrases; Greek searches
				// instead pass both the user's text and its searchable form.
				searchDict(0, filterSearchPhrase(phrase));
				break;
			case 2:		// full words
				searchGreekWord(phrase,
					GreekTextUtil.getSearchableText(phrase), true, 0);
				break;
			case 3:		// lexical words
				searchGreekWord(phrase,
					GreekTextUtil.getSearchableText(phrase), false, 0);
				break;
			}

			for (int i=0; i<mVerses.size(); i++) {
				if (((NTSet) mVerses.elementAt(i)).isSet(0)) {
					GreekToMeLite.getInstance().setCurVerseIndex(i);
					GreekToMeLite.getInstance().reformatVerse();

					return true;
				}
			}
		} catch (Exception ex) {
			GreekToMeLite.getInstance().showToast(ex.toString(), Toast.LENGTH_LONG);

			return false;
		}

		return false;
	}

	/**
	 * Code 402 is the word list; any other code is taken as the root word list.
	 */
	private void broadcastGreekWord(int listID, int wordIndex)
	{
		if (listID == 402) {
			broadcast(0, 
				NTSearch.lookupWord(wordIndex));
		} else {
			broadcast(0,
				mRootWords.elementAt(wordIndex));
		}
	}

	private void setFirstVerseAndFormatReport()
	{
		for (int i=0; i<mVerses.size(); i++) {
			if (((NTSet) mVerses.elementAt(i)).isSet(0)) {
				GreekToMeLite.getInstance().setCurVerseIndex(i);
				GreekToMeLite.getInstance().reformatVerse();
				return;
			}
		}
	}

	/**
	 * Marks Greek words or root words that match the user's text and broadcasts each hit on result
	 * bit 0. A key starting with a digit from 1 to 9 is taken as a dictionary number. Otherwise
	 * '*' at both ends means contains, a leading '*' means ends with, a trailing '*' means starts
	 * with, and anything else needs an exact match of the accented form or of the unaccented key.
	 * When anything matched, the first matching verse is shown.
	 */
	void searchGreekWord(String userText, String textKeyNoAccents, boolean full_words, int recursion)
	{
		String s; int i, j;
		boolean match_found = false;

		if (recursion > 2) return;  // limit the depth of recursion

		// 402: words list, 403: lexical words list
		int listID = full_words ? 402 : 403;
		Vector vec = lookupVector(listID);

		String key_xn = null;
		boolean snSearch = (textKeyNoAccents.length() > 0 && textKeyNoAccents.charAt(0) >= '1' &&
			textKeyNoAccents.charAt(0) <= '9');

		if (full_words && snSearch) {
			for (i=0; i<vec.size(); i++) {
				if (SRN.containsSRN(((NTWord) vec.elementAt(i)).getSRNStr(null),
					 textKeyNoAccents)) {
					broadcastGreekWord(listID, i);
					match_found = true;
				}
			}
		} else if (snSearch) {
			for (i=0; i<vec.size(); i++) {
				if (SRN.containsSRN(((NTRootWord) vec.elementAt(i)).getSRNStr(null, null),
					 textKeyNoAccents)) {
					broadcastGreekWord(listID, i);
					match_found = true;
				}
			}

			// A number found on no root word but on some word reruns once as a full-word search;
			// the recursion value stops further nesting.
			if (!match_found) {
				for (i=0,j=mWords.size(); i<j; i++) {
					if (SRN.containsSRN(mWords.elementAt(i).getSRNStr(null),
						  textKeyNoAccents)) {
						if (recursion == 0) {
							searchGreekWord(userText, textKeyNoAccents, true, recursion+1);
						}
						break;
					}
				}
			}
		} else if (textKeyNoAccents.startsWith("*") && textKeyNoAccents.endsWith("*") &&
			textKeyNoAccents.length()>2) {
			// For example, '*logos*' searches for 'logos' and also for 'logoV', with the final 's'
			// replaced.
			s = textKeyNoAccents.substring(1, textKeyNoAccents.lastIndexOf("*"));

			if (s.endsWith("s")) {  // also try with a final sigma
				key_xn = s.substring(0, s.length()-1) + 'V';
			}

			for (i=0; i<vec.size(); i++) {
				String searchWord = ((NTGreekWord) vec.elementAt(i)).getSearchWord();

				if (searchWord.indexOf(s) != -1 || (key_xn != null && searchWord.indexOf(key_xn) != -1)) {
					broadcastGreekWord(listID, i);
					match_found = true;
				}
			}
		} else if (textKeyNoAccents.startsWith("*") && textKeyNoAccents.length() > 1) {
			textKeyNoAccents = textKeyNoAccents.substring(1);

			for (i=0; i<vec.size(); i++) {
				if (((NTGreekWord) vec.elementAt(i)).getSearchWord().endsWith(textKeyNoAccents)) {
					broadcastGreekWord(listID, i);
					match_found = true;
				}
			}
		} else if (textKeyNoAccents.endsWith("*") &&
			textKeyNoAccents.length() > 1) {
			s = textKeyNoAccents.substring(0, textKeyNoAccents.indexOf("*"));

			for (i=0; i<vec.size(); i++) {
				// A result of 0 from kx9s.indexOfText means s was found at the start of the search
				// word.
				if (kx9s.indexOfText(((NTGreekWord) vec.elementAt(i)).getSearchWord(), s, 0, true) == 0) {
					broadcastGreekWord(listID, i);
					match_found = true;
				}
			}
		} else {
			for (i=0; i<vec.size(); i++) {
				// A word matches when its accented form equals the typed text, or its search form
				// equals the unaccented key, under mGreekComparer's current settings.
				if (mGreekComparer.compare(userText,
					 ((NTGreekWord) vec.elementAt(i)).getFancyWord()) == 0) {
					broadcastGreekWord(listID, i);
					match_found = true;
				} else if (mGreekComparer.compare(textKeyNoAccents,
					((NTGreekWord) vec.elementAt(i)).getSearchWord()) == 0) {
					broadcastGreekWord(listID, i);
					match_found = true;
				}
			}
		}

		if (match_found) {
			setFirstVerseAndFormatReport();
		}
	}
}
