/*
 * Keeps a list of radio buttons so that one can be checked while the others are cleared, making
 * them act as a single group.
 */
package org.altarix.greektomelite;

import android.widget.RadioButton;

import java.util.Vector;

final class MyRadioGroup
{
    Vector<RadioButton> group = new Vector<RadioButton>();   // elements are radio buttons

    public MyRadioGroup() {}

    void add(RadioButton rb)
    {
        group.addElement(rb);
    }

    /**
     * Unchecks every member except the given one, matched by identity; the given button's own
     * state is left as it is.
     */
    void deselectOthers(RadioButton buttonNotToDeselect)
    {
        for (int i = 0; i < group.size(); i++) {
            if (group.elementAt(i) != buttonNotToDeselect) {
                group.elementAt(i).setChecked(false);
            }
        }
    }

    boolean isButtonInGroup(RadioButton buttonToCheckFor)
    {
        for (int i = 0; i < group.size(); i++) {
            if (group.elementAt(i) == buttonToCheckFor) {
                return true;
            }
        }
        return false;
    }
}
