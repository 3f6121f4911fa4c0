package org.altarix.greektomelite;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import java.io.File;
import org.altarix.kx9slib.kx9s;

public class GreekToMeLite extends Activity {
    private final String TAG = getClass().getSimpleName();

    static int mTranslationFontSize = 18;
    static int mGreekFontSize = 20;
    static int mReportFontSize = 20;

    private Typeface mOrigNonGreekTypeface;

    private LinearLayout mRoot;

    private LinearLayout buttonLayout;

    private LinearLayout textLayout;

    private TextView appNameView;
    private ImageButton favButton;
    private ImageButton searchButton;
    private ImageButton prevButton;
    private ImageButton nextButton;

    private Button[] btn;
    private ScrollView[] sv;
    private TextView[] tv;
    private float[] tv_x;
    private float[] tv_y;

    private TextView divider0;      // divider above the translation
    private TextView divider1;      // divider between translation and Greek
    private TextView divider2;      // divider between Greek and report

    private long[] mLastButtonClickMillis;
    private long mLastVerseClickMillis;

    private static GreekToMeLite mInstance;

    static String mLanguageCode = "";

    private static int mTheme = android.R.style.Theme_Holo;
    GTMLiteConsole mConsole;

    private int mUBSVersion = 5;

    private boolean mReadyToInteractWithUser = false;

    private boolean mUserWantsToQuit;

    private long mLaunchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readTheme must run before setTheme, and both must come before any view is created. Views
        // built earlier would keep the default Holo theme.
        readTheme();
        setTheme(mTheme);
        // This static reference is replaced on every onCreate, so after a recreate it points at
        // the newest activity.
        mInstance = this;

        mLaunchTime = System.currentTimeMillis();

        // Set up action bar:
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);

        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The action-bar views are built on the application context, while the main layout below
        // uses the activity context.
        RelativeLayout rl = new RelativeLayout(GreekToMeLite.this.getApplicationContext());
        rl.setLayoutParams(rlLayoutParams);

        RelativeLayout.LayoutParams appNameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        appNameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        appNameView = new TextView(GreekToMeLite.this.getApplicationContext());
        appNameView.setText(getSkinnyAppName());
        appNameView.setLayoutParams(appNameLayoutParams);
        // The app-name text is dark grey on Holo Light and light grey on other themes, to contrast
        // with the action-bar background set later.
        appNameView.setTextColor(isHoloLightTheme() ? Color.DKGRAY : Color.LTGRAY);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setLayoutParams(layoutParams);

        rl.addView(appNameView);
        rl.addView(ll);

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
        // Previous and next start hidden. Nothing in onCreate makes them visible.
        prevButton.setVisibility(View.GONE);

        ll.addView(prevButton);  // third element

        nextButton = new ImageButton(getApplicationContext());
        nextButton.setImageResource(R.drawable.ic_action_expand);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        nextButton.setVisibility(View.GONE);

        ll.addView(nextButton);  // rightmost element

        actionBar.setCustomView(rl);

        // API 29 and later skip the storage-permission check and create every data folder. Older
        // releases create only the translations folder, and only when WRITE_EXTERNAL_STORAGE is
        // already granted.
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
                // Without write permission the console gets a null path, so the rest of onCreate
                // must not depend on a log file existing.
                mConsole = new GTMLiteConsole(null);
            }
        }

        initLanguages();

        // Reset the VM policy to one without any checks:
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                   .build());

        // Fall back to the default state when no saved state could be read:
        if (!readMyState()) {
            // A null argument restores the built-in defaults. This runs only when readMyState
            // reports failure.
            restoreState(null);
        }

        // This comes after the state restore so that NT2 receives the restored mUBSVersion rather
        // than the initial 5.
        NT2.setUBSVersion(mUBSVersion);

        try {
            // A failure here is logged and onCreate continues. The buttons below are then labelled
            // with whatever kx9s.T returns at that point.
            loadLanguage(mLanguageCode);
        }
        catch( Exception e )
        {
            logException(e);
        }

        // Every handler below returns early while mReadyToInteractWithUser is false. Taps made
        // before that flag is set are dropped rather than queued.
        new AsyncInit().execute("Go");

        // The same params object is used by buttonLayout and by all four buttons. The weight is
        // 6.8 in portrait and 5.1 in landscape, against the weight of 1.0 used by textLayout.
        LinearLayout.LayoutParams buttonParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.MATCH_PARENT,
                                          isPortrait() ? 6.8f : 5.1f);

        buttonLayout = new LinearLayout(this);
        // The button strip runs across the top in portrait and down the side in landscape, to
        // match mRoot's orientation.
        buttonLayout.setOrientation(isPortrait() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        buttonLayout.setLayoutParams(buttonParams);

        divider0 = new TextView(this);

        // There is one click timestamp per entry of btn, so both arrays must stay the same length.
        mLastButtonClickMillis = new long[4];
        btn = new Button[4];
        btn[0] = new Button(this);

        btn[0].setText(kx9s.T("Verse"));
        btn[0].setLayoutParams(buttonParams);

        buttonLayout.addView(btn[0]);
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
        // Long-click handlers return true even when ignored, so a long press never also fires the
        // short click.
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

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    // Ignore clicks that follow the previous one too quickly:
                    if (System.currentTimeMillis() - mLastVerseClickMillis < 187L) {
                        return;
                    }
                    mLastVerseClickMillis = System.currentTimeMillis();

                    // A result of -1 means there is no earlier matching verse. In that case the
                    // current index is left unchanged and a toast is shown.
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

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    if (System.currentTimeMillis() - mLastVerseClickMillis < 187L) {
                        return;
                    }
                    mLastVerseClickMillis = System.currentTimeMillis();

                    // A result of -1 means there is no later matching verse. The index stays put
                    // and the user gets a toast.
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
        btn[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return;
                    }
                    // In portrait the menu anchors to the pressed button. In landscape it anchors
                    // to divider0, the zero-height view above the translation.
                    handleTranslationPopupMenu(isPortrait() ? GreekToMeLite.this.btn[1] :
                                                   GreekToMeLite.this.divider0);
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

        btn[1].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    // From API 29 the user picks a file through the system picker. On older
                    // releases the current translation is simply reloaded from the folder.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        Intent loadTranslationIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        loadTranslationIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        loadTranslationIntent.setType("*/*");
                        loadTranslationIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                                                       new String[]{ "text/plain","application/octet-stream" });
                        loadTranslationIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                                                       Environment.DIRECTORY_DOCUMENTS);
                        // The request code tells the result handler what is being replaced: 3 when
                        // the current translation is a bundled asset, 1 otherwise. The dictionary
                        // uses 4 and 2 in the same way.
                        startActivityForResult(loadTranslationIntent,
                                               getNTSearch().isCurReferenceAsset() ? 3 : 1);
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
                        // Dictionaries are limited to text/plain. Translations also accept
                        // application/octet-stream.
                        loadDictionaryIntent.setType("text/plain");
                        loadDictionaryIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                                                      Environment.DIRECTORY_DOCUMENTS);
                        startActivityForResult(loadDictionaryIntent,
                                               getNTSearch().isCurDictionaryAsset() ? 4 : 2);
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

        searchButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (!mReadyToInteractWithUser) {
                        return true;
                    }
                    // The action-bar search button always anchors its menu to divider0, whatever
                    // the orientation.
                    handleSearchPopupMenu(GreekToMeLite.this.divider0);
                } catch (Exception e) {
                    logException(e);
                }
                return true;
            }
        });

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
        textLayout.addView(divider0);

        tv[0] = new TextView(this);
        // The platform default typeface is captured before setTypeface changes tv[0], so it can be
        // restored later for non-Greek text.
        mOrigNonGreekTypeface = tv[0].getTypeface();
        // This placeholder stays until the first verse is formatted. Until then, taps on it are
        // ignored by the readiness check.
        tv[0].setText("Initializing...");

        tv[0].setTextSize(mTranslationFontSize);
        tv[0].setPadding(5, 5, 5, 5);
        tv[0].setLinksClickable(true);
        tv[0].setMovementMethod(CustomLinkMovementMethod.getInstance());
        tv[0].setMinHeight(75);
        // Returning false lets the event reach the click and long-click listeners. This handler
        // only records where the finger landed, for use in onClick.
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
                    if( System.currentTimeMillis() - mLastVerseClickMillis < 187L )
                        return;
                    mLastVerseClickMillis = System.currentTimeMillis();

                    // The zones use integer math. For a width of 500, divisor is 100: x ≤ 200 goes
                    // back, x ≥ 300 goes forward, and only 200 < x < 300 toggles. If the width is
                    // below 5, divisor is 0, so x = 0 goes back and every other tap goes forward.
                    int divisor = tv[0].getWidth() / 5;  // divide into 5 zones
                    if (tv_x[0] <= divisor * 2) {
                        prevVerse();
                    } else if (tv_x[0] >= divisor * 3) {
                        nextVerse();
                    } else {
                        // The middle zone of the translation view toggles collapsed notes. The
                        // Greek view uses the same zone for morphemes, and the report view uses it
                        // for reader's Greek.
                        toggleCollapseNotes();
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }
        });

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
        // The Greek pane's minimum height is 50, smaller than the 75 used for the translation and
        // report panes.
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
                    if( System.currentTimeMillis() - mLastVerseClickMillis < 187L )
                        return;
                    mLastVerseClickMillis = System.currentTimeMillis();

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
                    if( System.currentTimeMillis() - mLastVerseClickMillis < 187L )
                        return;
                    mLastVerseClickMillis = System.currentTimeMillis();

                    int divisor = tv[2].getWidth() / 5;  // divide into 5 zones
                    if (tv_x[2] <= divisor * 2) {
                        // The report pane's side zones turn pages. The other two panes step
                        // through verses.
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

        // setTypeface is called only after all three TextViews exist, because it indexes into tv.
        setTypeface(0);
        setTypeface(1);
        setTypeface(2);

        mRoot = new LinearLayout(this);
        // mRoot stacks buttons above text in portrait and puts them side by side in landscape. The
        // order of addView calls keeps the buttons first in both cases.
        mRoot.setOrientation(isPortrait() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        mRoot.addView(buttonLayout);
        mRoot.addView(textLayout);

        // initColors runs after every view is built and added, so it can reach the dividers and
        // all three panes.
        initColors();

        // If it's not *officially* "Holo Light" use black for the ActionBar background;
        if (!isHoloLightTheme()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

        // fitsSystemWindows keeps the content clear of the status and navigation bars.
        mRoot.setFitsSystemWindows(true);
        setContentView(mRoot);

        // A failure to create or query the age-signals manager is only logged, and the app keeps
        // running.
        try {
            final AgeSignalsManager ageSignalsManager =
                AgeSignalsManagerFactory.create(getApplicationContext());
            AgeSignalsRequest ageSignalsRequest = AgeSignalsRequest.builder().build();
            ageSignalsManager
                .checkAgeSignals(ageSignalsRequest)
                .addOnSuccessListener(
                    result -> {
                        // Status 3: a supervisor denied approval
                        if (result.userStatus().equals(3)) {
                            // Both toasts are queued before finish(). Because toasts are shown
                            // outside the activity, they can still appear after it closes.
                            showToast(kx9s.T("Access to GreekToMeLite has been denied."), Toast.LENGTH_LONG);
                            showToast(kx9s.T("Please ask your parent or guardian for approval if you would like to use it."), Toast.LENGTH_LONG);
                            // mUserWantsToQuit is set before finish() so that later lifecycle code
                            // can tell this exit apart from an ordinary close.
                            mUserWantsToQuit = true;
                            finish();
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "Age-Signals: " + e.toString());
        }
    }
}
