package org.altarix.greektomelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import lombok.SneakyThrows;

import org.altarix.kx9slib.DefaultObjComparer;
import org.altarix.kx9slib.ObjSorter;
import org.altarix.kx9slib.kx9s;

public class GreekToMeLite extends Activity {

    //----------------------------Variable Data-----------------------
    
    static final String kNonBreakingHyphenStr = String.valueOf('\u2011');
    final static String kLowerEmacron = String.valueOf('\u0113');
    final static String kUpperEmacron = String.valueOf('\u0112');
    final static String kLowerOmacron = String.valueOf('\u014d');
    final static String kUpperOmacron = String.valueOf('\u014c');

    static boolean mGreekMorphemes = false;
    static boolean mGK = false;
    static boolean mReadersGreek = true;
    static boolean mCollapseNotes = true;
    static String mLanguageCode = "";
    static Vector<Integer> mVerseHistory = new Vector<Integer>();

    private Button[] btn;
    private ScrollView[] sv;
    private int mColorMode;
    private int mItemsInSearchPopupMenu;
    
    private int[] mBookmarksCurVerseIndex = new int[5];

    private ImageButton prevButton;
    private ImageButton nextButton;
    private Menu mOptionsMenu;
    private TextView appNameView;
    
    private boolean mReadyToInteractWithUser = false;
    
    int mNumLanguages = 0;
    FileNameObj[] mLanguages = null;

    void toggleCollapseNotes() {
        mCollapseNotes = !mCollapseNotes;
        // Menu ids 101, 201 and 301 must match the options menu. Before the menu exists, only the
        // flag and the toast change.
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
        // Scrolls the content view by one visible height.
        int dy = this.sv[2].getHeight();
        this.sv[2].setScrollY(this.sv[2].getScrollY() - dy);
    }
    void nextPage() {
        int dy = this.sv[2].getHeight();
        this.sv[2].setScrollY(this.sv[2].getScrollY() + dy);
    }
    /**
     * Returns the closest matching verse before the given index, or -1 if there is none.
     */
    int getPreviousVerseIndex(int life0CurVerseIndex) {
        for (int i = life0CurVerseIndex - 1; i >= 0; i--) {
            if (NTSearch.lookupVerse(i).isSet(0)) return i;
        }
        return -1;
    }
    int getNextVerseIndex(int life0CurVerseIndex) {
        for (int i = life0CurVerseIndex + 1; i < NTSearch.mVerses.size(); i++) {
            if (NTSearch.lookupVerse(i).isSet(0)) return i;
        }
        return -1;
    }
    String getRelativeSearchLocation(int life0CurVerseIndex) {
        int life0TotVerses = 0;
        int life0VerseNum = 0;
        String ans;
        // true once the current verse itself is found in the search set
        boolean isSet = false;
        ////////////////////////////////////////////////////// Prev
        int life0PrevNum = 0;
        int life0PrevVerseIndex = -1;
        int life0LastNum = 0;
        int life0LastVerseIndex = -1;
        ////////////////////////////////////////////////////// Next
        int life0NextNum = 0;
        // -2 means "not looking yet". It becomes -1 only when the loop reaches the current verse
        // and that verse is not in the search set. The first match after that point is then taken
        // as the next match.
        int life0NextVerseIndex = -2;
        // One pass over all verses counts the matches in set 0. The same pass finds the current
        // verse's 1-based position, or the nearest matches on either side of it.
        for (int i = 0; i < NTSearch.mVerses.size(); i++) {
            NTVerse lpVerse = NTSearch.lookupVerse(i);
            if (lpVerse.isSet(0)) {
                life0TotVerses++;
                if (i == life0CurVerseIndex) {
                    life0VerseNum = life0TotVerses;
                    isSet = true;
                } else {
                    // This is reached only after the branch for an unmatched current verse has set
                    // the value to -1. So it records the first match after that verse.
                    if (life0NextVerseIndex == -1) {
                        life0NextVerseIndex = i;
                        life0NextNum = life0TotVerses;
                    }
                }
                life0LastVerseIndex = i;
                life0LastNum = life0TotVerses;
            } else {
                // When the current verse is not a match, record the last match seen before it as
                // the previous match. If no match came before it, this stays at -1.
                if (!isSet) if (i == life0CurVerseIndex) {
                    life0NextVerseIndex = -1;
                    life0PrevVerseIndex = life0LastVerseIndex;
                    life0PrevNum = life0LastNum;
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
        // An empty search set hides both arrows and returns null instead of a label.
        if (life0TotVerses == 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            return null;
        }
        if (isSet) {
            // The current verse is itself a match. Prev is hidden on the first match and next on
            // the last. Both are hidden when there is only one match.
            prevButton.setVisibility((life0TotVerses > 1 && life0VerseNum != 1) ? View.VISIBLE : View.INVISIBLE);
            nextButton.setVisibility((life0TotVerses > 1 && life0VerseNum != life0TotVerses) ? View.VISIBLE : View.INVISIBLE);
            ans = kx9s.TT("{0} of {1}", new Object[]{"" + life0VerseNum, "" + life0TotVerses});
        } else {
            // No match lies before the current verse. Fall back to verse index 0 as match number
            // 1, so the distance test below still has a value to compare.
            if (life0PrevVerseIndex < 0) {
                life0PrevVerseIndex = 0;
                life0PrevNum = 1;
            }
            // No match lies after the current verse. Fall back to the last verse index as the last
            // match.
            if (life0NextVerseIndex < 0) {
                life0NextVerseIndex = NTSearch.mVerses.size() - 1;
                life0NextNum = life0TotVerses;
            }
            // Ties go to the next match: with the current verse at index 50, the previous match at
            // 45 and the next at 55, the label reads "k of n >".
            if (Math.abs(life0PrevVerseIndex - life0CurVerseIndex) < Math.abs(life0CurVerseIndex - life0NextVerseIndex)) {
                // the previous match is closer
                String txtArrows = "";
                // "<<" marks a match more than 9 verse indices away and "<" a nearer one.
                // txtArrows is never empty here, so the prev button always shows in this branch.
                if (Math.abs(life0PrevVerseIndex - life0CurVerseIndex) > 9) txtArrows = "<< "; else txtArrows = "< ";
                prevButton.setVisibility((life0PrevNum != 1 || txtArrows.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility((life0PrevNum != life0TotVerses) ? View.VISIBLE : View.INVISIBLE);
                ans = txtArrows + kx9s.TT("{0} of {1}", new Object[]{"" + life0PrevNum, "" + life0TotVerses});
            } else {
                // the next match is closer (or equally close)
                String txtArrows = "";
                if (Math.abs(life0NextVerseIndex - life0CurVerseIndex) > 9) txtArrows = " >>"; else txtArrows = " >";
                prevButton.setVisibility((life0NextNum != 1) ? View.VISIBLE : View.INVISIBLE);
                nextButton.setVisibility((life0NextNum != life0TotVerses || txtArrows.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                ans = kx9s.TT("{0} of {1}", new Object[]{"" + life0NextNum, "" + life0TotVerses}) + txtArrows;
            }
        }
        return ans;
    }

    void handleSearchSelection(int idx) {
        if (idx == 0) {
            NTSearch.clearSet(0);
            sameVerse();
            return;
        }
        // Entry 0 clears the search. After the decrement, 0..k-1 select the k books that have
        // matches, in book order. The report entries are matched against mItemsInSearchPopupMenu
        // after that.
        idx--;

        // first matching verse index per book, -1 if the book has none
        int[] life0VerseLoc = new int[27];
        for (int i = 0; i < life0VerseLoc.length; i++) {
            life0VerseLoc[i] = -1;
        }
        for (int i = 0; i < NTSearch.mVerses.size(); i++) {
            NTVerse lpVerse = NTSearch.mVerses.elementAt(i);
            if (lpVerse.isSet(0)) {
                if (life0VerseLoc[lpVerse.getBookID()] == -1) life0VerseLoc[lpVerse.getBookID()] = i;
            }
        }

        int cnt = 0;
        for (int i = 0; i < life0VerseLoc.length; i++) {
            int life0VerseIndex = life0VerseLoc[i];
            if (life0VerseIndex != -1) {
                if (cnt++ == idx) {
                    setCurVerseIndex(life0VerseIndex);
                    reformatVerse();
                    return;
                }
            }
        }
        // These report entries run only when no book entry matched idx. Each report is shown only
        // if the set has something to report.
        if (idx == mItemsInSearchPopupMenu - 3 && NTSearch.countLexicalWordsSet(0) > 0) {
            displayLexicalWordsReport();
        }
        if (idx == mItemsInSearchPopupMenu - 2 && NTSearch.countWordsSet(0) > 0) {
            displayWordsReport();
        }
    }


    void handleBookmarkSelection(View v, final int dstBin) {
        // Bin 5 is the "clear all" entry. Bins 0..4 are the five memories, which are kept in
        // search sets 1..5.
        if (dstBin == 5) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(kx9s.T("Clear All Memories?"))
            .setCancelable(true)
            .setPositiveButton(kx9s.T("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Clears every memory: its set, its label and its saved verse index.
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
        final int life1Bin = dstBin + 1;
        PopupMenu.OnMenuItemClickListener life1MenuClickListener;
        life1MenuClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMemorySubCommand(life1Bin, item.getItemId());
                return true;
            }
        };
        // An empty bookmark label means the memory is unused, so only "Set" is offered. The order
        // of entries in list is Set, Clear, Recall, the same order as cases 0, 1 and 2 in
        // handleMemorySubCommand.
        boolean bIsPopulated = getInstance().getBookmark(dstBin).length() > 0;
        ArrayList<String> list = new ArrayList<String>(bIsPopulated ? 3 : 1);
        list.add(kx9s.TT("Set Memory {0}", new Object[]{"" + life1Bin}));
        if (bIsPopulated) {
            list.add(kx9s.TT("Clear Memory {0}", new Object[]{"" + life1Bin}));
            list.add(kx9s.TT("Recall Memory {0}", new Object[]{"" + life1Bin}));
        }
        doPopupMenu(this, v, list, -1, life1MenuClickListener, false, false);
    }

    /**
     * life1Bin runs from 1 to 5. It is the set number in NTSearch, and life1Bin - 1 is the index
     * into the label and verse arrays.
     */
    void handleMemorySubCommand(int life1Bin, int subCommand) {
        switch (subCommand) {
            case 0: // set
                NTSearch.doSetOperation(0, -1, life1Bin, 6);
                // The label combines the text of btn[0] with the range from btn[3]. The range is
                // left out while btn[3] still shows the default "Search" text.
                String stxt = btn[0].getText().toString();
                String sszRange = btn[3].getText().toString();
                if (!sszRange.equals(kx9s.T("Search"))) stxt += "  (" + sszRange + ")";
                setBookmark(life1Bin - 1, stxt);
                mBookmarksCurVerseIndex[life1Bin - 1] = getCurVerseIndex();
                break;
            case 1: // clear
                NTSearch.doSetOperation(-1, -1, life1Bin, 0);
                setBookmark(life1Bin - 1, "");
                mBookmarksCurVerseIndex[life1Bin - 1] = 0;
                break;
            case 2: // recall
                NTSearch.doSetOperation(life1Bin, -1, 0, 6);
                // Restores the verse that was current when the memory was set. A cleared memory
                // holds 0.
                setCurVerseIndex(mBookmarksCurVerseIndex[life1Bin - 1]);
                reformatVerse();
                break;
            default: break;
        }
    }
    
    boolean hasPermission(String pname) {
        return getApplicationContext().checkCallingOrSelfPermission(pname) == PackageManager.PERMISSION_GRANTED;
    }
    
    String getBaseExternalFolderPath() {
        // After Android P, the first app-specific Documents folder is used when one exists.
        // Otherwise the path falls back to a fixed folder under the external storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            File[] externalPathParts = getApplicationContext().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
            if (externalPathParts.length > 0) {
                return externalPathParts[0].getAbsolutePath() + File.separator;
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + kx9s.nT("Android") + File.separator + kx9s.nT("data") + File.separator + kx9s.nT("greektomelite") + File.separator;
    }

    String getBaseExternalFolderPathForDisplay() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String ans = getBaseExternalFolderPath();
            // Drops everything before the "Android" segment so the path reads relative to storage.
            // For example, ".../0/Android/data/x/files/Documents/" becomes
            // "Android/data/x/files/Documents/".
            int i = ans.indexOf(File.separator + kx9s.nT("Android") + File.separator);
            if (i >= 0) ans = ans.substring(i + File.separator.length());
            return ans;
        }
        return kx9s.nT("Android") + File.separator + kx9s.nT("data") + File.separator + kx9s.nT("greektomelite") + File.separator;
    }

    String getBaseExternalFolderPathForDeletionWarning() {
        String ans = getBaseExternalFolderPathForDisplay();
        // The app name is lowercased and stripped of newlines. The display path is cut just after
        // the first case-insensitive match of that name. If there is no match, the whole display
        // path is kept.
        String sz = kx9s.replace(getSkinnyAppName().toLowerCase(), "\n", "");
        int i = ans.toLowerCase().indexOf(sz);
        if (i >= 0) ans = ans.substring(0, i + sz.length());
        return ans;
    }

    public static byte[] loadAssetFileBytes(String file, int tablen, byte padByte) throws IOException {
        InputStream is = null;
        int len;
        try {
            AssetManager assets = getInstance().getAssets();
            is = assets.open(file);
            int available = is.available();
            len = available;
            // round the buffer size up to a multiple of tablen
            if (tablen != 0) {
                for (; len % tablen != 0; len++);
            }
            final byte[] buffer = new byte[len];
            // available() serves as the file size. The buffer is filled by a single read() call.
            is.read(buffer);
            for (int i = available; i < len; i++) buffer[i] = padByte;
            return buffer;
        } finally {
            kx9s.closeFile(is);
        }
    }

    static String getTransliteratedLowerEta() {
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
        return kNonBreakingHyphenStr;
    }

    static String getSingularSRN() {
        return SRN.mGK ? "G/K" : "SRN";
    }

    static boolean getGK() {
        return mGK;
    }

    private static String get3John2() {
        return kx9s.T(1, "3John") + " 2";
    }

    private static String get3John12() {
        return kx9s.T(1, "3John") + " 1:2";
    }

    private int getI18nAssetStatus(String baseName) {
        AssetManager assets = getInstance().getAssets();
        try {
            String[] assetDocuments = assets.list(kx9s.nT("internationalization"));
            // Returns 1 if the name is an asset, 0 if it exists only as an external file, and -1
            // otherwise, including on an I/O error. Asset names are compared without case.
            for (int i = 0; i < assetDocuments.length; i++) {
                if (kx9s.getBaseFilename(assetDocuments[i]).equalsIgnoreCase(baseName)) return 1;
            }
            File fileObj = new File(getInstance().getBaseExternalFolderPath() + kx9s.nT("internationalization") + File.separator + baseName + ".txt");
            if (fileObj.exists()) return 0;
        } catch (IOException err) {
            logException(err);
        }
        return -1;
    }
    
    private void initLanguages() {
        FilenameFilter textFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The name is uppercased, so ".txt" is matched without regard to case. Dot files
                // are rejected.
                String lowercaseName = name.toUpperCase();
                if (lowercaseName.startsWith(".")) return false;
                if (lowercaseName.endsWith(kx9s.nT(".TXT"))) {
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
            // The external folder is read only if it exists and is readable. Before Android Q,
            // that means READ_EXTERNAL_STORAGE must be granted.
            boolean useExternalFolder = externalFolder.exists() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || hasPermission("android.permission.READ_EXTERNAL_STORAGE"));
            if (useExternalFolder) {
                String[] devDocuments = externalFolder.list(textFilter);
                for (int i = 0; i < devDocuments.length; i++) {
                    fnVec.addElement(new FileNameObj(devDocuments[i], false));
                }
            }
            // Asset and external entries share one sorted array. A language can appear twice, once
            // from each source.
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
        String mLocaleCode = Locale.getDefault().getCountry();
        boolean mUseAmeriEnglish;
        mUseAmeriEnglish = baseFilename.equals(Locale.US.getLanguage()) && mLocaleCode.equals(Locale.US.getCountry());
        // US English on a US-country device, or a language with no file, uses the built-in US
        // strings and counts as success.
        if (null == lpFileNameObj || mUseAmeriEnglish) {
            kx9s.registerTranslations(this, 1, Locale.US.getLanguage(), Locale.US.getCountry(), null, null);
            return true;
        }
        InputStream is = null;
        try {
            int life1TransType = Locale.US.getLanguage().equals(baseFilename) ? 5 : 200;
            String filename = "";
            if (lpFileNameObj.mIsAsset) {
                AssetManager assets = getInstance().getAssets();
                // Asset paths use the "internationalization/<name>.txt" layout. The stream is
                // closed in finally.
                filename = kx9s.nT("internationalization") + File.separator + baseFilename + ".txt";
                File fileObj = new File(filename);
                is = assets.open(filename);
                kx9s.registerTranslations(this, life1TransType, baseFilename, mLocaleCode, fileObj, is);
            } else {
                filename = getBaseExternalFolderPath() + kx9s.nT("internationalization") + File.separator + baseFilename + ".txt";
                File fileObj = new File(filename);
                // External files are passed by File only, with no stream.
                kx9s.registerTranslations(this, life1TransType, baseFilename, mLocaleCode, fileObj, null);
            }
        } catch (Exception err) {
            logException(err);
            return false;
        } finally {
            kx9s.closeFile(is);
        }
        return true;
    }

    boolean isSunlightMode() {
        return mColorMode == 1;
    }

    boolean isNighttimeMode() {
        return mColorMode == 6;
    }

    int getInstructionsTextColor() {
        return isSunlightMode() ? (isHoloLightTheme() ? Color.BLACK : Color.WHITE) : Color.rgb(63, 63, 255);
    }

    int getBookChapterVerseTextColor() {
        return isHoloLightTheme() ? (isSunlightMode() ? Color.BLACK : Color.BLUE) : Color.YELLOW;
    }

    static void logException(Exception err) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        String sz = "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        ps.println("v" + Version.buildVersionStr() + " " + sz);
        err.printStackTrace(ps);
        System.out.println(new String(baos.toByteArray()));
        // After printing, it pauses 500 ms, then redraws the current verse through the shared
        // instance.
        kx9s.pause(500);
        getInstance().sameVerse();
    }
    
    void clearVerseHistory() {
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
        // iIdx 0 is the newest entry. Any index past the end returns -1.
        if (iIdx < mVerseHistory.size()) {
            return mVerseHistory.elementAt(mVerseHistory.size() - 1 - iIdx);
        }
        return -1;
    }

    private String getVerseHistoryString() {
        // This is the comma-separated form read back by parseVerseHistoryString, for example
        // "12,40,7" with the oldest entry first.
        StringBuilder sb = new StringBuilder(mVerseHistory.size() * 6);
        for (int i = 0; i < mVerseHistory.size(); i++) {
            if (sb.length() > 0) sb.append(',');
            sb.append(mVerseHistory.elementAt(i).intValue());
        }
        return sb.toString();
    }
    
    private void parseVerseHistoryString(String sVals) {
        clearVerseHistory();
        if (sVals.length() > 0) {
            StringTokenizer st = new StringTokenizer(sVals, ",");
            while (st.hasMoreTokens()) {
                String val = st.nextToken();
                // Tokens are parsed in stored order, so the newest entry stays last. Empty input
                // leaves the history empty.
                mVerseHistory.addElement(new Integer(kx9s.parseInt(val)));
            }
        }
    }

    ArrayList<String> getHistoryList() {
        ArrayList<String> list = new ArrayList<String>(mVerseHistory.size() + 1);
        // The list is built newest first and ends with a "Clear History" entry. An index that no
        // longer resolves to a verse is shown as "?".
        for (int i = mVerseHistory.size() - 1; i >= 0; i--) {
            int life0CurVerseIndex = mVerseHistory.elementAt(i);
            try {
                NTVerse lpVerse = (NTVerse)NTSearch.getVerses().elementAt(life0CurVerseIndex);
                list.add(lpVerse.toString());
            } catch (Exception e) {
                list.add("?");
            }
        }
        list.add(kx9s.T("Clear History"));
        return list;
    }
}
