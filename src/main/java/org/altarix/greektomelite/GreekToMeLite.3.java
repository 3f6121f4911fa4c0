package org.altarix.greektomelite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.StringTokenizer;
import org.altarix.kx9slib.kx9s;

public class GreekToMeLite extends Activity {
	private final String TAG = this.getClass().getSimpleName();

	// Saved state
	private int mColorMode;
	
	static boolean mTranslit = false;
	static boolean mModernTranslit = false;
	static boolean mLongBookNames = false;
	static boolean mSuppressLoneChapter = true;
	
	static boolean mSRNInReports = false;
	static boolean mFreqInReports = false;
	static boolean mGrammmarInReports = false;
	static boolean mLexWordInReports = false;
	static boolean mAccentsInReports = true;
	static boolean mGreekPunctuation = true;
	static boolean mGreekMorphemes = false;
	static boolean mDiagramIndent = false;
	static boolean mGK = false;
	static boolean mMinimizeParadigms = true;
	static boolean mSuperscripts = true;
	static boolean mAppendTranslation = false;
	static boolean mCompactGrammar = false;
	static boolean mReadersGreek = true;
	static int mReadersWordFreq = 9017;
	static int mReadersLexicalWordFreq = 9017;
	static boolean mCollapseNotes = true;
	static boolean mFreqInDescription = true;
	static int mTranslationFontSize = 18;
	static int mGreekFontSize = 20;
	static int mReportFontSize = 20;
	
	static String mTranslationFontFilename = "";
	static String mGreekFontFilename = "";
	static String mReportFontFilename = "";
	static String mNotes = "";
	static String mLanguageCode = "";
	static boolean mDictionaryInReports = true;
	static boolean mDoubleSpacedReports = false;
	private TextView tv[];
	private Typeface mOrigNonGreekTypeface;
	private boolean mUserWantsToQuit;
    private int mCurTranslationIndex = 0;
	private int mCurDictionaryIndex = 0;
	private int mCurReportNumber = 0;
	private int mCurVerseIndex = 0;
	private int mUBSVersion = 5;
	
		
	/**
	 * Prefers the provider's display name for content Uris and falls back to the Uri path; either
	 * way only the part after the last '/' or separator is returned, and null if neither source
	 * yields a name.
	 */
	public String getFileNameFromUri(ContentResolver resolver, Uri uri) {
		String filename = null;
		String scheme = uri.getScheme();
		// Throws if the Uri has no scheme; the caller catches and logs this.
		boolean isContentScheme = scheme.equals("content");
		// Check scheme for content
		if (isContentScheme) {
			Cursor returnCursor = resolver.query(uri, new String[] { "_display_name" }, null, null, null);
			if (returnCursor != null) {
				try {
					if (returnCursor.moveToFirst()) {
						filename = returnCursor.getString(0);
					}
				} finally
				{
					returnCursor.close();
				}
			}
		}
		if (filename == null) {
			filename = uri.getPath();
		}
		if (filename != null) {
			int cut = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar));
			if (cut != -1) {
				filename = filename.substring(cut + 1);
			}
		}
		return filename;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent or any result other than RESULT_OK leaves everything unchanged.
		if (data == null || resultCode != RESULT_OK) {
			return; // Canceled by user
		}
		try {
			// data.getData returns a "Uri" object that is not a plain file path
			Uri uri = data.getData();
			final String filename = getFileNameFromUri(getContentResolver(), uri);
			if (filename == null || filename.length() <= 0) {
				return;
			}
			// Both the extension check and the confirmation messages use this bare name, with no
			// path.
			String newFile = filename;	// Presumptive name of only file part (no path)
			String type = kx9s.getBaseFilename(newFile);
			String subfolder = "";
			int cur_index;
			String expectedFile = null;
			String newFileMsg;
			String replaceFileMsg;
			String fileExtensions[];
			int assetStatus;
			switch (requestCode) {
			case 1:
			case 3:
				// Translation file
				subfolder = "translations";
				assetStatus = getNTSearch().getTranslationAssetStatus(type);  // Does not have datapath
				cur_index = getCurTranslationIndex();
				expectedFile = NTSearch.getTranslationsInfo(cur_index).mShortName;
				newFileMsg = kx9s.TT("Import new {0} translation?", type);
				replaceFileMsg = kx9s.TT("Replace {0} translation with {1}?", type, newFile);
				fileExtensions = new String[] { ".txt", ".gtm" };
				break;
			case 5:
				subfolder = "internationalization";
				assetStatus = getI18nAssetStatus(type);  // Does not have datapath
				expectedFile = type;
				newFileMsg = kx9s.TT("Import new {0} internationalization file?", newFile);
				replaceFileMsg = kx9s.TT("Replace {0} internationalization file?", newFile);
				fileExtensions = new String[] { ".txt" };
				break;
			case 2:
			case 4:
				// Dictionary file
				subfolder = "dictionaries";
				assetStatus = getNTSearch().getDictionaryAssetStatus(type);  // Does not have datapath
				cur_index = getCurDictionaryIndex();
				expectedFile = NTSearch.getDictionaryInfo(cur_index);
				newFileMsg = kx9s.TT("Import new {0} dictionary?", type);
				replaceFileMsg = kx9s.TT("Replace {0} dictionary with {1}?", type, newFile);
				fileExtensions = new String[] { ".txt" };
				break;
			default:
				return;
			}
			// Status 1 blocks the import outright; status 0 counts as replacing; any other value
			// is treated as a new import.
			if (assetStatus == 1) {
				displayError(kx9s.T("Error"), kx9s.TT("You cannot replace {0}.", type));
				return;
			}
			boolean fileTypeOK = false;
			// Extensions are compared in lower case, so "BOOK.TXT" passes the ".txt" test.
			for (int f = 0; f < fileExtensions.length; ++f) {
				if (newFile.toLowerCase().endsWith(fileExtensions[f])) {
					fileTypeOK = true;
					break;
				}
			}
			if (!fileTypeOK) {
				// Builds the list for the error message, e.g. {".txt", ".gtm"} gives ".txt or
				// .gtm" with "or" translated.
				String extList = fileExtensions[0];
				for (int f = 1; f < fileExtensions.length; ++f) {
					extList += " " + kx9s.T("or") + " " + fileExtensions[f];
				}
				displayError(kx9s.T("Error"), kx9s.TT("Filename must end in {0}", extList));
				return;
			}
			boolean replacing = assetStatus == 0;
			final String c1 = subfolder;
			// The currently loaded file is overwritten without a dialog only when the asset status
			// is 0 (already present) and its base name matches the current selection ignoring
			// case; every other case asks first.
			boolean bImmediate = replacing && expectedFile.equalsIgnoreCase(type);
			final int code9 = requestCode;
			final Uri fromUri = uri;
			// A new file is only listed after a restart, so new imports quit once copied while
			// replacements do not.
			final boolean quitMsg = !replacing;
			final String fileName = newFile;
		   
			if (bImmediate) {
				// Replacing the file currently in use: copy it at once and reload
				ingestFile(code9, c1, fromUri, fileName,
						quitMsg, true /* immediate */);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String labelName = newFileMsg;
				if (replacing) {
					labelName = replaceFileMsg;
				}
				builder.setMessage(labelName);
				builder.setCancelable(false);
				// A new import quits the app once the file is copied
				builder.setPositiveButton(replacing ? 
								kx9s.TT("Replace {0}", newFile):
								kx9s.TT("Import {0} and quit", newFile),
									new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ingestFile(code9, c1, fromUri, fileName,
										quitMsg, false /* not immediate */);
							}
						});
				builder.setNegativeButton(kx9s.T("Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Couldn't copy: " + ex.toString());
		}
	}

	/**
	 * Checks the format, copies into the named subfolder of the external base folder, then either
	 * saves and quits or, for an immediate replace, reloads the current translation or dictionary.
	 */
	private void ingestFile(final int code,
							final String c,
							final Uri fromUri,
							final String newFile,
							boolean quit,
							boolean toastDone) {
		String fullPath = null;

		try {
			fullPath = GreekToMeLite.getInstance().getBaseExternalFolderPath() + c + File.separator + newFile;
			Uri toUri = Uri.fromFile(new File(fullPath));
			String restPart = "";
			int ret = fullPath.indexOf(File.separator + kx9s.nT("Android") + File.separator);
			if (ret >= 0) {
				restPart = fullPath.substring(ret + File.separator.length());
			}
			boolean fileOK = true;
			// Request codes 1 and 3 are translations and 5 is internationalization; anything else
			// is checked as a dictionary.
			if (!fileLooksValid(fromUri, code == 1 || code == 3, code == 5, newFile)) {
				fileOK = false;
			}
			if (!fileOK) {
				displayError(kx9s.T("Error"), kx9s.TT("{0} doesn't appear to have the correct file format.", newFile));
				return;
			}
			// The result of copyFile is ignored, so the success toast appears even when the copy
			// fails.
			GreekToMeLite.getInstance().copyFile(fromUri, toUri);
			String msg = kx9s.TT("Copied {0} to {1} folder.", newFile, c);
			// Immediate replacements get a short toast because a reload toast follows; other
			// imports get a long one.
			int toastLen = toastDone ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
			showToast(msg, toastLen);
			// State is written before finish() so settings survive the restart the new file needs.
			if (quit) {
				writeAll();  // Save current state
				mUserWantsToQuit = true;
				finish();
				return;
			}
			if (toastDone) {
				switch (code) {
				case 1:
				case 3:
					refreshCurTranslation();
					break;
				case 2:
				case 4:
					refreshCurDictionary();
					break;
				}
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "Couldn't copy " + fullPath + " because: " + ex.toString());
		}
	}

	private void refreshCurDictionary() {
		String curDictionaryName = NTSearch.getDictionaryInfo(getCurDictionaryIndex());
		if (curDictionaryName != null) {
			getNTSearch().reloadCurDictionary();
			GreekToMeLite.getInstance().sameVerse();
			showToast(curDictionaryName, Toast.LENGTH_SHORT);
		}
	}

	private void refreshCurTranslation() {
		getNTSearch().reloadCurReference();
		GreekToMeLite.getInstance().sameVerse();
		TranslationInfo curInfo = NTSearch.getTranslationsInfo(getCurTranslationIndex());
		if (curInfo.mCopyright != null && curInfo.mCopyright.trim().length() > 0) {
			showToast(curInfo.mCopyright, Toast.LENGTH_SHORT);
		} else {
			showToast(curInfo.mShortName, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Scans non-blank lines until one has a first token that fits the file kind: a New Testament
	 * book reference for translations, "<html>" for internationalization files, or all digits for
	 * dictionaries. Returns false on read errors or when no line fits.
	 */
	boolean fileLooksValid(
			Uri fileUri,
			boolean checkForBook,
			boolean checkForI18N,
			String filename) {
		// GTM translation files are accepted without inspection
		if (checkForBook && filename.toLowerCase().endsWith(".gtm")) {
			return true;
		}
		InputStream inStream = null;
		LineNumberReader inFile = null;
		try {
			inStream = getContentResolver().openInputStream(fileUri);
			inFile = new LineNumberReader(new BufferedReader(new InputStreamReader(inStream)));
			// ready() can turn false before end of input on some streams, which ends the scan and
			// returns false.
			while (inFile.ready()) {
				String line = inFile.readLine();
				if (line == null) {
					continue;
				}
				line = line.trim();
				if (line.length() <= 0) {
					continue;
				}
				StringTokenizer tok = new StringTokenizer(line, " \t");
				if (! tok.hasMoreTokens()) {
					continue;
				}
				String firstWord = tok.nextToken();
				if (checkForBook) {
					// Checks only the first 27 entries of kRef_Books, one per New Testament book.
					for (int i = 0; i < 27; ++i) {
						if (firstWord.startsWith(BookLibrary.kRef_Books[i])) {
							return true;
						}
					}
				}
				else if (checkForI18N) {
					if (firstWord.startsWith("<html>")) {
						return true;
					}
				}  // else tested for a dictionary file
				else if (kx9s.isAllDigits(firstWord)) {
					return true;
				}
			}
		} catch (Exception ex) {
			return false;
		} finally {
			kx9s.closeFile(inFile);
		}
		return false;
	}

	/**
	 * Copies in 1 KB chunks; returns false on any exception, and both streams are closed in every
	 * case.
	 */
	boolean copyFile(Uri fromURI, Uri toURI) {
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = new byte[1024];
		int length;
		try {
			is = getContentResolver().openInputStream(fromURI);
			os = getContentResolver().openOutputStream(toURI);
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} catch (Exception e) {
			return false;
		} finally {
			kx9s.closeFile(is);
			kx9s.closeFile(os);
		}
		return true;
	}
	
	/**
	 * Returns true only if the file existed and is gone afterwards; the toast shows the path from
	 * "Android/" on when that part is present.
	 */
	boolean deleteOneFile(String fullPath) {
		try {
			File inFile = new File(fullPath);
			if (inFile.exists()) {
				inFile.delete();
				int ret = fullPath.indexOf(File.separator + kx9s.nT("Android") + File.separator);
				String restPart = fullPath;
				if (ret >= 0) {	// Show user something more useful
					restPart = fullPath.substring(ret + File.separator.length());
				}
				if (inFile.exists() == false) {
					String msg = kx9s.TT("Deleted {0}", restPart);
					showToast(msg, Toast.LENGTH_LONG);
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "Couldn't delete " + fullPath + " because: " + ex.toString());
		}
		return false;
	}

	/**
	 * Only files with asset status 0 can be deleted; after a successful delete the app saves state
	 * and quits so its lists are rebuilt.
	 */
	void deleteImportedFile(final boolean deletingTranslation_not_dictionary) {
		final String msg;
		String titleName;
		final String fileName;
		int assetStatus;
		String datapath;
		if (deletingTranslation_not_dictionary) {
			int cur_index = getCurTranslationIndex();
			titleName = NTSearch.getTranslationsInfo(cur_index).mShortName;
			fileName = getNTSearch().getTranslationFilename(cur_index);
			final String s = kx9s.getBaseFilename(fileName);
			assetStatus = getNTSearch().getTranslationAssetStatus(s);
			msg = kx9s.TT("Delete {0} translation?", s);
			datapath = "translations";
		} else {
			int cur_index = getCurDictionaryIndex();
			titleName = NTSearch.getDictionaryInfo(cur_index);
			fileName = getNTSearch().getDictionaryFilename(cur_index);
			final String s = kx9s.getBaseFilename(fileName);
			assetStatus = getNTSearch().getDictionaryAssetStatus(s);
			msg = kx9s.TT("Delete {0} dictionary?", s);
			datapath = "dictionaries";
		}
		if (assetStatus != 0) {
			displayError(kx9s.T("Error"), kx9s.TT("You cannot delete {0}.", titleName));
			return;
		}
		final String fullPath = GreekToMeLite.getInstance().getBaseExternalFolderPath() + datapath + File.separator + fileName;
		AlertDialog.Builder builder = new AlertDialog.Builder(GreekToMeLite.this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(kx9s.TT("Delete {0} and quit", fileName), 
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// If the delete fails, the dialog closes and the app keeps running.
				if (deleteOneFile(fullPath)) {
					writeAll();  // Save current state
					mUserWantsToQuit = true;
					finish();
				}
			}
		});
		builder.setNegativeButton(kx9s.T("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Opens a URL with whatever app handles its guessed content type.
	 * 
	 * @param url
	 */
	void openURL(Activity activity, String url) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    // The type is guessed from the URL's file extension; when no guess can be made,
	    // "text/html" is used so a browser can still handle it.
	    String mime = URLConnection.guessContentTypeFromName(url);
	    if (mime == null) {
	    	mime = "text/html";
	    }
	    try {
	    	intent.setDataAndType(Uri.parse(url), mime);
	    	startActivity(intent);
	    } catch (Exception ex) {
	    	kx9s.displayError(activity,// owner window
	    				      null,	   // title
	    				      kx9s.TT("Could not open\n\n{0}\n\n{1}", url, ex.toString())
	    					  );
	    }
	}
	
	/**
	 * Used above API 28. The font name is taken as a path and must exist. If there is no usable
	 * file, slot 0 (translation) goes back to the original typeface and other slots use the
	 * bundled Greek font.
	 */
	void setTypeFaceNew(int which) {
		String filename;
		switch (which) {
		case 0:
			filename = mTranslationFontFilename;
			break;
		case 1:
			filename = mGreekFontFilename;
			break;
		default:
			filename = mReportFontFilename;
			break;
		}
		if (filename != null && filename.trim().length() > 0 && new File(filename).exists()) {
			Typeface tf = null;
				tf = Typefaces.get(this,  // context
					filename,             // absolute path or null
					"fonts/GalSILR.ttf"); // asset name or null
			// If the font file fails to load, the view keeps its current typeface and there is no
			// asset fallback.
			if (tf != null) {
				tv[which].setTypeface(tf);
				return;
			}
		} else if (which == 0) {
			tv[0].setTypeface(mOrigNonGreekTypeface);
		} else {
			Typeface tf = null;
			tf = Typefaces.get(this,  // context
					null,             // absolute path or null
					"fonts/GalSILR.ttf"); // asset name or null
			if (tf != null) {
				tv[which].setTypeface(tf);
			}
		}
	}

	/**
	 * which: 0 is translation, 1 is Greek, anything else is report. On API 28 and below the font
	 * is looked up in the fonts folder and needs the read-storage permission.
	 */
	void setTypeface(int which) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			setTypeFaceNew(which);
			return;
		}
		File expectedFile = null;
		String fontPath = null;
		String filename;
		switch (which) {
		case 0:
			filename = mTranslationFontFilename;
			break;
		case 1:
			filename = mGreekFontFilename;
			break;
		default:
			filename = mReportFontFilename;
			break;
		}
		// Throws if the stored name is null; on this path it is assumed non-null.
		if (filename.trim().length() > 0) {
			fontPath = getBaseExternalFolderPath() + 
							kx9s.nT("fonts") + File.separator + filename;
			expectedFile = new File(fontPath);
			if (!expectedFile.exists()) {
				expectedFile = null;
			}
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			if (expectedFile != null) {
				if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == false) {
					expectedFile = null;	// Cannot access it
				}
			}
		}
		if (which == 0 && expectedFile == null) {
			tv[0].setTypeface(mOrigNonGreekTypeface);
		} else {
			Typeface tf = null;
			// A null path tells Typefaces to use the bundled asset font in place of the file.
			String absPath = expectedFile == null ? null : fontPath;
			tf = Typefaces.get(this,  // context
					absPath,          // absolute path or null
					"fonts/GalSILR.ttf"); // asset name or null
			if (tf != null) {
				tv[which].setTypeface(tf);
			}
		}
	}

	/**
	 * Returns whether the directory exists afterwards, so an existing directory also counts as
	 * success.
	 */
	boolean makeDirs(String fullPath) {
		File tempFile = new File(fullPath);
		if (tempFile.exists() == false) {
			try {
				tempFile.mkdirs();
			} catch (Exception ex2) {}
		}
		return tempFile.exists();
	}

	Typeface getGreekTypeface() {
		return tv[1].getTypeface();
	}
	
	void saveState(Bundle savedInstanceState) {
		savedInstanceState.putInt("colormode", mColorMode);
		savedInstanceState.putBoolean("Translit", mTranslit);
		savedInstanceState.putBoolean("ModernTranslit", mModernTranslit);
		savedInstanceState.putBoolean("LongBookNames", mLongBookNames);
		savedInstanceState.putBoolean("SuppressLoneChapter", mSuppressLoneChapter);
		savedInstanceState.putBoolean("SRNInReports", mSRNInReports);
		savedInstanceState.putBoolean("FreqInReports", mFreqInReports);
		savedInstanceState.putBoolean("GrammmarInReports", mGrammmarInReports);
		savedInstanceState.putBoolean("LexWordInReports", mLexWordInReports);
		savedInstanceState.putBoolean("AccentsInReports", mAccentsInReports);
		savedInstanceState.putBoolean("GreekPunctuation", mGreekPunctuation);
		savedInstanceState.putBoolean("GreekMorphemes", mGreekMorphemes);
		savedInstanceState.putBoolean("DiagramIndent", mDiagramIndent);
		savedInstanceState.putBoolean("GK", mGK);
		savedInstanceState.putBoolean("MinimizeParadigms", mMinimizeParadigms);
		savedInstanceState.putBoolean("Superscripts", mSuperscripts);
		savedInstanceState.putBoolean("AppendTranslation", mAppendTranslation);
		savedInstanceState.putBoolean("CompactGrammar", mCompactGrammar);
		savedInstanceState.putBoolean("ReadersGreek", mReadersGreek);
		savedInstanceState.putInt("ReadersWordFreq", mReadersWordFreq);
		savedInstanceState.putInt("ReadersLexicalWordFreq", mReadersLexicalWordFreq);
		savedInstanceState.putBoolean("CollapseNotes", mCollapseNotes);
		savedInstanceState.putBoolean("FreqInDescription", mFreqInDescription);
		savedInstanceState.putInt("TranslationFontSize", mTranslationFontSize);
		savedInstanceState.putInt("GreekFontSize", mGreekFontSize);
		savedInstanceState.putInt("ReportFontSize", mReportFontSize);
		savedInstanceState.putInt("CurTranslationIndex", mCurTranslationIndex);
		savedInstanceState.putInt("CurDictionaryIndex", mCurDictionaryIndex);
		savedInstanceState.putInt("CurReportNumber", mCurReportNumber);
		savedInstanceState.putInt("CurVerseIndex", mCurVerseIndex);
		// Orientation lock is always saved as false.
		savedInstanceState.putBoolean("ScreenOrientationLocked", false);
		savedInstanceState.putString("TranslationFontFilename", mTranslationFontFilename);
		savedInstanceState.putString("GreekFontFilename", mGreekFontFilename);
		savedInstanceState.putString("ReportFontFilename", mReportFontFilename);
		savedInstanceState.putString("Notes", mNotes);
		savedInstanceState.putString("LanguageCode", mLanguageCode);
		savedInstanceState.putBoolean("DictionaryInReports", mDictionaryInReports);
		savedInstanceState.putBoolean("DoubleSpacedReports", mDoubleSpacedReports);
		savedInstanceState.putString("VerseHistory", getVerseHistoryString());
		savedInstanceState.putInt("UBSVersion", mUBSVersion);
	}


}
