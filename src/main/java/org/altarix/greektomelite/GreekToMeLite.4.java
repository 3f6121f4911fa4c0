package org.altarix.greektomelite;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class GreekToMeLite extends Activity {
	private int mColorMode;
	private final String TAG = getClass().getSimpleName();
	private int mCurTranslationIndex=0;
	private int mCurDictionaryIndex=0;
	private int mCurReportNumber=0;
	private int mCurVerseIndex=0;
	private int mUBSVersion=5;
	private String[] mBookmarks= new String[5];
	private int[] mBookmarksCurVerseIndex=new int[5];
	static   boolean mTranslit=false;
	static   boolean mModernTranslit=false;
	static   boolean mLongBookNames=false;
	static   boolean mSuppressLoneChapter=true;
	static   boolean mSRNInReports=false;
	static   boolean mFreqInReports=false;
	static   boolean mGrammmarInReports=false;
	static   boolean mLexWordInReports=false;
	static   boolean mAccentsInReports=true;
	static   boolean mGreekPunctuation=true;
	static   boolean mGreekMorphemes=false;
	static   boolean mDiagramIndent=false;
	static   boolean mGK=false;
	static   boolean mMinimizeParadigms=true;
	static   boolean mSuperscripts=true;
	static   boolean mAppendTranslation=false;
	static   boolean mCompactGrammar=false;
	static   boolean mReadersGreek=true;

	static   int mReadersWordFreq=9017;
	static   int mReadersLexicalWordFreq=9017;
	
	static   boolean mCollapseNotes=true;
	static   boolean mFreqInDescription=true;
	
	static   int mTranslationFontSize=18;
	static   int mGreekFontSize=20;
	static   int mReportFontSize=20;
	static   String mTranslationFontFilename="";
	static   String mGreekFontFilename="";
	static   String mReportFontFilename="";
	static   String mNotes="";
	static   String mLanguageCode="";
	static   boolean mDictionaryInReports=true;
	static   boolean mDoubleSpacedReports=false;
	
	
	/**
	 * A null bundle means a fresh start and resets every field to its built-in default; otherwise
	 * each field is taken from the bundle, falling back to the default given per key.
	 */
	void restoreState(Bundle savedInstanceState){
		if (savedInstanceState==null) {
			mColorMode=0;
			mTranslit=false;
			mModernTranslit=false;
			mLongBookNames=false;
			mSuppressLoneChapter=true;
			mSRNInReports=false;
			mFreqInReports=false;
			mGrammmarInReports=false;
			mLexWordInReports=false;
			mAccentsInReports=true;
			mGreekPunctuation=true;
			mGreekMorphemes=false;
			mDiagramIndent=false;
			mGK=false;
			mMinimizeParadigms=true;
			mSuperscripts=true;
			mAppendTranslation=false;
			mCompactGrammar=false;
			mReadersGreek=true;
			mReadersWordFreq=9017;
			mReadersLexicalWordFreq=9017;
			mCollapseNotes=true;
			mFreqInDescription=true;
			mTranslationFontSize=18;
			mGreekFontSize=20;
			mReportFontSize=20;
			mCurTranslationIndex=0;
			mCurDictionaryIndex=0;
			mCurReportNumber=0;
			mCurVerseIndex=0;
			mTranslationFontFilename="";
			mGreekFontFilename="";
			mReportFontFilename="";
			mNotes="";
			mLanguageCode="";
			mDictionaryInReports=true;
			mDoubleSpacedReports=false;
			clearVerseHistory();
			mUBSVersion=5;
		} else {
			mColorMode=savedInstanceState.getInt("colormode", 0);
			mTranslit=savedInstanceState.getBoolean("Translit", false);
			mModernTranslit=savedInstanceState.getBoolean("ModernTranslit", false);
			mLongBookNames=savedInstanceState.getBoolean("LongBookNames", false);
			mSuppressLoneChapter=savedInstanceState.getBoolean("SuppressLoneChapter", true);
			mSRNInReports=savedInstanceState.getBoolean("SRNInReports", false);
			mFreqInReports=savedInstanceState.getBoolean("FreqInReports", false);
			mGrammmarInReports=savedInstanceState.getBoolean("GrammmarInReports", false);
			mLexWordInReports=savedInstanceState.getBoolean("LexWordInReports", false);
			mAccentsInReports=savedInstanceState.getBoolean("AccentsInReports", true);
			mGreekPunctuation=savedInstanceState.getBoolean("GreekPunctuation", true);
			mGreekMorphemes=savedInstanceState.getBoolean("GreekMorphemes", false);
			mDiagramIndent=savedInstanceState.getBoolean("DiagramIndent", false);
			mGK=savedInstanceState.getBoolean("GK", false); 
			mMinimizeParadigms=savedInstanceState.getBoolean("MinimizeParadigms", true);
			// These fallbacks differ from the fresh-start defaults above (Superscripts and
			// ReadersGreek false, word frequencies 5 and 30 instead of 9017), so a bundle missing
			// a key gives a different value than a null bundle.
			mSuperscripts=savedInstanceState.getBoolean("Superscripts", false);
			mAppendTranslation=savedInstanceState.getBoolean("AppendTranslation", false);
			mCompactGrammar=savedInstanceState.getBoolean("CompactGrammar", false);
			mReadersGreek=savedInstanceState.getBoolean("ReadersGreek", false);
			mReadersWordFreq=savedInstanceState.getInt("ReadersWordFreq", 5);
			mReadersLexicalWordFreq=savedInstanceState.getInt("ReadersLexicalWordFreq", 30);
			mCollapseNotes=savedInstanceState.getBoolean("CollapseNotes", true);
			mFreqInDescription=savedInstanceState.getBoolean("FreqInDescription", true);
			mTranslationFontSize=savedInstanceState.getInt("TranslationFontSize", 18);
			mGreekFontSize=savedInstanceState.getInt("GreekFontSize", 20);
			mReportFontSize=savedInstanceState.getInt("ReportFontSize", 20);
			mCurTranslationIndex=savedInstanceState.getInt("CurTranslationIndex", 0);
			mCurDictionaryIndex=savedInstanceState.getInt("CurDictionaryIndex", 0);
			mCurReportNumber=savedInstanceState.getInt("CurReportNumber", 0);
			mCurVerseIndex=savedInstanceState.getInt("CurVerseIndex", 0);
			mTranslationFontFilename=savedInstanceState.getString("TranslationFontFilename", "");
			mGreekFontFilename=savedInstanceState.getString("GreekFontFilename", "");
			mReportFontFilename=savedInstanceState.getString("ReportFontFilename", "");
			mNotes=savedInstanceState.getString("Notes", "");
			mLanguageCode=savedInstanceState.getString("LanguageCode", "");
			mDictionaryInReports=savedInstanceState.getBoolean("DictionaryInReports",true);
			mDoubleSpacedReports=savedInstanceState.getBoolean("DoubleSpacedReports",false);
			parseVerseHistoryString(savedInstanceState.getString("VerseHistory",""));
			mUBSVersion=savedInstanceState.getInt("UBSVersion", 5);
		}
	}
	
	/**
	 * Saves the preferences in a fixed binary order to private storage; an IOException is only
	 * logged, so a partly written file may remain.
	 */
	void writeState (){
		FileOutputStream fos;
		ObjectOutputStream os=null;
		try {
			// Bump filever whenever a field is appended, and append only at the end: readMyState
			// reads the base fields unconditionally and gates each later group on readfilever (2
			// adds the two report flags, 3 the verse history, 4 mUBSVersion).
			final int filever=4;
			fos = openFileOutput("GreekToMeLitePrefs.dat", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeInt(filever);
			os.writeInt((int) mColorMode);
			os.writeBoolean(mTranslit);
			os.writeBoolean(mModernTranslit);
			os.writeBoolean(mLongBookNames);
			os.writeBoolean(mSuppressLoneChapter);
			os.writeBoolean(mSRNInReports);
			os.writeBoolean(mFreqInReports);
			os.writeBoolean(mGrammmarInReports);
			os.writeBoolean(mLexWordInReports);
			os.writeBoolean(mAccentsInReports);
			os.writeBoolean(mGreekPunctuation);
			os.writeBoolean(mGreekMorphemes);
			os.writeBoolean(mDiagramIndent);
			os.writeBoolean(mGK); 
			os.writeBoolean(mMinimizeParadigms);
			os.writeBoolean(mSuperscripts);
			os.writeBoolean(mAppendTranslation);
			os.writeBoolean(mCompactGrammar);
			os.writeBoolean(mReadersGreek);
			os.writeInt(mReadersWordFreq);
			os.writeInt(mReadersLexicalWordFreq);
			os.writeBoolean(mCollapseNotes);
			os.writeBoolean(mFreqInDescription);
			os.writeInt(mTranslationFontSize);
			os.writeInt(mGreekFontSize);
			os.writeInt(mReportFontSize);
			os.writeInt(mCurTranslationIndex);
			os.writeInt(mCurDictionaryIndex);
			os.writeInt(mCurReportNumber);
			os.writeInt(mCurVerseIndex);
			// Placeholder boolean kept so every later field stays at the same offset; readMyState
			// reads and discards it, so it must not be removed without bumping filever.
			os.writeBoolean(false);
			os.writeUTF(mTranslationFontFilename);
			os.writeUTF(mGreekFontFilename);
			os.writeUTF(mReportFontFilename);
			os.writeUTF(mNotes);
			os.writeUTF(mLanguageCode);
			os.writeBoolean(mDictionaryInReports);
			os.writeBoolean(mDoubleSpacedReports);
			os.writeUTF(getVerseHistoryString());
			os.writeInt(mUBSVersion);
		} catch (IOException e) {
			Log.e(TAG, "writeState "+e.toString());
			} finally {
				if (os!=null)
					try {
						os.close();
					} catch (IOException e1) {
					}
			}
	}
	
	/**
	 * Returns false when the file is missing or cannot be read in full; fields read before the
	 * failure keep their new values.
	 */
	boolean readMyState () {
		FileInputStream fis;
		ObjectInputStream is=null;
		try {
			fis = openFileInput("GreekToMeLitePrefs.dat");
			is = new ObjectInputStream(fis);
			// Any version number is accepted; a file older than 2 leaves the appended fields at
			// their current values rather than resetting them.
			int readfilever=is.readInt();
			mColorMode = is.readInt();
			mTranslit = is.readBoolean();
			mModernTranslit = is.readBoolean();
			mLongBookNames = is.readBoolean();
			mSuppressLoneChapter = is.readBoolean();
			mSRNInReports = is.readBoolean();
			mFreqInReports = is.readBoolean();
			mGrammmarInReports = is.readBoolean();
			mLexWordInReports = is.readBoolean();
			mAccentsInReports = is.readBoolean();
			mGreekPunctuation = is.readBoolean();
			mGreekMorphemes = is.readBoolean();
			mDiagramIndent = is.readBoolean();
			mGK = is.readBoolean();
			mMinimizeParadigms = is.readBoolean(); 
			mSuperscripts = is.readBoolean();
			mAppendTranslation = is.readBoolean();
			mCompactGrammar = is.readBoolean();
			mReadersGreek = is.readBoolean();
			mReadersWordFreq = is.readInt();
			mReadersLexicalWordFreq = is.readInt();
			mCollapseNotes = is.readBoolean();
			mFreqInDescription = is.readBoolean();
			mTranslationFontSize = is.readInt();
			mGreekFontSize = is.readInt();
			mReportFontSize = is.readInt();
			mCurTranslationIndex = is.readInt();
			mCurDictionaryIndex = is.readInt();
			mCurReportNumber = is.readInt();
			mCurVerseIndex = is.readInt();
			is.readBoolean();  // value is not used
			mTranslationFontFilename = is.readUTF();
			mGreekFontFilename = is.readUTF();
			mReportFontFilename = is.readUTF();
			mNotes = is.readUTF();
			mLanguageCode = is.readUTF();
			// newer file versions append more fields
			if(readfilever>=2) {
				mDictionaryInReports=is.readBoolean();
				mDoubleSpacedReports=is.readBoolean();
			}
			if(readfilever>=3) {
				parseVerseHistoryString(is.readUTF());
			}
			if(readfilever>=4) {
				mUBSVersion=is.readInt();
			}
		} catch (FileNotFoundException e) {
			Log.w(TAG, "readMyState "+e.toString());
			return false;
		} catch (IOException e) {
			Log.e(TAG, "readMyState "+e.toString());
			return false;
		} finally {
			if (is!=null)
				try {
					is.close();
				} catch (IOException e1) {
				}
		}
		return true;
	}
	
	void writeMemory () {
		FileOutputStream fos;
		ObjectOutputStream os=null;
		// Nothing is saved before the verse list is loaded, so an early exit cannot overwrite good
		// memories with an empty file.
		if (NTSearch.getVerses()==null) 
			return;
		if (NTSearch.getVerses().size()==0) 
			return;
		int blankbookmarks=0;
		for(int i=0; i<5; i++) {
			if (mBookmarks[i]==null) blankbookmarks++;
		}
		// With all five bookmarks unset and a file already present, nothing is rewritten, so an
		// existing Memory.dat is left as it was.
		if((blankbookmarks==5) && (fileExists("Memory.dat"))) 
			return;
		try {
			final int filever=1;
			fos = openFileOutput("Memory.dat", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			// Layout is version int, five (UTF string, int) bookmark pairs, then one byte per item
			// of each NTSearch list in a fixed order; readMemory relies on the list sizes being
			// the same when it reads.
			os.writeInt(filever);
			for(int i=0; i<5; i++) {
				if (mBookmarks[i]!=null)
					os.writeUTF(mBookmarks[i]);
				else
					os.writeUTF("");
				os.writeInt(mBookmarksCurVerseIndex[i]);
			}
			for (int i=0; i<NTSearch.getBooks().size(); i++)
				os.writeByte((int) NTSearch.getBooks().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getVerses().size(); i++)
				os.writeByte((int) NTSearch.getVerses().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getRootWords().size(); i++)
				os.writeByte((int) NTSearch.getRootWords().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getWords().size(); i++)
				os.writeByte((int) NTSearch.getWords().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getAuthors().size(); i++)
				os.writeByte((int) NTSearch.getAuthors().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getGrammars().size(); i++)
				os.writeByte((int) NTSearch.getGrammars().elementAt(i).getByteForSaveMemories());
		} catch (IOException e) {
			Log.e(TAG, "writeMemory "+e.toString());
			} finally {
				if (os!=null)
					try {
						os.close();
					} catch (IOException e1) {
					}
			}
	}
	
	/**
	 * Opening the file is the existence test; the stream is closed at once and a close failure is
	 * ignored.
	 */
	boolean fileExists(String filename) {
		FileInputStream fis;
		try {
			fis=openFileInput(filename);
		} catch (FileNotFoundException e) {
			return false;
		}
		if (fis!=null)
			try {
				fis.close();
			} catch (IOException e1) {
			}
		return true;
	}
	
	/**
	 * Requires the verse list to be loaded first, because the per-item bytes are matched to list
	 * positions.
	 */
	boolean readMemory () {
		FileInputStream fis;
		ObjectInputStream is=null;
		if (NTSearch.getVerses()==null) {
			Log.w(TAG, "readMemory mBooks is null/0");
			return false;
		}
		if (NTSearch.getVerses().size()==0) {
			Log.w(TAG, "readMemory mBooks is null/0");
			return false;
		}
		try {
			fis = openFileInput("Memory.dat");
			is = new ObjectInputStream(fis);
			int readfilever=is.readInt();
			// Only version 1 is understood; any other version returns true without loading
			// anything.
			if(readfilever==1) {
				for(int i=0; i<5; i++) {
					mBookmarks[i]=is.readUTF();
					mBookmarksCurVerseIndex[i]=is.readInt();
				}
				// Each loop reads as many bytes as the list now holds; a file shorter than the
				// lists ends in an IOException, and one longer leaves its extra bytes unread.
				for (int i=0; i<NTSearch.getBooks().size(); i++)
					NTSearch.getBooks().elementAt(i).setByteForLoadMemories(is.readByte());
				for (int i=0; i<NTSearch.getVerses().size(); i++)
					NTSearch.getVerses().elementAt(i).setByteForLoadMemories(is.readByte());
				for (int i=0; i<NTSearch.getRootWords().size(); i++)
					NTSearch.getRootWords().elementAt(i).setByteForLoadMemories(is.readByte());
				for (int i=0; i<NTSearch.getWords().size(); i++)
					NTSearch.getWords().elementAt(i).setByteForLoadMemories(is.readByte());
				for (int i=0; i<NTSearch.getAuthors().size(); i++)
					NTSearch.getAuthors().elementAt(i).setByteForLoadMemories(is.readByte());
				for (int i=0; i<NTSearch.getGrammars().size(); i++)
					NTSearch.getGrammars().elementAt(i).setByteForLoadMemories(is.readByte());
			}
		} catch (FileNotFoundException e) {
			// On a missing or unreadable file the memory set is cleared, so items already loaded
			// by the loops above are not left half-restored.
			NTSearch.clearSet(0);
			Log.w(TAG, "readMemory "+e.toString());
			return false;
		} catch (IOException e) {
			NTSearch.clearSet(0);
			Log.e(TAG, "readMemory "+e.toString());
			return false;
		} finally {
			if (is!=null)
				try {
					is.close();
				} catch (IOException e1) {
				}
		}
		return true;
	}
}
