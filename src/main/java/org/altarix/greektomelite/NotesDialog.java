/*
 * Shows an editable notes box beside an OK button in a plain Dialog and writes the text back to
 * GreekToMeLite.mNotes. OK copies the text and closes. Cancelling with unsaved edits asks whether
 * to keep them. The text and selection are stored in the saved-instance Bundle under "field",
 * "selstart" and "selend", and restored in onActivityCreated, which runs after onCreateDialog has
 * built the EditText.
 */
package org.altarix.greektomelite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.altarix.kx9slib.kx9s;

/* might want to change to framlayout with only the EditText to get the tab working
*/
@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal"})
public class NotesDialog extends DialogFragment {
	private final String TAG = this.getClass().getSimpleName();

	// The animate flag is ignored; each call returns a new fragment with no arguments.
	static NotesDialog newInstance(boolean animate) {
		return new NotesDialog();
	}

	protected EditText   notes;
	protected Button     okButton;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		final Dialog finalDlog = new Dialog(this.getActivity()); // must be final to do dismiss
		finalDlog.setTitle(kx9s.T("Notes"));

	    LinearLayout.LayoutParams rll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		LinearLayout ll = new LinearLayout(finalDlog.getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(rll);

		// Starts from the shared notes each time the dialog is built; a restored Bundle may
		// replace this text later in onActivityCreated.
		notes = new EditText(finalDlog.getContext());
		notes.setText(GreekToMeLite.mNotes);
		ScrollView sv = new ScrollView(finalDlog.getContext());
		sv.addView(notes);

		okButton = new Button(finalDlog.getContext());
		okButton.setText(kx9s.T("OK"));
		okButton.setMinHeight(250);

	    // Weights 1 and 7 split the horizontal row between the scroll view and the button.
	    LinearLayout.LayoutParams rllsv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f); // width, height, weight
	    LinearLayout.LayoutParams rllb  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 7.0f); // width, height, weight
	    ll.addView(sv, rllsv);
		ll.addView(okButton, rllb);

		okButton.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
				// OK saves without comparing, so this path never shows the save prompt.
				GreekToMeLite.mNotes = notes.getText().toString();
		    	finalDlog.dismiss();
		    }
		});
		finalDlog.setContentView(ll);
		return finalDlog;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Restores only when both a Bundle and the EditText exist, using the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null && notes != null) {  // null is normal first time through; never with rotation
            notes.setText(savedInstanceState.getString("field"));
            notes.setSelection(savedInstanceState.getInt("selstart"),
                               savedInstanceState.getInt("selend"));
        }
	}
	public void onStart() {
		super.onStart();
	}
	public void onResume() {
		super.onResume();
	}
	public void onPause() {
		super.onPause();
	}
	public void onStop() {
		super.onStop();
	}
	public void onCancel(DialogInterface dialog) {
		// Captured as a final local so the Save listener can still use it after this dialog is
		// gone.
		final String newNotes = notes.getText().toString();
		// Prompts only when the edit differs from the stored notes, and closes silently on equal
		// text; mNotes must not be null here, or equals throws.
		if (!GreekToMeLite.mNotes.equals(newNotes)) {
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(getActivity());
			updateDialog.setMessage(kx9s.T("Save changes?"));
			// Not cancelable, so the user has to pick Save or Discard.
			updateDialog.setCancelable(false);
			updateDialog.setPositiveButton(kx9s.T("Save"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					GreekToMeLite.mNotes = newNotes;
				}
			});
			// Discard leaves mNotes as it was.
			updateDialog.setNegativeButton(kx9s.T("Discard"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//do nothing
				}
			});
			AlertDialog alert = updateDialog.create();
			alert.show();
		}
	}
	// called when user flips rotation
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	    // notes is null if the dialog was never built, and then nothing is stored.
	    if (notes != null) {
		    savedInstanceState.putString("field", notes.getText().toString());
		    savedInstanceState.putInt("selstart", notes.getSelectionStart());
		    savedInstanceState.putInt("selend", notes.getSelectionEnd());
	    }
	}
}
