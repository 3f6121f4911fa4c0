package org.altarix.greektomelite;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.altarix.kx9slib.kx9s;

@SuppressWarnings("unused")
public class GreekToMeLite extends Activity
{
	/**
	 * The default theme is Holo dark. Case 806 flips between dark and light.
	 */
	private static int mTheme = android.R.style.Theme_Holo;

	/**
	 * The heart, up and down symbols are inserted into help text to match the button glyphs.
	 */
	static final String kHeartString = String.valueOf('\u2665');
	static final String kPrevString = String.valueOf('\u25B2');
	static final String kNextString = String.valueOf('\u25BC');

	private boolean mUserWantsToQuit;
	/**
	 * These static flags are read by other classes when a verse is redrawn. Each menu toggle flips
	 * one flag and calls sameVerse to apply it.
	 */
	static boolean mTranslit = false;
	static boolean mModernTranslit = false;
	static boolean mSuppressLoneChapter = true;
	static boolean mSRNInReports = false;
	static boolean mFreqInReports = false;
	static boolean mGrammmarInReports = false;
	static boolean mLexWordInReports = false;
	static boolean mAccentsInReports = true;
	static boolean mGreekPunctuation = true; //show punctuation in Greek panel
	static boolean mGreekMorphemes = false;
	static boolean mDiagramIndent = false;
	static boolean mGK = false;
	static boolean mSuperscripts = true;
	static boolean mCompactGrammar = false;
	static boolean mReadersGreek = true;
	static boolean mCollapseNotes = true;
	static String mLanguageCode = "";
	static boolean mDictionaryInReports = true;
	static boolean mDoubleSpacedReports = false; //double the Reports line spacing

	private TextView[] tv;

	/** Highlighting color scheme. **/
	private int mColorMode;

	private int mUBSVersion = 5;

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			int id = item.getItemId();
			// Menu ids 501 to 509 map to colour modes 0 to 8, so id 503 selects mode 2. Adding a
			// scheme needs a new id inside this range.
			if((id >= 501) && (id <= 509))
			{
				mColorMode = id - 501;
				item.setChecked(true);
				initColors();
				return true;
			}

			// Language items use ids 2001 to 2099, and a locale is matched by its display language
			// against the item title. The title must therefore be exactly the locale's display
			// name, or no locale matches and nothing is loaded.
			if ((id >= 2001) && (id <= 2099))
			{
				Locale locales[] = Locale.getAvailableLocales();
				String indexStr = item.getTitle().toString();
				for (int i = 0; i < locales.length; i++)
				{
					if(!locales[i].getDisplayLanguage().equals(indexStr))
						continue;
					// mLanguageCode is assigned before loadLanguage runs, so it keeps the chosen
					// code even when loading returns false.
					mLanguageCode = locales[i].getLanguage();
					if(loadLanguage(mLanguageCode))
					{
						getNTSearch().postChangeLanguage();
						sameVerse();
						invalidateOptionsMenu(); //force strings to display
					}
					// Only the first locale whose display language matches is tried. Others with
					// the same language name are skipped.
					break;
				}
				// The item is checked whether or not a locale matched.
				item.setChecked(true);
				return true;
			}

			// This text is built once, before the switch, because both the button help (803) and
			// the files help (804) use it.
			final String permissionMsgStr = kx9s.T("If GreekToMeLite is given permission to access file storage...");

			switch(id)
			{
				case 101:
				{
					mCollapseNotes = !mCollapseNotes;
					item.setChecked(mCollapseNotes);
					sameVerse();
					break;
				}
				case 806:
				{
					String themeStr;
					if(isHoloLightTheme())
						themeStr = kx9s.T("Holo Dark");
					else themeStr = kx9s.T("Holo Light");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(kx9s.TT("Change theme to {0} and quit?", themeStr));
					builder.setCancelable(true);
					builder.setPositiveButton(kx9s.T("Change Theme"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// Settings are written first, while the current theme is still in
							// place. The theme is then flipped from its current state, saved, and
							// the app quits so it can restart with the new theme.
							writeAll();
							mTheme = isHoloLightTheme() ? android.R.style.Theme_Holo : android.R.style.Theme_Holo_Light;
							writeTheme();
							// This flag marks the finish as a quit the user asked for.
							mUserWantsToQuit = true; 
							finish();
						}
					});
					builder.setNegativeButton(kx9s.T("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					break;
				}
				case 102:
				{
					mSuppressLoneChapter = !mSuppressLoneChapter;
					item.setChecked(mSuppressLoneChapter);
					sameVerse();
					break;
				}
				case 801:
				{
					// Garbage is collected first so that the memory figures below reflect only
					// data still reachable.
					System.gc();
					String html = kx9s.nTT("Copyright(c) {0} by Jonas P. Ferrow, ZZ0ZZ", "2014-" + new GregorianCalendar().get(Calendar.YEAR));
					html += "\n\n";
					html += kx9s.TT("GreekToMeLite v{0} for Android&trade; has a few features of the GreekToMe program. "
							+ "You can download the desktop/laptop version of GreekToMe for Mac OS X, Ubuntu (Linux), and Windows at:"
							+ "\n\n"
							+ "  tinyurl.com/biblesoftware", Version.buildVersionStr());
					html += "\n\n";
					html += kx9s.TT("Privacy notice: {0}", "www.greekreader.example/PrivacyNotice.html");
					Runtime r = Runtime.getRuntime();
					// Memory used is total minus free, so 64 MB total with 24 MB free shows 40 MB
					// used.
					html += "\n\n" + kx9s.T("Memory Used") + ":  " + formatKB(r.totalMemory() - r.freeMemory());
					html += "\n" + kx9s.T("Memory Free") + ":  " + formatKB(r.freeMemory());
					html += "\n" + kx9s.T("Memory Total") + ":  " + formatKB(r.totalMemory());
					html += "\n" + kx9s.T("Memory Max") + ":  " + formatKB(r.maxMemory());
					html += "\n" + kx9s.T("Processors") + ":  " + r.availableProcessors();
					displayNote(null, html);
					break;
				}
				case 802:
				{
					tv[0].setText(kx9s.T("This is the Translation area which shows the current verse of the chosen translation. Press the left edge for prior verse. Press the center to show/hide translation notes. Press the right edge for next verse. Press and HOLD to change its font size."));
					tv[1].setText(kx9s.T("This is the Greek area which shows the Greek words of the current verse. Press the left edge for prior verse. Press the center to show/hide Greek Syllables. Press the right edge for next verse. Press and HOLD to change its font size."));
					tv[2].setText(kx9s.T("This is the Report area which shows more information about each word in the Greek area, including an optional definition of the current dictionary. Press the left edge to page up. Press the center to turn on/off Reader's Greek Mode. Press the right edge to page down. Press and HOLD to change its font size."));
					break;
				}
				case 803:
				{
					tv[0].setText(kx9s.T("Notice the 4 large buttons. They are described below."));
					tv[1].setText(" . . .");
					String str;
					str = "";
					str += kx9s.TT("The 1st button shows the current verse. Press it to change the verse. "
						+ "Press and HOLD it (or press {0}) to access the 5 memories."
						, kHeartString
					);
					final String tTrOrExternalStoragePermissionStr = kx9s.T("Press and HOLD it to import an external translation file.");
					str += "\n\n" + kx9s.T("The 2nd button shows the current translation. Press it to change the translation.");
					// SDK levels above P are Android 10 and later. There the permission text is
					// left out and only the import hint is shown; on older versions the hint
					// depends on whether external storage may be read.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						str += " " + tTrOrExternalStoragePermissionStr;
					else
					{
						if(hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == false)
							str += " " + permissionMsgStr + tTrOrExternalStoragePermissionStr;
						else str += " " + kx9s.T("Press and HOLD it to reload the translation.");
					}
					final String tDictOrExternalStoragePermissionStr = kx9s.T("Press and HOLD it to import an external dictionary file.");
					str += "\n\n" + kx9s.T("The 3rd button shows the current dictionary. Press it to change the dictionary.");
					// This applies the same version and permission split as the translation button
					// above.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						str += " " + tDictOrExternalStoragePermissionStr;
					else
					{
						if(hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == false)
							str += " " + permissionMsgStr + tDictOrExternalStoragePermissionStr;
						else str += " " + kx9s.T("Press and HOLD it to reload the dictionary.");
					}
					str += "\n\n" + kx9s.TT("The 4th button shows which matching verse is being displayed after doing a search. "
							+ "Press it to start a search. "
							+ "Press and HOLD it to show the search results by book, which you can jump to. "
							+ "&lt; or &gt; in the Search button shows what edge to press in the Translation area to get (back) to the nearest match; &lt;&lt; or &gt;&gt; means the nearest match is more than 9 verses away. Press {0} to go to previous search result. Press {1} to go to next search result."
							, kPrevString, kNextString
					);
					tv[2].setText(str);
					break;
				}
				case 804:
				{
					String str;
					final String filesStr = kx9s.T("Files created for the GreekToMe program may be used with GreekToMeLite. Force Quit and re-launch GreekToMeLite after adding or removing files. If adding a file causes errors, use the full-featured GreekToMe program to diagnose the problem with the file.");
					final String pathStr = kx9s.TT("The top-level folder path for these files is:\n{0}", getBaseExternalFolderPathForDisplay());
					final String deletionWarning = kx9s.TT("IMPORTANT: In Android 10+, uninstalling this app will DELETE the {0} folder!", getBaseExternalFolderPathForDeletionWarning());
					// On Android 10 and later the files live in a folder that only a connected
					// computer can reach, so the per-folder instructions are shown only on older
					// versions.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
					{
						tv[0].setText(filesStr + "\n\n" + pathStr + "\n\n" + kx9s.TT("To access that folder directly, you must connect your Android device to your computer.", getBaseExternalFolderPathForDisplay()));
						tv[1].setText(deletionWarning);
						tv[2].setText("");
					}
					else
					{
						str = permissionMsgStr + "\n\n" + filesStr;
						tv[0].setText(str);
						str = pathStr + "\n\n" + deletionWarning;
						tv[1].setText(str);
						str = kx9s.TT("Put additional Bible translation files (ending in .gtm or .txt) in the {0} folder.", getBaseExternalFolderPathForDisplay() + "translations");
						str += "\n\n" + kx9s.TT("Put additional dictionary files (ending in .txt or .c) in the {0} folder.", getBaseExternalFolderPathForDisplay() + "dictionaries");
						str += "\n\n" + kx9s.TT("Put optional font files (ending in .ttf) in the {0} folder.", getBaseExternalFolderPathForDisplay() + kx9s.nT("fonts"));
						str += "\n\n" + kx9s.TT("Put optional (GreekToMeLite) language files (ending in .txt, e.g. fr.txt) in the {0} folder.", getBaseExternalFolderPathForDisplay() + "internationalization");
						str += "\n\n" + kx9s.TT("Errors are logged in the {0} folder.", getBaseExternalFolderPathForDisplay() + "logs");
						str += "\n\n" + kx9s.T("See GreekToMe.pdf for more information.");
						tv[2].setText(str);
					}
					break;
				}
				case 805:
				{
					// Help text is filled into the three panels 0, 1 and 2, so tv must hold at
					// least three views.
					for(int i = 0; i < 3; i++)
						tv[i].setText(QuickRef.buildQuickRefHelp(i));
					break;
				}
				case 808:
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(kx9s.T("Use this command to fully quit GreekToMeLite, such as when you want the app to detect different external files when it is launched again."));
					builder.setCancelable(true);
					builder.setPositiveButton(kx9s.T("Force Quit"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// Settings are written before finish so that nothing is lost on a
							// forced quit.
							writeAll();
							mUserWantsToQuit = true;
							finish();
						}
					});
					builder.setNegativeButton(kx9s.T("Cancel"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					break;
				}
				case 201:
				{
					mGreekMorphemes = !mGreekMorphemes;
					item.setChecked(mGreekMorphemes);
					sameVerse();
					break;
				}
				case 311:
				{
					mDiagramIndent = !mDiagramIndent;
					item.setChecked(mDiagramIndent);
					sameVerse();
					break;
				}
				case 400:
				{
					mGK = false;
					// The GK choice is mirrored into SRN so both classes agree on the numbering
					// shown.
					SRN.mGK = false;
					item.setChecked(true);
					sameVerse();
					break;
				}
				case 401:
				{
					// This keeps SRN in step with mGK, as in case 400.
					mGK = true;
					SRN.mGK = true;
					item.setChecked(true);
					sameVerse();
					break;
				}
				case 900:
				case 901:
				{
					//900 and 901 select UBS versions 4 and 5
					handleUBSVersion(id - 896);
					break;
				}
				case 1100:
				{
					showNotesDialog();
					writeAll();
					break;
				}
				case 204:
				{
					mSuperscripts = !mSuperscripts;
					item.setChecked(mSuperscripts);
					sameVerse();
					break;
				}
				case 208:
				{
					String t;
					switch(mUBSVersion)
					{
						case 4:
							t = kx9s.nT("Greek text Copyright(c) United Bible Societies 1992 3rd Ed.");
							break;
						case 5:
							t = kx9s.nT("Greek text: The Greek New Testament, Fifth revised edition, Copyright(c) 2014 Deutsche Bibelgesellschaft, Stuttgart, Germany.");
							break;
						default:
							t = kx9s.nT("Missing: Greek Copyright");
							break;
					}
					displayNote(kx9s.T("UBS Greek Copyright"), t);
					break;
				}
				case 301:
				{
					mReadersGreek = !mReadersGreek;
					item.setChecked(mReadersGreek);
					sameVerse();
					break;
				}
				case 302:
				{
					showReadersGreek();
					break;
				}
				case 309:
				{
					mCompactGrammar = !mCompactGrammar;
					item.setChecked(mCompactGrammar);
					sameVerse();
					break;
				}
				case 305:
				{
					mGrammmarInReports = !mGrammmarInReports;
					item.setChecked(mGrammmarInReports);
					sameVerse();
					break;
				}
				case 306:
				{
					mLexWordInReports = !mLexWordInReports;
					item.setChecked(mLexWordInReports);
					sameVerse();
					break;
				}
				case 307:
				{
					mSRNInReports = !mSRNInReports;
					item.setChecked(mSRNInReports);
					sameVerse();
					break;
				}
				case 202:
				{
					mAccentsInReports = !mAccentsInReports;
					item.setChecked(mAccentsInReports);
					sameVerse();
					break;
				}
				case 304:
				{
					mFreqInReports = !mFreqInReports;
					item.setChecked(mFreqInReports);
					sameVerse();
					break;
				}
				case 303:
				{
					mDictionaryInReports = !mDictionaryInReports;
					item.setChecked(mDictionaryInReports);
					sameVerse();
					break;
				}
				case 310:
				{
					mDoubleSpacedReports = !mDoubleSpacedReports;
					item.setChecked(mDoubleSpacedReports);
					sameVerse();
					break;
				}
				case 205:
				{
					mTranslit = !mTranslit;
					item.setChecked(mTranslit);
					sameVerse();
					break;
				}
				case 206:
				{
					mModernTranslit = !mModernTranslit;
					item.setChecked(mModernTranslit);
					sameVerse();
					break;
				}
				case 203:
				{
					mGreekPunctuation = !mGreekPunctuation;
					item.setChecked(mGreekPunctuation);
					sameVerse();
					break;
				}
				case 209:
				{
					// Android 10 and later picks a font by name, while older versions use the font
					// file dialog. The argument selects the panel: 0 for translation, 1 for Greek,
					// 2 for reports.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						chooseFontName(1);
					else showFontDialog(1);
					break;
				}
				case 103:
				{
					TranslationInfo ti = NTSearch.getTranslationsInfo(getCurTranslationIndex());
					String t = NTSearch.getTranslationsInfo(getCurTranslationIndex()).mShortName + " " + kx9s.T("Copyright");
					displayNote(t, (ti.mCopyright != null && ti.mCopyright.trim().length() > 0) ? ti.mCopyright : ("(" + kx9s.T("Unavailable") + ")"));
					break;
				}
				case 104:
				{
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						chooseFontName(0);
					else showFontDialog(0);
					break;
				}
				case 105:
				{
					// true deletes the imported translation file and false the imported dictionary
					// file, as case 314 shows.
					deleteImportedFile(true);
					break;
				}
				case 312:
				{
					String t = getCurDictionaryName() + " " + kx9s.T("Copyright");
					displayNote(t, SRN.getDictCopyrightStr() != null && SRN.getDictCopyrightStr().trim().length() > 0 ? SRN.getDictCopyrightStr() : ("(" + kx9s.T("Unavailable") + ")"));
					break;
				}
				case 313:
				{
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						chooseFontName(2);
					else showFontDialog(2);
					break;
				}
				case 314:
				{
					deleteImportedFile(false);
					break;
				}
				case 807:
				{
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("*/*");
					// The type is set wide, and the MIME extra narrows the picker to plain text
					// files.
					intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"text/plain"});
					intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOCUMENTS);
					// Request code 5 identifies this file pick when its result comes back.
					startActivityForResult(intent, 5);
					break;
				}
				//these items need no action here
				case 100:
				case 200:
				case 207:
				case 300:
				case 308:
				case 500:
				case 800:
				case 2000:
					break;
				default:
					// An unhandled id is shown to the user along with its number, so a new menu
					// item without a case is noticed.
					showToast("? onOptionsItemSelected: " + id, Toast.LENGTH_LONG);
			}
		}
		catch(Exception e)
		{
			logException(e);
		}

		// The method always returns true, so every menu selection is consumed here.
		return true;
	}

	/**
	 * This shows a list dialog whose listener receives the index of the chosen item. Cancel has no
	 * listener and simply dismisses the dialog.
	 */
	private void showChooser(String title, CharSequence[] choices, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(choices, listener);
		builder.setNegativeButton(kx9s.T("Cancel"), null);
		builder.show();
	}
}
