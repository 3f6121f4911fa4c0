/*
 * Orders objects by their toString() text through the inherited comparison, except that the
 * NTGrammar.kNoGrammarStr record sorts after every other value and two such records compare equal.
 */
package org.altarix.greektomelite;

import java.util.Comparator;

import org.altarix.kx9slib.DefaultObjComparer;

class GrammarComparer extends DefaultObjComparer implements Comparator  {
    public GrammarComparer() {}
    public int compare(Object o1, Object o2)
    {
        String s1 = o1.toString();
        String s2 = o2.toString();
        // deal with the unused illegal record
        if (s1.equals(NTGrammar.kNoGrammarStr))  {
            if (s2.equals(NTGrammar.kNoGrammarStr))
                return 0;
            else
                return 1;
        }
        if (s2.equals(NTGrammar.kNoGrammarStr)) {
            return -1;
        }
        return super.compare(o1,o2);
    }
}
