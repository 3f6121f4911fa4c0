/*
 * Wraps one radio button in a book, chapter or verse picker. It sets the button's label and
 * default check and remembers its checked state for later restore.
 */
package org.altarix.greektomelite;

import android.content.Context;
import android.widget.RadioButton;

final class VerseDialogObj
{
	static final int kBook = 1, kChapter10 = 2, kChapter1 = 3, kVerse10 = 4, kVerse1 = 5;
	int mValue, mKind;
	boolean mSelectedOnOK;
	RadioButton mButton;

	public VerseDialogObj(int kind, int value, MyRadioGroup grp, Context context)
	{
		mKind = kind;
		mValue = value;
		grp.add(mButton = new RadioButton(context));
	}

	void init(boolean isRestore, boolean allowAnyChapter)
	{
		if (isRestore)
			mButton.setChecked(mSelectedOnOK);
		switch (mKind)
		{
		case kChapter10:
		case kVerse10:
			// The tens button for value 0 is checked by default and labelled with a figure space
			// plus "0+". Other values show the value times ten, for example 2 gives "20+".
			if (!isRestore)
				if (mValue == 0)
				{
					mButton.setChecked(true);
					mButton.setText(GreekToMeLite.kFigureSpace + "0+");
				}
				else
					mButton.setText(String.valueOf(mValue * 10) + "+");
			break;
		case kBook:
			mButton.setText(BookLibrary.getBookName(4, mValue));
			// On restore, the kBook case falls through to the next case, which breaks at once, so
			// only the book label is set.
			if (!isRestore)
			{
				if (mValue == 0)
					mButton.setChecked(true);
				break;
			}
		case kChapter1:
		case kVerse1:
			if (isRestore)
				break;
			// For the single-digit kinds, value 1 is checked by default.
			if (mValue == 1)
				mButton.setChecked(true);
			mButton.setText(mValue + "");
			break;
		}
	}

	void setSelectedOnOK()
	{
		// Records the current check state, which init(true, ...) applies again on restore.
		mSelectedOnOK = mButton.isChecked();
	}
}
