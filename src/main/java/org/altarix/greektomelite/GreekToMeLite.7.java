package org.altarix.greektomelite;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.fonts.Font;
import android.graphics.fonts.SystemFonts;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import org.altarix.kx9slib.kx9s;

public class GreekToMeLite extends Activity {
    private final String      TAG                 = this.getClass().getSimpleName();
    
    static final String       kRealEmDashString   = String.valueOf( (char)0x2014 );
    
    static       boolean      mTranslit           = false;
    static       boolean      mLongBookNames      = false;
    static       boolean      mGK                 = false;
    static       boolean      mReadersGreek       = true;
    static       int          mTranslationFontSize= 18;
    static       int          mGreekFontSize      = 20;
    static       int          mReportFontSize     = 20;
    static       String       mTranslationFontFilename = "";
    static       String       mGreekFontFilename       = "";
    static       String       mReportFontFilename      = "";
    static       boolean      mDoubleSpacedReports     = false;
    
    GTMLiteConsole            mConsole;
    private      boolean      mUserWantsToQuit;
    private      int          mCurTranslationIndex    = 0;
    private      int          mCurDictionaryIndex     = 0;
    private      int          mCurReportNumber        = 0;
    private      int          mCurVerseIndex          = 0;
    private      int          mUBSVersion             = 5;
    private      String[]     mBookmarks              = new String[5];
    private      boolean      mReadyToInteractWithUser= false;
    private      int          mItemsInSearchPopupMenu;
    private      long[]       mLastButtonClickMillis;
    private      TextView[]   tv;
    private      ScrollView[] sv;
    private      Button[]     btn;
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    String chooseFontName(int whichFont) {
        Set<Font> fonts = SystemFonts.getAvailableFonts();
        final ArrayList<String> fontList = new ArrayList<>(fonts.size());
        
        // Placeholder at index 0 so that after sorting it can be overwritten with the default
        // label; a control character sorts ahead of any printable file name, so the default entry
        // always lands at index 0.
        fontList.add(String.valueOf((char)1));
        for (Font f : fonts) {
            String fileName = f.getFile().getName();
            if (fileName.endsWith(".ttf") || fileName.endsWith(".otf")) {
                // The same file can be listed once per weight or style, so duplicate names are
                // dropped to keep one menu entry per file.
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
        // Replaces the placeholder only after sorting, so "(Default)" stays first regardless of
        // how its translated text would compare with the file names.
        fontList.set(0, kDefaultFontStr);
        
        CharSequence[] cchoices = (CharSequence[])fontList.toArray(new CharSequence[0]);
        
        showChooser(kx9s.T("Select Font File"), cchoices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog index matches the sorted list because the choices array was built
                // from that list after sorting and the placeholder swap.
                final String selectedFontName = fontList.get(which);
                if (selectedFontName != null && selectedFontName.length() > 0) {
                    String selectedFontFileAbsolutePath = null;
                    // An empty path stands for the default font; a name that no longer matches any
                    // font leaves the path null, and that null is what gets stored.
                    if (!selectedFontName.equals(kDefaultFontStr)) {
                        for (Font f : fonts) {
                            if (f.getFile().getName().equals(selectedFontName)) {
                                selectedFontFileAbsolutePath = f.getFile().getAbsolutePath();
                                break;
                            }
                        }
                    } else {
                        selectedFontFileAbsolutePath = "";
                    } 
                    
                    // 0 is the translation font, 1 the Greek font, and any other value falls
                    // through to the report font.
                    switch (whichFont) {
                    case 0:  mTranslationFontFilename = selectedFontFileAbsolutePath; break;
                    case 1:  mGreekFontFilename = selectedFontFileAbsolutePath; break;
                    default: mReportFontFilename = selectedFontFileAbsolutePath; break;
                    }
                    getInstance().setTypeface(whichFont);
                }
            }
        });
        // The choice is applied later in the dialog callback, so the return value carries no font
        // name.
        return null;
    }
    
    void handleUBSVersion(int newVersion) {
        // Choosing the version already in use does nothing, so no dialog and no quit.
        if (mUBSVersion == newVersion) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(kx9s.T("Change UBS Version and quit?"));
        builder.setCancelable(true);
        builder.setPositiveButton(kx9s.TT("UBS Version {0}", "" + newVersion), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mUBSVersion = newVersion;
                // Settings are written before finish() so the new version survives the process
                // being killed in onDestroy.
                writeAll();
                // Tells onDestroy to kill the process, so the next launch starts from scratch with
                // the new version.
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
        // Memory and state are written on every pause, because onStop and onDestroy may never run.
        writeMemory();
        writeState();
    }
    
    void writeAll() {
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
        // Kills the process only after a quit the user asked for; an ordinary destroy such as
        // rotation keeps it alive.
        if (mUserWantsToQuit) android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) { 
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        int value = this.getTaskId();
        return new Integer(value);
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
        if (!mReadyToInteractWithUser) return;
        long currentTime = System.currentTimeMillis();
        // Ignores a second tap within 750 ms of the last accepted one, so a double tap cannot open
        // two menus; only accepted taps reset the timer.
        if (currentTime - mLastButtonClickMillis[1] < 750) {
            return;
        }
        mLastButtonClickMillis[1] = System.currentTimeMillis();
        
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu item ids are list positions, so the id is used directly as the translation
                // index.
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
        if (!mReadyToInteractWithUser) return;
        long currentTime = System.currentTimeMillis();
        // Same 750 ms debounce as the translation menu, using its own slot in the click-time
        // array.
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
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleSearchSelection(item.getItemId());
                return true;
            }
        };

        ArrayList<String> m = getSearchList();
        // The extra entries are added only when there is at least one match, so an empty search
        // gives an empty menu.
        if (m.size() > 0) {
            // Inserting at 0 moves every per-book range down one place, so handleSearchSelection
            // must read item id 0 as the clear command.
            m.add(0, kx9s.T("Clear Search Matches"));
            int n = NTSearch.countLexicalWordsSet(0);
            if (n > 0) m.add(kx9s.TT("Show Matching Lexical Words ({0})", "" + n));
            n = NTSearch.countWordsSet(0);
            if (n > 0) m.add(kx9s.TT("Show Matching Words ({0})", "" + n));
        }
        // Recorded so the selection handler can tell the appended "Show Matching" entries, which
        // come last, from the book ranges.
        mItemsInSearchPopupMenu = m.size();

        doPopupMenu(this, view, m, -1, menuItemClickListener, false, false);
    }
    
    void handleUBSVersionPopupMenu(final View view) {
        if (!mReadyToInteractWithUser) return;
        PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item 0 is version 4 and item 1 is version 5, matching the order of
                // getUBSVersionsList; the checked index below uses the same offset of 4.
                handleUBSVersion(item.getItemId() + 4);
                return true;
            }
        };
        doPopupMenu(this, view, getUBSVersionsList(), mUBSVersion - 4, menuItemClickListener, true, true);
    }
    
    /**
     * Builds a popup whose item ids equal list positions; checkedIndex -1 marks no item, and all
     * items share group 1 so checkability is set for the whole group.
     */
    void doPopupMenu(Activity activity,
                     View view, 
                     ArrayList<String> m, 
                     int checkedIndex, 
                     PopupMenu.OnMenuItemClickListener mCL,
                     boolean doCheckable,
                     boolean doExclusiveCheckable) {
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
        ArrayList<String> m = new ArrayList<>();
        Locale[] locales = Locale.getAvailableLocales();
        // Loops until getTranslationsInfo returns null, so the menu follows however many
        // translations are loaded.
        for (int i = 0;; ++i) {
            TranslationInfo ti = NTSearch.getTranslationsInfo(i);
            if (ti == null) break;
            String s = ti.mShortName;
            String language = null;
            // Only these short names get a language label, taken from the first installed locale
            // with that language code; if none is installed the name is shown alone.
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
        ArrayList<String> m = new ArrayList<>();
        for (int i = 0;; ++i) {
            String ti = NTSearch.getDictionaryInfo(i);
            if (ti == null) break;
            m.add(ti);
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

    /**
     * Gives one line per New Testament book (IDs 0 to 26) that has verses matching search 0: the
     * first and last matching verse, with their 1-based positions among all matches.
     */
    ArrayList<String> getSearchList() {
        ArrayList<String> m = new ArrayList<>(28);
        NTVerse[] v0 = new NTVerse[27];
        NTVerse[] v1 = new NTVerse[27];
        int[] i0 = new int[27];
        int[] i1 = new int[27];
        
        int n = 0;
        for (int i = 0; i < NTSearch.mVerses.size(); ++i) {
            NTVerse vv = NTSearch.mVerses.elementAt(i);
            if (vv.isSet(0)) {
                // n counts matches across every book, so a book whose matches are the 3rd to 7th
                // overall shows "(3..7)".
                ++n;
                if (v0[vv.getBookID()] == null) {
                    v0[vv.getBookID()] = vv;
                    i0[vv.getBookID()] = n;
                }
                // Overwritten on every match, so it ends on the book's last match; v0 keeps only
                // the first.
                v1[vv.getBookID()] = vv;
                i1[vv.getBookID()] = n;
            }
        }
        
        StringBuilder sb = new StringBuilder();
        for (int bookID = 0; bookID < 27; ++bookID) {
            if (v0[bookID] == null) continue;
            sb.setLength(0);
            sb.append(v0[bookID].getChapterVerseStr(false));
            // A book with a single match shows one reference and one number, with no range.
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
        String bm = mBookmarks[index];
        // Empty memory slots are shown as blank, not "null".
        return bm != null ? bm : "";
    }
    
    ArrayList<String> getBookmarksList() {
        // Five memory slots followed by a clear-all entry, so item ids 0 to 4 are slots and 5
        // clears them all.
        ArrayList<String> m = new ArrayList<>(6);
        for (int i = 0; i < 5; ++i) {
            m.add(kx9s.T("Memory") + " " + (i+1) + ":  " + getBookmark(i));
        }
        m.add(kx9s.T("Clear All Memories"));
        return m;
    }

    void displayError(String title, String message) {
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
        Toast.makeText(getApplicationContext(), message, toastLength).show();
    }    
    
    void setProgressUpdate(String s) {
        // Does nothing until the text views exist.
        if (tv[0] != null) {
            tv[0].setText(s);
            ReportDocument rd = new ReportDocument();
            rd.append(kx9s.T("Please wait..."), 9);
            tv[1].setText(rd.toHTML());
            tv[2].setText("");
        }
    }
    
    String getTAG() {
        return TAG;
    }
    
    void adjustFontSize(int whichReport, int size) {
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
        // Any report number other than 0, 1 or 2 leaves t null, so the call throws.
        t.setTextSize(size);
    }

    void doneWithInit1() {
        // Loading is skipped if translations and dictionaries are already loaded, for example when
        // the activity is recreated.
        if (NTSearch.mNumTranslations == 0  ||  NTSearch.mNumDictionaries == 0) {
            // No translations or dictionaries loaded yet; load them now.
            getNTSearch().init2();
            SRN.mGK = mGK;
        }
        
        readMemory();
        // Set only after memory is read, so the popup handlers that check this flag stay inert
        // during setup.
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
        String srlStr = getRelativeSearchLocation(verseIndex);
        return srlStr != null ? srlStr : kx9s.T("Search");
    }

    void displayReport(int verseIndex, boolean resetScrollPositions) {
        try {
            if (tv[0] != null) {
                // Text in the console means an error was logged, so the error screen is shown in
                // place of the verse.
                String exceptionReport = mConsole != null ? mConsole.getConsoleText() : null;
                if (exceptionReport == null) {
                    NTVerse verse = getNTSearch().lookupNTVerse(verseIndex);
                    btn[0].setText(verse.toString());
                    btn[1].setText(NTSearch.getTranslationsInfo(getCurTranslationIndex()).mShortName);
                    btn[2].setText(NTSearch.getDictionaryPrefix(getCurDictionaryIndex()));
                    btn[3].setText(computeSearchButtonText(verseIndex));
                    // Only report 0 redraws the verse views here; other reports leave tv[0] to
                    // tv[2] as they are.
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
        ReportDocument rd = new ReportDocument(2048);
        // Translation text
        getNTSearch().formatTranslationText(rd, verse);
        tv[0].setText(rd.toHTML());
        // Greek text
        Vector<NTWord> synonyms = mReadersGreek ? new Vector<NTWord>(20)
                                                : null;
        // One document is reused for all three views, so it is emptied before each section is
        // formatted.
        rd.empty();
        getNTSearch().formatGreekText(rd, verseIndex, verse, synonyms);
        tv[1].setText(rd.toHTML());
        // Verse report
        rd.empty();
        getNTSearch().formatVerseReport(rd, verse, synonyms, false);
        // Only the verse report follows the double-spacing setting; the word reports always use
        // single spacing.
        tv[2].setLineSpacing(0.0f, mDoubleSpacedReports ? 1.5f : 1.0f);
        tv[2].setText(rd.toHTML());
    }
    
    private void displayLexicalWordsReport() {
        ReportDocument rd = new ReportDocument(2048);
        getNTSearch().formatLexicalWordReport(rd, mTranslit);
        tv[2].setLineSpacing(0.0f, 1.0f);
        tv[2].setText(rd.toHTML());
    }
    
    private void displayWordsReport() {
        ReportDocument rd = new ReportDocument(2048);
        getNTSearch().formatWordReport(rd, mTranslit);
        tv[2].setLineSpacing(0.0f, 1.0f);
        tv[2].setText(rd.toHTML());
    }

    void prevVerse() {
        // Clamps at the first verse and tells the user, but still redraws.
        if (--mCurVerseIndex < 0) {
            mCurVerseIndex = 0;
            showToast(kx9s.TT("{0} is the first verse in the New Testament.", 
                              NTSearch.lookupVerse(mCurVerseIndex).getChapterVerseStr(mLongBookNames)), Toast.LENGTH_SHORT);
        }
        reformatVerse();
    }
    
    void sameVerse() {
        displayReport(mCurVerseIndex, false);
    }
    
    void reformatVerse() {
        displayReport(mCurVerseIndex, true);
    }
    
    void nextVerse() {
        // Clamps at the last verse; if the verse list is empty the index becomes -1.
        if (++mCurVerseIndex > NTSearch.mVerses.size()-1) {
            mCurVerseIndex = NTSearch.mVerses.size()-1;
            showToast(kx9s.TT("{0} is the last verse in the New Testament.", 
                              NTSearch.lookupVerse(mCurVerseIndex).getChapterVerseStr(mLongBookNames)), Toast.LENGTH_SHORT);
        }
        reformatVerse();
    }
}
