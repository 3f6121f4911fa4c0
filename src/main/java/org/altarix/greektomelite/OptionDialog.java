/*
 * Builds a settings dialog for one display area, picked by an index: 0 is the translation area, 1
 * the Greek area, and any other value the report area. The dialog holds one checkbox, a font-size
 * slider, and minus and plus buttons. The checkbox writes the matching GreekToMeLite flag and
 * calls sameVerse. Slider changes turn progress into a size and pass it to adjustFontSize. The
 * area index is kept both in the static mWhichArea, which the slider callback reads, and in the
 * fragment arguments, which onCreateDialog reads. newInstance sets both, so fragments must be made
 * through it.
 */
package org.altarix.greektomelite;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import org.altarix.kx9slib.kx9s;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal"})
public class OptionDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
	private final String TAG = this.getClass().getSimpleName();

	protected static int     mWhichArea;  // defined in activity_main.xml
	// Static and shared by all instances. It holds the last size shown or applied, and
	// onProgressChanged compares against it to skip repeats.
	protected      static int     mLastFontSize;
	// Two slider steps per font point, and the mapping rounds down: progress 5 gives
	// kMinFontSize+2, the same as progress 4.
	static final int        kProgressFactor = 2;

	static OptionDialog newInstance(boolean animate, int whichArea) {
		OptionDialog.mWhichArea = whichArea;
	    OptionDialog dialogFragment = new OptionDialog();
	    Bundle bundle = new Bundle();
	    bundle.putInt("whichArea", whichArea);
	    dialogFragment.setArguments(bundle);
	    return dialogFragment;
	}

	protected CheckBox   optionBox;
	protected SeekBar    seekBar;
	protected TextView   fontSizeLabel;
	protected Button     minus;
	protected Button     plus;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
        // Read from the arguments rather than the static, because arguments are kept when the
        // framework recreates the fragment.
        int whichArea = getArguments().getInt("whichArea");

		final Dialog finalDlog = new Dialog(this.getActivity()); // must be final to do dismiss
		String s;
		int fontSize;
		switch (whichArea) {
	 	case 0:  s = kx9s.T("Translation Area"); fontSize = GreekToMeLite.mTranslationFontSize; break;
		case 1:  s = kx9s.T("Greek Area"); fontSize = GreekToMeLite.mGreekFontSize; break;
		default: s = kx9s.T("Report Area"); fontSize = GreekToMeLite.mReportFontSize;
		}
		finalDlog.setTitle(s);
		// Seeds the change check in onProgressChanged with this area's current size.
		mLastFontSize = fontSize;

	    LinearLayout.LayoutParams rll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout ll = new LinearLayout(finalDlog.getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(rll);

        optionBox = new CheckBox(finalDlog.getContext());
        optionBox.setTextSize(18);
		boolean isChecked;
		switch (whichArea) {
		case 0  : isChecked = GreekToMeLite.mCollapseNotes; s = kx9s.T("Collapse Notes"); break;
		case 1  : isChecked = GreekToMeLite.mGreekMorphemes; s = kx9s.T("Greek Syllables"); break;
		default : isChecked = GreekToMeLite.mReadersGreek  ; s = kx9s.T("Reader's Greek Mode"); break;
		}
		optionBox.setChecked(isChecked);
		optionBox.setText(s);

	    RelativeLayout.LayoutParams trll = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // width, height
	    RelativeLayout trl = new RelativeLayout(finalDlog.getContext());
	    trl.setLayoutParams(trll);

	    fontSizeLabel = new TextView(finalDlog.getContext());
	    fontSizeLabel.setEnabled(false);         // grays out the color
	    fontSizeLabel.setTextSize(20);           // sp
	    fontSizeLabel.setTextColor(Color.CYAN);
	    fontSizeLabel.setLayoutParams(createRelativeLayoutParamsWithRule(finalDlog.getContext(), RelativeLayout.ALIGN_PARENT_RIGHT));

	    trl.addView(fontSizeLabel);

        // Example: size kMinFontSize+3 gives progress 6. Any size below the minimum is clamped to
        // 0.
        int progress = ((mLastFontSize-GreekToMeLite.kMinFontSize)*kProgressFactor);
        if (progress < 0) progress = 0;

		seekBar = new SeekBar(finalDlog.getContext());
	    seekBar.setProgress(progress); // base is 10; max is 64
	    seekBar.setMax( ((GreekToMeLite.kMaxFontSize-GreekToMeLite.kMinFontSize)*kProgressFactor) );
	    // The initial setProgress happened before this listener was attached, so building the
	    // dialog applies no size change.
	    seekBar.setOnSeekBarChangeListener(this);
	    // updateTweakButtons is not called here, so both buttons start enabled whatever the size.
	    updateFontSizeLabel(mLastFontSize);

	    Space spacer = new Space(finalDlog.getContext()); // surrounded by 5s
	    spacer.setMinimumHeight(5);
	    ll.addView(spacer);
 	    ll.addView(optionBox);

		RelativeLayout.LayoutParams mmrll = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // width, height
	    RelativeLayout mmrl = new RelativeLayout(finalDlog.getContext());
	    mmrl.setLayoutParams(mmrll);

	    minus = new Button(finalDlog.getContext());
	    minus.setText(GreekToMeLite.kRealEnDashString);
	    minus.setLayoutParams(createRelativeLayoutParamsWithRule(finalDlog.getContext(), RelativeLayout.ALIGN_PARENT_LEFT));
		minus.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			// An exception in a click is logged and does not propagate out of the handler.
			try { bumpProgress(false); } catch (Exception e) { GreekToMeLite.logException(e); }
			} });
			
	    plus = new Button(finalDlog.getContext());
	    plus.setText("+");
	    plus.setLayoutParams(createRelativeLayoutParamsWithRule(finalDlog.getContext(), RelativeLayout.ALIGN_PARENT_RIGHT));
		plus.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) { try { bumpProgress(true); } catch (Exception e) { GreekToMeLite.logException(e); } }
		});

	    mmrl.addView(minus);
	    mmrl.addView(plus);

		ll.addView(trl);
	    ll.addView(seekBar);
	    ll.addView(mmrl);

		optionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// whichArea is the local taken from the arguments, so this listener uses this dialog's
			// area, while onProgressChanged reads the static.
			switch (whichArea) {
			case 0  : GreekToMeLite.mCollapseNotes = isChecked; break;
			case 1  : GreekToMeLite.mGreekMorphemes = isChecked; break;
			default : GreekToMeLite.mReadersGreek  = isChecked;
			}
			// Called after the flag is written, so anything it recomputes reads the new setting.
			GreekToMeLite.getInstance().sameVerse();
			}
		});

		finalDlog.setContentView(ll);

		WindowManager.LayoutParams attrs = finalDlog.getWindow().getAttributes();
		// A dim amount of 0 together with FLAG_DIM_BEHIND keeps the window behind the dialog at
		// full brightness.
		attrs.dimAmount = 0.0f;
		finalDlog.getWindow().setAttributes(attrs);
		finalDlog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return finalDlog;
	}

	// The context is not used. Each call returns new WRAP_CONTENT params with one rule, so no two
	// views share a params object.
	static RelativeLayout.LayoutParams createRelativeLayoutParamsWithRule(Context context, int rule) {
	    RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); // width, height
	    rll.addRule(rule, RelativeLayout.TRUE);
	    return rll;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public void onStart() { // after superclass's onActivityCreated() returns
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
	// called when class detaches from activity; rotation
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}

	// Example: moving from progress 6 to 7 keeps size kMinFontSize+3, so nothing is applied; a
	// size is applied only when the floored size changes. The area comes from the static
	// mWhichArea.
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    int fontSize = convertProgressToFontSize(progress);
	    if (fontSize != mLastFontSize) {
	        updateFontSizeLabel(fontSize);
	        updateTweakButtons(progress);

	        GreekToMeLite.getInstance().adjustFontSize(mWhichArea, fontSize);
	        // Set last, so the next callback compares against the size just applied.
	        mLastFontSize = fontSize;
	    }
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// Integer division floors, so odd progress values share a size with the even value below them.
	private int convertProgressToFontSize(int progress) {
		return (progress/kProgressFactor) + GreekToMeLite.kMinFontSize;           // bar scale is numbers + this amount
	}

	private void updateFontSizeLabel(int fontSize) {
	    // TT fills {0} with the size before the label is set.
	    String s = kx9s.TT("Font size {0}", new Object[] {"" + fontSize});
	    fontSizeLabel.setText(s + ' ');
	}

	private void updateTweakButtons(int progress) {
	    // At either end of the bar, the button that would go past it is disabled.
	    minus.setEnabled(progress > 0);
	    plus.setEnabled(progress < seekBar.getMax());
	}

	// Moves exactly one font point (kProgressFactor steps), clamped to 0 and the bar's max; from
	// progress 5, up gives 7, which is size kMinFontSize+3. When the value changes, setProgress
	// fires onProgressChanged, which applies the size. The label and buttons are refreshed again
	// below, which also covers a press at either bound, where no callback fires.
	private void bumpProgress(boolean up) {
	    int progress = seekBar.getProgress();

	    if (up) {
	        progress += kProgressFactor;
	        if (progress > seekBar.getMax()) progress = seekBar.getMax();
	    } else {
	        progress -= kProgressFactor;
	        if (progress < 0) progress = 0;
	    }
	    seekBar.setProgress(progress);

	    int fontSize = convertProgressToFontSize(progress);
	    updateFontSizeLabel(fontSize);
	    updateTweakButtons(progress);
	}

}
