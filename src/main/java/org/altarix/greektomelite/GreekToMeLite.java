package org.altarix.greektomelite;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.Vector;
import org.altarix.kx9slib.kx9s;

public class GreekToMeLite extends Activity {

	/**
	 * getClass() is evaluated per instance, so a subclass logs under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	static final boolean kDebug = false;

	/**
	 * Stays null until assigned, so callers of getInstance() must handle null.
	 */
	private static GreekToMeLite mInstance;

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
	    return kx9s.nT("GreekToMe\nLiteX");
	  }
	  return kx9s.nT("GreekToMe\nLite");
	}

	static boolean isHoloLightTheme() {
	  // mTheme defaults to Theme_Holo, so this is false until mTheme is changed.
	  return mTheme == android.R.style.Theme_Holo_Light;
	}

 //***************************************************************************************
	  private String [] mBookmarks = new String [ 5 ];
	  private int [] mBookmarksCurVerseIndex = new int [ 5 ];
	  private boolean mReadyToInteractWithUser = false;
	  private Typeface mOrigNonGreekTypeface;

	  static final char kEndingS              = (char)0x56;
	  static final char kNotRealTranslation  = (char)0x7e;
	  static final char kElision              = (char)0x3d;
	  static final char kToggleEmbeddedHTML = (char)0x1e;
	  static final char kPoundSign            = (char)0xa3;
	  static final char kURLDelimiter         = (char)0x20;
	  /**
	   * U+2011 is a non-breaking hyphen. Line breaking will not split at it, so the word it joins
	   * stays together.
	   */
	  static final char kNonBreakingHyphen    = (char)0x2011;  // keep that hyphen attached to the preceding word!

	  static final String kRealEnDashString  = String.valueOf( '\u2013' );
      static final String kRealEmDashString = String.valueOf((char)'\u2014');
	  static final String kNonBreakingHyphenStr =  String.valueOf( kNonBreakingHyphen );
	  static final String kNonBreakingSpaceStr = String.valueOf((char)('\u00A0'));
      static final String kFigureSpace = String.valueOf('\u2007');
	  static final String kBlackBullet =  String.valueOf( (char)('\u2022') );
	  static final String kWhiteBullet =  String.valueOf( (char)('\u25e6') );
	  static final String kHeartString = String.valueOf( '\u2665' );
	  static final String kPrevString = String.valueOf( '\u25B2');
	  static final String kNextString = String.valueOf( '\u25BC');
	  /**
	   * This is an alias, not a separate glyph. Changing kWhiteBullet changes this too.
	   */
	  static final String kRaisedSquare = kWhiteBullet;
	  static final String kLowerEmacron = String.valueOf( (char)'\u0113' );
	  static final String kUpperEmacron = String.valueOf( (char)'\u0112' );
	  static final String kLowerOmacron = String.valueOf( (char)'\u014d' );
	  static final String kUpperOmacron = String.valueOf( (char)'\u014c' );
      static final String kApostrophe = String.valueOf('\u2019');

	  private ImageButton prevButton=null;
	  private ImageButton searchButton=null;
	  private ImageButton nextButton=null;
	  private ImageButton favButton=null;
	  private TextView appNameView=null;

	  /**
	   * Font sizes are meant to stay within 10..64. The defaults of 18 and 20 below fall inside
	   * that range.
	   */
	  public static final int kMaxFontSize = 64;
	  public static final int kMinFontSize = 10;

	  /**
	   * Clicks that follow the previous one within this many milliseconds count as accidental
	   * double clicks.
	   */
	  static final int kAccidentalDblClickMillis = 187;

	  // user preferences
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
	  /**
	   * The forward reference to kDefaultMaxFreq is legal because it is a compile-time constant.
	   * It is inlined as 9017 and does not depend on the order of static initialisation.
	   */
	  static int     mReadersWordFreq = GreekToMeLite.kDefaultMaxFreq;
	  static int     mReadersLexicalWordFreq = GreekToMeLite.kDefaultMaxFreq;
	  static boolean mCollapseNotes = true;
	  static boolean mFreqInDescription = true;

	  static int mTranslationFontSize = 18;
	  static int mGreekFontSize = 20;
	  static int mReportFontSize = 20;
	  static String mTranslationFontFilename = "";
	  static String mGreekFontFilename = "";
	  static String mReportFontFilename  = "";
	  static String mNotes = "";
	  static String mLanguageCode = "";

	  static boolean mDictionaryInReports = true;
	  static boolean mDoubleSpacedReports = false;
	  private long mLastVerseClickMillis;
	  private long []mLastButtonClickMillis;

	  static Vector<Integer> mVerseHistory = new Vector<Integer>();
	  static final int kSearchMode_Translation = 1;
	  static int mSearchMode = kSearchMode_Translation;

	  static int mSortByWordLength = 0;
	  static boolean mSortDescendingAlpha = false;
	  static boolean mSortRightToLeft = false;

	  /**
	   * The values run -1 < 0 < 1, from weakest to strongest match. Comparisons by ordering rely
	   * on that.
	   */
	  static final int kAssetState_NoMatch                  =  -1;  // nomatch
	  static final int kAssetState_NameMatchedButNotAsset  =   0;  // ismatch
	  static final int kAssetState_NameMatchedAsset         =   1;  // isasset

	  static final int kDefaultMaxFreq = 9017;

	  static final String kBeginDefinition   = "/*";
	  static final String kEndDefinition     = "*/";
	  static final char kBeginReferenceNote = '{';
	  static final char kEndReferenceNote   = '}';

	  static final String kQuestionMarkStr         = "?";
	  static final String kSlash_HTMLEncoded       = "&#47;";
	  static final String kColon_HTMLEncoded       = "&#58;";
	  static final String kURLMarker               = "://";
	  /**
	   * Expands to "&#58;&#47;&#47;", the HTML-encoded form of kURLMarker "://".
	   */
	  static final String kURLMarker_HTMLEncoded   = kColon_HTMLEncoded + kSlash_HTMLEncoded + kSlash_HTMLEncoded;
	  static final String kXTag_Italic          = "<i>";
	  static final String kXTag_Italic_Close    = "</i>";

	  private LinearLayout buttonLayout;
	  private int mColorMode;
	  private TextView divider0;
	  private TextView divider1;
	  private TextView divider2;
	  private LinearLayout textLayout;
	  private int mItemsInSearchPopupMenu;
	  private Menu mOptionsMenu;
	  private long mLaunchTime;
	  private boolean mUserWantsToQuit;
	  int mNumLanguages = 0;
	  FileNameObj[] mLanguages = null;
	  private static int mTheme = android.R.style.Theme_Holo;

	  GTMLiteConsole mConsole;
	  private LinearLayout mRoot;
	  private Button[] btn;
	  private ScrollView[] sv;
	  private TextView[] tv;
	  private float[] tv_x;
	  private float[] tv_y;

	  private int mCurTranslationIndex = 0;
	  private int mCurDictionaryIndex = 0;
	  private int mCurReportNumber = 0;
	  private int mCurVerseIndex = 0;
	  private int mUBSVersion = 5;

	  /**
	   * Request codes 1 to 5 are shared across the pick-file actions and must stay distinct. Note
	   * that 2 (reload dictionary) is declared out of numeric order below.
	   */
	  static final int kPICKFILE_RELOAD_TRANSLATION = 1;
	  static final int kPICKFILE_IMPORT_TRANSLATION = 3;

	  static final int kPICKFILE_IMPORT_DICTIONARY = 4;

	  static final int kPICKFILE_IMPORT_I18N = 5;
	  static final int kPICKFILE_RELOAD_DICTIONARY = 2;


	/**
	 * Style codes run 0..9 with no gaps. Each bold variant is its plain variant plus 1: 0/1, 2/3,
	 * 4/5.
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
}
