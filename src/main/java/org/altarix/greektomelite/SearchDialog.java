/*
 * Builds the search dialog in code and runs searches from it. onCreateDialog reloads the last
 * phrase from a private file, builds the text field, the live Greek preview and four search
 * buttons, and lays them out for portrait or landscape. Each keystroke runs
 * computeSearchPhraseAsGreek to update the preview and to enable or disable the two Greek search
 * buttons. A search button hands the trimmed phrase and its own index to
 * GreekToMeLite.getNTSearch().handleSearch. The phrase is written back to the file in onPause. The
 * field text and selection also go through the instance-state Bundle.
 */
package org.altarix.greektomelite;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.altarix.kx9slib.kx9s;

public class SearchDialog extends DialogFragment
{
	private final String TAG = this.getClass().getSimpleName();
	protected Button clear;
	protected TextView helpGreek, searchForAsGreek, instructions;
	protected EditText searchFor;
	/**
	 * Set only for the length of a handleSearch call; while it is true, Clear and the search
	 * buttons do nothing, so a second tap cannot start a search inside a running one.
	 */
	private boolean mPerformingSearch;
	protected boolean mPortrait;

	/**
	 * These indices are both the slots in btn and the search kind passed to handleSearch, so their
	 * order is also the order the buttons are laid out in.
	 */
	static final int kSearch_Trans = 0;
	static final int kSearch_Dict = 1;
	static final int kSearch_Words = 2;
	static final int kSearch_LexWords = 3;
	static final int kSearch_Last = 3;
	protected Button btn[] = new Button[kSearch_Last + 1];

	/**
	 * Filled by readMyState and writeMyState, and by a search button before it searches; it seeds
	 * the text field when the dialog is built.
	 */
	protected String mLastSearchPhrase = "";

	static SearchDialog newInstance(boolean tabletDualPane)
	{
		SearchDialog frag = new SearchDialog();
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);
		// If the saved file is missing or cannot be read, restoreState(null) resets the phrase to
		// empty.
		if (!readMyState())
			restoreState(null);

		mPortrait = GreekToMeLite.getInstance().isPortrait();
		final Dialog finalDlog = new Dialog(getActivity());
		finalDlog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set layout
		LinearLayout.LayoutParams fillWrapLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layoutV = new LinearLayout(finalDlog.getContext());
		layoutV.setOrientation(LinearLayout.VERTICAL);
		layoutV.setLayoutParams(fillWrapLP);
		// Minimum width in pixels: 400 in portrait, 600 in landscape.
		layoutV.setMinimumWidth(mPortrait? 400: 600);

		LinearLayout.LayoutParams row1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layoutH = new LinearLayout(finalDlog.getContext());
		layoutH.setOrientation(LinearLayout.HORIZONTAL);
		layoutH.setLayoutParams(row1LP);

		clear = new Button(finalDlog.getContext());
		clear.setText(kx9s.T("Clear"));

		searchFor = new EditText(finalDlog.getContext());
		searchFor.setMinimumWidth(200);
		searchFor.setText(mLastSearchPhrase);
		searchFor.selectAll();
		searchFor.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The preview is computed from the trimmed text. For example, "a1" mixes a letter
				// and a digit, so the preview is empty and both Greek buttons are disabled.
				String sstr = searchFor.getText().toString().trim();
				String greekWord;
				greekWord = computeSearchPhraseAsGreek(sstr);
				searchForAsGreek.setText(GreekToMeLite.kNonBreakingSpaceStr + greekWord);
				// An empty field keeps the Greek buttons enabled; otherwise they are enabled only
				// when the text converts to Greek or to a valid number.
				btn[kSearch_Words].setEnabled(sstr.length()==0 || greekWord.length() > 0);
				btn[kSearch_LexWords].setEnabled(btn[kSearch_Words].isEnabled());
			}
			public void    beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void    onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		searchForAsGreek = new TextView(finalDlog.getContext());
		searchForAsGreek.setTypeface(GreekToMeLite.getInstance().getGreekTypeface(), Typeface.BOLD);
		// Line breaks are turned into spaces before the preview is computed, as the search buttons
		// do before searching, because computeSearchPhraseAsGreek treats whitespace as an illegal
		// symbol.
		String sstr = mLastSearchPhrase.replace('\r', ' ');
		sstr = sstr.replace('\n', ' ');
		sstr = sstr.trim();
		String greekWord = computeSearchPhraseAsGreek(sstr);
		searchForAsGreek.setText(GreekToMeLite.kNonBreakingSpaceStr + greekWord);

		StringBuilder sb = new StringBuilder(100);
		sb.append(kx9s.TT("Enter a word or phrase, and press Search Translation or Search Dictionary. Or, enter a Greek word (using keyboard letters a..z), or a {0} number, and press a Search Greek button. An asterisk (*) may be used at the beginning or end of a word as a wildcard. For example, the phrase &quot;peter's ho* mother&quot; should find Matt 8:14 in KJV.",
			new Object[] { GreekToMeLite.getSingularSRN() }));
		instructions = new TextView(finalDlog.getContext());
		instructions.setText(sb.toString());
		instructions.setTextColor(GreekToMeLite.getInstance().getInstructionsTextColor());

		sb.setLength(0);
		sb.append(kx9s.T("Greek-Keyboard")).append(':');
		// Each keyboard letter is shown as its Greek character, a non-breaking hyphen, then the
		// letter itself. Portrait uses three spaces between entries and landscape uses two.
		final String keys = "abgdezhqiklmnxoprstufcyw";
		for (int i = 0; i < keys.length(); ++i)
		{
			sb.append(mPortrait? "   ": "  ");
			sb.append((char) Accent.getUnicodeInt(keys.charAt(i)));
			sb.append(GreekToMeLite.kNonBreakingHyphen);
			sb.append(keys.charAt(i));
		}
		helpGreek = new TextView(finalDlog.getContext());
		helpGreek.setText(sb.toString());
		helpGreek.setTextColor(GreekToMeLite.getInstance().getInstructionsTextColor());

		btn[kSearch_Trans] = new Button(finalDlog.getContext());
		btn[kSearch_Trans].setText(kx9s.TT("Search {0} Translation", new Object[] { GreekToMeLite.getInstance().getCurTranslationName() }));
		btn[kSearch_Dict] = new Button(finalDlog.getContext());
		btn[kSearch_Dict].setText(kx9s.TT("Search {0} Dictionary", new Object[] { GreekToMeLite.getInstance().getCurDictionaryName() }));
		btn[kSearch_Words] = new Button(finalDlog.getContext());
		btn[kSearch_Words].setText(kx9s.TT("Search Greek Words / {0}", new Object[] { GreekToMeLite.getSingularSRN() }));
		btn[kSearch_LexWords] = new Button(finalDlog.getContext());
		btn[kSearch_LexWords].setText(kx9s.TT("Search Greek Lexical Words / {0}", new Object[] { GreekToMeLite.getSingularSRN() }));

		// Sets the initial enabled state with the same rule the TextWatcher applies after each
		// edit.
		btn[kSearch_Words].setEnabled(mLastSearchPhrase.length()==0 || greekWord.length() > 0);
		btn[kSearch_LexWords].setEnabled(btn[kSearch_Words].isEnabled());

		layoutH.addView(clear);
		layoutH.addView(searchFor);
		layoutH.addView(searchForAsGreek);
		layoutV.addView(instructions);
		layoutV.addView(layoutH);

		clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mPerformingSearch)
					return;
				searchForAsGreek.setText("");
				searchFor.setText("");
				// An empty field counts as valid for the Greek searches, so both buttons are
				// enabled again.
				btn[kSearch_Words].setEnabled(true);
				btn[kSearch_LexWords].setEnabled(true);
				searchFor.requestFocus();
			}
		});

		// finalI captures the loop index, so each button passes its own kSearch_ constant as the
		// search kind.
		for (int i = 0; i <= kSearch_Last; ++i)
		{
			final int finalI = i;
			btn[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mPerformingSearch)
						return;
					// An empty phrase skips the search and simply closes the dialog.
					mLastSearchPhrase = searchFor.getText().toString().trim();
					if (mLastSearchPhrase.length() > 0)
					{
						String s = mLastSearchPhrase.replace('\r', ' ');
						s = s.replace('\n', ' ');
						s = s.trim();
						mPerformingSearch = true;
						boolean ret = GreekToMeLite.getNTSearch().handleSearch(s, finalI);
						mPerformingSearch = false;
						// When nothing matches, a toast is shown and the dialog stays open so the
						// phrase can be edited.
						if (!ret)
						{
							GreekToMeLite.getInstance().showToast(kx9s.T("No matches."), Toast.LENGTH_LONG);
							return;
						}
					}
					finalDlog.cancel();
				}
			});
		}

		/*
		 * DO LAYOUT
		 */
		LinearLayout.LayoutParams wrapLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		row1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout row1 = new LinearLayout(finalDlog.getContext());
		row1.setOrientation(LinearLayout.HORIZONTAL);
		row1.setLayoutParams(row1LP);
		LinearLayout row2 = new LinearLayout(finalDlog.getContext());
		row2.setOrientation(LinearLayout.HORIZONTAL);
		row2.setLayoutParams(wrapLP);

		// helpGreek is added just before the Greek Words button in both orientations. In
		// landscape, each row is added to layoutV when its second button is added, so Trans and
		// Dict share one row and Words and LexWords share the next.
		for (int i = 0; i <= kSearch_Last; ++i)
		{
			if (i == kSearch_Words)
				layoutV.addView(helpGreek);
			if (mPortrait)
				layoutV.addView(btn[i]);
			else
				//Landscape
				switch (i)
				{
				case kSearch_Trans:
					row1.addView(btn[i]);
					break;
				case kSearch_Dict:
					row1.addView(btn[i]);
					layoutV.addView(row1);
					break;
				case kSearch_Words:
					row2.addView(btn[i]);
					break;
				case kSearch_LexWords:
					row2.addView(btn[i]);
					layoutV.addView(row2);
					break;
				}
		}

		// SET CONTENT VIEW
		ScrollView sv = new ScrollView(finalDlog.getContext());
		sv.addView(layoutV);
		finalDlog.setContentView(sv);

		// The window is stretched to full width. The ScrollView lets the content scroll when it is
		// taller than the screen.
		finalDlog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		return finalDlog;
	}

	/**
	 * Returns the preview text for a phrase, or "" when it cannot be a Greek search. Asterisks are
	 * skipped when the characters are checked. Any whitespace or other symbol, or a mix of letters
	 * and digits, gives "". For example, "*log" has a leading star, so it converts "log" and adds
	 * the star back in front.
	 */
	private String computeSearchPhraseAsGreek(String sstr)
	{
		boolean digitsPresent, letterPresent, illegalSymbolPresent, leadingStar, trailingStar;
		int len, i;
		char ch;

		if (SRN.mGK && sstr.equals("899a"))
			return GreekToMeLite.getSingularSRN() + " 899a";
		// A lone asterisk gives "", so the star checks below (which need a length above 1) never
		// see it.
		if (sstr.equals("*")) //Avoid "no wildcard" problem that would occur if you type just an asterisk.
			return "";
		digitsPresent = letterPresent = illegalSymbolPresent = false;
		len = sstr.length();
		leadingStar = (sstr.startsWith("*") && len > 1); //Avoid "no wildcard" problem that would occur if you type just an asterisk.
		trailingStar = (sstr.endsWith("*") && len > 1); //Avoid "no wildcard" problem that would occur if you type just an asterisk.
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < len; ++i)
		{
			ch = sstr.charAt(i);
			if (ch == '*')
				continue;
			if (!Character.isWhitespace(ch))
				if (Character.isLetter(ch))
					letterPresent = true;
				else if (Character.isDigit(ch))
					digitsPresent = true;
				else
					illegalSymbolPresent = true;
			else
				illegalSymbolPresent = true;
			// Stops at the first character that makes the phrase invalid, so later characters are
			// never looked at.
			if (illegalSymbolPresent || (letterPresent && digitsPresent))
				return "";
			sb.append(ch);
		}
		// Numbers cannot take wildcards. For example, "123" is parsed and gives the singular label
		// plus " 123" only if it falls within the range allowed by the SRN check for the current
		// mode.
		if (digitsPresent)
		{
			if (leadingStar || trailingStar)
				return "";
			int num = kx9s.parseInt(sstr);
			if ((SRN.mGK && num >= 1 && num <= SRN.getMaxNumber(2)) || (!SRN.mGK && num >= 1 && SRN.isValidStrongsReferenceNumber(num)))
				return GreekToMeLite.getSingularSRN() + " " + num;
			return "";
		}
		else if ((!leadingStar) && (!trailingStar))
			return Accent.getUnicodeString(GreekTextUtil.filterS(sstr));
		// Both stars are removed (through sb) before conversion and re-added only if the
		// conversion gives a non-empty result.
		String sgr = Accent.getUnicodeString(GreekTextUtil.filterS(sb.toString()));
		if (sgr.length() > 0)
		{
			if (leadingStar)
				sgr = "*" + sgr;
			if (trailingStar)
				sgr += "*";
		}
		return sgr;
	}

	/*-------------------------------------
	 *      INSTANCE STATE Methods
	 *-------------------------------------*/

	void restoreState(Bundle state)
	{
		if (state == null)
			mLastSearchPhrase = "";
		else
			mLastSearchPhrase = state.getString("LastSearchPhrase", "");
	}

	/**
	 * The file holds an int marker (1) and then the phrase as UTF. readMyState reads them in that
	 * same order, so both methods must change together.
	 */
	void writeMyState()
	{
		ObjectOutputStream oos = null;
		try
		{
			FileOutputStream fos = GreekToMeLite.getInstance().openFileOutput("SearchDialog.dat", Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeMyState " + e.toString());
			return;
		}
		try
		{
			// Takes the phrase from the live field when the dialog has been built; otherwise it
			// writes the last stored phrase.
			if (searchFor != null)
			{
				mLastSearchPhrase = searchFor.getText().toString();
			}
			oos.writeInt(1);
			oos.writeUTF(mLastSearchPhrase);
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeMyState " + e.toString());
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	boolean readMyState()
	{
		boolean success = true;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try
		{
			fis = GreekToMeLite.getInstance().openFileInput("SearchDialog.dat");
			ois = new ObjectInputStream(fis);
		}
		catch (IOException e)
		{
			// Closes the raw stream when wrapping it in ObjectInputStream fails, since there is no
			// ois to close it.
			kx9s.closeFile(fis);
			Log.e(TAG, "readMyState " + e.toString());
			return false;
		}
		try
		{
			int version = ois.readInt();
			mLastSearchPhrase = ois.readUTF();
		}
		catch (IOException e)
		{
			Log.e(TAG, "readMyState " + e.toString());
			success = false;
		}
		finally
		{
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return success;
	}

	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
	}

	/**
	 * Called when the Activity's onCreate() has finished.
	 * @param state
	 *            The Activity's state
	 */
	@Override
	public void onActivityCreated(Bundle state)
	{
		super.onActivityCreated(state);
		// Restores the field text and selection saved by onSaveInstanceState, but only if the
		// dialog views already exist.
		if (state != null && searchFor != null)
		{
			searchFor.setText(state.getString("field"));
			searchFor.setSelection(state.getInt("selstart"), state.getInt("selend"));
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// Saving on every pause keeps the last phrase for the next time the dialog opens.
		super.onPause();
		writeMyState();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (searchFor != null)
		{
			outState.putString("field", searchFor.getText().toString());
			outState.putInt("selstart", searchFor.getSelectionStart());
			outState.putInt("selend", searchFor.getSelectionEnd());
		}
	}
}
