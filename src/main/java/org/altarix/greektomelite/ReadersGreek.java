/*
 * Shows a dialog for two word-frequency thresholds, W and LW, which are kept in static fields of
 * GreekToMeLite. onCreateDialog first refreshes NTWord.mMaxFreqNA, fills two EditText fields from
 * the stored values, and lays them out with their labels and three buttons in a grid inside a
 * horizontal scroller. Defaults and Max only rewrite the fields. OK validates both numbers, stores
 * them, asks GreekToMeLite to reformat the verse and closes the dialog. Field text, focus and
 * selection are saved in onSaveInstanceState and put back in onActivityCreated under matching
 * Bundle keys.
 */
package org.altarix.greektomelite;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import org.altarix.kx9slib.kx9s;

public class ReadersGreek extends DialogFragment {
    private final String TAG = getClass().getSimpleName();

    /**
     * Grid size for the nine views added in onCreateDialog; changing these or the addView order
     * moves labels away from their fields.
     */
    protected final int
        kRows = 3,
        kCols = 3;

    protected Button
        defaultsButton,
        maxButton,
        okButton;

    /**
     * wFreq holds the W threshold and rwFreq the LW threshold. Both are null until onCreateDialog
     * runs, which is why the save and restore methods check them first.
     */
    protected EditText
        rwFreq,
        wFreq;

    protected String
        mLastSearchPhrase = "";

    //---------------------------------------------------------------------

    public ReadersGreek() {
    } //ReadersGreek()

    //---------------------------------------------------------------------

    static ReadersGreek
        newInstance(
        final boolean pTitle
    ) {
        return new ReadersGreek();
    } //newInstance()

    //---------------------------------------------------------------------

    @Override public Dialog
        onCreateDialog(
        final Bundle pSavedInstanceState
    ) {
        super.onCreateDialog(pSavedInstanceState);
        // Refreshes NTWord.mMaxFreqNA before it is read below. Every clamp, the Max button and the
        // range checks use mMaxFreqNA + 1 as the upper limit.
        GreekToMeLite.getNTSearch().computeMaxFreqNA();
        final Dialog finalDlog = new Dialog(getActivity());
        finalDlog.setTitle(kx9s.T("Reader's Greek Settings"));
        GridLayout.LayoutParams glGRLp = new GridLayout.LayoutParams();
        glGRLp.rightMargin = 0;
        glGRLp.leftMargin = 0;
        glGRLp.bottomMargin = 0;
        glGRLp.topMargin = 0;
        // Horizontal orientation with kCols columns makes the addView calls below fill the grid
        // row by row: label, field and unit label twice, then the three buttons.
        final GridLayout glGR = new GridLayout(finalDlog.getContext());
        glGR.setOrientation(GridLayout.HORIZONTAL);
        glGR.setRowCount(kRows);
        glGR.setColumnCount(kCols);
        glGR.setLayoutParams(glGRLp);

        //Prepare Field Data.
        int fw = GreekToMeLite.mReadersWordFreq;
        //Clamp Value to Max + 1.
        if (fw > (NTWord.mMaxFreqNA + 1)) {
            // Only the upper end is clamped. With a maximum of 1000, a stored 5000 is shown as
            // 1001, while a stored value below 1 is shown unchanged and is caught later by OK.
            fw = (NTWord.mMaxFreqNA + 1);
        }
        int frw = GreekToMeLite.mReadersLexicalWordFreq;
        //Clamp Value to Max + 1.
        if (frw > NTWord.mMaxFreqNA + 1) {
            frw = NTWord.mMaxFreqNA + 1;
        }
        //Setup Fields.
        wFreq = new EditText(finalDlog.getContext());
        wFreq.setMinimumWidth(100);
        // Whatever ends up in these fields is parsed again on OK, so the text shown here is not
        // trusted as already valid.
        wFreq.setText(fw + "");
        rwFreq = new EditText(finalDlog.getContext());
        rwFreq.setMinimumWidth(100);
        rwFreq.setText(frw + "");
        //Buttons.
        defaultsButton = new Button(finalDlog.getContext());
        defaultsButton.setText(kx9s.T("Defaults"));
        maxButton = new Button(finalDlog.getContext());
        maxButton.setText(kx9s.T("Max"));
        okButton = new Button(finalDlog.getContext());
        okButton.setText(kx9s.T("OK"));
        okButton.setMinimumWidth(50);
        //Labels.
        final TextView w1c1 = new TextView(finalDlog.getContext());
        final TextView w1c2 = new TextView(finalDlog.getContext());
        final TextView w2c2 = new TextView(finalDlog.getContext());
        final TextView w2c3 = new TextView(finalDlog.getContext());
        w1c1.setText(kx9s.T("Word (&lt;W&gt;) frequency, fewer than"));
        w1c2.setText(kx9s.T("Lexical Word (&lt;LW&gt;) frequency, fewer than"));
        w2c2.setText(kx9s.T("times"));
        w2c3.setText(kx9s.T("times"));
        //R1.
        glGR.addView(w1c1);
        glGR.addView(wFreq);
        glGR.addView(w2c2);
        //R2.
        glGR.addView(w1c2);
        glGR.addView(rwFreq);
        glGR.addView(w2c3);
        //R3.
        glGR.addView(defaultsButton);
        glGR.addView(maxButton);
        glGR.addView(okButton);
        //Add Listeners.
        defaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void
                onClick(final View pView) {
                //Restore Default Values.
                wFreq.setText("5");
                // Default thresholds are W 5 and LW 30; as with Max, nothing is stored until OK
                // passes validation.
                rwFreq.setText("30");
            }
        });
        // Sets both fields to mMaxFreqNA + 1, the highest value the OK checks accept.
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override public void
                onClick(final View pView) {
                //Set All Entries to Max Value.
                wFreq.setText(String.valueOf(NTWord.mMaxFreqNA + 1));
                rwFreq.setText(String.valueOf(NTWord.mMaxFreqNA + 1));
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void
                onClick(final View pView) {
                //Validate and Set Values.
                final int iw = kx9s.parseInt(wFreq.getText().toString());
                final int irw = kx9s.parseInt(rwFreq.getText().toString());
                // Checks run in this order: W range, LW range, the 1-and-1 combination, then W
                // against LW. The first failure shows an error and returns, leaving the dialog
                // open and the stored values unchanged. Valid values run from 1 to mMaxFreqNA + 1.
                if ((iw < 1) || (iw > (NTWord.mMaxFreqNA + 1))) {
                    GreekToMeLite.getInstance().displayError(kx9s.T("Invalid &lt;W&gt; Entry")
                        , kx9s.wrapText(kx9s.TT("The value of &lt;W&gt;"
                                + " must be in the range 1 to {0}. (A value of"
                                + " 1 causes the &lt;W&gt; value to be ignored.)"
                                , String.valueOf(NTWord.mMaxFreqNA + 1))
                                + "\n\n"));
                    return;
                }
                if ((irw < 1) || (irw > NTWord.mMaxFreqNA + 1)) {
                    GreekToMeLite.getInstance().displayError(kx9s.T("Invalid &lt;LW&gt; Entry")
                        , kx9s.wrapText(kx9s.TT("The value of &lt;LW&gt;"
                                + " must be in the range 1 to {0}. (A value of"
                                + " 1 causes the &lt;LW&gt; value to be ignored.)"
                                , String.valueOf(NTWord.mMaxFreqNA + 1))
                            + "\n\n"));
                    return;
                }
                //A 1-1 combo results in no words passing both tests.
                if ((iw == 1) && (irw == 1)) {
                    GreekToMeLite.getInstance().displayError(kx9s.T("Invalid &lt;W&gt;"
                                +" and &lt;LW&gt; Combination")
                        , kx9s.wrapText(kx9s.T("Values of 1 and 1 would"
                                +" cause no words to appear in the report.")
                            + "\n\n"));
                    return;
                }
                //W cannot exceed the LW value EXCEPT if LW is 1, then exit.
                if ((iw > irw) && (irw != 1)) {
                    // For example, W 10 with LW 5 fails here, while W 10 with LW 1 passes because
                    // this check skips an LW of 1.
                    GreekToMeLite.getInstance().displayError(kx9s.T("Invalid &lt;W&gt; Entry")
                        , kx9s.wrapText(kx9s.T("The value of &lt;W&gt;"
                                + " cannot exceed the value of &lt;LW&gt;,"
                                +" unless the value of &lt;LW&gt; is"
                                +" 1 (which causes the &lt;LW&gt; value to"
                                +" be ignored).")
                            + "\n\n"));
                    return;
                }
                //Set the Values.
                GreekToMeLite.mReadersWordFreq = iw;
                GreekToMeLite.mReadersLexicalWordFreq = irw;
                //Exit.
                GreekToMeLite.getInstance().reformatVerse();
                // The new values are already stored when reformatVerse runs; cancel then closes
                // the dialog.
                finalDlog.cancel();
            }
        });
        //Setup Horizontal Scroller.
        final HorizontalScrollView hsv = new HorizontalScrollView(finalDlog.getContext());
        // The grid is wrapped so it can scroll sideways when it is wider than the dialog.
        hsv.addView(glGR);
        //Done.
        finalDlog.setContentView(hsv);
        return finalDlog;
    } //onCreateDialog()

    //---------------------------------------------------------------------

    @Override public void
        onCreate(
        final Bundle pSavedInstanceState
    ) {
        super.onCreate(pSavedInstanceState);
    } //onCreate()

    //---------------------------------------------------------------------

    @Override public void
        onActivityCreated(
        final Bundle pSavedInstanceState
    ) {
        Bundle sis;
        super.onActivityCreated(pSavedInstanceState);
        // Restores what onSaveInstanceState stored, replacing the values onCreateDialog put in the
        // fields. With no saved state the fields keep those values.
        sis = pSavedInstanceState;
        if (sis != null) {
            // Returns without restoring if the fields have not been built yet.
            if ((wFreq == null) || (rwFreq == null)) {
                return;
            }
            wFreq.setText(sis.getString("fieldw"));
            // Selection is applied only to the field that had focus, using the saved start and end
            // offsets.
            if (sis.getBoolean("focusw")) {
                wFreq.requestFocus();
                wFreq.setSelection(pSavedInstanceState.getInt("selstartw")
                    , pSavedInstanceState.getInt("selendw"));
            }
            rwFreq.setText(sis.getString("fieldrw"));
            if (sis.getBoolean("focusrw")) {
                rwFreq.requestFocus();
                rwFreq.setSelection(pSavedInstanceState.getInt("selstartrw")
                    , pSavedInstanceState.getInt("selendrw"));
            }
        }
    } //onActivityCreated()

    //---------------------------------------------------------------------

    @Override public void
        onStart() {
        super.onStart();
    } //onStart()

    //---------------------------------------------------------------------

    @Override public void
        onResume() {
        super.onResume();
    } //onResume()

    //---------------------------------------------------------------------

    @Override public void
        onPause() {
        super.onPause();
    } //onPause()

    //---------------------------------------------------------------------

    @Override public void
        onStop() {
        super.onStop();
    } //onStop()

    //---------------------------------------------------------------------

    @Override public void
        onSaveInstanceState(
        final Bundle pOutState
    ) {
        super.onSaveInstanceState(pOutState);
        // Saves nothing when the dialog views were never built.
        if ((wFreq == null) || (rwFreq == null)) {
            return;
        }
        // Key names must match those read in onActivityCreated. Raw text is saved, so an entry
        // that was never validated comes back exactly as typed.
        pOutState.putString("fieldw", wFreq.getText().toString());
        pOutState.putBoolean("focusw", wFreq.isFocused());
        pOutState.putInt("selstartw", wFreq.getSelectionStart());
        pOutState.putInt("selendw", wFreq.getSelectionEnd());
        pOutState.putString("fieldrw", rwFreq.getText().toString());
        pOutState.putBoolean("focusrw", rwFreq.isFocused());
        pOutState.putInt("selstartrw", rwFreq.getSelectionStart());
        pOutState.putInt("selendrw", rwFreq.getSelectionEnd());
    } //onSaveInstanceState()

    //---------------------------------------------------------------------
} //class ReadersGreek
