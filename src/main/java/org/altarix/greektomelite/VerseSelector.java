/*
 * Builds a dialog, with everything behind it fully dimmed, for choosing a book, chapter and verse
 * from grids of radio buttons: one grid for books and one for each tens and ones digit of chapter
 * and verse. onCreateDialog creates every VerseDialogObj in v in a fixed order, lays them out with
 * blank spacer labels for portrait or landscape, and seeds the choice from the app's current verse
 * index. Each click runs processClickedButton, which reads the checked digits and looks the verse
 * up in NTSearch. It then hides digits that cannot form a valid reference, repairs each digit
 * group and refreshes the labels. OK commits mDisplayVerse to the app and its history, while
 * Random and History replace the choice through setVerse.
 */
package org.altarix.greektomelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;
import java.util.Vector;

import org.altarix.kx9slib.kx9s;

public class VerseSelector extends DialogFragment {
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Grid sizes match the cells added per orientation: portrait has one header row, eight book
	 * rows, one chapter/verse header row and ten digit rows, 20 in all, 4 wide; landscape has one
	 * header row plus ten rows of 10 cells, 11 in all.
	 */
	protected final int kRowsPortrait = 20;
	protected final int kColsPortrait = 4;
	protected final int kRowsLandscape = 11;
	protected final int kColsLandscape = 10;
	/**
	 * Used as the maximum height of the four action buttons and subtracted from one screen side in
	 * adjustGridComponentSizes.
	 */
	protected final int kMaxButtonSide = 50;
	
	/**
	 * Start indices in v of each digit group, set in onCreateDialog: with B books, chapter tens
	 * start at B, chapter ones at B+3, verse tens at B+13 and verse ones at B+22, so v holds B+32
	 * objects and each group ends where the next begins.
	 */
	protected int mFirstC10;
	protected int mFirstC1;
	protected int mFirstV10;
	protected int mFirstV1;
	
	/**
	 * Holds every selectable object in build order: books, then chapter tens 0-2, chapter ones
	 * 0-9, verse tens 0-8 and verse ones 0-9; the mFirst indices and the layout loops depend on
	 * this order.
	 */
	protected Vector<VerseDialogObj> v = new Vector<VerseDialogObj>(59);
	protected TextView bookLabel, chapterLabel, verseLabel, curBookLabel,
						curChapterLabel, curVerseLabel;
	protected MyRadioGroup booksGroup, chapterGroup10,
					chapterGroup1,verseGroup10,verseGroup1;
	/**
	 * Set by processClickedButton to the object whose button was passed in, or left null if none
	 * matched.
	 */
	protected VerseDialogObj mClickedObj = null;
    protected Button okButton, randomButton, historyButton, ok2Button;
	protected static Random mRandom;
	/**
	 * The verse matching the current checks, or null when the checked digits name no verse;
	 * handleOK commits it and updateBookChapterVerse shows it.
	 */
	protected NTVerse mDisplayVerse;
	/**
	 * Kept in the same order as the cv slots in processClickedButton; handleMyRadioGroups searches
	 * it to find a button's group.
	 */
	protected MyRadioGroup [] myRadioGroups;
	protected boolean mPortrait;
	
	static VerseSelector newInstance(boolean fromActionBar){
		VerseSelector vs = new VerseSelector();
		return vs;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Orientation is read once here, so the layout and cell sizes below stay fixed for the
        // life of this dialog.
        mPortrait = GreekToMeLite.getInstance().isPortrait();

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// create radio interface
        GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
        gridParams.rightMargin = 0;
        gridParams.leftMargin = 0;
        gridParams.bottomMargin = 0;
        gridParams.topMargin = 0;
        GridLayout rg = new GridLayout(dialog.getContext());
        rg.setOrientation(GridLayout.HORIZONTAL);
		rg.setRowCount(mPortrait?kRowsPortrait : kRowsLandscape);
		rg.setColumnCount(mPortrait? kColsPortrait:kColsLandscape);
		rg.setLayoutParams(gridParams);
		
		// Build the final layout
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams
				  (LinearLayout.LayoutParams.WRAP_CONTENT,
				   LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(dialog.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(llParams);

		DisplayMetrics displayMetrics = GreekToMeLite.getInstance().getDisplayMetrics();
		// Build OK button
        okButton = new Button(dialog.getContext());
        okButton.setMinimumWidth(displayMetrics.widthPixels / 3);
        okButton.setMaxHeight(kMaxButtonSide);
        okButton.setLayoutParams(OptionDialog.createRelativeLayoutParamsWithRule
				(dialog.getContext(), RelativeLayout.ALIGN_PARENT_RIGHT));
        okButton.setText(kx9s.T("OK"));

		// Build OK2 button
        ok2Button = new Button(dialog.getContext());
        ok2Button.setMinimumWidth(displayMetrics.widthPixels / 3);
        ok2Button.setMaxHeight(kMaxButtonSide);
        ok2Button.setLayoutParams(OptionDialog.createRelativeLayoutParamsWithRule
				(dialog.getContext(), RelativeLayout.ALIGN_PARENT_RIGHT));
        ok2Button.setText(kx9s.T("OK"));

		// Build Random Button
        randomButton = new Button(dialog.getContext());
		randomButton.setMinimumWidth(displayMetrics.widthPixels / 3);
		randomButton.setMaxHeight(kMaxButtonSide);
		randomButton.setLayoutParams(OptionDialog.createRelativeLayoutParamsWithRule
				(dialog.getContext(), RelativeLayout.ALIGN_PARENT_LEFT));
		randomButton.setText(kx9s.T("Random"));

		// Build History Button
		historyButton = new Button(dialog.getContext());
		historyButton.setMinimumWidth(displayMetrics.widthPixels / 3);
		historyButton.setMaxHeight(kMaxButtonSide);
		historyButton.setLayoutParams(OptionDialog.createRelativeLayoutParamsWithRule
				(dialog.getContext(), RelativeLayout.ALIGN_PARENT_LEFT));
		historyButton.setText(kx9s.T("History"));
		// The History button starts disabled when there is no history, and handleHistorySelection
		// disables it again after the history is cleared.
		historyButton.setEnabled(GreekToMeLite.getInstance().hasVerseHistory());

		// Build buttons layouts
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout topButtonsLayout = new RelativeLayout(dialog.getContext());
		topButtonsLayout.setLayoutParams(buttonLayoutParams);
		RelativeLayout.LayoutParams bottomButtonLayoutParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout bottomButtonsLayout = new RelativeLayout(dialog.getContext());
		bottomButtonsLayout.setLayoutParams(bottomButtonLayoutParams);

		// add button listeners
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleOK(dialog);
			}
		});
		ok2Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handleOK(dialog);
			}
		});
		randomButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mRandom == null)
					mRandom = new Random(System.currentTimeMillis());
				// Picks an index into the verse list and shows that verse through setVerse, which
				// updates checks, visibility and labels the same way a click does; nothing is
				// committed until OK.
				mDisplayVerse = NTSearch.lookupVerse(Math.abs(mRandom.nextInt()) % NTSearch.mVerses.size());
				setVerse(mDisplayVerse);
			}
		});
		historyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleHistoryPopupMenu(v);
			}
		});

        // Radio Button Groups
		booksGroup = new MyRadioGroup();
		chapterGroup10 = new MyRadioGroup();
		chapterGroup1 = new MyRadioGroup();
		verseGroup10 = new MyRadioGroup();
		verseGroup1 = new MyRadioGroup();
		myRadioGroups = new MyRadioGroup[]{booksGroup,chapterGroup10,chapterGroup1,verseGroup10,verseGroup1};
		
        // Build Books (kind 1)
        for (int i=0; i<BookLibrary.kNumBooks; i++) {
        	VerseDialogObj obj = new VerseDialogObj(VerseDialogObj.kBook, i, booksGroup, dialog.getContext());
        	v.addElement(obj);
        }

        // Build Chapter (10s) (kind 2)
		mFirstC10 = BookLibrary.kNumBooks;
        for (int i=0; i<=2; i++) {
        	VerseDialogObj obj = new VerseDialogObj(VerseDialogObj.kChapter10, i, chapterGroup10, dialog.getContext());
        	v.addElement(obj);
        }

        // Build Chapter (1s) (kind 3)
		mFirstC1 = mFirstC10 + 3;
        for (int i=0; i<=9; i++) {
		    VerseDialogObj obj = new VerseDialogObj(VerseDialogObj.kChapter1, i, chapterGroup1, dialog.getContext());
		    v.addElement(obj);
	    }

		// Build Verse (10s) (kind 4)
		mFirstV10 = mFirstC1 + 10;
		for (int i = 0; i <= 8; i++) {
			VerseDialogObj obj = new VerseDialogObj(VerseDialogObj.kVerse10, i, verseGroup10, dialog.getContext());
			v.addElement(obj);
		}

		// Build Verse (1s) (kind 5)
		mFirstV1 = mFirstV10 + 9;
		for (int i = 0; i <= 9; i++) {
			VerseDialogObj obj = new VerseDialogObj(VerseDialogObj.kVerse1, i, verseGroup1, dialog.getContext());
			v.addElement(obj);
		}

		// Cells go into pv in row-major order because the horizontal grid places each child in the
		// next column and wraps after the column count; every cell, blank or not, must be added or
		// the columns shift.
		Vector<Object> pv = new Vector<Object>(110);
		int tenLoop = mFirstC10, oneLoop = mFirstC1, tenVLoop = mFirstV10, oneVLoop = mFirstV1;
		if (mPortrait) {
			// Portrait Mode
			// 85% of screen width with 4 across.
			//<editor-fold desc="Portrait Labels">
			// first row of vertical menu
			pv.addElement(bookLabel = makeLabel("", dialog.getContext()));
			pv.addElement(curBookLabel = makeLabel("", dialog.getContext()));
			for (int i = 0; i < (kColsPortrait-2); i++) {
				TextView dummy = makeLabel("", dialog.getContext());
				pv.addElement(dummy);
			}
			// labels for the horizontal menu, placed below the books
			chapterLabel = makeLabel("", dialog.getContext());
			curChapterLabel = makeLabel("", dialog.getContext());
			verseLabel = makeLabel("", dialog.getContext());
			curVerseLabel = makeLabel("", dialog.getContext());
			//</editor-fold>
			// first row of book menu column [0]; rows 4 and 7 are skipped
			int [] a = new int []{0,8,16,22,1,9,17,23,2,10,-1,24,3,11,18,-1,-1,-1,-1,-1,4,12,19,-1,5,13,-1,25,-1,-1,-1,-1,6,14,20,-1,7,15,21,26};
			// Entries of a are indices of book objects in v, read four per row, and -1 yields a
			// blank cell; k still advances over rows 4 and 7, whose entries are all -1, so eight
			// book rows are emitted and k ends at exactly 40.
			int k = 0;
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 4; j++) {
					if (k < 40) {
					    if (i != 4 && i != 7) {
							if (a[k] != -1)
								pv.addElement(v.elementAt(a[k]));
							else
								pv.addElement(makeLabel("", dialog.getContext()));
						}
						++k;
					} else {
						pv.addElement(makeLabel("", dialog.getContext()));
						continue;
					}
				}

			// first row of horizontal menu
			pv.addElement(chapterLabel);
			pv.addElement(curChapterLabel);
			pv.addElement(verseLabel);
			pv.addElement(curVerseLabel);

			// Add horizontal objects
			for (int i = 0; i < 10; i++) {
				// Each of the ten rows holds that digit for chapter tens, chapter ones, verse tens
				// and verse ones; chapter tens has only three buttons and verse tens nine, so
				// their later rows get blank labels, while both ones columns have exactly ten.
				if (tenLoop < mFirstC1)
					pv.addElement(v.elementAt(tenLoop++));
				else
					pv.addElement(makeLabel("", dialog.getContext()));

				pv.addElement(v.elementAt(oneLoop++));

				if (tenVLoop < mFirstV1)
					pv.addElement(v.elementAt(tenVLoop++));
				else
					pv.addElement(makeLabel("", dialog.getContext()));

				pv.addElement(v.elementAt(oneVLoop++));
			}
		} else {
			// Landscape mode
			// 85% of screen height with 10.
			//<editor-fold desc="Landscape Labels">
			// first column of vertical menu
			pv.addElement(bookLabel = makeLabel("", dialog.getContext()));
			// The landscape header row is Book, two blanks, the current book, a blank, Chapter,
			// the current chapter, a blank, Verse and the current verse, ten cells in all.
			for (int i = 0; i < 2; i++) {
				TextView dummy = makeLabel("", dialog.getContext());
				pv.addElement(dummy);
			}
			// Chapter and verse
			pv.addElement(curBookLabel = makeLabel("", dialog.getContext()));
			pv.addElement(makeLabel("", dialog.getContext()));
			pv.addElement(chapterLabel = makeLabel("", dialog.getContext()));
			pv.addElement(curChapterLabel = makeLabel("", dialog.getContext()));
			pv.addElement(makeLabel("", dialog.getContext()));
			pv.addElement(verseLabel = makeLabel("", dialog.getContext()));
			pv.addElement(curVerseLabel = makeLabel("", dialog.getContext()));


			//</editor-fold>
			// first column of book menu row [0]
			int[] a = new int[]{0, 8, 16, 22, 1, 9, 17, 23, 2, 10, 18, 24, 3, 11, 19, -1, 4, 12, -1, -1, 5, 13, -1, 25, 6, 14, 20, -1, 7, 15, 21, 26,-1,-1,-1,-1,-1,-1,-1,-1};
			// The last eight entries are -1, so rows 8 and 9 get blank book cells; each row then
			// adds a spacer, the two chapter digits, a spacer and the two verse digits, for ten
			// cells per row.
			int k = 0;
			for (int i = 0; i < 10; i++) {
				// book column
				for (int j = 0;j < 4; j++) {
					if (k < 40) {
						if (a[k] != -1)
							pv.addElement(v.elementAt(a[k]));
						else
							pv.addElement(makeLabel("", dialog.getContext()));
						++k;
					}
					else {
						// create a dummy
                        pv.addElement(makeLabel("", dialog.getContext()));
					}
				}
				// spacer
				pv.addElement(makeLabel("", dialog.getContext()));
				// print a new column of chapters
				if (tenLoop < mFirstC1)
					pv.addElement(v.elementAt(tenLoop++));
				else
					pv.addElement(makeLabel("", dialog.getContext()));
				pv.addElement(v.elementAt(oneLoop++));
				pv.addElement(makeLabel("", dialog.getContext()));
				// print a new column of verses
				if (tenVLoop < mFirstV1)
					pv.addElement(v.elementAt(tenVLoop++));
				else
					pv.addElement(makeLabel("", dialog.getContext()));
				pv.addElement(v.elementAt(oneVLoop++));
			}
		}

		// Set label titles
		bookLabel.setText(kx9s.T("Book"));
		chapterLabel.setText(kx9s.T("Chapter"));
		verseLabel.setText(kx9s.T("Verse"));
		bookLabel.setTypeface(bookLabel.getTypeface(), Typeface.BOLD_ITALIC);
		chapterLabel.setTypeface(bookLabel.getTypeface(), Typeface.BOLD_ITALIC);
		verseLabel.setTypeface(bookLabel.getTypeface(), Typeface.BOLD_ITALIC);
		curBookLabel.setTypeface(bookLabel.getTypeface(), Typeface.BOLD_ITALIC);
		curChapterLabel.setTypeface(bookLabel.getTypeface(), Typeface.BOLD);
		curVerseLabel.setTypeface(bookLabel.getTypeface(), Typeface.BOLD);

		// Adjust text sizes
		float ts;
		// All three current-value labels share one size, derived from the book label's size plus
		// one pixel.
		curBookLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts = curBookLabel.getTextSize() + 1);
		curChapterLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
		curVerseLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);

        // Color adjustments
        int textColor = GreekToMeLite.getInstance().getInstructionsTextColor();
		bookLabel.setTextColor(textColor);
		chapterLabel.setTextColor(textColor);
		verseLabel.setTextColor(textColor);
        textColor = GreekToMeLite.getInstance().getBookChapterVerseTextColor();
		curBookLabel.setTextColor(textColor);
		curChapterLabel.setTextColor(textColor);
		curVerseLabel.setTextColor(textColor);
		okButton.setTextColor(textColor);
		ok2Button.setTextColor(textColor);
		okButton.setTypeface(okButton.getTypeface(), Typeface.BOLD);
		ok2Button.setTypeface(ok2Button.getTypeface(), Typeface.BOLD);

		// Put label and book buttons on the radio group.
		Point screenSize = GreekToMeLite.getInstance().getAvailableScreenWidthAndHeight();
		// Each VerseDialogObj contributes its radio button and every other entry is a plain view;
		// both get the same minimum cell size.
		for (int i = 0; i < pv.size(); i++) {
			if (pv.elementAt(i) instanceof VerseDialogObj) {
				final RadioButton radioButton = ((VerseDialogObj) pv.elementAt(i)).mButton;
				adjustGridComponentSizes(screenSize, mPortrait, radioButton);
				rg.addView(radioButton);

				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The pair runs twice: the first processClickedButton call reads the
						// clicked button's group before handleMyRadioGroups has acted on it, and
						// the second recomputes from the state left afterwards.
						for (int i=0; i<2; i++) {
							processClickedButton(radioButton,1);
							handleMyRadioGroups(radioButton);
						}
					}});
			} else {
				View v = (View) pv.elementAt(i);
				adjustGridComponentSizes(screenSize, mPortrait, v);
				rg.addView((View) pv.elementAt(i));
			}
		}
		for (int i = 0; i < v.size(); i++) {
			v.elementAt(i).init(false, mPortrait);
		}
		// Set the bible position.
		mDisplayVerse = NTSearch.lookupVerse(GreekToMeLite.getInstance().getCurVerseIndex());
		setVerse(mDisplayVerse);

		// The top buttons sit outside the scroller so History and OK stay in view; Random and the
		// second OK follow the grid inside the scroller.
		topButtonsLayout.addView(historyButton);
		topButtonsLayout.addView(okButton);

		bottomButtonsLayout.addView(randomButton);
		bottomButtonsLayout.addView(ok2Button);

		LinearLayout.LayoutParams ll2Params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout innerll = new LinearLayout(dialog.getContext());
		innerll.setOrientation(LinearLayout.VERTICAL);
		innerll.setLayoutParams(ll2Params);
		innerll.addView(rg);
		innerll.addView(bottomButtonsLayout);

		ScrollView scroller = new ScrollView(dialog.getContext());
		scroller.setVerticalScrollBarEnabled(false);
		scroller.addView(innerll);

		// Add to main layout
		ll.addView(topButtonsLayout);
		ll.addView(scroller);

		// set view and fully dim what is behind
		dialog.setContentView(ll);        
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// A dim amount of 1.0 together with FLAG_DIM_BEHIND fully blacks out the content behind
		// the dialog.
		lp.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		return dialog;
	}

	/**
	 * Finds mDisplayVerse's index by reference comparison in the verse list, then records it in
	 * history, makes it current, reformats the shown verse and closes; if mDisplayVerse is null or
	 * absent, no entry matches and the dialog stays open.
	 */
	private void handleOK(Dialog dialog) {
		// Find the verse and position the book at it
		for (int i=0; i<NTSearch.getVerses().size(); i++) {
			if (NTSearch.getVerses().elementAt(i) == mDisplayVerse) {
				GreekToMeLite.getInstance().addVerseHistoryIndex(i);
				GreekToMeLite.getInstance().setCurVerseIndex(i);
				GreekToMeLite.getInstance().reformatVerse();
				dialog.cancel();
				break;
			}
		}
		return;

	}

	/**
	 * Splits 85% of the available area evenly across cells, taking the button side off the height
	 * in portrait and off the width in landscape. Portrait 1000x1600 gives 850/4 = 212 wide and
	 * (int)(0.85*1550) = 1317, 1317/20 = 65 high; landscape 1600x1000 gives 1317/10 = 131 wide and
	 * 850/11 = 77 high. The mPortrait parameter shadows the field of the same name.
	 */
	private void adjustGridComponentSizes(Point widthHeightPixels, boolean mPortrait, View v) {
		// Adjust radio button sizes according to orientation
		if (mPortrait) {
			// 85% of screen width with 4 across.
			int colWidth = (int) (0.85*widthHeightPixels.x);
			int rowHeight = (int) (0.85*(widthHeightPixels.y-kMaxButtonSide));
			v.setMinimumWidth(colWidth / kColsPortrait);
			v.setMinimumHeight(rowHeight / kRowsPortrait);
		} else {
			// 85% of screen height with 10.
			int colWidth = (int) (0.85*(widthHeightPixels.x-kMaxButtonSide));
			int rowHeight = (int) (0.85*(widthHeightPixels.y));
			v.setMinimumWidth(colWidth / kColsLandscape);
			v.setMinimumHeight(rowHeight / kRowsLandscape);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override 
	public void	onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void	onStart(){
		super.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void	onPause(){
		super.onPause();
	}
	
	@Override
	public void	onStop(){
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
    /**
     * Blank labels made here serve as the spacer cells of the grid.
     */
    TextView makeLabel(String text, Context c) {

		TextView rb = new TextView(c);

		rb.setText(text);

		return rb;
    }

	/**
	 * Splits chapter and verse into tens and ones digits, so chapter 23 verse 7 gives 2, 3, 0 and
	 * 7, then checks only the matching button in each group.
	 */
	private void setVerse(NTVerse nv) {
		int bn = nv.getBookID();
		int c1 = nv.getChapter() / 10;
		int c0 = nv.getChapter() % 10;
		int v1 = nv.getVerse() / 10;
		int v0 = nv.getVerse() % 10;

		for (int i = 0; i < v.size(); i++) {
			VerseDialogObj vobj = v.elementAt(i);
			switch (vobj.mKind) {
				case VerseDialogObj.kBook: // book
					vobj.mButton.setChecked(bn == vobj.mValue);
					break;
				case VerseDialogObj.kChapter10: // chapter tens
					vobj.mButton.setChecked(c1 == vobj.mValue);
					break;
				case VerseDialogObj.kChapter1: // chapter ones
					vobj.mButton.setChecked(c0 == vobj.mValue);
					break;
				case VerseDialogObj.kVerse10: // verse tens
					vobj.mButton.setChecked(v1 == vobj.mValue);
					break;
				case VerseDialogObj.kVerse1: // verse ones
					vobj.mButton.setChecked(v0 == vobj.mValue);
					break;
				default:
					continue;
			}
		}

		// v0 is always 0 to 9 and verse ones come last in v, so pushMe ends as a checked
		// verse-ones button; passing a non-book button keeps processClickedButton from resetting
		// the choice to chapter 1 verse 1.
		VerseDialogObj pushMe = null;
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i).mButton.isChecked())
				pushMe = v.elementAt(i);
		}
		processClickedButton(pushMe.mButton, 1);
	}

	/**
	 * Checks rb and then lets handleMyRadioGroups pass it to its own MyRadioGroup through
	 * deselectOthers.
	 */
	private void pushRadioButton(RadioButton rb) {
		rb.setChecked(true);
		handleMyRadioGroups(rb);
	}

	/**
	 * Phase 1 recomputes digit visibility, repairs each group and then calls itself with phase 2
	 * when v is non-null; phase 2 only re-reads the checks, recomputes mDisplayVerse and refreshes
	 * the labels.
	 */
	private void processClickedButton(RadioButton v, int phase) {
		mClickedObj = null;
		// 0 = Book, 1=Chapter(10), 2=Chapter(1), 3=Verse(10), 4=Verse(1)
			int [] cv = new int []{0,0,0,0,0};
		for (int i=0; i<this.v.size(); i++) {
			VerseDialogObj obj = this.v.elementAt(i);
			switch (obj.mKind) {
			case VerseDialogObj.kBook:
				if (obj.mButton.isChecked())
					cv[0] = obj.mValue;
				break;
			case VerseDialogObj.kChapter10:
				if (obj.mButton.isChecked())
					cv[1] = obj.mValue;
				break;
			case VerseDialogObj.kChapter1:
				if (obj.mButton.isChecked())
					cv[2] = obj.mValue;
				break;
			case VerseDialogObj.kVerse10:
				if (obj.mButton.isChecked())
					cv[3] = obj.mValue;
				break;
			case VerseDialogObj.kVerse1:
				if (obj.mButton.isChecked())
					cv[4] = obj.mValue;
				break;
			}
			if (obj.mButton == v)
				mClickedObj = obj;
		}
		// A book click, or a button not in v, restarts at chapter 01 verse 01: the first tens
		// button has value 0 and the one after the first ones button has value 1.
		if (mClickedObj == null || mClickedObj.mKind == VerseDialogObj.kBook) {
			pushRadioButton(this.v.elementAt(mFirstC10).mButton);
			pushRadioButton(this.v.elementAt(mFirstC1+1).mButton);
			pushRadioButton(this.v.elementAt(mFirstV10).mButton);
			pushRadioButton(this.v.elementAt(mFirstV1+1).mButton);
			cv[1] = cv[3] = 0;
			cv[2] = cv[4] = 1;
		}
		// There is no chapter 0, so tens 0 with ones 0 becomes chapter 1.
		if (cv[1] == 0 && cv[2] == 0)
			cv[2] = 1;
		mDisplayVerse = null;
		int chap = 10*cv[1] + cv[2];
		int verse = 10*cv[3] + cv[4];
		int maxChap = 0;
		int maxVer = 0;

		// maxChap becomes the book's highest chapter, maxVer the verse of the last list entry in
		// the chosen chapter, and mDisplayVerse the first entry matching book, chapter and verse;
		// it stays null if the digits name no verse, such as chapter 5 in a four-chapter book.
		for (int i=0; i<NTSearch.getVerses().size(); i++) {
			NTVerse nv = (NTVerse) NTSearch.getVerses().elementAt(i);
			if (cv[0] == nv.getBookID()) {
				if (nv.getChapter() > maxChap)
					maxChap = nv.getChapter();
				if (chap == nv.getChapter()) {
					maxVer = nv.getVerse();
					if (mDisplayVerse == null && verse == nv.getVerse())
						mDisplayVerse = nv;
				}
			}
		}

		// Update button visibility on the first pass.
		if (phase == 1) {
			int i;
			for (i=mFirstC10; i<mFirstC1; i++) {
				// for each of 10s chapter enable if <= 10*(max/10)
				VerseDialogObj obj = this.v.elementAt(i);
				// With maxChap 28 the tens 0, 1 and 2 show; with maxChap 6 all three hide, so
				// books under ten chapters show no tens column.
				boolean enable = maxChap >= 10 && (obj.mValue*10) <= maxChap;
				obj.mButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			}
			for (i=mFirstC1; i<mFirstV10; i++) {
				// for each of 1s chapter enable if mDisplayVerse iff chapter is 10*cv[1]
				VerseDialogObj obj = this.v.elementAt(i);
				// A ones digit hides when it would form chapter 0, when the book has under ten
				// chapters and the digit is 0 or above maxChap, or when the top tens digit is
				// chosen and the digit exceeds maxChap's ones. With maxChap 28, tens 2 shows 0-8
				// and tens 0 shows 1-9; with maxChap 6 only 1-6 show.
				boolean enable = !((i==mFirstC1 && cv[1] == 0) ||
						(maxChap < 10 ? (i <= mFirstC1 || obj.mValue > maxChap) :
								(cv[1] == (maxChap/10) && obj.mValue > maxChap % 10))) ;
				obj.mButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			}
			for (i=mFirstV10; i<mFirstV1; i++) {
				// for each of 10 verses enable if <= max verse
				VerseDialogObj obj = this.v.elementAt(i);
				boolean enable = maxVer >= 10 && (obj.mValue*10) <= maxVer;
				obj.mButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			}
			for (i=mFirstV1; i<this.v.size(); i++) {
				// for each of 1s verses enable if <= max verse if mDisplayVerse iff verse is 10*cv[3]
				VerseDialogObj obj = this.v.elementAt(i);
				// The same rules apply to verse digits against maxVer; each remaining digit is
				// also tested against NTSearch by substituting it for the current ones digit, so
				// verse 23 with digit 7 tests verse 27 and hides on -1.
				boolean enable = !((i==mFirstV1 && cv[3] == 0) ||
						(maxVer < 10 ? (i <= mFirstV1 || obj.mValue > maxVer) :
								(cv[3] == (maxVer/10) && obj.mValue > maxVer % 10)));
				if (enable)
					enable &= GreekToMeLite.getNTSearch().isValidBookChapterVerse(cv[0], chap, verse - cv[4] + obj.mValue, true, true, true) != -1;
				obj.mButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			}
			// Fix 10 button group
			fixButtonGroup(mFirstC10, mFirstC1);
			// Fix 1 button group
			fixButtonGroup(mFirstC1, mFirstV10);
			// Fix 10 button group
			fixButtonGroup(mFirstV10, mFirstV1);
			// Fix 1 button group
			fixButtonGroup(mFirstV1, this.v.size());
			// The group repairs above can check a different button, changing cv, so the phase 2
			// call re-reads the checks before labels update; with a null button no phase 2 runs
			// and labels show the mDisplayVerse found before the repairs.
			if (v != null)
				processClickedButton(v, 2);
			else
				updateBookChapterVerse(mDisplayVerse);
		} else
			updateBookChapterVerse(mDisplayVerse);
	}
	
	/**
	 * Stops at the first group containing v, so only that group is adjusted.
	 */
	private void handleMyRadioGroups(RadioButton v) {
		for (int i=0; i<myRadioGroups.length; i++)
			if (myRadioGroups[i].isButtonInGroup(v)){
				myRadioGroups[i].deselectOthers(v);
				break;
			}
	}
	/**
	 * With null, the labels clear, OK is disabled and the second OK reverts to its plain caption;
	 * otherwise the second OK shows the book name followed by chapter:verse, such as 3:16.
	 */
	void updateBookChapterVerse(NTVerse nv) {
		curBookLabel.setText(nv!=null ? BookLibrary.getBookName(4, nv.getBookID()):"");
		curChapterLabel.setText(nv!=null ? ""+nv.getChapter():"");
		curVerseLabel.setText(nv!=null? ""+nv.getVerse():"");
		okButton.setEnabled(nv!=null) ;
		if (nv!=null){
			String bn = BookLibrary.getBookName(4, nv.getBookID()) + " " +
								nv.getChapter()+":"+nv.getVerse();
			ok2Button.setText(bn) ;
		}else
			ok2Button.setText(kx9s.T("OK")) ;
	}
	
	/**
	 * Ensures the range from start up to end holds a checked visible button: if one is found
	 * nothing changes, otherwise the first visible button is pushed, or the button at start when
	 * all are hidden.
	 */
	void fixButtonGroup(int start, int end) {
		VerseDialogObj toPush = null;
		boolean found = false;
		for (int i=start; i<end; i++) {
			VerseDialogObj obj = v.elementAt(i);
			if (obj.mButton.getVisibility() == View.VISIBLE) {
				if (toPush == null)
					toPush = obj;
				if (obj.mButton.isChecked()) {
					found = true;
					break;
				}
			}
		}
		if (!found)
			if (toPush != null) 
				pushRadioButton(toPush.mButton);
			else
				pushRadioButton(v.elementAt(start).mButton);
	}
	
	/**
	 * Shows the history list as a popup anchored on the History button and passes the chosen
	 * item's id to handleHistorySelection.
	 */
	void handleHistoryPopupMenu(final View view){
		PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener(){
			public boolean onMenuItemClick(MenuItem item){
				int id = item.getItemId();
				handleHistorySelection(view, id);
				return true;
			}
		};

		GreekToMeLite.getInstance().doPopupMenu(GreekToMeLite.getInstance(), (View)view,
				GreekToMeLite.getInstance().getHistoryList(), -1, menuListener, false, false);
	}

	void handleHistorySelection(View view, int selectedItem){
		// A negative index leads to a confirmation prompt; confirming clears the history and
		// disables the History button, while cancelling changes nothing.
		int index = GreekToMeLite.getInstance().lookupVerseHistoryIndex(selectedItem);
		if (index < 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GreekToMeLite.getInstance());
			builder.setMessage(kx9s.T("Clear History?"));
			builder.setCancelable(true);
			builder.setPositiveButton(kx9s.T("OK"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							GreekToMeLite.getInstance().clearVerseHistory();
							historyButton.setEnabled(false);
							dialog.cancel();
						}
					});
			builder.setNegativeButton(kx9s.T("Cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert11 = builder.create();
			alert11.show();
		} else {
			// Otherwise the stored verse is loaded into the selectors the same way setVerse loads
			// the start verse, and it is committed only when OK is pressed.
			mDisplayVerse = NTSearch.lookupVerse(index);
			setVerse(mDisplayVerse);
		}
	}
}
