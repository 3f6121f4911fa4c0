/*
 * Lets the user edit one of three font filename settings on GreekToMeLite, selected by the
 * whichArea argument: 0 translation, 1 Greek, anything else report. With read permission it lists
 * the .ttf files in the external fonts folder, sorts them and puts an empty entry first to mean
 * the default font. Choose cycles the field through that list. OK stores the field and calls
 * setTypeface, then cancels the dialog. Field text and selection survive recreation through
 * onSaveInstanceState and onActivityCreated.
 */
package org.altarix.greektomelite;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

import org.altarix.kx9slib.DefaultObjComparer;
import org.altarix.kx9slib.ObjSorter;
import org.altarix.kx9slib.kx9s;

public class FontDialog extends DialogFragment {

	final private String TAG = getClass().getSimpleName();
	protected TextView instructions;
	protected EditText fontFilename;
	/**
	 * kRows and kCols fit the four views that onCreateDialog stacks in one column.
	 */
	protected final int kRows = 4;
	protected final int kCols = 1;
	protected Button okButton;
	protected Button chooseButton;
	/**
	 * After onCreateDialog, index 0 always holds "". choicesIndex is the entry Choose last showed.
	 */
	protected Vector<String> choicesVector = new Vector<String>();
	protected int choicesIndex = 0;
	
	/**
	 * isTranslation is not stored; only whichArea goes into the arguments.
	 */
	static FontDialog newInstance(boolean isTranslation, int whichArea) {
		FontDialog f = new FontDialog();

		// Supply the area as an argument.
		Bundle args = new Bundle();
		args.putInt("whichArea", whichArea);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// Reading the area from the arguments lets a recreated fragment edit the same setting.
		final int whichArea = getArguments().getInt("whichArea");
		// Build the dialog and set up the button click handlers
		final Dialog finalDlog = new Dialog(getActivity());
	    if (GreekToMeLite.getInstance().hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE))
	    {
			File f = new File(GreekToMeLite.getInstance().getBaseExternalFolderPath() + kx9s.nT("fonts"));
			if (f.exists())
			{
				File farr[] = f.listFiles();
				for (int i = 0; i < farr.length; i++)
				{
					if (farr[i].getName().toLowerCase().endsWith(".ttf"))
					{
						choicesVector.addElement(farr[i].getName());
					}
				}
			}
			// The sort runs before the empty entry is inserted, so "" stays at index 0.
			ObjSorter.bubbleSort(choicesVector, new DefaultObjComparer());
		}
		// This entry is added even without permission, so the list is never empty. Choose is
		// enabled only when at least one font was found (size > 1).
		choicesVector.insertElementAt("", 0);
		String title;
		switch (whichArea)
		{
		case 0:
			title = kx9s.T("Font filename for translation area");
			break;
		case 1:
			title = kx9s.T("Font filename for Greek area");
			break;
		default:
			title = kx9s.T("Font filename for report area");
			break;
		}
		finalDlog.setTitle(title);

		// Lay out the dialog
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.rightMargin = 0;
		params.leftMargin = 0;
		params.bottomMargin = 0;
		params.topMargin = 0;

	    GridLayout layout = new GridLayout(finalDlog.getContext());
		layout.setOrientation(GridLayout.VERTICAL);
		layout.setRowCount(kRows);
		layout.setColumnCount(kCols);
		layout.setLayoutParams(params);

	    instructions = new TextView(finalDlog.getContext());
	    instructions.setText(kx9s.TT("Enter optional filename of a font file (such as GFSPorson.ttf) located in the {0}fonts folder.",
									new Object[]{GreekToMeLite.getInstance().getBaseExternalFolderPathForDisplay()}));
	    instructions.setTextColor(GreekToMeLite.getInstance().getInstructionsTextColor());

		// find the current filename to use as default value
		fontFilename = new EditText(finalDlog.getContext());
		String default_text;
		switch (whichArea)
		{
			case 0:
				default_text = GreekToMeLite.mTranslationFontFilename;
				break;
			case 1:
				default_text = GreekToMeLite.mGreekFontFilename;
				break;
			default:
				default_text = GreekToMeLite.mReportFontFilename;
				break;
		}
		// The current setting is looked up ignoring case so that cycling starts from it. With
		// choices ["", "A.ttf", "B.ttf"] and a current value of "b.ttf", choicesIndex becomes 2
		// and the next Choose wraps to "". If nothing matches, the index stays 0.
		for (int i = 0; i < choicesVector.size(); i++)
		{
			if (default_text.equalsIgnoreCase(choicesVector.elementAt(i)))
			{
				choicesIndex = i;
				break;
			}
		}
		fontFilename.setWidth(350);
	    setFilenameField(default_text);

	    okButton = new Button(finalDlog.getContext());
	    okButton.setText(kx9s.T("OK"));
	    chooseButton = new Button(finalDlog.getContext());
	    chooseButton.setText(kx9s.T("Choose"));
	    chooseButton.setEnabled(choicesVector.size() > 1);

		layout.addView(instructions);
		layout.addView(fontFilename);
		layout.addView(chooseButton);
		layout.addView(okButton);

		okButton.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The typed text, run through stripChars with the double-quote character, becomes
				// the new setting for this area.
				String newFilename = kx9s.stripChars(fontFilename.getText().toString(), "\"");
				switch (whichArea)
				{
					case 0:
						GreekToMeLite.mTranslationFontFilename = newFilename;
						break;
					case 1:
						GreekToMeLite.mGreekFontFilename = newFilename;
						break;
					default:
						GreekToMeLite.mReportFontFilename = newFilename;
						break;
				}
				// The field is assigned first, then setTypeface is called with the same area.
				GreekToMeLite.getInstance().setTypeface(whichArea);
				finalDlog.cancel();
			}

		});
		chooseButton.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Advancing past the last entry wraps to index 0, the empty default entry.
				choicesIndex++;
				if (choicesIndex >= choicesVector.size())
				{
					choicesIndex = 0;
				}
				setFilenameField(choicesVector.elementAt(choicesIndex));
			}

		});
		finalDlog.setContentView(layout);
		return finalDlog;
	}

	/**
	 * An empty name leaves the field blank and shows a parenthesised hint built from "Default"; a
	 * non-empty name clears the hint.
	 */
	void setFilenameField(String fontName)
	{
		fontFilename.setText(fontName);
		fontFilename.setHint(fontName.length() == 0 ? "(" + kx9s.T("Default") + ")" : null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // This runs after onCreateDialog has built fontFilename, so the saved text and selection
	    // replace the default set there. choicesIndex is not saved and keeps the value found for
	    // the stored setting.
	    if (savedInstanceState != null)
	    {
		    if (fontFilename != null)
		    {
				fontFilename.setText(savedInstanceState.getString("field"));
				fontFilename.setSelection(savedInstanceState.getInt("selstart"), savedInstanceState.getInt("selend"));
		    }
	    }
	}

	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onStop() {
	    super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	    // Nothing is saved if the dialog was never built, and onActivityCreated then finds no
	    // "field" key to restore.
	    if (fontFilename != null)
	    {
		    outState.putString("field", fontFilename.getText().toString());
		    outState.putInt("selstart", fontFilename.getSelectionStart());
		    outState.putInt("selend", fontFilename.getSelectionEnd());
	    }
	}
}
