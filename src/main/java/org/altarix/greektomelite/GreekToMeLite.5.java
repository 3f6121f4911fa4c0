package org.altarix.greektomelite;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;
import org.altarix.kx9slib.kx9s;

public class GreekToMeLite extends Activity
{

    // display and report options
    static boolean mTranslit = false;
    static boolean mModernTranslit = false;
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
    static boolean mSuperscripts = true;
    static boolean mCompactGrammar = false;
    static boolean mReadersGreek = true;
    static boolean mCollapseNotes = true;
    static String mLanguageCode = "";
    static boolean mDictionaryInReports = true;
    static boolean mDoubleSpacedReports = false;

    private final String TAG = getClass().getSimpleName();

// start theme
    private static int mTheme = android.R.style.Theme_Holo;
    private int mColorMode;

    void writeTheme() {
        FileOutputStream fOut;
        ObjectOutputStream oOut = null;
        try {
            fOut = openFileOutput("Theme.dat", MODE_PRIVATE);
            oOut = new ObjectOutputStream(fOut);
            // The version id goes first so readTheme can tell how to parse the rest. Change it
            // only together with the version check in readTheme.
            oOut.writeInt(1);  // write version id
            oOut.writeInt(mTheme); // write theme id
            // The theme name is written after the numeric id. readTheme depends on this order and
            // reads the int before the UTF string.
            oOut.writeUTF(isHoloLightTheme() ? kx9s.nT("HoloLight") : kx9s.nT("Holo"));
        } catch (IOException e) {
            String err = "writeTheme " + e.toString(); Log.e(TAG, err);
        } finally {
            // Closing the object stream also closes fOut. If opening the ObjectOutputStream itself
            // fails, oOut stays null and fOut is not closed here.
            if (oOut != null) {
                try {
                    oOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    boolean readTheme() {
        FileInputStream fIn;
        ObjectInputStream oIn = null;
        try {
            fIn = openFileInput("Theme.dat");
            oIn = new ObjectInputStream(fIn);
            int version = oIn.readInt();
            if (version == 1) {
                oIn.readInt();  // theme id, the theme name below decides
                String s = oIn.readUTF();
                // Only the saved theme name decides the theme: the string "HoloLight" selects
                // Theme_Holo_Light, and any other string selects Theme_Holo. A file whose version
                // id is not 1 is accepted unchanged, and the method still returns true.
                mTheme = s.equals(kx9s.nT("HoloLight")) ? android.R.style.Theme_Holo_Light : android.R.style.Theme_Holo;
            }
            return true;
        } catch (FileNotFoundException ignored) {
            // A missing file (first run) resets the theme to Holo and the UBS version to 5, and
            // the method returns false.
            mTheme = android.R.style.Theme_Holo;
            mUBSVersion = 5;
            return false;
        } catch (IOException ignored) {
            // A truncated or unreadable file falls back to the same defaults as a missing file.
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
        }
    }
// end theme

    // Start colors
    int lookupColor(int component) {
        return Colors.lookup(mColorMode, component);
    }

    void initColors() {
        buttonLayout.setBackgroundColor(lookupColor(1));
        textLayout.setBackgroundColor(lookupColor(2));

        for (int i = 0; i < btn.length; i++) {
            btn[i].setTextColor(lookupColor(3));
        }
        mRoot.setBackgroundColor(lookupColor(0));
        divider0.setBackgroundColor(lookupColor(10));
        divider1.setBackgroundColor(lookupColor(10));
        divider2.setBackgroundColor(lookupColor(10));
        for (int i = 0; i < tv.length; i++) {
            // Each text area uses three consecutive components: background at i + 4 and text at i
            // + 7. With three areas this gives 4..6 and 7..9, so component 10 is left for the
            // dividers.
            tv[i].setBackgroundColor(lookupColor(i + 4));
            tv[i].setTextColor(lookupColor(i + 7));
        }

        // A value of 0 is fully transparent, so the four image buttons keep the theme background
        // except in sunlight mode.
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
        DisplayMetrics displayMetrics = getDisplayMetrics();
        float widthInPixels = displayMetrics.widthPixels;
        float heightInPixels = displayMetrics.heightPixels;
        // The status bar and action bar heights are subtracted so the result covers only the
        // content area. If either one is not found, its height stays included.
        int identifier = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (identifier > 0) {
            int statusBarHeight = getResources()
                    .getDimensionPixelSize(identifier);
            heightInPixels = heightInPixels - statusBarHeight;
        }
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
        DisplayMetrics displayMetrics = getDisplayMetrics();
        // A square screen counts as landscape.
        return displayMetrics.heightPixels > displayMetrics.widthPixels;
    }
// end colors

    private TextView tv[];
    private Button btn[];
    private LinearLayout buttonLayout, textLayout;
    private TextView divider0, divider1, divider2;
    private LinearLayout mRoot;
    private ImageButton favButton, searchButton, prevButton, nextButton;

    private int mUBSVersion = 5;

    private Menu mOptionsMenu;
    private boolean mReadyToInteractWithUser = false;

    FileNameObj[] mLanguages = null;  // available language files
    
    private long[] mLastButtonClickMillis;

    void showVerseSelector() {
        if (mReadyToInteractWithUser) {
            // ignore clicks that follow the previous one within 750 ms
            if (System.currentTimeMillis() - mLastButtonClickMillis[0] >= 750L) {
                mLastButtonClickMillis[0] = System.currentTimeMillis();
                boolean portrait = isPortrait();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("VerseSelector");
                if (prev != null) {
                    // Removing any dialog already shown under this tag in the same transaction
                    // keeps only one copy on screen.
                    ft.remove(prev);
                }
                // Because the transaction is added to the back stack, the Back key dismisses the
                // dialog and restores the earlier one.
                ft.addToBackStack(null);
                VerseSelector.newInstance(portrait).show(ft, "VerseSelector");
            }
        }
    }

    void showSearchDialog() {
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
        // The notes dialog is shown under the tag "FontDialog", while the lookup above uses
        // "NotesDialog", so the two do not match.
        NotesDialog.newInstance(portrait).show(ft, "FontDialog");
    }

    SubMenu myAddSubMenu(Menu menu, int groupId, int itemId, int order, CharSequence title) {
        SubMenu subMenu = menu.addSubMenu(groupId, itemId, order, title);
        MenuItem item = subMenu.getItem();
        SpannableString itemTitle = new SpannableString(item.getTitle());
        // The item and header titles are colored explicitly to contrast with the light or dark
        // Holo background.
        itemTitle.setSpan(new ForegroundColorSpan(isHoloLightTheme() ? Color.BLACK : Color.WHITE), 0, itemTitle.length(), 0);
        item.setTitle(itemTitle);
        SpannableString headerTitle = new SpannableString(title);
        headerTitle.setSpan(new ForegroundColorSpan(isHoloLightTheme() ? Color.BLUE : Color.CYAN), 0, headerTitle.length(), 0);
        subMenu.setHeaderTitle(headerTitle);
        return subMenu;
    }

    MenuItem myAddMenuItem(Menu menu, int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        SpannableString itemTitle = new SpannableString(title);
        itemTitle.setSpan(new ForegroundColorSpan(isHoloLightTheme() ? Color.BLACK : Color.WHITE), 0, itemTitle.length(), 0);
        item.setTitle(itemTitle);
        return item;
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		try {
	
	        mOptionsMenu = menu;
	
	        // Above API 28 a font is chosen through the system. On older releases it is loaded
	        // from an external file.
	        String fontMenuDescription = Build.VERSION.SDK_INT > 28 ? kx9s.T("Choose Font") : kx9s.T("External Font File");
	
	        // 100 - translation area (top)
	        SubMenu subMenu = myAddSubMenu(menu, 0, 100, 0, kx9s.T("Translation Area (top)"));
	        myAddMenuItem(subMenu, 10, 101, 1, kx9s.T("Collapse Notes"));
	        myAddMenuItem(subMenu, 10, 102, 2, kx9s.TT("Display {0} as {1}", new Object[]{get3John12(), get3John2()}));
	        // Group 10 is checkable but not exclusive: each option toggles on its own. The same
	        // applies to groups 20 and 30.
	        subMenu.setGroupCheckable(10, true, false);
	        mOptionsMenu.findItem(101).setChecked(mCollapseNotes);
	        mOptionsMenu.findItem(102).setChecked(mSuppressLoneChapter);
	        myAddMenuItem(subMenu, 0, 103, 3, kx9s.T("Copyright"));
	        myAddMenuItem(subMenu, 0, 104, 4, fontMenuDescription);
	        // order keeps increasing across all menus. Top-level submenus and their items share
	        // one counter, so each new entry sorts after everything added before it.
	        int order = 5;
	        // Delete items appear only where files can be removed, which means above API 28 or
	        // with storage write permission. Their order numbers are skipped otherwise.
	        if (Build.VERSION.SDK_INT > 28 || hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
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
	        // Group 90 is exclusive, so exactly one UBS version is checked. Any version other than
	        // 4 shows as 5.
	        ubsMenu.setGroupCheckable(90, true, true);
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
	        // Group 40 is exclusive: SRN and G/K are the two choices for the number column.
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
	        if (Build.VERSION.SDK_INT > 28 || hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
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
	        // Color item ids are 501 + mColorMode, so mColorMode must be 0..6. Any other value
	        // makes findItem return null and throws; the exception is logged and the rest of the
	        // menu is skipped.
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
	        // Import is hidden, not removed, below API 28, so its id stays valid.
	        if (Build.VERSION.SDK_INT < 28)
	        	menuItem.setVisible(false);
	        myAddMenuItem(subsubMenu, 0, 808, order++, kx9s.T("Force Quit"));

	        // 2000 - languages, one item per installed language file known to the device
	    	SubMenu languageMenu = myAddSubMenu(menu, 0, 2000, order++, kx9s.T("Language"));
	    	// Group 200 is exclusive, so only the current language is checked.
	    	languageMenu.setGroupCheckable(200, true, true);
	    	final Locale[] locales = Locale.getAvailableLocales();
	    	Vector<String> loadedLanguages = new Vector<String>();
	    	int languageId = 2001;
			// mLanguages must be set before the menu is built. A null value throws here, and the
			// exception is caught below, leaving the Notes item out.
			for (int i1 = 0; i1 < mLanguages.length; i1++) {
				String match = mLanguages[i1].getBaseFilename();
				// Several files can share a base name. Only the first one whose name equals a
				// device locale's language code gets a menu item, and names with no matching
				// locale are skipped.
				if (kx9s.indexOfUniqueObject(loadedLanguages, match) < 0) {
					for (int i = 0; i < locales.length; i++) {
						if (locales[i].getLanguage().equals(match)) {
							kx9s.appendUniqueObject(loadedLanguages, match);
							// Ids are allotted consecutively from 2001 in file order, so the
							// mapping from id to language depends on the order of mLanguages.
							myAddMenuItem(languageMenu, 200, languageId, order++, kx9s.nT(locales[i].getDisplayLanguage()));
		                	if (mLanguageCode.equals(match))
		                		mOptionsMenu.findItem(languageId).setChecked(true);
		                	languageId++;
		                	// Several locales share one language code. Stopping at the first match
		                	// adds one item per language.
		                	break;
		                }
					}
				}
			}

	        // Notes is the last top-level entry. It uses the current order without incrementing,
	        // since nothing follows it.
	        myAddMenuItem(menu, 0, 1100, order, kx9s.T("Notes"));
		
		} catch (Exception e) {
			logException (e);
		}

        return super.onCreateOptionsMenu(menu);
    }

}
