/*
 * Runs the app's single screen and wires its parts together. It builds an action bar with
 * favorite, search, previous and next buttons, plus four large command buttons over three
 * scrollable text areas for translation, Greek and report. It reads the saved theme and
 * preferences, loads a UI language file and starts AsyncInit. Every handler does nothing until
 * doneWithInit1 sets mReadyToInteractWithUser. Drawing goes through displayReport, which fills the
 * button labels and asks NTSearch to format one ReportDocument per area. Preferences live in
 * static fields that writeState/readMyState and saveState/restoreState persist, search and memory
 * sets go through writeMemory/readMemory, and picked files pass through onActivityResult,
 * fileLooksValid and copyFile into the external folder.
 */
package org.altarix.greektomelite;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.fonts.Font;
import android.graphics.fonts.SystemFonts;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import lombok.SneakyThrows;
import org.altarix.kx9slib.DefaultObjComparer;
import org.altarix.kx9slib.ObjSorter;
import org.altarix.kx9slib.kx9s;

/**
 * The activity keeps a static reference to itself in mInstance, set early in onCreate. Static
 * helpers such as logException and loadAssetFileBytes, and methods like initLanguages that call
 * getInstance(), reach the live activity through it. They therefore depend on onCreate having run
 * first.
 */
@SuppressWarnings("unused")
public class GreekToMeLite extends Activity {


	/**
	 * Log tag taken from the runtime class's simple name; every Log.e and Log.w call in this class
	 * passes it.
	 */
	private final String TAG = getClass().getSimpleName();
	static final boolean kDebug = false;

	/**
	 * Null until onCreate assigns it, so getInstance() returns null for any caller that runs
	 * before the first onCreate.
	 */
	private static GreekToMeLite mInstance;

	/**
	 * Thin static accessor so handlers and other classes can reach the NTSearch singleton without
	 * naming NTSearch.getNTSearch directly.
	 */
	static NTSearch getNTSearch() {
	  return NTSearch.getNTSearch();
	}

	static GreekToMeLite getInstance() {
	  return mInstance;
	}

	// two-line app name; the "X" build of the app gets its own label
	static String getSkinnyAppName() {
	  // The test runs on the fully qualified class name, lowercased. Here that is
	  // "org.altarix.greektomelite.greektomelite", which does not contain "greektomelitex". A package
	  // or class rename therefore changes which label is shown.
	  if (GreekToMeLite.class.getName().toLowerCase().contains("greektomelitex")) {
	    // The embedded newline shows the name on two lines in the action bar.
	    // getBaseExternalFolderPathForDeletionWarning strips that newline before searching a
	    // folder path for the name.
	    return kx9s.nT("GreekToMe\nLiteX");
	  }
	  return kx9s.nT("GreekToMe\nLite");
	}

	/**
	 * mTheme is fixed by readTheme before setTheme runs in onCreate. Every theme-dependent color
	 * choice in this class branches on this check.
	 */
	static boolean isHoloLightTheme() {
	  return mTheme == android.R.style.Theme_Holo_Light;
	}

 //***************************************************************************************
	  private String [] mBookmarks = new String [ 5 ];
	  /**
	   * Parallel to mBookmarks: slot i holds the label text and the verse index of memory i+1.
	   * Both arrays are written to and read from Memory.dat in writeMemory/readMemory, and slot i
	   * corresponds to NTSearch set number i+1 in handleMemorySubCommand.
	   */
	  private int [] mBookmarksCurVerseIndex = new int [ 5 ];
	  /**
	   * Stays false until doneWithInit1 finishes loading data. Every click and long-click handler
	   * checks it first and returns, so taps during background initialization never reach NTSearch
	   * data that is not yet loaded.
	   */
	  private boolean mReadyToInteractWithUser = false;
	  /**
	   * Captured from a freshly created TextView before any setTypeface call. It is what tv[0]
	   * goes back to when no translation font file is chosen or the file cannot be used.
	   */
	  private Typeface mOrigNonGreekTypeface;

	  /**
	   * Single-character markers shared with the rest of the package. kNonBreakingHyphen also
	   * backs kNonBreakingHyphenStr, the separator that getMorphemeSeparator returns.
	   */
	  static final char kEndingS              = (char)0x56;
	  static final char kNotRealTranslation  = (char)0x7e;
	  static final char kElision              = (char)0x3d;
	  static final char kToggleEmbeddedHTML = (char)0x1e;
	  static final char kPoundSign            = (char)0xa3;
	  static final char kURLDelimiter         = (char)0x20;
	  static final char kNonBreakingHyphen    = (char)0x2011;  // keep that hyphen attached to the preceding word!

	  /**
	   * String forms of typographic characters. kRealEmDashString joins the first and last
	   * matching verse in getSearchList. kHeartString, kPrevString and kNextString appear in the
	   * Buttons Help text built in onOptionsItemSelected.
	   */
	  static final String kRealEnDashString  = String.valueOf( '\u2013' );
      static final String kRealEmDashString = String.valueOf('\u2014');
	  static final String kNonBreakingHyphenStr =  String.valueOf( kNonBreakingHyphen );
	  static final String kNonBreakingSpaceStr = String.valueOf('\u00A0');
      static final String kFigureSpace = String.valueOf('\u2007');
	  static final String kBlackBullet =  String.valueOf( '\u2022' );
	  static final String kWhiteBullet =  String.valueOf( '\u25e6' );
	  static final String kHeartString = String.valueOf( '\u2665' );
	  static final String kPrevString = String.valueOf( '\u25B2');
	  static final String kNextString = String.valueOf( '\u25BC');
	  /**
	   * Alias, not a separate character: it is the same string as kWhiteBullet.
	   */
	  static final String kRaisedSquare = kWhiteBullet;
	  /**
	   * Macron letters returned by getTransliteratedLowerEta, getTransliteratedUpperEta,
	   * getTransliteratedLowerOmega and getTransliteratedUpperOmega.
	   */
	  static final String kLowerEmacron = String.valueOf( '\u0113' );
	  static final String kUpperEmacron = String.valueOf( '\u0112' );
	  static final String kLowerOmacron = String.valueOf( '\u014d' );
	  static final String kUpperOmacron = String.valueOf( '\u014c' );
      static final String kApostrophe = String.valueOf('\u2019');

	  /**
	   * Action-bar buttons built in onCreate. prev and next start GONE, and
	   * getRelativeSearchLocation switches them between GONE, VISIBLE and INVISIBLE on every
	   * redraw, depending on the search matches.
	   */
	  private ImageButton prevButton=null;
	  private ImageButton searchButton=null;
	  private ImageButton nextButton=null;
	  private ImageButton favButton=null;
	  /**
	   * Left side of the action bar. getRelativeSearchLocation rewrites its text with the UBS
	   * version and reattaches its click listener on every redraw.
	   */
	  private TextView appNameView=null;

	  /**
	   * Bounds for the three area font sizes. adjustFontSize applies whatever size it is given, so
	   * keeping sizes inside this range falls to its callers.
	   */
	  public static final int kMaxFontSize = 64;
	  public static final int kMinFontSize = 10;

	  /**
	   * All three text areas and the prev/next arrows share mLastVerseClickMillis, and a tap
	   * arriving sooner than this after the last accepted one is dropped. For example, with an
	   * accepted tap at 1000 ms, a tap at 1150 ms (150 < 187) is ignored and one at 1200 ms is
	   * accepted.
	   */
	  static final int kAccidentalDblClickMillis = 187;

	  // user preferences
	  static boolean mTranslit = false;
	  /**
	   * Each static preference below is written by writeState and saveState and read back by
	   * readMyState and restoreState, in matching order and keys. A new preference needs all four
	   * touched, and for the file form an appended field plus a higher version number.
	   */
	  static boolean mModernTranslit = false;

	  /**
	   * Passed to getChapterVerseStr when prevVerse and nextVerse build the first-verse and
	   * last-verse messages.
	   */
	  static boolean mLongBookNames = false;
	  static boolean mSuppressLoneChapter = true;
	  static boolean mSRNInReports = false;
	  static boolean mFreqInReports = false;
	  static boolean mGrammmarInReports = false;
	  static boolean mLexWordInReports = false;
	  static boolean mAccentsInReports = true;
	  static boolean mGreekPunctuation = true;  //show punctuation in Greek panel
	  static boolean mGreekMorphemes = false;
	  static boolean mDiagramIndent = false;
	  /**
	   * Mirrored into SRN.mGK by menu items 400 and 401 and in doneWithInit1; getSingularSRN reads
	   * the SRN copy, not this field.
	   */
	  static boolean mGK = false;
	  static boolean mMinimizeParadigms = true;
	  static boolean mSuperscripts = true;
	  static boolean mAppendTranslation = false;
	  static boolean mCompactGrammar = false;
	  static boolean mReadersGreek = true;
	  /**
	   * Both reader's-Greek frequency limits start at kDefaultMaxFreq, both here and in
	   * restoreState(null).
	   */
	  static int     mReadersWordFreq = GreekToMeLite.kDefaultMaxFreq;
	  static int     mReadersLexicalWordFreq = GreekToMeLite.kDefaultMaxFreq;
	  static boolean mCollapseNotes = true;
	  static boolean mFreqInDescription = true;

	  /**
	   * Sizes go straight to TextView.setTextSize, which treats a bare number as scaled pixels
	   * (sp).
	   */
	  static int mTranslationFontSize = 18;
	  static int mGreekFontSize = 20;
	  static int mReportFontSize = 20;
	  /**
	   * Empty means the default typeface. On API levels above 28 chooseFontName stores absolute
	   * system font paths here. On older levels setTypeface treats the value as a file name inside
	   * the external fonts folder.
	   */
	  static String mTranslationFontFilename = "";
	  static String mGreekFontFilename = "";
	  static String mReportFontFilename  = "";
	  static String mNotes = "";
	  /**
	   * Empty means not chosen yet. loadLanguage replaces an empty value with the device's default
	   * language code.
	   */
	  static String mLanguageCode = "";

	  static boolean mDictionaryInReports = true;
	  static boolean mDoubleSpacedReports = false;  //double the Reports line spacing
	  /**
	   * Shared timestamp for the text-area zones and the prev/next arrows, so a tap on one area
	   * also blocks a quick tap on another.
	   */
	  private long mLastVerseClickMillis;
	  /**
	   * One timestamp per big button index, allocated in onCreate: 0 verse selector, 1 translation
	   * popup, 2 dictionary popup, 3 search dialog. A tap within 750 ms of the last accepted one
	   * on the same index is ignored.
	   */
	  private long []mLastButtonClickMillis;

	  /**
	   * Oldest entry first, newest last, at most 20 entries. It is stored in state files as a
	   * comma-separated string by getVerseHistoryString.
	   */
	  static Vector<Integer> mVerseHistory = new Vector<Integer>();
	  /**
	   * The only search mode defined here, and the initial value of mSearchMode.
	   */
	  static final int kSearchMode_Translation = 1;
	  static int mSearchMode = kSearchMode_Translation;

	  /**
	   * Sort settings kept as statics; neither writeState nor saveState persists them, so they
	   * reset on each process start.
	   */
	  static int mSortByWordLength = 0;
	  static boolean mSortDescendingAlpha = false;
	  static boolean mSortRightToLeft = false;

	  /**
	   * Returned by getI18nAssetStatus and by the NTSearch asset-status getters. onActivityResult
	   * refuses to overwrite a bundled asset, treats a name match that is not an asset as a
	   * replacement, and treats no match as a new import.
	   */
	  static final int kAssetState_NoMatch                  =  -1;  // nomatch
	  static final int kAssetState_NameMatchedButNotAsset  =   0;  // ismatch
	  static final int kAssetState_NameMatchedAsset         =   1;  // isasset

	  /**
	   * Default for both reader's-Greek frequency limits, applied at field initialization and in
	   * restoreState(null).
	   */
	  static final int kDefaultMaxFreq = 9017;

	  /**
	   * Delimiter markers shared package-wide, kept next to the other text markers.
	   */
	  static final String kBeginDefinition   = "/*";
	  static final String kEndDefinition     = "*/";
	  static final char kBeginReferenceNote = '{';
	  static final char kEndReferenceNote   = '}';

	  /**
	   * HTML character references for '/' and ':' (numeric entities 47 and 58), combined below
	   * into the encoded URL marker.
	   */
	  static final String kQuestionMarkStr         = "?";
	  static final String kSlash_HTMLEncoded       = "&#47;";
	  static final String kColon_HTMLEncoded       = "&#58;";
	  static final String kURLMarker               = "://";
	  /**
	   * Expands to "&#58;&#47;&#47;", the HTML-encoded form of kURLMarker "://".
	   */
	  static final String kURLMarker_HTMLEncoded   = kColon_HTMLEncoded + kSlash_HTMLEncoded + kSlash_HTMLEncoded;
	  /**
	   * Italic open and close tags, kept as constants so they can be matched and emitted
	   * consistently.
	   */
	  static final String kXTag_Italic          = "<i>";
	  static final String kXTag_Italic_Close    = "</i>";

	  /**
	   * Holds btn[0..3]. Its orientation in onCreate is horizontal in portrait and vertical in
	   * landscape.
	   */
	  private LinearLayout buttonLayout;
	  /** Highlighting color scheme. **/
	  private int mColorMode;
	  private TextView divider0;      // divider above the translation
	  private TextView divider1;      // divider between translation and Greek
	  private TextView divider2;      // divider between Greek and report
	  /**
	   * Vertical column that stacks divider0, the translation scroll view, divider1, the Greek
	   * scroll view, divider2 and the report scroll view, in that order.
	   */
	  private LinearLayout textLayout;
	  /**
	   * Size of the last list built by handleSearchPopupMenu. handleSearchSelection counts back
	   * from it to recognize the trailing lexical-word and word report items.
	   */
	  private int mItemsInSearchPopupMenu;
	  /**
	   * Kept so taps on the text areas can update menu check marks. It stays null until
	   * onCreateOptionsMenu runs, which is why each toggle method tests it.
	   */
	  private Menu mOptionsMenu;
	  private long mLaunchTime;
	  /**
	   * Set just before finish() by every command that ends the app. onDestroy then kills the
	   * process, so static state does not survive into the next launch.
	   */
	  private boolean mUserWantsToQuit;
	  /**
	   * Filled by initLanguages from bundled and external internationalization files, sorted. An
	   * asset and an external file with the same name both appear.
	   */
	  int mNumLanguages = 0;
	  FileNameObj[] mLanguages = null;  // available language files
	  /**
	   * Static, so readTheme in onCreate sets it before setTheme and every later isHoloLightTheme
	   * check sees it.
	   */
	  private static int mTheme = android.R.style.Theme_Holo;

	  /**
	   * Log console created in onCreate. When displayReport gets non-null text from its
	   * getConsoleText, it shows the error screen instead of the verse.
	   */
	  GTMLiteConsole mConsole;
	  private LinearLayout mRoot;
	  /**
	   * Index convention for btn: 0 verse, 1 translation, 2 dictionary, 3 search. For sv and tv: 0
	   * translation, 1 Greek, 2 report. tv_x and tv_y keep each text view's last touch point for
	   * the click handlers' zone test.
	   */
	  private Button[] btn;
	  private ScrollView[] sv;
	  private TextView[] tv;
	  private float[] tv_x;
	  private float[] tv_y;

	  /**
	   * Current selections, all persisted in the state file. The translation and dictionary
	   * indexes double as the item ids in their popup menus.
	   */
	  private int mCurTranslationIndex = 0;
	  private int mCurDictionaryIndex = 0;
	  private int mCurReportNumber = 0;
	  private int mCurVerseIndex = 0;
	  /**
	   * Only 4 and 5 are offered in the menus. onCreate hands it to NT2.setUBSVersion after state
	   * is read, so a change applies only on the next launch.
	   */
	  private int mUBSVersion = 5;

	  /**
	   * Request codes for startActivityForResult, matched in onActivityResult. The RELOAD and
	   * IMPORT variants are picked by whether the current translation or dictionary is a bundled
	   * asset, and both lead to the same handling.
	   */
	  static final int kPICKFILE_RELOAD_TRANSLATION = 1;
	  static final int kPICKFILE_IMPORT_TRANSLATION = 3;

	  static final int kPICKFILE_IMPORT_DICTIONARY = 4;

	  static final int kPICKFILE_IMPORT_I18N = 5;
	  static final int kPICKFILE_RELOAD_DICTIONARY = 2;


	/**
	 * Style ids for ReportDocument.append. In this class only regStyleItalic is used, for the
	 * "Please wait..." line.
	 */
	static final int regularStyle = 0;
	static final int boldStyle =1;
	static final int translitStyle = 2;
	static final int translitStyleBold =3;
	static final int greekStyle = 4;
	static final int greekStyleBold= 5;
	static final int copyrightStyle = 6;
	static final int punctuationStyle = 7;
	static final int htmlLiteralStyle = 8;
	static final int regStyleItalic = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readTheme runs right after super.onCreate and before setTheme and any view creation, so
        // every view built below uses the stored theme. mInstance is set next because
        // initLanguages and other helpers reach this activity through getInstance().
        super.onCreate(savedInstanceState);
        readTheme();
        setTheme(mTheme);
        mInstance = this;

        mLaunchTime = System.currentTimeMillis();

        // Set up action bar:
        final ActionBar actionBar = getActionBar();
        // The default title is hidden and replaced by a custom view: the app name on the left and
        // a row of four image buttons on the right.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rl = new RelativeLayout(GreekToMeLite.this.getApplicationContext());
        rl.setLayoutParams(rlLayoutParams);

        RelativeLayout.LayoutParams appNameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        appNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        appNameView = new TextView(GreekToMeLite.this.getApplicationContext());
        appNameView.setText(getSkinnyAppName());
        appNameView.setLayoutParams(appNameLayoutParams);
        // Label contrast follows the theme: dark gray text on Holo Light, light gray otherwise.
        appNameView.setTextColor(isHoloLightTheme() ? Color.DKGRAY : Color.LTGRAY);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setLayoutParams(layoutParams);

        rl.addView(appNameView);
        rl.addView(ll);

        // The icons go left to right as favorite, search, previous and next. Previous and next
        // stay GONE until search results exist.
        favButton = new ImageButton(getApplicationContext());
        favButton.setImageResource(R.drawable.ic_action_favorite);
        favButton.setBackgroundColor(Color.TRANSPARENT);

        ll.addView(favButton);  // leftmost element

        searchButton = new ImageButton(getApplicationContext());
        searchButton.setImageResource(R.drawable.ic_action_search);
        searchButton.setBackgroundColor(Color.TRANSPARENT);

        ll.addView(searchButton);  // second element

        prevButton = new ImageButton(getApplicationContext());
        prevButton.setImageResource(R.drawable.ic_action_collapse);
        prevButton.setBackgroundColor(Color.TRANSPARENT);
        prevButton.setVisibility(View.GONE);

        ll.addView(prevButton);  // third element

        nextButton = new ImageButton(getApplicationContext());
        nextButton.setImageResource(R.drawable.ic_action_expand);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        nextButton.setVisibility(View.GONE);

        ll.addView(nextButton);  // rightmost element

        actionBar.setCustomView(rl);

        // Above API level 28 the base folder is the app-specific Documents directory, which needs
        // no storage permission, so all five subfolders are created. On older levels writing needs
        // WRITE_EXTERNAL_STORAGE, and only the logs path and the translations folder are set up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mConsole = new GTMLiteConsole(getBaseExternalFolderPath() + kx9s.nT("logs")
                                              + File.separator + "log.txt");
            makeDirs(getBaseExternalFolderPath() + kx9s.nT("dictionaries"));
            makeDirs(getBaseExternalFolderPath() + kx9s.nT("fonts"));
            makeDirs(getBaseExternalFolderPath() + kx9s.nT("internationalization"));
            makeDirs(getBaseExternalFolderPath() + kx9s.nT("translations"));
            makeDirs(getBaseExternalFolderPath() + kx9s.nT("logs"));
        } else {  // running SDK <= 28
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mConsole = new GTMLiteConsole(getBaseExternalFolderPath() + kx9s.nT("logs")
                                                  + File.separator + "log.txt");
                makeDirs(getBaseExternalFolderPath() + kx9s.nT("translations"));
            } else  // we don't have permission and might not be able to log
            {
                mConsole = new GTMLiteConsole(null);
            }
        }

        // Must come before loadLanguage, because lookupLanguageFileNameObj searches the mLanguages
        // array that this call fills.
        initLanguages();

        // Reset the VM policy to one without any checks:
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                   .build());

        // Fall back to the default state when no saved state could be read:
        if (!readMyState()) {
            restoreState(null);
        }

        // Applies the UBS version read from the state file (or the default 5). This is the only
        // place it is handed to NT2, so changing versions needs a restart.
        NT2.setUBSVersion(mUBSVersion);

        try {
            // Runs after readMyState so the saved language code is used. An empty code is replaced
            // inside loadLanguage, and any failure is logged without stopping startup.
            loadLanguage(mLanguageCode);
        }
        catch( Exception e )
        {
            logException(e);
        }

        // The background initialization starts before any text view exists. Handlers stay inert
        // through the mReadyToInteractWithUser flag until doneWithInit1 runs.
        new AsyncInit().execute("Go");

        // One params object shared by the button layout and all four buttons. The weight depends
        // on orientation, and the buttons form a row above the text in portrait and a column
        // beside it in landscape.
        LinearLayout.LayoutParams buttonParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.MATCH_PARENT,
                                          isPortrait() ? 6.8f : 5.1f);

        buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(isPortrait() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        buttonLayout.setLayoutParams(buttonParams);

        divider0 = new TextView(this);

        // One click timestamp per big button, indexed like btn.
        mLastButtonClickMillis = new long[4];
        btn = new Button[4];
        btn[0] = new Button(this);

        btn[0].setText(kx9s.T("Verse"));
        btn[0].setLayoutParams(buttonParams);

        buttonLayout.addView(btn[0]);
        // A short tap opens the verse selector; a long press opens the five-memory popup anchored
        // on this button.
        btn[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    showVerseSelector();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
        btn[0].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    handleVersePopupMenu(GreekToMeLite.this.btn[0]);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        // Opens the same memory popup as a long press on the verse button, anchored on the heart
        // icon instead.
        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    handleVersePopupMenu(GreekToMeLite.this.favButton);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // The up arrow jumps to the nearest earlier verse in search set 0. It uses the same 187 ms
        // guard as the text areas, and getPreviousVerseIndex returns -1 when no earlier match
        // exists.
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    // Ignore clicks that follow the previous one too quickly:
                    if (System.currentTimeMillis() - mLastVerseClickMillis < kAccidentalDblClickMillis) {
                        return;
                    }
                    mLastVerseClickMillis = System.currentTimeMillis();

                    int verseIndex = getPreviousVerseIndex(getCurVerseIndex());
                    if (verseIndex != -1) {
                        setCurVerseIndex(verseIndex);
                        reformatVerse();
                    } else {
                        showToast(kx9s.T("At or before first matching verse."),
                                  Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // The down arrow mirrors the up arrow, searching forward with getNextVerseIndex.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    if (System.currentTimeMillis() - mLastVerseClickMillis < kAccidentalDblClickMillis) {
                        return;
                    }
                    mLastVerseClickMillis = System.currentTimeMillis();

                    int verseIndex = getNextVerseIndex(getCurVerseIndex());
                    if (verseIndex != -1) {
                        setCurVerseIndex(verseIndex);
                        reformatVerse();
                    } else {
                        showToast(kx9s.T("At or beyond last matching verse."),
                                  Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        btn[1] = new Button(this);
        btn[1].setText(kx9s.T("Translation"));

        btn[1].setLayoutParams(buttonParams);
        buttonLayout.addView(btn[1]);
        // In landscape the popup is anchored on divider0 at the top of the text column instead of
        // on the button.
        btn[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    handleTranslationPopupMenu(isPortrait() ? GreekToMeLite.this.btn[1] :
                                                   GreekToMeLite.this.divider0);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // Above API 28 a long press opens the system picker for plain-text or binary files, tagged
        // IMPORT when the current translation is a bundled asset and RELOAD otherwise. Older
        // levels just reload the current translation from disk.
        btn[1].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        Intent loadTranslationIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        loadTranslationIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        loadTranslationIntent.setType("*/*");
                        loadTranslationIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                                                       new String[]{ "text/plain","application/octet-stream" });
                        loadTranslationIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                                                       Environment.DIRECTORY_DOCUMENTS);
                        startActivityForResult(loadTranslationIntent,
                                               getNTSearch().isCurReferenceAsset() ? kPICKFILE_IMPORT_TRANSLATION : kPICKFILE_RELOAD_TRANSLATION);
                    } else {
                        refreshCurTranslation();
                    }
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        btn[2] = new Button(this);
        btn[2].setText(kx9s.T("Dictionary"));

        btn[2].setLayoutParams(buttonParams);
        buttonLayout.addView(btn[2]);
        btn[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    handleDictionaryPopupMenu(isPortrait() ? GreekToMeLite.this.btn[2] :
                                                  GreekToMeLite.this.divider0);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // Same pattern as the translation button, but only plain-text files are offered and the
        // dictionary asset status picks the request code.
        btn[2].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        Intent loadDictionaryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        loadDictionaryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        loadDictionaryIntent.setType("text/plain");
                        loadDictionaryIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                                                      Environment.DIRECTORY_DOCUMENTS);
                        startActivityForResult(loadDictionaryIntent,
                                               getNTSearch().isCurDictionaryAsset() ? kPICKFILE_IMPORT_DICTIONARY : kPICKFILE_RELOAD_DICTIONARY);
                    } else {
                        refreshCurDictionary();
                    }
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        btn[3] = new Button(this);
        btn[3].setText(kx9s.T("Search"));

        btn[3].setLayoutParams(buttonParams);
        buttonLayout.addView(btn[3]);
        // Both this button and the action-bar search icon open the search dialog, and both share
        // the 750 ms guard kept in slot 3.
        btn[3].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    showSearchDialog();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // The long press lists matches grouped by book, anchored like the translation and
        // dictionary popups.
        btn[3].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    handleSearchPopupMenu(isPortrait() ? GreekToMeLite.this.btn[3] :
                                              GreekToMeLite.this.divider0);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    showSearchDialog();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // The action-bar icon always anchors its popup on divider0, whatever the orientation.
        searchButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    handleSearchPopupMenu(GreekToMeLite.this.divider0);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        // Three parallel arrays, one entry per text area, indexed 0 translation, 1 Greek, 2
        // report.
        sv = new ScrollView[3];
        tv = new TextView[3];
        tv_x = new float[3];
        tv_y = new float[3];

        // Text displays:
        // Translation, Greek, Report
        final LinearLayout.LayoutParams textParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.MATCH_PARENT,
                                          1.0f);

        textLayout = new LinearLayout(this);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        textLayout.setLayoutParams(textParams);

        // 0:
        divider0.setHeight(0);
        // Zero-height divider at the top of the text column. It is invisible but still serves as
        // the landscape popup anchor.
        textLayout.addView(divider0);

        tv[0] = new TextView(this);
        // Taken before setTypeface changes anything, so it is the platform default face.
        mOrigNonGreekTypeface = tv[0].getTypeface();
        tv[0].setText("Initializing...");

        tv[0].setTextSize(mTranslationFontSize);
        tv[0].setPadding(5, 5, 5, 5);
        tv[0].setLinksClickable(true);
        // Lets links in the translation HTML respond to taps through CustomLinkMovementMethod.
        tv[0].setMovementMethod(CustomLinkMovementMethod.getInstance());
        tv[0].setMinHeight(75);
        // Returns false so the event still reaches the click and long-click listeners. Its only
        // job is to store the touch point for the zone test in onClick.
        tv[0].setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                try {
                    tv_x[0] = event.getX();
                    tv_y[0] = event.getY();
                } catch (Exception e) {
                    logException(e);
                }
                return false;
            }
        });
        tv[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    if( System.currentTimeMillis() - mLastVerseClickMillis < kAccidentalDblClickMillis )
                        return;
                    mLastVerseClickMillis = System.currentTimeMillis();

                    // Integer division splits the width into fifths: x up to 2/5 goes back a
                    // verse, x from 3/5 goes forward, and the middle fifth toggles notes. For a
                    // width of 503, divisor = 100, so x ≤ 200 goes back, x ≥ 300 goes forward, and
                    // 200 < x < 300 toggles.
                    int divisor = tv[0].getWidth() / 5;  // divide into 5 zones
                    if (tv_x[0] <= divisor * 2) {
                        prevVerse();
                    } else if (tv_x[0] >= divisor * 3) {
                        nextVerse();
                    } else {
                        toggleCollapseNotes();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // A long press opens the option dialog for area 0.
        tv[0].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    showOptionDialog(0);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        sv[0] = new ScrollView(this);
        sv[0].addView(tv[0]);
        textLayout.addView(sv[0]);

        // Divider between translation and Greek:
        divider1 = new NTTextView(this);
        divider1.setHeight(1);

        textLayout.addView(divider1);

        // 1:
        tv[1] = new TextView(this);

        tv[1].setTextSize(mGreekFontSize);
        tv[1].setPadding(5, 5, 5, 5);
        tv[1].setMinHeight(50);
        tv[1].setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                try {
                    tv_x[1] = event.getX();
                    tv_y[1] = event.getY();
                } catch (Exception e) {
                    logException(e);
                }
                return false;
            }
        });
        tv[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    if( System.currentTimeMillis() - mLastVerseClickMillis < kAccidentalDblClickMillis )
                        return;
                    mLastVerseClickMillis = System.currentTimeMillis();

                    // Same five-zone rule as the translation area, but the middle fifth toggles
                    // Greek syllables.
                    int divisor = tv[1].getWidth() / 5;  // divide into 5 zones
                    if (tv_x[1] <= divisor * 2) {
                        prevVerse();
                    } else if (tv_x[1] >= divisor * 3) {
                        nextVerse();
                    } else {
                        toggleMorphemes();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // A long press opens the option dialog for area 1.
        tv[1].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    showOptionDialog(1);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        sv[1] = new ScrollView(this);
        sv[1].addView(tv[1]);
        textLayout.addView(sv[1]);

        // Divider between Greek and report:
        divider2 = new NTTextView(this);
        divider2.setHeight(1);

        textLayout.addView(divider2);

        // 2:
        tv[2] = new TextView(this);

        tv[2].setTextSize(mReportFontSize);
        tv[2].setPadding(5, 5, 5, 5);
        tv[2].setLinksClickable(true);
        tv[2].setMovementMethod(CustomLinkMovementMethod.getInstance());
        tv[2].setMinHeight(75);
        tv[2].setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                try {
                    tv_x[2] = event.getX();
                    tv_y[2] = event.getY();
                } catch (Exception e) {
                    logException(e);
                }
                return false;
            }
        });
        tv[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    if( System.currentTimeMillis() - mLastVerseClickMillis < kAccidentalDblClickMillis )
                        return;
                    mLastVerseClickMillis = System.currentTimeMillis();

                    // In the report area the outer zones scroll by one page instead of changing
                    // verse, and the middle toggles reader's Greek mode.
                    int divisor = tv[2].getWidth() / 5;  // divide into 5 zones
                    if (tv_x[2] <= divisor * 2) {
                        prevPage();
                    } else if (tv_x[2] >= divisor * 3) {
                        nextPage();
                    } else {
                        toggleReadersGreek();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        // A long press opens the option dialog for area 2.
        tv[2].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    showOptionDialog(2);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

        sv[2] = new ScrollView(this);
        sv[2].addView(tv[2]);
        textLayout.addView(sv[2]);

        // Runs only after all three text views exist, because each call writes tv[which].
        setTypeface(0);
        setTypeface(1);
        setTypeface(2);

        mRoot = new LinearLayout(this);
        // Stacks the buttons above the text in portrait and beside it in landscape.
        mRoot.setOrientation(isPortrait() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        mRoot.addView(buttonLayout);
        mRoot.addView(textLayout);

        // Must follow the creation of every view and button, because initColors sets colors on all
        // of them.
        initColors();

        // If it's not *officially* "Holo Light" use black for the ActionBar background;
        if (!isHoloLightTheme()) {
            // On the dark theme the action bar gets an explicit black background.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

        mRoot.setFitsSystemWindows(true);
        // The root view is only attached after all children and colors are ready.
        setContentView(mRoot);

        try {
            // The age check runs asynchronously and reports through the success listener. A denial
            // quits through finish with mUserWantsToQuit set, so onDestroy ends the process. An
            // exception while building the request is only logged, and the app keeps running.
            final AgeSignalsManager ageSignalsManager =
                AgeSignalsManagerFactory.create(getApplicationContext());
            AgeSignalsRequest ageSignalsRequest = AgeSignalsRequest.builder().build();
            ageSignalsManager
                .checkAgeSignals(ageSignalsRequest)
                .addOnSuccessListener(
                    result -> {
                        // Status 3: a supervisor denied approval
                        if (result.userStatus().equals(3)) {
                            showToast(kx9s.T("Access to GreekToMeLite has been denied."), Toast.LENGTH_LONG);
                            showToast(kx9s.T("Please ask your parent or guardian for approval if you would like to use it."), Toast.LENGTH_LONG);
                            mUserWantsToQuit = true;
                            finish();
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "Age-Signals: " + e.toString());
        }
    }

	// Saved state

	public String getFileNameFromUri(ContentResolver resolver, Uri uri) {
		// For content URIs the display-name column from the resolver is used; otherwise, or when
		// the query gives nothing, the URI path is used. Whatever follows the last '/' or
		// separator is returned, so "/docs/sub/fr.txt" becomes "fr.txt". The result is null when
		// neither source gives a name.
		String filename = null;
		String scheme = uri.getScheme();
		boolean isContentScheme = scheme.equals("content");
		// Check scheme for content
		if (isContentScheme) {
			// "_display_name" is the standard openable-document column holding the user-visible
			// file name.
			Cursor returnCursor = resolver.query(uri, new String[] { "_display_name" }, null, null, null);
			if (returnCursor != null) {
				try {
					if (returnCursor.moveToFirst()) {
						filename = returnCursor.getString(0);
					}
				} finally
				{
					// The cursor is closed in finally whether or not a row was found.
					returnCursor.close();
				}
			}
		}
		if (filename == null) {
			filename = uri.getPath();
		}
		if (filename != null) {
			// Takes the later of the two separator kinds, so a name containing either one is cut
			// after its last directory part.
			int cut = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar));
			if (cut != -1) {
				filename = filename.substring(cut + 1);
			}
		}
		return filename;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a missing intent ends here with no message.
		if (data == null || resultCode != RESULT_OK) {
			return; // Canceled by user
		}
		try {
			// data.getData returns a "Uri" object that is not a plain file path
			Uri uri = data.getData();
			// Without a usable name nothing can be checked or copied, so the result is dropped
			// silently.
			final String filename = getFileNameFromUri(getContentResolver(), uri);
			if (filename == null || filename.length() <= 0) {
				return;
			}
			String newFile = filename;	// Presumptive name of only file part (no path)
			// The name reduced by kx9s.getBaseFilename. It is compared with asset names and with
			// the current translation or dictionary name.
			String type = kx9s.getBaseFilename(newFile);
			String subfolder = "";
			int cur_index;
			String expectedFile = null;
			String newFileMsg;
			String replaceFileMsg;
			String fileExtensions[];
			int assetStatus;
			// Each request code fills the same set of locals (target folder, asset status, name in
			// use, prompts, allowed extensions), so the steps after the switch are shared. Any
			// unknown code returns.
			switch (requestCode) {
			case kPICKFILE_RELOAD_TRANSLATION:
			case kPICKFILE_IMPORT_TRANSLATION:
				// Translation file
				subfolder = "translations";
				assetStatus = getNTSearch().getTranslationAssetStatus(type);  // Does not have datapath
				cur_index = getCurTranslationIndex();
				// The short name of the translation in use. A replacement with this name is
				// applied immediately instead of asking for a restart.
				expectedFile = NTSearch.getTranslationsInfo(cur_index).mShortName;
				newFileMsg = kx9s.TT("Import new {0} translation?", type);
				replaceFileMsg = kx9s.TT("Replace {0} translation with {1}?", type, newFile);
				fileExtensions = new String[] { ".txt", ".gtm" };
				break;
			case kPICKFILE_IMPORT_I18N:
				subfolder = "internationalization";
				assetStatus = getI18nAssetStatus(type);  // Does not have datapath
				expectedFile = type;
				newFileMsg = kx9s.TT("Import new {0} internationalization file?", newFile);
				replaceFileMsg = kx9s.TT("Replace {0} internationalization file?", newFile);
				fileExtensions = new String[] { ".txt" };
				break;
			case kPICKFILE_RELOAD_DICTIONARY:
			case kPICKFILE_IMPORT_DICTIONARY:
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
			// Bundled files cannot be overwritten, so a picked file whose name matches an asset is
			// refused.
			if (assetStatus == kAssetState_NameMatchedAsset) {
				displayError(kx9s.T("Error"), kx9s.TT("You cannot replace {0}.", type));
				return;
			}
			// The extension test ignores case, so "FR.TXT" passes the ".txt" rule.
			boolean fileTypeOK = false;
			for (int f = 0; f < fileExtensions.length; ++f) {
				if (newFile.toLowerCase().endsWith(fileExtensions[f])) {
					fileTypeOK = true;
					break;
				}
			}
			if (!fileTypeOK) {
				// Builds the list shown in the error, such as ".txt or .gtm", joining entries with
				// the kx9s.T form of "or".
				String extList = fileExtensions[0];
				for (int f = 1; f < fileExtensions.length; ++f) {
					extList += " " + kx9s.T("or") + " " + fileExtensions[f];
				}
				displayError(kx9s.T("Error"), kx9s.TT("Filename must end in {0}", extList));
				return;
			}
			// A name match that is not a bundled asset means an external file of that name already
			// exists.
			boolean replacing = assetStatus == kAssetState_NameMatchedButNotAsset;
			final String folder = subfolder;
			// The copy happens at once only when replacing the file currently in use. Picking
			// "abc.txt" while translation "ABC" is active and an external abc exists copies and
			// reloads straight away, while a new "xyz.txt" asks first and quits after the copy.
			// For internationalization files expectedFile equals type, so every replacement is
			// immediate.
			boolean bImmediate = replacing && expectedFile.equalsIgnoreCase(type);
			final boolean quitMsg = !replacing;
		   
			if (bImmediate) {
				// Replacing the file currently in use: copy it at once and reload
				ingestFile(requestCode, folder, uri, newFile,
						quitMsg, true /* immediate */);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String labelName = newFileMsg;
				if (replacing) {
					labelName = replaceFileMsg;
				}
				builder.setMessage(labelName);
				// Not cancelable, so only the two buttons can close the prompt.
				builder.setCancelable(false);
				// A new import quits the app once the file is copied
				builder.setPositiveButton(replacing ? 
								kx9s.TT("Replace {0}", newFile):
								kx9s.TT("Import {0} and quit", newFile),
									new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The dialog path passes immediate=false, which gives a long toast
								// and skips the reload; a new import quits right after the copy.
								ingestFile(requestCode, folder, uri, newFile,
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
			// Any failure in this flow is only logged; the user sees no message.
			Log.e(TAG, "Couldn't copy: " + ex.toString());
		}
	}

	private void ingestFile(final int code,
							final String subfolder,
							final Uri fromUri,
							final String newFile,
							boolean quit,
							boolean toastDone) {
		String fullPath = null;

		try {
			// The target is always the base external folder plus subfolder plus the picked name,
			// so an existing file of that name is overwritten.
			fullPath = GreekToMeLite.getInstance().getBaseExternalFolderPath() + subfolder + File.separator + newFile;
			Uri toUri = Uri.fromFile(new File(fullPath));
			String restPart = "";
			int ret = fullPath.indexOf(File.separator + kx9s.nT("Android") + File.separator);
			if (ret >= 0) {
				restPart = fullPath.substring(ret + File.separator.length());
			}
			boolean fileOK = true;
			// The two flags choose which format test fileLooksValid runs: book references for
			// translations, an HTML opening tag for internationalization files, and a leading
			// number for dictionaries.
			if (!fileLooksValid(fromUri, code == kPICKFILE_RELOAD_TRANSLATION || code == kPICKFILE_IMPORT_TRANSLATION, code == kPICKFILE_IMPORT_I18N, newFile)) {
				fileOK = false;
			}
			if (!fileOK) {
				displayError(kx9s.T("Error"), kx9s.TT("{0} doesn't appear to have the correct file format.", newFile));
				return;
			}
			if (!GreekToMeLite.getInstance().copyFile(fromUri, toUri)) {
				displayError(kx9s.T("Error"), kx9s.TT("Couldn't copy {0} to {1} folder.", newFile, subfolder));
				return;
			}
			String msg = kx9s.TT("Copied {0} to {1} folder.", newFile, subfolder);
			// The short toast goes with immediate replacements; the long one gives time to read
			// before a quit.
			int toastLen = toastDone ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
			showToast(msg, toastLen);
			// State is saved before finish, because onDestroy will kill the process.
			if (quit) {
				writeAll();  // Save current state
				mUserWantsToQuit = true;
				finish();
				return;
			}
			if (toastDone) {
				// Only translations and dictionaries have a reload path; a replaced
				// internationalization file takes effect on the next launch.
				switch (code) {
				case kPICKFILE_RELOAD_TRANSLATION:
				case kPICKFILE_IMPORT_TRANSLATION:
					refreshCurTranslation();
					break;
				case kPICKFILE_RELOAD_DICTIONARY:
				case kPICKFILE_IMPORT_DICTIONARY:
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
		// A null name means the index has no dictionary, in which case nothing is reloaded or
		// shown.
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
			while (inFile.ready()) {
				String line = inFile.readLine();
				if (line == null) {
					continue;
				}
				line = line.trim();
				if (line.length() <= 0) {
					continue;
				}
				// Lines of only spaces or tabs leave no tokens and are skipped.
				StringTokenizer tok = new StringTokenizer(line, " \t");
				if (! tok.hasMoreTokens()) {
					continue;
				}
				String firstWord = tok.nextToken();
				if (checkForBook) {
					for (int i = 0; i < BookLibrary.kNumBooks; ++i) {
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

	boolean copyFile(Uri fromURI, Uri toURI) {
		// Both ends are opened through the ContentResolver, so the source can be a picker content
		// URI and the target a file URI. Data moves in 1 KB chunks. Any exception returns false,
		// and both streams are closed in finally either way.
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
	
	boolean deleteOneFile(String fullPath) {
		// Returns true only when the file existed and is gone after delete(). The toast shortens
		// the path to start at "Android/", so ".../0/Android/data/x/a.txt" shows as
		// "Android/data/x/a.txt".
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

	void deleteImportedFile(final boolean deletingTranslation_not_dictionary) {
		// Offers deletion only for an external file that does not share a bundled asset's name.
		// After confirmation it deletes the file, saves state and quits, so the next launch
		// rebuilds the translation or dictionary lists.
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
		// Both bundled assets and unmatched names are refused, so only an external name match can
		// be deleted.
		if (assetStatus != kAssetState_NameMatchedButNotAsset) {
			displayError(kx9s.T("Error"), kx9s.TT("You cannot delete {0}.", titleName));
			return;
		}
		// Built from the filename NTSearch reports for the current index, inside the translations
		// or dictionaries folder.
		final String fullPath = GreekToMeLite.getInstance().getBaseExternalFolderPath() + datapath + File.separator + fileName;
		AlertDialog.Builder builder = new AlertDialog.Builder(GreekToMeLite.this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(kx9s.TT("Delete {0} and quit", fileName), 
						new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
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
	    // The type is guessed from the URL's file extension. When nothing matches, text/html is
	    // assumed, so ordinary web links still open in a browser. Failures show an error dialog
	    // with the URL and the exception text.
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
	
	void setTypeFaceNew(int which) {
		// Used above API 28, where font names are absolute system paths. An existing file is
		// loaded through Typefaces.get, with the bundled Gal asset named as fallback. With no
		// usable file, the translation area goes back to its original face and the other two get
		// the bundled asset font.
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
		// A file that exists but yields a null Typeface leaves the view's current face unchanged.
		if (filename != null && filename.trim().length() > 0 && new File(filename).exists()) {
			Typeface tf = Typefaces.get(this,  // context
					filename,             // absolute path or null
					"fonts/GalSILR.ttf"); // asset name or null
			if (tf != null) {
				tv[which].setTypeface(tf);
				return;
			}
		} else if (which == 0) {
			tv[0].setTypeface(mOrigNonGreekTypeface);
		} else {
			Typeface tf = Typefaces.get(this,  // context
					null,             // absolute path or null
					"fonts/GalSILR.ttf"); // asset name or null
			if (tf != null) {
				tv[which].setTypeface(tf);
			}
		}
	}

	void setTypeface(int which) {
		// On API levels above 28 the newer path-based variant handles everything.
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
		// Older levels keep only a file name, which resolves against the external fonts folder. A
		// missing file counts as no choice.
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
				// Without read permission the file cannot be opened, so it is treated as absent.
				if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == false) {
					expectedFile = null;	// Cannot access it
				}
			}
		}
		if (which == 0 && expectedFile == null) {
			tv[0].setTypeface(mOrigNonGreekTypeface);
		} else {
			// A null path makes Typefaces.get fall back to the bundled asset font for the Greek
			// and report areas.
			String absPath = expectedFile == null ? null : fontPath;
			Typeface tf = Typefaces.get(this,  // context
					absPath,          // absolute path or null
					"fonts/GalSILR.ttf"); // asset name or null
			if (tf != null) {
				tv[which].setTypeface(tf);
			}
		}
	}

	boolean makeDirs(String fullPath) {
		// Returns whether the directory exists afterwards. Exceptions from mkdirs are swallowed,
		// and onCreate ignores the result.
		File tempFile = new File(fullPath);
		if (tempFile.exists() == false) {
			try {
				tempFile.mkdirs();
			} catch (Exception ex2) {}
		}
		return tempFile.exists();
	}

	Typeface getGreekTypeface() {
		// Other classes get the Greek area's current face through this, so they render with
		// whatever setTypeface chose.
		return tv[1].getTypeface();
	}
	
	void saveState(Bundle savedInstanceState) {
		// Bundle form of the preferences, saved for the system to hand back after the activity is
		// recreated. Keys must match restoreState exactly. ScreenOrientationLocked is always
		// written false and never read back.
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

	void restoreState(Bundle savedInstanceState){
		// A null bundle resets every preference to the same values the field initializers use, and
		// also clears the verse history. onCreate calls it that way when no state file could be
		// read.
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
			mReadersWordFreq=kDefaultMaxFreq;
			mReadersLexicalWordFreq=kDefaultMaxFreq;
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
			// Each getter's second argument applies only when that key is missing from the bundle.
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
	
	void writeState (){
		// Writes the preference file as a fixed sequence of primitives, with readMyState reading
		// the same sequence. The leading version number lets older files load. A new field must be
		// appended at the end, the version raised, and a matching guarded read added.
		FileOutputStream fos;
		ObjectOutputStream os=null;
		try {
			final int filever=4;
			fos = openFileOutput("GreekToMeLitePrefs.dat", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeInt(filever);
			os.writeInt(mColorMode);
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
			// A constant false fills the slot that readMyState reads and discards.
			os.writeBoolean(false);
			// writeUTF stores each string with a two-byte length, so text over 65535 encoded bytes
			// throws an IOException, which is logged here.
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
						Log.e(TAG, "writeState "+e1.toString());
					}
			}
	}
	
	boolean readMyState () {
		// Reads the preference file written by writeState and returns false when it is missing or
		// unreadable, in which case onCreate resets everything with restoreState(null). Fields
		// read before a failure keep the values already read until that reset.
		FileInputStream fis = null;
		ObjectInputStream is=null;
		try {
			fis = openFileInput("GreekToMeLitePrefs.dat");
			is = new ObjectInputStream(fis);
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
			kx9s.closeFile(fis);
		}
		return true;
	}
	
	void writeMemory () {
		// Writes Memory.dat as version 1, then five label/verse-index pairs, then one byte for
		// each book, verse, root word, word, author and grammar entry in that order. readMemory
		// loops over the same collections, so their sizes must match between save and load.
		FileOutputStream fos;
		ObjectOutputStream os=null;
		if (NTSearch.getVerses()==null) 
			return;
		if (NTSearch.getVerses().size()==0) 
			return;
		// Only null labels count as blank. Cleared slots hold "", so after a clear the file is
		// still rewritten.
		int blankbookmarks=0;
		for(int i=0; i<5; i++) {
			if (mBookmarks[i]==null) blankbookmarks++;
		}
		// With no memories set and a file already present, the existing file is left as is.
		if((blankbookmarks==5) && (fileExists("Memory.dat"))) 
			return;
		try {
			final int filever=1;
			fos = openFileOutput("Memory.dat", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeInt(filever);
			for(int i=0; i<5; i++) {
				if (mBookmarks[i]!=null)
					os.writeUTF(mBookmarks[i]);
				else
					os.writeUTF("");
				os.writeInt(mBookmarksCurVerseIndex[i]);
			}
			for (int i=0; i<NTSearch.getBooks().size(); i++)
				os.writeByte(NTSearch.getBooks().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getVerses().size(); i++)
				os.writeByte(NTSearch.getVerses().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getRootWords().size(); i++)
				os.writeByte(NTSearch.getRootWords().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getWords().size(); i++)
				os.writeByte(NTSearch.getWords().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getAuthors().size(); i++)
				os.writeByte(NTSearch.getAuthors().elementAt(i).getByteForSaveMemories());
			for (int i=0; i<NTSearch.getGrammars().size(); i++)
				os.writeByte(NTSearch.getGrammars().elementAt(i).getByteForSaveMemories());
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
	
	boolean fileExists(String filename) {
		// Existence test for an app-private file, done by opening it and closing it straight away.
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
	
	boolean readMemory () {
		// Restores Memory.dat into the loaded collections, so it must run after the data is
		// loaded, which doneWithInit1 ensures. A file with an unknown version is not read but
		// still returns true. A missing or damaged file clears search set 0 and returns false.
		FileInputStream fis = null;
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
			if(readfilever==1) {
				for(int i=0; i<5; i++) {
					mBookmarks[i]=is.readUTF();
					mBookmarksCurVerseIndex[i]=is.readInt();
				}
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
			kx9s.closeFile(fis);
		}
		return true;
	}

    // display and report options

// start theme

    void writeTheme() {
        FileOutputStream fOut;
        // Theme.dat holds a version number, the theme resource id and a theme name. readTheme
        // decides by the name, so a resource id that changes between builds does no harm.
        ObjectOutputStream oOut = null;
        try {
            fOut = openFileOutput("Theme.dat", MODE_PRIVATE);
            oOut = new ObjectOutputStream(fOut);
            oOut.writeInt(1);  // write version id
            oOut.writeInt(mTheme); // write theme id
            oOut.writeUTF(isHoloLightTheme() ? kx9s.nT("HoloLight") : kx9s.nT("Holo"));
        } catch (IOException e) {
            Log.e(TAG, "writeTheme " + e.toString());
        } finally {
            if (oOut != null) {
                try {
                    oOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    boolean readTheme() {
        // Called before setTheme in onCreate. A missing or unreadable file falls back to Holo and
        // UBS version 5. A file with an unknown version leaves the current theme, and the boolean
        // result goes unused.
        FileInputStream fIn = null;
        ObjectInputStream oIn = null;
        try {
            fIn = openFileInput("Theme.dat");
            oIn = new ObjectInputStream(fIn);
            int version = oIn.readInt();
            if (version == 1) {
                oIn.readInt();  // theme id, the theme name below decides
                String s = oIn.readUTF();
                mTheme = s.equals(kx9s.nT("HoloLight")) ? android.R.style.Theme_Holo_Light : android.R.style.Theme_Holo;
            }
            return true;
        } catch (FileNotFoundException ignored) {
            mTheme = android.R.style.Theme_Holo;
            mUBSVersion = 5;
            return false;
        } catch (IOException ignored) {
            mTheme = android.R.style.Theme_Holo;
            mUBSVersion = 5;
            return false;
        } finally {
            if (oIn != null) {
                try {
                    oIn.close();
                } catch (IOException ignored) {
                }
            }
            kx9s.closeFile(fIn);
        }
    }
// end theme

    // Start colors
    int lookupColor(int component) {
        // Every color is chosen by the pair (current color mode, component id), so one mode switch
        // recolors everything through initColors.
        return Colors.lookup(mColorMode, component);
    }

    void initColors() {
        // Reapplies colors to every view; onCreate calls it and so does every color-mode menu
        // item.
        buttonLayout.setBackgroundColor(lookupColor(Colors.kColor_ButtonsLayout));
        textLayout.setBackgroundColor(lookupColor(Colors.kColor_TextViewsLayout));

        for (int i = 0; i < btn.length; i++) {
            btn[i].setTextColor(lookupColor(Colors.kColor_Buttons));
        }
        mRoot.setBackgroundColor(lookupColor(Colors.kColor_Root));
        divider0.setBackgroundColor(lookupColor(Colors.kColor_Divider));
        divider1.setBackgroundColor(lookupColor(Colors.kColor_Divider));
        divider2.setBackgroundColor(lookupColor(Colors.kColor_Divider));
        for (int i = 0; i < tv.length; i++) {
            // The text areas take consecutive component ids starting at kColor_TextView1_BG and
            // kColor_TextView1, so those Colors constants must stay in order for areas 0 to 2.
            tv[i].setBackgroundColor(lookupColor(Colors.kColor_TextView1_BG + i));
            tv[i].setTextColor(lookupColor(Colors.kColor_TextView1 + i));
        }

        // Zero is Color.TRANSPARENT, so the action-bar icons get a solid background only in
        // sunlight mode: black on Holo Light, dark gray otherwise.
        int backColor = 0;
        if (isHoloLightTheme()) {
            if (isSunlightMode()) backColor = Color.BLACK;
        } else {
            if (isSunlightMode()) backColor = Color.DKGRAY;
        }
        
        favButton.setBackgroundColor(backColor);
        searchButton.setBackgroundColor(backColor);
        prevButton.setBackgroundColor(backColor);
        nextButton.setBackgroundColor(backColor);
    }

    Point getAvailableScreenWidthAndHeight() {
        // Returns the usable area in density-independent pixels after removing the status bar and
        // action bar. For example, 1080×2340 px at density 2.75 with a 66 px status bar and a 154
        // px action bar gives height (2340−66−154)/2.75+0.5 → 771 and width 1080/2.75+0.5 → 393.
        DisplayMetrics displayMetrics = getDisplayMetrics();
        float widthInPixels = displayMetrics.widthPixels;
        float heightInPixels = displayMetrics.heightPixels;
        int identifier = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (identifier > 0) {
            int statusBarHeight = getResources()
                    .getDimensionPixelSize(identifier);
            heightInPixels = heightInPixels - statusBarHeight;
        }
        // This local TypedValue named tv hides the text-view array field of the same name within
        // this method.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true)) {
            heightInPixels -= getResources().getDimensionPixelSize(tv.resourceId);
        }
        // result is in density-independent pixels
        int width = (int) ((widthInPixels / displayMetrics.density) + 0.5);
        int height = (int) ((heightInPixels / displayMetrics.density) + 0.5);
        return new Point(width, height);
    }

    DisplayMetrics getDisplayMetrics() {
        return getApplicationContext().getResources().getDisplayMetrics();
    }

    boolean isPortrait() {
        // Strictly taller counts as portrait, so a square display lays out as landscape.
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics.heightPixels > displayMetrics.widthPixels;
    }
// end colors

    void showVerseSelector() {
        // Repeats the readiness check because it is also reachable outside the button handler. The
        // 750 ms guard uses slot 0. An existing fragment with the same tag is removed in the same
        // transaction, so only one selector shows and Back closes it.
        if (mReadyToInteractWithUser) {
            // ignore clicks that follow the previous one within 750 ms
            if (System.currentTimeMillis() - mLastButtonClickMillis[0] >= 750L) {
                mLastButtonClickMillis[0] = System.currentTimeMillis();
                boolean portrait = isPortrait();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("VerseSelector");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                VerseSelector.newInstance(portrait).show(ft, "VerseSelector");
            }
        }
    }

    void showSearchDialog() {
        // Same pattern as showVerseSelector, using guard slot 3 and the tag "SearchDialog".
        if (mReadyToInteractWithUser) {
            // ignore clicks that follow the previous one within 750 ms
            if (System.currentTimeMillis() - mLastButtonClickMillis[3] >= 750L) {
                mLastButtonClickMillis[3] = System.currentTimeMillis();
                boolean portrait = isPortrait();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("SearchDialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                SearchDialog.newInstance(portrait).show(ft, "SearchDialog");
            }
        }
    }

    void showReadersGreek() {
        // No click guard here; any earlier instance with the same tag is still removed before the
        // new one is shown.
        boolean portrait = isPortrait();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("ReadersGreek");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ReadersGreek.newInstance(portrait).show(ft, "ReadersGreek");
    }

    void showFontDialog(int area) {
        // The area number 0 to 2 tells FontDialog which text area's font it edits.
        boolean portrait = isPortrait();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("FontDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        FontDialog.newInstance(portrait, area).show(ft, "FontDialog");
    }

    void showOptionDialog(int option) {
        // Receives the text-area index from the long-press handlers, 0 translation, 1 Greek, 2
        // report.
        boolean portrait = isPortrait();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("OptionDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        OptionDialog.newInstance(portrait, option).show(ft, "OptionDialog");
    }

    void showNotesDialog() {
        boolean portrait = isPortrait();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("NotesDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        NotesDialog.newInstance(portrait).show(ft, "NotesDialog");
    }

    SubMenu myAddSubMenu(Menu menu, int groupId, int itemId, int order, CharSequence title) {
        // The submenu's own item and its header both get theme-dependent colors through spans:
        // black or white text for the item, blue or cyan for the header.
        SubMenu subMenu = menu.addSubMenu(groupId, itemId, order, title);
        MenuItem item = subMenu.getItem();
        SpannableString itemTitle = new SpannableString(item.getTitle());
        itemTitle.setSpan(new ForegroundColorSpan(isHoloLightTheme() ? Color.BLACK : Color.WHITE), 0, itemTitle.length(), 0);
        item.setTitle(itemTitle);
        SpannableString headerTitle = new SpannableString(title);
        headerTitle.setSpan(new ForegroundColorSpan(isHoloLightTheme() ? Color.BLUE : Color.CYAN), 0, headerTitle.length(), 0);
        subMenu.setHeaderTitle(headerTitle);
        return subMenu;
    }

    MenuItem myAddMenuItem(Menu menu, int groupId, int itemId, int order, CharSequence title) {
        // Every menu title is colored to match the theme, black on Holo Light and white otherwise.
        MenuItem item = menu.add(groupId, itemId, order, title);
        SpannableString itemTitle = new SpannableString(title);
        itemTitle.setSpan(new ForegroundColorSpan(isHoloLightTheme() ? Color.BLACK : Color.WHITE), 0, itemTitle.length(), 0);
        item.setTitle(itemTitle);
        return item;
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		try {
	
	        // Ids are grouped by hundreds per area: 100s translation, 200s Greek, 300s report,
	        // 400s SRN choice, 500s colors, 800s help, 900s UBS, 2000s languages, 1100 notes.
	        // Groups 10, 20 and 30 are independent check boxes, while 40, 50, 90 and 200 are
	        // single-choice groups. onOptionsItemSelected depends on these ids.
	        mOptionsMenu = menu;
	
	        // Above API 28 fonts come from a system-font list; older levels point to a file in the
	        // external fonts folder.
	        String fontMenuDescription = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? kx9s.T("Choose Font") : kx9s.T("External Font File");
	
	        // 100 - translation area (top)
	        SubMenu subMenu = myAddSubMenu(menu, 0, 100, 0, kx9s.T("Translation Area (top)"));
	        myAddMenuItem(subMenu, 10, 101, 1, kx9s.T("Collapse Notes"));
	        // Item 102's label offers the same reference in its two forms; its check state follows
	        // mSuppressLoneChapter.
	        myAddMenuItem(subMenu, 10, 102, 2, kx9s.TT("Display {0} as {1}", new Object[]{get3John12(), get3John2()}));
	        subMenu.setGroupCheckable(10, true, false);
	        mOptionsMenu.findItem(101).setChecked(mCollapseNotes);
	        mOptionsMenu.findItem(102).setChecked(mSuppressLoneChapter);
	        myAddMenuItem(subMenu, 0, 103, 3, kx9s.T("Copyright"));
	        myAddMenuItem(subMenu, 0, 104, 4, fontMenuDescription);
	        int order = 5;
	        // Deleting needs write access to the external folder, which is granted by default only
	        // above API 28.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	            myAddMenuItem(subMenu, 0, 105, order++, kx9s.T("Delete Translation"));
	        }

	        // 200 - Greek area (middle)
	        SubMenu subMenu2 = myAddSubMenu(menu, 0, 200, order++, kx9s.T("Greek Area (middle)"));
	        myAddMenuItem(subMenu2, 20, 201, order++, kx9s.T("Greek Syllables"));
	        myAddMenuItem(subMenu2, 20, 202, order++, kx9s.T("Greek Accents"));
	        myAddMenuItem(subMenu2, 20, 203, order++, kx9s.T("Greek Punctuation"));
	        myAddMenuItem(subMenu2, 20, 204, order++, kx9s.T("Superscripts, not Subscripts"));
	        myAddMenuItem(subMenu2, 20, 205, order++, kx9s.T("Transliterate"));
	        myAddMenuItem(subMenu2, 20, 206, order++, kx9s.T("  ...Modern Format"));
	        subMenu2.setGroupCheckable(20, true, false);

	        SubMenu ubsMenu = myAddSubMenu(subMenu2, 0, 207, order++, kx9s.T("Choose UBS Version"));
	        myAddMenuItem(ubsMenu, 90, 900, 0, kx9s.nT("4"));
	        myAddMenuItem(ubsMenu, 90, 901, 1, kx9s.nT("5"));
	        ubsMenu.setGroupCheckable(90, true, true);
	        // Checks the version NT2 reports as active, not mUBSVersion, so a pending change
	        // waiting for a restart is not shown as selected.
	        if (NT2.getUBSVersion() == 4) {
	            ubsMenu.findItem(900).setChecked(true);
	        } else {
	            ubsMenu.findItem(901).setChecked(true);
	        }
	        mOptionsMenu.findItem(201).setChecked(mGreekMorphemes);
	        mOptionsMenu.findItem(202).setChecked(mAccentsInReports);
	        mOptionsMenu.findItem(203).setChecked(mGreekPunctuation);
	        mOptionsMenu.findItem(204).setChecked(mSuperscripts);
	        mOptionsMenu.findItem(205).setChecked(mTranslit);
	        mOptionsMenu.findItem(206).setChecked(mModernTranslit);
	        myAddMenuItem(subMenu2, 0, 208, order++, kx9s.T("Copyright"));
	        myAddMenuItem(subMenu2, 0, 209, order++, fontMenuDescription);

	        // 300 - report area (bottom)
	        SubMenu subMenu3 = myAddSubMenu(menu, 0, 300, order++, kx9s.T("Report Area (bottom)"));
	        myAddMenuItem(subMenu3, 30, 301, order++, kx9s.T("Reader's Greek Mode"));
	        myAddMenuItem(subMenu3, 0, 302, order++, kx9s.T("Reader's Greek Settings"));
	        myAddMenuItem(subMenu3, 30, 303, order++, kx9s.T("Show Dictionary"));
	        myAddMenuItem(subMenu3, 30, 304, order++, kx9s.T("Show Frequency"));
	        myAddMenuItem(subMenu3, 30, 305, order++, kx9s.T("Show Grammar"));
	        myAddMenuItem(subMenu3, 30, 306, order++, kx9s.T("Show Lexical Word"));
	        myAddMenuItem(subMenu3, 30, 307, order++, kx9s.T("Show SRN, G/K"));

	        SubMenu srnMenu = myAddSubMenu(subMenu3, 0, 308, order++, kx9s.T("Choose SRN or G/K"));
	        myAddMenuItem(srnMenu, 40, 400, 0, kx9s.nT("SRN"));
	        myAddMenuItem(srnMenu, 40, 401, 1, kx9s.nT("G/K"));
	        srnMenu.setGroupCheckable(40, true, true);
	        if (mGK) {
	            srnMenu.findItem(401).setChecked(true);
	        } else {
	            srnMenu.findItem(400).setChecked(true);
	        }
	        myAddMenuItem(subMenu3, 30, 309, order++, kx9s.T("Compact Grammar"));
	        myAddMenuItem(subMenu3, 30, 310, order++, kx9s.T("Double-Spaced"));
	        myAddMenuItem(subMenu3, 30, 311, order++, kx9s.T("Indent Report"));
	        subMenu3.setGroupCheckable(30, true, false);
	        myAddMenuItem(subMenu3, 0, 312, order++, kx9s.T("Copyright"));
	        myAddMenuItem(subMenu3, 0, 313, order++, fontMenuDescription);
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	            myAddMenuItem(subMenu3, 0, 314, order++, kx9s.T("Delete Dictionary"));
	        }
	        mOptionsMenu.findItem(301).setChecked(mReadersGreek);
	        mOptionsMenu.findItem(303).setChecked(mDictionaryInReports);
	        mOptionsMenu.findItem(304).setChecked(mFreqInReports);
	        mOptionsMenu.findItem(305).setChecked(mGrammmarInReports);
	        mOptionsMenu.findItem(306).setChecked(mLexWordInReports);
	        mOptionsMenu.findItem(307).setChecked(mSRNInReports);
	        mOptionsMenu.findItem(309).setChecked(mCompactGrammar);
	        mOptionsMenu.findItem(310).setChecked(mDoubleSpacedReports);
	        mOptionsMenu.findItem(311).setChecked(mDiagramIndent);

	        // 500 - color modes, item id is 501 + color mode
	        SubMenu subsubMenu = myAddSubMenu(menu, 0, 500, order++, kx9s.T("Colors"));
	        myAddMenuItem(subsubMenu, 50, 501, order++, kx9s.T("1. Multi-colored"));
	        myAddMenuItem(subsubMenu, 50, 502, order++, kx9s.T("2. Sunlight mode"));
	        myAddMenuItem(subsubMenu, 50, 503, order++, kx9s.T("3. Tri-color blue"));
	        myAddMenuItem(subsubMenu, 50, 504, order++, kx9s.T("4. Blue"));
	        myAddMenuItem(subsubMenu, 50, 505, order++, kx9s.T("5. Tri-color gray"));
	        myAddMenuItem(subsubMenu, 50, 506, order++, kx9s.T("6. Black"));
	        myAddMenuItem(subsubMenu, 50, 507, order++, kx9s.T("7. Nighttime"));
	        subsubMenu.setGroupCheckable(50, true, true);
	        // The color items are numbered so that mode n has id 501 + n. For example, mColorMode
	        // 2 checks item 503.
	        mOptionsMenu.findItem(mColorMode + 501).setChecked(true);

	        // 800 - help
	        subsubMenu = myAddSubMenu(menu, 0, 800, order++, kx9s.T("Help"));
	        myAddMenuItem(subsubMenu, 0, 801, order++, kx9s.T("About"));
	        myAddMenuItem(subsubMenu, 0, 802, order++, kx9s.T("Text Areas Help"));
	        myAddMenuItem(subsubMenu, 0, 803, order++, kx9s.T("Buttons Help"));
	        myAddMenuItem(subsubMenu, 0, 804, order++, kx9s.T("External Files Help"));
	        myAddMenuItem(subsubMenu, 0, 805, order++, kx9s.T("Quick Reference"));
	        myAddMenuItem(subsubMenu, 0, 806, order++, kx9s.T("Change Theme"));
	        MenuItem menuItem = myAddMenuItem(subsubMenu, 0, 807, order++, kx9s.T("Import Internationalization File"));
	        // Hidden below API level 28; visible from 28 up.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
	        	menuItem.setVisible(false);
	        myAddMenuItem(subsubMenu, 0, 808, order++, kx9s.T("Force Quit"));

	        // 2000 - languages, one item per installed language file known to the device
	    	SubMenu languageMenu = myAddSubMenu(menu, 0, 2000, order++, kx9s.T("Language"));
	    	// Languages form one single-choice group, 200. Their ids count up from 2001 in the
	    	// order the items are added.
	    	languageMenu.setGroupCheckable(200, true, true);
	    	final Locale[] locales = Locale.getAvailableLocales();
	    	Vector<String> loadedLanguages = new Vector<String>();
	    	int languageId = 2001;
			// Walks the sorted language files and adds one item per distinct base name that some
			// device locale uses as its language code. So a bundled "de.txt" plus an external
			// "de.txt" give a single item. Its title is that locale's display language.
			for (int i1 = 0; i1 < mLanguages.length; i1++) {
				String match = mLanguages[i1].getBaseFilename();
				if (kx9s.indexOfUniqueObject(loadedLanguages, match) < 0) {
					for (int i = 0; i < locales.length; i++) {
						if (locales[i].getLanguage().equals(match)) {
							kx9s.appendUniqueObject(loadedLanguages, match);
							myAddMenuItem(languageMenu, 200, languageId, order++, kx9s.nT(locales[i].getDisplayLanguage()));
		                	if (mLanguageCode.equals(match))
		                		mOptionsMenu.findItem(languageId).setChecked(true);
		                	languageId++;
		                	break;
		                }
					}
				}
			}

	        // Notes sits at the top level, after every submenu.
	        myAddMenuItem(menu, 0, 1100, order, kx9s.T("Notes"));
		
		} catch (Exception e) {
			logException (e);
		}

        // Menu-building errors are logged, and the partly built menu is still handed to the
        // framework.
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			int id = item.getItemId();
			// Color items map straight back to the mode, for example id 504 gives mode 3, and take
			// effect at once through initColors.
			if((id >= 501) && (id <= 509))
			{
				mColorMode = id - 501;
				item.setChecked(true);
				initColors();
				return true;
			}

			if ((id >= 2001) && (id <= 2099))
			{
				// The language code is recovered by finding the locale whose display language
				// equals the item title, the same text used when the item was built.
				// invalidateOptionsMenu then rebuilds the menu.
				Locale locales[] = Locale.getAvailableLocales();
				String indexStr = item.getTitle().toString();
				for (int i = 0; i < locales.length; i++)
				{
					if(!locales[i].getDisplayLanguage().equals(indexStr))
						continue;
					mLanguageCode = locales[i].getLanguage();
					if(loadLanguage(mLanguageCode))
					{
						getNTSearch().postChangeLanguage();
						sameVerse();
						invalidateOptionsMenu(); //force strings to display
					}
					break;
				}
				item.setChecked(true);
				return true;
			}

			// Shared prefix used by the button and file help texts when storage permission is
			// missing.
			final String permissionMsgStr = kx9s.T("If GreekToMeLite is given permission to access file storage...");

			switch(id)
			{
				case 101:
				{
					// Each toggle follows one pattern: flip the flag, mirror it in the check mark,
					// then redraw with sameVerse, which keeps scroll positions.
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
							writeAll();
							mTheme = isHoloLightTheme() ? android.R.style.Theme_Holo : android.R.style.Theme_Holo_Light;
							writeTheme();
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
					// Help replaces the three text areas until the next redraw restores the verse.
					tv[0].setText(kx9s.T("This is the Translation area which shows the current verse of the chosen translation. Press the left edge for prior verse. Press the center to show/hide translation notes. Press the right edge for next verse. Press and HOLD to change its font size."));
					tv[1].setText(kx9s.T("This is the Greek area which shows the Greek words of the current verse. Press the left edge for prior verse. Press the center to show/hide Greek Syllables. Press the right edge for next verse. Press and HOLD to change its font size."));
					tv[2].setText(kx9s.T("This is the Report area which shows more information about each word in the Greek area, including an optional definition of the current dictionary. Press the left edge to page up. Press the center to turn on/off Reader's Greek Mode. Press the right edge to page down. Press and HOLD to change its font size."));
					break;
				}
				case 803:
				{
					tv[0].setText(kx9s.T("Notice the 4 large buttons. They are described below."));
					tv[1].setText(" . . .");
					String str = "";
					str += kx9s.TT("The 1st button shows the current verse. Press it to change the verse. "
						+ "Press and HOLD it (or press {0}) to access the 5 memories."
						, kHeartString
					);
					// The long-press text depends on the platform level and, on older levels, on
					// read permission, matching what the translation button's long press does.
					final String tTrOrExternalStoragePermissionStr = kx9s.T("Press and HOLD it to import an external translation file.");
					str += "\n\n" + kx9s.T("The 2nd button shows the current translation. Press it to change the translation.");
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
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
						str += " " + tDictOrExternalStoragePermissionStr;
					else
					{
						if(hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == false)
							str += " " + permissionMsgStr + tDictOrExternalStoragePermissionStr;
						else str += " " + kx9s.T("Press and HOLD it to reload the dictionary.");
					}
					// The search-button help text describes the arrows and the 9-verse threshold
					// that getRelativeSearchLocation applies.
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
					// Above API 28 the files sit in the app-specific folder, so the text notes
					// that it is removed when the app is uninstalled.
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
					// Each area gets its own quick-reference page, built by QuickRef for indexes 0
					// to 2.
					for(int i = 0; i < 3; i++)
						tv[i].setText(QuickRef.buildQuickRefHelp(i));
					break;
				}
				case 808:
				{
					// Saving then finishing with mUserWantsToQuit set kills the process in
					// onDestroy, so the next launch rescans the external files.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(kx9s.T("Use this command to fully quit GreekToMeLite, such as when you want the app to detect different external files when it is launched again."));
					builder.setCancelable(true);
					builder.setPositiveButton(kx9s.T("Force Quit"), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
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
					// mGK is kept in step with SRN.mGK, the copy that getSingularSRN reads.
					mGK = false;
					SRN.mGK = false;
					item.setChecked(true);
					sameVerse();
					break;
				}
				case 401:
				{
					mGK = true;
					SRN.mGK = true;
					item.setChecked(true);
					sameVerse();
					break;
				}
				// id − 896 maps 900 to 4 and 901 to 5. handleUBSVersion asks for confirmation and
				// applies the change only after a restart.
				case 900:
				case 901:
				{
					//900 and 901 select UBS versions 4 and 5
					handleUBSVersion(id - 896);
					break;
				}
				case 1100:
				{
					// The dialog opens asynchronously, so writeAll saves the state as it was
					// before any edit made in the dialog.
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
					// Above API 28 the font comes from the system font list; older levels use the
					// font dialog for area 1.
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
					// Only plain-text files are offered, and the result comes back to
					// onActivityResult under kPICKFILE_IMPORT_I18N.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"text/plain"});
					intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOCUMENTS);
					// The request code identifies this file pick when its result comes back.
					startActivityForResult(intent, kPICKFILE_IMPORT_I18N);
					break;
				}
				//these items need no action here
				case 100:
				// Submenu headers reach this method when opened; they must be listed here so they
				// do not fall into the default branch.
				case 200:
				case 207:
				case 300:
				case 308:
				case 500:
				case 800:
				case 2000:
					break;
				default:
					// Any id without a case shows its number in a toast.
					showToast("? onOptionsItemSelected: " + id, Toast.LENGTH_LONG);
			}
		}
		catch(Exception e)
		{
			logException(e);
		}

		// Always reports the item as handled, even when an exception was caught.
		return true;
	}

	private void showChooser(String title, CharSequence[] choices, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(choices, listener);
		builder.setNegativeButton(kx9s.T("Cancel"), null);
		builder.show();
	}

    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    String chooseFontName(int whichFont) {
        // Collects unique .ttf and .otf file names from the system fonts and lets the user pick
        // one for area whichFont. A chosen name is stored as the absolute path of the first font
        // file with that name, "(Default)" is stored as "", and the typeface is then applied. The
        // return value is always null.
        Set<Font> fonts = SystemFonts.getAvailableFonts();
        final ArrayList<String> fontList = new ArrayList<>(fonts.size());
        
        // Character 1 compares lower than any printable character, so after the case-insensitive
        // sort it is still at index 0, where it is replaced by the "(Default)" label.
        fontList.add(String.valueOf((char)1));
        for (Font f : fonts) {
            String fileName = f.getFile().getName();
            if (fileName.endsWith(".ttf") || fileName.endsWith(".otf")) {
                if (!fontList.contains(fileName)) {
                    fontList.add(fileName);
                }
            }
        }
        final String kDefaultFontStr = "(" + kx9s.T("Default") + ")";
        class FontNameComparator implements Comparator<String> {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        }
        Collections.sort(fontList, new FontNameComparator());
        fontList.set(0, kDefaultFontStr);
        
        CharSequence[] choices = fontList.toArray(new CharSequence[0]);
        
        showChooser(kx9s.T("Select Font File"), choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String selectedFontName = fontList.get(which);
                if (selectedFontName != null && selectedFontName.length() > 0) {
                    String selectedFontFileAbsolutePath = null;
                    if (!selectedFontName.equals(kDefaultFontStr)) {
                        for (Font f : fonts) {
                            // Two fonts with the same file name in different folders resolve to
                            // whichever the set yields first.
                            if (f.getFile().getName().equals(selectedFontName)) {
                                selectedFontFileAbsolutePath = f.getFile().getAbsolutePath();
                                break;
                            }
                        }
                    } else {
                        selectedFontFileAbsolutePath = "";
                    } 
                    
                    switch (whichFont) {
                    case 0:  mTranslationFontFilename = selectedFontFileAbsolutePath; break;
                    case 1:  mGreekFontFilename = selectedFontFileAbsolutePath; break;
                    default: mReportFontFilename = selectedFontFileAbsolutePath; break;
                    }
                    getInstance().setTypeface(whichFont);
                }
            }
        });
        return null;
    }
    
    void handleUBSVersion(int newVersion) {
        // Choosing the current version does nothing; otherwise the new value is saved and the app
        // quits, because NT2 reads the version only in onCreate.
        if (mUBSVersion == newVersion) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(kx9s.T("Change UBS Version and quit?"));
        builder.setCancelable(true);
        builder.setPositiveButton(kx9s.TT("UBS Version {0}", "" + newVersion), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mUBSVersion = newVersion;
                writeAll();
                mUserWantsToQuit = true;
                finish();
            }
        });
        builder.setNegativeButton(kx9s.T("Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    static String formatKB(long n) {
        // Integer division truncates, so 1536 bytes shows as "1 KB". Digit grouping follows the
        // default locale.
        return NumberFormat.getInstance().format(n / 1024) + " KB";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // State is saved at every pause, so a process killed in the background keeps the latest
        // settings and memories.
        writeMemory();
        writeState();
    }
    
    void writeAll() {
        // Same two writes as onPause, called before every deliberate quit.
        writeMemory();
        writeState();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Killing the process on a deliberate quit resets all static preferences and singletons,
        // so the next launch starts from the saved files.
        if (mUserWantsToQuit) android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the Bundle copy of the preferences that restoreState reads back after recreation.
        saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) { 
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so bundle values override what readMyState loaded from the file.
        restoreState(savedInstanceState);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The retained object is just the task id, boxed.
        return new Integer(getTaskId());
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
    
    void handleVersePopupMenu(final View view) {
        // Items 0 to 4 are the memories and item 5 is "Clear All Memories", matching
        // getBookmarksList. The item id passes straight to handleBookmarkSelection.
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleBookmarkSelection(view, item.getItemId());
                return true;
            }
        };
        
        doPopupMenu(this, view, getBookmarksList(), -1, menuItemClickListener, false, false);
    }
    
    void handleTranslationPopupMenu(final View view) {
        // The item id is the translation index, because doPopupMenu numbers items by list position
        // and getTranslationsList lists translations in index order.
        if (!mReadyToInteractWithUser) return;
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastButtonClickMillis[1] < 750) {
            return;
        }
        mLastButtonClickMillis[1] = System.currentTimeMillis();
        
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setCurTranslationIndex(item.getItemId());
                getNTSearch().reloadCurReference();
                getInstance().sameVerse();
                TranslationInfo ti = NTSearch.getTranslationsInfo(getCurTranslationIndex());
                if (ti.mCopyright != null && ti.mCopyright.trim().length() > 0) {
                    showToast(ti.mCopyright, Toast.LENGTH_SHORT);
                } else {
                    showToast(ti.mShortName, Toast.LENGTH_SHORT);
                }
                return true;
            }
        };
        
        doPopupMenu(this, view, getTranslationsList(), getCurTranslationIndex(), menuItemClickListener, true, true);
    }
    
    void handleDictionaryPopupMenu(final View view) {
        // Same pattern as the translation popup, with guard slot 2 and dictionary indexes as item
        // ids.
        if (!mReadyToInteractWithUser) return;
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastButtonClickMillis[2] < 750) {
            return;
        }
        mLastButtonClickMillis[2] = System.currentTimeMillis();
        
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setCurDictionaryIndex(item.getItemId());
                getNTSearch().reloadCurDictionary();
                getInstance().sameVerse();
                return true;
            }
        };
        
        doPopupMenu(this, view, getDictionariesList(), getCurDictionaryIndex(), menuItemClickListener, true, true);
    }
    
    void handleSearchPopupMenu(View view) {
        // The list is item 0 "Clear Search Matches", then one item per book with matches, then
        // optional lexical-word and word report items. Its size is stored in
        // mItemsInSearchPopupMenu for handleSearchSelection. With no matches the list is empty.
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleSearchSelection(item.getItemId());
                return true;
            }
        };

        ArrayList<String> m = getSearchList();
        if (m.size() > 0) {
            m.add(0, kx9s.T("Clear Search Matches"));
            int n = NTSearch.countLexicalWordsSet(0);
            if (n > 0) m.add(kx9s.TT("Show Matching Lexical Words ({0})", "" + n));
            n = NTSearch.countWordsSet(0);
            if (n > 0) m.add(kx9s.TT("Show Matching Words ({0})", "" + n));
        }
        mItemsInSearchPopupMenu = m.size();

        doPopupMenu(this, view, m, -1, menuItemClickListener, false, false);
    }
    
    void handleUBSVersionPopupMenu(final View view) {
        // Item 0 is version 4 and item 1 is version 5, so item id + 4 gives the version and
        // mUBSVersion − 4 gives the checked item.
        if (!mReadyToInteractWithUser) return;
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleUBSVersion(item.getItemId() + 4);
                return true;
            }
        };
        doPopupMenu(this, view, getUBSVersionsList(), mUBSVersion - 4, menuItemClickListener, true, true);
    }
    
    void doPopupMenu(Activity activity,
                     View view, 
                     ArrayList<String> m, 
                     int checkedIndex, 
                     PopupMenu.OnMenuItemClickListener mCL,
                     boolean doCheckable,
                     boolean doExclusiveCheckable) {
        // Each item goes into group 1 with its list index as both id and order, so listeners map
        // ids back to list positions. A checkedIndex of −1 checks nothing.
        PopupMenu popupMenu = new PopupMenu(activity, view);
        for (int i = 0; i < m.size(); ++i) {
            String itemName = m.get(i);
            MenuItem item = popupMenu.getMenu().add(1, i, i, itemName);
            if (doCheckable) {
                if (checkedIndex == i) {
                    item.setChecked(true);
                }
            }
        }
        popupMenu.getMenu().setGroupCheckable(1, doCheckable, doExclusiveCheckable);
        popupMenu.setOnMenuItemClickListener(mCL);
        popupMenu.show();
    }
    
    ArrayList<String> getTranslationsList() {
        // Walks translation indexes from 0 until getTranslationsInfo returns null. For a few known
        // short names it appends the display name of the first locale with the matching language
        // code, for example "LSG" followed by the name of the "fr" language.
        ArrayList<String> m = new ArrayList<>();
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0;; ++i) {
            TranslationInfo ti = NTSearch.getTranslationsInfo(i);
            if (ti == null) break;
            String s = ti.mShortName;
            String language = null;
            if (ti.mShortName.equals("LSG")) {
                language = "fr";
            } else if (ti.mShortName.equals("LBLA")  ||  
                       ti.mShortName.equals("NBLH")  ||
                       ti.mShortName.equals("Reina-Valera")) {
                language = "es";
            }
            if (language != null) {
                for (int h = 0; h < locales.length; ++h) {
                    if (locales[h].getLanguage().equals(language)) {
                        s += "  (" + locales[h].getDisplayLanguage() + ")";
                        break;
                    }
                }
            }
            m.add(s);
        }
        return m;
    }

    public int getCurTranslationIndex() {
        return mCurTranslationIndex;
    }

    public void setCurTranslationIndex(int ct) {
        mCurTranslationIndex = ct;
    }
    
    String getCurTranslationName() {
        return NTSearch.getTranslationsInfo(getCurTranslationIndex()).mShortName;
    }

    public int getCurReportNumber() {
        return mCurReportNumber;
    }

    public void setCurReportNumber(int mCurReportNumber) {
        this.mCurReportNumber = mCurReportNumber;
    }
    
    ArrayList<String> getDictionariesList() {
        // Walks dictionary indexes from 0 until getDictionaryInfo returns null, so list position
        // equals dictionary index.
        ArrayList<String> m = new ArrayList<>();
        for (int i = 0;; ++i) {
            String name = NTSearch.getDictionaryInfo(i);
            if (name == null) break;
            m.add(name);
        }
        return m;
    }
    
    ArrayList<String> getUBSVersionsList() {
        ArrayList<String> m = new ArrayList<>();
        m.add(kx9s.TT("UBS Version {0}", "4"));
        m.add(kx9s.TT("UBS Version {0}", "5"));
        return m;
    }

    public int getCurDictionaryIndex() {
        return mCurDictionaryIndex;
    }

    public void setCurDictionaryIndex(int mCurDictionaryIndex) {
        this.mCurDictionaryIndex = mCurDictionaryIndex;
    }
    
    String getCurDictionaryName() {
        return NTSearch.getDictionaryInfo(getCurDictionaryIndex());
    }

    ArrayList<String> getSearchList() {
        // One pass over all verses records, for each book, the first and last verse in search set
        // 0 and their running match numbers. For a book matched by matches 1 to 3 this gives
        // "first — last  (1..3)". A book with one match shows just its verse and "(n)".
        ArrayList<String> m = new ArrayList<>(28);
        NTVerse[] v0 = new NTVerse[BookLibrary.kNumBooks];
        NTVerse[] v1 = new NTVerse[BookLibrary.kNumBooks];
        int[] i0 = new int[BookLibrary.kNumBooks];
        int[] i1 = new int[BookLibrary.kNumBooks];
        
        int n = 0;
        for (int i = 0; i < NTSearch.mVerses.size(); ++i) {
            NTVerse vv = NTSearch.mVerses.elementAt(i);
            if (vv.isSet(0)) {
                ++n;
                if (v0[vv.getBookID()] == null) {
                    v0[vv.getBookID()] = vv;
                    i0[vv.getBookID()] = n;
                }
                v1[vv.getBookID()] = vv;
                i1[vv.getBookID()] = n;
            }
        }
        
        StringBuilder sb = new StringBuilder();
        // Books are listed in book-id order, which handleSearchSelection repeats when it maps a
        // selection back to a verse.
        for (int bookID = 0; bookID < BookLibrary.kNumBooks; ++bookID) {
            if (v0[bookID] == null) continue;
            sb.setLength(0);
            sb.append(v0[bookID].getChapterVerseStr(false));
            if (v0[bookID] != v1[bookID]) {
                sb.append(" ").append(kRealEmDashString).append(" ")
                  .append(v1[bookID].getChapterVerseStr(false));
            }
            sb.append("  (").append(i0[bookID]);
            if (v0[bookID] != v1[bookID]) sb.append("..").append(i1[bookID]);
            sb.append(")");
            m.add(sb.toString());
        }
        
        return m;
    }
    
    void setBookmark(int index, String s) {
        mBookmarks[index] = s;
    }
    
    String getBookmark(int index) {
        // Unset slots read as "", which handleBookmarkSelection uses to decide whether Clear and
        // Recall are offered.
        String bm = mBookmarks[index];
        return bm != null ? bm : "";
    }
    
    ArrayList<String> getBookmarksList() {
        // Six entries: memories 1 to 5, each with its label, then the clear-all item at index 5.
        ArrayList<String> m = new ArrayList<>(6);
        for (int i = 0; i < 5; ++i) {
            m.add(kx9s.T("Memory") + " " + (i+1) + ":  " + getBookmark(i));
        }
        m.add(kx9s.T("Clear All Memories"));
        return m;
    }

    void displayError(String title, String message) {
        // The title, when given, is prefixed to the message with a blank line between, and the
        // dialog gets a single OK button.
        if (title != null) message = title + "\n\n" + message;
        displayAlert(this, message, kx9s.T("OK"), false);
    }
    
    void displayWarning(String title, String message) {
        if (title != null) message = title + "\n\n" + message;
        displayAlert(this, message, kx9s.T("OK"), false);
    }

    void displayNote(String title, String message) {
        if (title != null) message = title + "\n\n" + message;
        displayAlert(this, message, kx9s.T("OK"), false);
    }

    void displayAlert(Activity activity, String message, String button0, boolean cancelable) {
        // One dismissing button only; cancelable decides whether Back or an outside tap also
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(button0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    void confirm(Activity activity, 
                        String message, 
                        String button1, 
                        String button0, 
                        boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(button0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }    
    
    void showToast(String message, int toastLength) {
        // Uses the application context, so the toast does not depend on this window.
        Toast.makeText(getApplicationContext(), message, toastLength).show();
    }    
    
    void setProgressUpdate(String s) {
        // Checks tv[0] so progress reports that arrive before the translation view exists do
        // nothing.
        if (tv[0] != null) {
            tv[0].setText(s);
            ReportDocument rd = new ReportDocument();
            rd.append(kx9s.T("Please wait..."), regStyleItalic);
            tv[1].setText(rd.toHTML());
            tv[2].setText("");
        }
    }
    
    String getTAG() {
        return TAG;
    }
    
    void adjustFontSize(int whichReport, int size) {
        // Stores the size for the chosen area and applies it at once; only areas 0 to 2 are
        // handled.
        TextView t = null;
        switch (whichReport) {
        case 0:
            mTranslationFontSize = size;
            t = tv[0];
            break;
        case 1:
            mGreekFontSize = size;
            t = tv[1];
            break;
        case 2:
            mReportFontSize = size;
            t = tv[2];
            break;
        }
        t.setTextSize(size);
    }

    void doneWithInit1() {
        // When the background phase loaded no translations or dictionaries, init2 loads them here.
        // readMemory must come after that, because it loops over the loaded collections. Only then
        // is the UI opened and the verse drawn.
        if (NTSearch.mNumTranslations == 0  ||  NTSearch.mNumDictionaries == 0) {
            // No translations or dictionaries loaded yet; load them now.
            getNTSearch().init2();
            SRN.mGK = mGK;
        }
        
        readMemory();
        mReadyToInteractWithUser = true;
        reformatVerse();
    }
    
    void setCurVerseIndex(int n) {
        mCurVerseIndex = n;
    }
    
    int getCurVerseIndex() {
        return mCurVerseIndex;
    }
    
    String computeSearchButtonText(int verseIndex) {
        // A null relative location, meaning no search matches, leaves the button labelled
        // "Search".
        String srlStr = getRelativeSearchLocation(verseIndex);
        return srlStr != null ? srlStr : kx9s.T("Search");
    }

    void displayReport(int verseIndex, boolean resetScrollPositions) {
        // Refreshes the four button labels and, for report number 0, the three text areas for the
        // verse. When the console holds error text, the error screen is shown instead.
        // resetScrollPositions scrolls all three areas back to the top.
        try {
            if (tv[0] != null) {
                String exceptionReport = mConsole != null ? mConsole.getConsoleText() : null;
                if (exceptionReport == null) {
                    NTVerse verse = getNTSearch().lookupNTVerse(verseIndex);
                    btn[0].setText(verse.toString());
                    btn[1].setText(NTSearch.getTranslationsInfo(getCurTranslationIndex()).mShortName);
                    btn[2].setText(NTSearch.getDictionaryPrefix(getCurDictionaryIndex()));
                    btn[3].setText(computeSearchButtonText(verseIndex));
                    if (getCurReportNumber() == 0) {
                        displayVerseReport(verseIndex, verse);
                    }
                    if (resetScrollPositions) {
                        sv[0].setScrollY(0);
                        sv[1].setScrollY(0);
                        sv[2].setScrollY(0);
                    }
                } else {
                    tv[0].setText(kx9s.T("An error occurred. The app may not function correctly or may quit unexpectedly. Press here if you want to continue. If necessary, use the Force Quit command in the Help menu."));
                    tv[1].setText(kx9s.TT("The following error messages are logged in the {0} folder.", 
                                          getBaseExternalFolderPathForDisplay()+"logs"));
                    tv[2].setText(exceptionReport);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void displayVerseReport(int verseIndex, NTVerse verse) {
        // One ReportDocument is emptied and reused for the three areas. In reader's Greek mode a
        // synonyms vector is filled while formatting the Greek text and then passed to the verse
        // report, so that order must stay.
        ReportDocument rd = new ReportDocument(2048);
        // Translation text
        getNTSearch().formatTranslationText(rd, verse);
        tv[0].setText(rd.toHTML());
        // Greek text
        Vector<NTWord> synonyms = mReadersGreek ? new Vector<NTWord>(20)
                                                : null;
        rd.empty();
        getNTSearch().formatGreekText(rd, verseIndex, verse, synonyms);
        tv[1].setText(rd.toHTML());
        // Verse report
        rd.empty();
        getNTSearch().formatVerseReport(rd, verse, synonyms, false);
        // Line spacing is reset on every draw because the word reports force it back to single
        // spacing.
        tv[2].setLineSpacing(0.0f, mDoubleSpacedReports ? 1.5f : 1.0f);
        tv[2].setText(rd.toHTML());
    }
    
    private void displayLexicalWordsReport() {
        // Replaces only the report area with the lexical-word list for search set 0;
        // transliteration follows mTranslit.
        ReportDocument rd = new ReportDocument(2048);
        getNTSearch().formatLexicalWordReport(rd, mTranslit);
        tv[2].setLineSpacing(0.0f, 1.0f);
        tv[2].setText(rd.toHTML());
    }
    
    private void displayWordsReport() {
        // Same as the lexical-word report, but listing matching words.
        ReportDocument rd = new ReportDocument(2048);
        getNTSearch().formatWordReport(rd, mTranslit);
        tv[2].setLineSpacing(0.0f, 1.0f);
        tv[2].setText(rd.toHTML());
    }

    void prevVerse() {
        // Stops at the first verse and says so instead of wrapping around.
        if (--mCurVerseIndex < 0) {
            mCurVerseIndex = 0;
            showToast(kx9s.TT("{0} is the first verse in the New Testament.", 
                              NTSearch.lookupVerse(mCurVerseIndex).getChapterVerseStr(mLongBookNames)), Toast.LENGTH_SHORT);
        }
        reformatVerse();
    }
    
    void sameVerse() {
        // Redraw that keeps scroll positions, used after option toggles.
        displayReport(mCurVerseIndex, false);
    }
    
    void reformatVerse() {
        // Redraw that scrolls all areas back to the top, used after moving to another verse.
        displayReport(mCurVerseIndex, true);
    }
    
    void nextVerse() {
        // Stops at the last verse, index size−1, and says so.
        if (++mCurVerseIndex > NTSearch.mVerses.size()-1) {
            mCurVerseIndex = NTSearch.mVerses.size()-1;
            showToast(kx9s.TT("{0} is the last verse in the New Testament.", 
                              NTSearch.lookupVerse(mCurVerseIndex).getChapterVerseStr(mLongBookNames)), Toast.LENGTH_SHORT);
        }
        reformatVerse();
    }

    //----------------------------Variable Data-----------------------

    void toggleCollapseNotes() {
        // Keeps the menu check mark in step when the toggle comes from a tap in the text area.
        mCollapseNotes = !mCollapseNotes;
        if (mOptionsMenu != null) mOptionsMenu.findItem(101).setChecked(mCollapseNotes);
        showToast(kx9s.T("Collapse Notes") + ": " + getOnOffStr(mCollapseNotes), Toast.LENGTH_SHORT);
        sameVerse();
    }

    static String getOnOffStr(boolean b) {
        return b ? kx9s.T("ON") : kx9s.T("off");
    }

    void toggleMorphemes() {
        mGreekMorphemes = !mGreekMorphemes;
        if (mOptionsMenu != null) mOptionsMenu.findItem(201).setChecked(mGreekMorphemes);
        showToast(kx9s.T("Greek Syllables") + ": " + getOnOffStr(mGreekMorphemes), Toast.LENGTH_SHORT);
        sameVerse();
    }

    void toggleReadersGreek() {
        mReadersGreek = !mReadersGreek;
        if (mOptionsMenu != null) mOptionsMenu.findItem(301).setChecked(mReadersGreek);
        showToast(kx9s.T("Reader's Greek Mode") + ": " + getOnOffStr(mReadersGreek), Toast.LENGTH_SHORT);
        sameVerse();
    }

    void prevPage() {
        // Moves by one visible height; ScrollView clamps the result to its content range, so
        // repeated taps at either end do nothing.
        int dy = this.sv[2].getHeight();
        this.sv[2].setScrollY(this.sv[2].getScrollY() - dy);
    }
    void nextPage() {
        int dy = this.sv[2].getHeight();
        this.sv[2].setScrollY(this.sv[2].getScrollY() + dy);
    }
    int getPreviousVerseIndex(int curVerseIndex) {
        // Linear scans over set 0 in either direction; −1 means no match on that side.
        for (int i = curVerseIndex - 1; i >= 0; i--) {
            if (NTSearch.lookupVerse(i).isSet(0)) return i;
        }
        return -1;
    }
    int getNextVerseIndex(int curVerseIndex) {
        for (int i = curVerseIndex + 1; i < NTSearch.mVerses.size(); i++) {
            if (NTSearch.lookupVerse(i).isSet(0)) return i;
        }
        return -1;
    }
    String getRelativeSearchLocation(int curVerseIndex) {
        // Builds the search-button text and sets the arrows' visibility. Example: with matches at
        // verses 3, 10 and 40 and the current verse 12, passing 12 sets prev to 10 (match 2) and
        // arms next, which becomes 40 (match 3). Since 2 < 28 the previous match is closer, giving
        // "< 2 of 3". It also refreshes the action-bar name and its listener.
        int totVerses = 0;
        int verseNum = 0;
        String ans;
        // true once the current verse itself is found in the search set
        boolean isSet = false;
        ////////////////////////////////////////////////////// Prev
        int prevNum = 0;
        int prevVerseIndex = -1;
        int lastNum = 0;
        int lastVerseIndex = -1;
        ////////////////////////////////////////////////////// Next
        int nextNum = 0;
        // −2 means not looking yet. Passing the current verse when it is not a match sets −1,
        // which makes the next match found fill it in.
        int nextVerseIndex = -2;
        for (int i = 0; i < NTSearch.mVerses.size(); i++) {
            NTVerse lpVerse = NTSearch.lookupVerse(i);
            if (lpVerse.isSet(0)) {
                totVerses++;
                if (i == curVerseIndex) {
                    verseNum = totVerses;
                    isSet = true;
                } else {
                    if (nextVerseIndex == -1) {
                        nextVerseIndex = i;
                        nextNum = totVerses;
                    }
                }
                // Tracks the latest match seen so far; when the scan reaches the current verse,
                // that is the nearest match before it.
                lastVerseIndex = i;
                lastNum = totVerses;
            } else {
                if (!isSet) if (i == curVerseIndex) {
                    nextVerseIndex = -1;
                    prevVerseIndex = lastVerseIndex;
                    prevNum = lastNum;
                }
            }
        }
        appNameView.setText(getSkinnyAppName() + kx9s.nT(" : UBS") + NT2.getUBSVersion());
        appNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) return;
                    handleUBSVersionPopupMenu(appNameView);
                } catch (Exception err) {
                    logException(err);
                }
            }
        });
        // Without matches the arrows are hidden entirely and null tells computeSearchButtonText to
        // show "Search".
        if (totVerses == 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            return null;
        }
        if (isSet) {
            // On a match the arrows become INVISIBLE rather than GONE at the ends, so the icon row
            // keeps its width.
            prevButton.setVisibility((totVerses > 1 && verseNum != 1) ? View.VISIBLE : View.INVISIBLE);
            nextButton.setVisibility((totVerses > 1 && verseNum != totVerses) ? View.VISIBLE : View.INVISIBLE);
            ans = kx9s.TT("{0} of {1}", new Object[]{"" + verseNum, "" + totVerses});
        } else {
            // A side with no match is never the closer one in the distance test below.
            boolean noPrev = prevVerseIndex < 0, noNext = nextVerseIndex < 0;
            // No match lies before the current verse. Fall back to verse index 0 as match number
            // 1.
            if (noPrev) {
                prevVerseIndex = 0;
                prevNum = 1;
            }
            if (noNext) {
                nextVerseIndex = NTSearch.mVerses.size() - 1;
                nextNum = totVerses;
            }
            // The previous side wins only when it exists and is strictly closer, so a tie goes to
            // the next match. A gap over 9 verses doubles the arrow. For example, with matches at
            // 30 and 50 and the current verse 5, there is no previous match and the next is 25
            // away, giving "1 of 2 >>".
            if (!noPrev && (noNext || Math.abs(prevVerseIndex - curVerseIndex) < Math.abs(curVerseIndex - nextVerseIndex))) {
                // the previous match is closer
                String txtArrows = "";
                if (Math.abs(prevVerseIndex - curVerseIndex) > 9) txtArrows = "<< "; else txtArrows = "< ";
                prevButton.setVisibility((prevNum != 1 || txtArrows.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility((prevNum != totVerses) ? View.VISIBLE : View.INVISIBLE);
                ans = txtArrows + kx9s.TT("{0} of {1}", new Object[]{"" + prevNum, "" + totVerses});
            } else {
                // the next match is closer (or equally close)
                String txtArrows = "";
                if (Math.abs(nextVerseIndex - curVerseIndex) > 9) txtArrows = " >>"; else txtArrows = " >";
                prevButton.setVisibility((nextNum != 1) ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility((nextNum != totVerses || txtArrows.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                ans = kx9s.TT("{0} of {1}", new Object[]{"" + nextNum, "" + totVerses}) + txtArrows;
            }
        }
        return ans;
    }

    void handleSearchSelection(int idx) {
        // Item 0 clears search set 0; the remaining ids are shifted down by one to count books and
        // report items.
        if (idx == 0) {
            NTSearch.clearSet(0);
            sameVerse();
            return;
        }
        idx--;

        // first matching verse index per book, -1 if the book has none
        int[] verseLoc = new int[BookLibrary.kNumBooks];
        // −1 marks books with no match; the first matching verse of each book is recorded, in
        // book-id order as in getSearchList.
        for (int i = 0; i < verseLoc.length; i++) {
            verseLoc[i] = -1;
        }
        for (int i = 0; i < NTSearch.mVerses.size(); i++) {
            NTVerse lpVerse = NTSearch.mVerses.elementAt(i);
            if (lpVerse.isSet(0)) {
                if (verseLoc[lpVerse.getBookID()] == -1) verseLoc[lpVerse.getBookID()] = i;
            }
        }

        int cnt = 0;
        for (int i = 0; i < verseLoc.length; i++) {
            int verseIndex = verseLoc[i];
            if (verseIndex != -1) {
                if (cnt++ == idx) {
                    setCurVerseIndex(verseIndex);
                    reformatVerse();
                    return;
                }
            }
        }
        // The extra items follow the books. With two books plus both extras the list has 5
        // entries, so the lexical item has id 3, which becomes idx 2 = 5−3, and the words item has
        // id 4, which becomes idx 3 = 5−2.
        if (idx == mItemsInSearchPopupMenu - 3 && NTSearch.countLexicalWordsSet(0) > 0) {
            displayLexicalWordsReport();
        }
        if (idx == mItemsInSearchPopupMenu - 2 && NTSearch.countWordsSet(0) > 0) {
            displayWordsReport();
        }
    }

    void handleBookmarkSelection(View v, final int dstBin) {
        // Index 5 is the clear-all entry. Confirming it empties NTSearch sets 1 to 5 along with
        // every label and saved verse.
        if (dstBin == 5) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(kx9s.T("Clear All Memories?"))
            .setCancelable(true)
            .setPositiveButton(kx9s.T("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    for (int i = 0; i < 5; i++) {
                        NTSearch.clearSet(1 + i);
                        setBookmark(i, "");
                        mBookmarksCurVerseIndex[i] = 0;
                    }
                    dialog.cancel();
                }
            })
            .setNegativeButton(kx9s.T("Cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog lpDlg = builder.create();
            lpDlg.show();

            return;
        }
        // Memory slot dstBin maps to set number dstBin+1, since set 0 holds the live search
        // matches.
        final int setNum = dstBin + 1;
        PopupMenu.OnMenuItemClickListener menuClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMemorySubCommand(setNum, item.getItemId());
                return true;
            }
        };
        // An empty memory offers only Set, and a filled one also offers Clear and Recall, so
        // sub-command ids 0, 1 and 2 match the list positions.
        boolean bIsPopulated = getInstance().getBookmark(dstBin).length() > 0;
        ArrayList<String> list = new ArrayList<String>(bIsPopulated ? 3 : 1);
        list.add(kx9s.TT("Set Memory {0}", new Object[]{"" + setNum}));
        if (bIsPopulated) {
            list.add(kx9s.TT("Clear Memory {0}", new Object[]{"" + setNum}));
            list.add(kx9s.TT("Recall Memory {0}", new Object[]{"" + setNum}));
        }
        doPopupMenu(this, v, list, -1, menuClickListener, false, false);
    }

    /**
     * setNum runs from 1 to 5. It is the set number in NTSearch, and setNum - 1 is the index
     * into the label and verse arrays.
     */
    void handleMemorySubCommand(int setNum, int subCommand) {
        switch (subCommand) {
            case 0: // set
                // Copies the live search set 0 into the memory set. The label is the verse button
                // text, plus the search button text in parentheses when it shows a match count,
                // for example "verse  (2 of 7)".
                NTSearch.doSetOperation(0, -1, setNum, NTSet.kCopy);
                String stxt = btn[0].getText().toString();
                String sszRange = btn[3].getText().toString();
                if (!sszRange.equals(kx9s.T("Search"))) stxt += "  (" + sszRange + ")";
                setBookmark(setNum - 1, stxt);
                mBookmarksCurVerseIndex[setNum - 1] = getCurVerseIndex();
                break;
            case 1: // clear
                NTSearch.doSetOperation(-1, -1, setNum, NTSet.kEmpty);
                setBookmark(setNum - 1, "");
                mBookmarksCurVerseIndex[setNum - 1] = 0;
                break;
            case 2: // recall
                // Copies the stored set back into set 0 and returns to the verse saved with it.
                NTSearch.doSetOperation(setNum, -1, 0, NTSet.kCopy);
                setCurVerseIndex(mBookmarksCurVerseIndex[setNum - 1]);
                reformatVerse();
                break;
            default: break;
        }
    }
    
    boolean hasPermission(String pname) {
        // Asks the application context whether this process holds the permission; the result only
        // matters on the older-level paths.
        return getApplicationContext().checkCallingOrSelfPermission(pname) == PackageManager.PERMISSION_GRANTED;
    }
    
    String getBaseExternalFolderPath() {
        // Above API 28 this is the first app-specific Documents directory, and otherwise a fixed
        // folder under "Android/data" on external storage. The result always ends with a
        // separator, so callers append subfolder names directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            File[] externalPathParts = getApplicationContext().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
            if (externalPathParts.length > 0) {
                return externalPathParts[0].getAbsolutePath() + File.separator;
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + kx9s.nT("Android") + File.separator + kx9s.nT("data") + File.separator + kx9s.nT("greektomelite") + File.separator;
    }

    String getBaseExternalFolderPathForDisplay() {
        // Hides the storage root by cutting everything before "Android/". For example
        // "/storage/emulated/0/Android/data/pkg/files/Documents/" becomes
        // "Android/data/pkg/files/Documents/".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String ans = getBaseExternalFolderPath();
            int i = ans.indexOf(File.separator + kx9s.nT("Android") + File.separator);
            if (i >= 0) ans = ans.substring(i + File.separator.length());
            return ans;
        }
        return kx9s.nT("Android") + File.separator + kx9s.nT("data") + File.separator + kx9s.nT("greektomelite") + File.separator;
    }

    String getBaseExternalFolderPathForDeletionWarning() {
        // Cuts the display path just after the first place the app name appears, matched in lower
        // case with its newline removed. This names the folder that uninstalling removes.
        String ans = getBaseExternalFolderPathForDisplay();
        String sz = kx9s.replace(getSkinnyAppName().toLowerCase(), "\n", "");
        int i = ans.toLowerCase().indexOf(sz);
        if (i >= 0) ans = ans.substring(0, i + sz.length());
        return ans;
    }

    /**
     * Reads the whole asset and pads the result with padByte up to a multiple of alignment. For
     * example, 10 bytes with alignment 4 become 12, with bytes 10 and 11 set to padByte. An
     * alignment of 0 means no padding.
     */
    public static byte[] loadAssetFileBytes(String file, int alignment, byte padByte) throws IOException {
        InputStream is = null;
        int len;
        try {
            AssetManager assets = getInstance().getAssets();
            is = assets.open(file);
            // The whole stream is read, since available() and a single read() may give less than
            // the file holds.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = is.read(chunk)) != -1; ) bytes.write(chunk, 0, n);
            int available = bytes.size();
            len = available;
            // round the buffer size up to a multiple of alignment
            if (alignment != 0) {
                // Counts up one byte at a time to the next multiple of alignment.
                for (; len % alignment != 0; len++);
            }
            final byte[] buffer = Arrays.copyOf(bytes.toByteArray(), len);
            for (int i = available; i < len; i++) buffer[i] = padByte;
            return buffer;
        } finally {
            kx9s.closeFile(is);
        }
    }

    static String getTransliteratedLowerEta() {
        // Each transliteration helper returns the matching macron constant, so transliteration
        // text changes in one place.
        return kLowerEmacron;
    }
    static String getTransliteratedUpperEta() {
        return kUpperEmacron;
    }
    static String getTransliteratedLowerOmega() {
        return kLowerOmacron;
    }
    static String getTransliteratedUpperOmega() {
        return kUpperOmacron;
    }

    static String getMorphemeSeparator() {
        // The non-breaking hyphen keeps a syllable break from becoming a line break.
        return kNonBreakingHyphenStr;
    }

    static String getSingularSRN() {
        // Reads SRN's copy of the flag, which the menu handlers and doneWithInit1 keep equal to
        // mGK.
        return SRN.mGK ? "G/K" : "SRN";
    }

    static boolean getGK() {
        return mGK;
    }

    private static String get3John2() {
        // Both forms of the item 102 label start from the same kx9s.T value and differ only in the
        // suffix.
        return kx9s.T(1, "3John") + " 2";
    }

    private static String get3John12() {
        return kx9s.T(1, "3John") + " 1:2";
    }

    private int getI18nAssetStatus(String baseName) {
        // Looks in the bundled internationalization assets first, comparing base names without
        // regard to case, and then checks for an external file named baseName plus ".txt". An
        // IOException is logged and counts as no match.
        AssetManager assets = getInstance().getAssets();
        try {
            String[] assetDocuments = assets.list(kx9s.nT("internationalization"));
            for (int i = 0; i < assetDocuments.length; i++) {
                if (kx9s.getBaseFilename(assetDocuments[i]).equalsIgnoreCase(baseName)) return kAssetState_NameMatchedAsset;
            }
            File fileObj = new File(getInstance().getBaseExternalFolderPath() + kx9s.nT("internationalization") + File.separator + baseName + ".txt");
            if (fileObj.exists()) return kAssetState_NameMatchedButNotAsset;
        } catch (IOException err) {
            logException(err);
        }
        return kAssetState_NoMatch;
    }
    
    private void initLanguages() {
        // Accepts names ending in ".txt" in any case, and rejects names starting with a dot.
        FilenameFilter textFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String uppercaseName = name.toUpperCase();
                if (uppercaseName.startsWith(".")) return false;
                if (uppercaseName.endsWith(kx9s.nT(".TXT"))) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        AssetManager assets = getInstance().getAssets();
        try {
            Vector<FileNameObj> fnVec = new Vector<FileNameObj>();
            String[] assetDocuments = assets.list(kx9s.nT("internationalization"));
            for (int i = 0; i < assetDocuments.length; i++) {
                if (textFilter.accept(null, assetDocuments[i])) fnVec.addElement(new FileNameObj(assetDocuments[i], true));
            }

            File externalFolder = new File(getInstance().getBaseExternalFolderPath() + kx9s.nT("internationalization"));
            // External files are read only when the folder exists and access is allowed: always
            // above API 28, and with read permission otherwise.
            boolean useExternalFolder = externalFolder.exists() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
            if (useExternalFolder) {
                String[] devDocuments = externalFolder.list(textFilter);
                for (int i = 0; i < devDocuments.length; i++) {
                    fnVec.addElement(new FileNameObj(devDocuments[i], false));
                }
            }
            // Assets and external files are merged and sorted together, so mLanguages can list the
            // same base name twice, once per origin.
            ObjSorter.bubbleSort(fnVec, new DefaultObjComparer());
            mNumLanguages = fnVec.size();
            mLanguages = new FileNameObj[mNumLanguages];
            for (int i = 0; i < fnVec.size(); i++) {
                mLanguages[i] = fnVec.elementAt(i);
            }
        } catch (IOException err) {
            logException(err);
        }
    }
    
    FileNameObj lookupLanguageFileNameObj(String baseFilename) {
        // external files take precedence over assets
        for (int i = 0; i < mLanguages.length; i++) {
            // The first loop takes only external files, so a user's copy overrides the bundled
            // file with the same name.
            if (!mLanguages[i].mIsAsset && mLanguages[i].getBaseFilename().equals(baseFilename)) {
                return mLanguages[i];
            }
        }
        for (int i = 0; i < mLanguages.length; i++) {
            if (mLanguages[i].mIsAsset && mLanguages[i].getBaseFilename().equals(baseFilename)) {
                return mLanguages[i];
            }
        }
        return null;
    }
    
    @SneakyThrows
    boolean loadLanguage(String baseFilename) {
        if (mLanguageCode.length() == 0) mLanguageCode = Locale.getDefault().getLanguage();
        FileNameObj lpFileNameObj = lookupLanguageFileNameObj(baseFilename);
        String localeCode = Locale.getDefault().getCountry();
        boolean useAmericanEnglish = baseFilename.equals(Locale.US.getLanguage()) && localeCode.equals(Locale.US.getCountry());
        if (null == lpFileNameObj || useAmericanEnglish) {
            kx9s.registerTranslations(this, 1, Locale.US.getLanguage(), Locale.US.getCountry(), null, null);
            return true;
        }
        InputStream is = null;
        try {
            int countLangFiles = Locale.US.getLanguage().equals(baseFilename) ? 5 : 200;
            String filename = "";
            if (lpFileNameObj.mIsAsset) {
                AssetManager assets = getInstance().getAssets();
                filename = kx9s.nT("internationalization") + File.separator + baseFilename + ".txt";
                File fileObj = new File(filename);
                is = assets.open(filename);
                kx9s.registerTranslations(this, countLangFiles, baseFilename, localeCode, fileObj, is);
            } else {
                filename = getBaseExternalFolderPath() + kx9s.nT("internationalization") + File.separator + baseFilename + ".txt";
                File fileObj = new File(filename);
                kx9s.registerTranslations(this, countLangFiles, baseFilename, localeCode, fileObj, null);
            }
        } catch (Exception err) {
            logException(err);
            return false;
        } finally {
            // The asset stream is closed once registration returns or throws.
            kx9s.closeFile(is);
        }
        return true;
    }

    boolean isSunlightMode() {
        // Both mode checks compare mColorMode with the Colors constants, so they follow menu
        // changes at once.
        return mColorMode == Colors.kColorMode_Sunlight;
    }

    boolean isNighttimeMode() {
        return mColorMode == Colors.kColorMode_Nighttime;
    }

    int getInstructionsTextColor() {
        // Sunlight mode uses plain black or white for strong contrast; otherwise a fixed blue,
        // rgb(63, 63, 255), is used.
        return isSunlightMode() ? (isHoloLightTheme() ? Color.BLACK : Color.WHITE) : Color.rgb(63, 63, 255);
    }

    int getBookChapterVerseTextColor() {
        return isHoloLightTheme() ? (isSunlightMode() ? Color.BLACK : Color.BLUE) : Color.YELLOW;
    }

    static void logException(Exception err) {
        // Prints a header with the build version and a "yyyy-MM-dd HH:mm:ss" US-locale timestamp,
        // followed by the stack trace, to System.out. It then waits 500 ms and redraws through the
        // live instance, letting displayReport show any console text.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        String sz = "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        ps.println("v" + Version.buildVersionStr() + " " + sz);
        err.printStackTrace(ps);
        System.out.println(new String(baos.toByteArray()));
        kx9s.pause(500);
        getInstance().sameVerse();
    }
    
    void clearVerseHistory() {
        // Empties the shared static history; restoreState(null) and parseVerseHistoryString both
        // call it first.
        if (mVerseHistory.size() > 0) mVerseHistory.removeAllElements();
    }
    
    boolean hasVerseHistory() {
        return mVerseHistory.size() > 0;
    }

    void addVerseHistoryIndex(int curVerseIndex) {
        // Remove old existence if one exists
        for (int i = 0; i < mVerseHistory.size(); i++) {
            if (mVerseHistory.elementAt(i) == curVerseIndex) {
                mVerseHistory.removeElementAt(i);
                break;
            }
        }
        mVerseHistory.addElement(new Integer(curVerseIndex));
        // Only track 20 items in history
        while (mVerseHistory.size() > 20) mVerseHistory.removeElementAt(0);
    }
    
    int lookupVerseHistoryIndex(int iIdx) {
        // Offset 0 is the most recent entry. An offset at or past the size gives −1.
        if (iIdx < mVerseHistory.size()) {
            return mVerseHistory.elementAt(mVerseHistory.size() - 1 - iIdx);
        }
        return -1;
    }

    private String getVerseHistoryString() {
        // Comma-joined indexes in stored order, for example "5,12,9"; an empty history gives "".
        StringBuilder sb = new StringBuilder(mVerseHistory.size() * 6);
        for (int i = 0; i < mVerseHistory.size(); i++) {
            if (sb.length() > 0) sb.append(',');
            sb.append(mVerseHistory.elementAt(i).intValue());
        }
        return sb.toString();
    }
    
    private void parseVerseHistoryString(String sVals) {
        // Empty text leaves the history empty; each comma-separated token goes through
        // kx9s.parseInt.
        clearVerseHistory();
        if (sVals.length() > 0) {
            StringTokenizer st = new StringTokenizer(sVals, ",");
            while (st.hasMoreTokens()) {
                String val = st.nextToken();
                mVerseHistory.addElement(new Integer(kx9s.parseInt(val)));
            }
        }
    }

    ArrayList<String> getHistoryList() {
        // Newest first, showing "?" for an index the loaded verses do not cover, and ending with
        // the "Clear History" entry.
        ArrayList<String> list = new ArrayList<String>(mVerseHistory.size() + 1);
        for (int i = mVerseHistory.size() - 1; i >= 0; i--) {
            int curVerseIndex = mVerseHistory.elementAt(i);
            try {
                NTVerse lpVerse = NTSearch.getVerses().elementAt(curVerseIndex);
                list.add(lpVerse.toString());
            } catch (Exception e) {
                list.add("?");
            }
        }
        list.add(kx9s.T("Clear History"));
        return list;
    }
}
