package org.altarix.greektomelite;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.altarix.kx9slib.kx9s;

// SRN/GK ---------------------------------------------------------------------
final class SRN {
   static boolean mGK;
   static final String kSRNDelimiters = ","+Accent.kUnicodeRightArrow;
   static Hashtable<String, String> mTableGK  = new Hashtable<String, String>(6068);
   static Hashtable<String, String> mTableSRN = new Hashtable<String, String>(5624);
   static String[] mDict = null;
   static int mDictType = 1;  // SRN
   static String mDictCopyright = "";

   static StringBuilder mOutBuf=new StringBuilder(256), mTokenBuf=new StringBuilder(32);

   // lmode: 0 = dynamic (follows mGK), 1 = SRN, 2 = G/K
   static String lookup(NTRootWord w, NTWord pw, NTGrammar g, int lmode) {
      Hashtable<String, String> t;
      // For lmode 0, isGK keeps the current mGK value, while modes 1 and 2 force it to match the
      // table they choose.
      boolean isGK=mGK;
      switch (lmode) {
         default:
            System.out.println("SRN/GK:lookup? "+w.getWord()+" lookupMode? "+lmode);
            return "?";
         case 0:
            t = !mGK ? mTableSRN : mTableGK;
            break;
         case 1:
            t = mTableSRN;
            isGK = false;
            break;
         case 2:
            t = mTableGK;
            isGK = true;
            break;
      }
      Object o = t.get(w.getWord());
      if (o != null) {
         String v = o.toString();
         // An entry holding a comma lists several candidate numbers; an entry without one is
         // returned as it is.
         if (v.indexOf(',') == -1)
            return v;
         // ambiguous entries are resolved by accents, neighbouring word or grammar
         String lw = w.getWord();
         // The accents hash picks the case, and the word picks the number inside it. Each branch
         // returns a G/K or SRN number depending on isGK, so the two numberings must be edited
         // together.
         switch (w.getAccentsHash()) {
         case 0:
            if (lw.equals("tiV"))
               return isGK ? "5516" : "5100";
            break;
         case 4:
            if (lw.equals("pou"))
               return isGK ? "4544" : "4226";
            else if (lw.equals("pwV"))
               return isGK ? "4802" : "4459";
            break;
         case 16:
            if (lw.equals("tiV"))
               return isGK ? "5515" : "5101";
            else if (lw.equals("pou"))
               return isGK ? "4543" : "4225";
            else if (lw.equals("batoV"))
            {
               // Without the neighbouring word the number can't be chosen, so the raw comma list
               // is returned.
               if (pw != null)
               {
                   if (pw.getWord().equals("batouV"))
                      return isGK ? "1004" : "943";
                   else
                      return isGK ? "1003" : "942";
               }
               // The same fallback applies to the other words that depend on the neighbouring word
               // or the grammar: the caller gets the comma list.
               return v;
            }
            else if (lw.equals("pote"))
               return w.getAccents()[1] == 16 ? (isGK ? "4536" : "4219") :
                  (isGK ? "4537" : "4218");
            else if (lw.equals("pwV"))
               return isGK ? "4803" : "4458";
            else if (lw.equals("suneimi"))
            {
               if (pw != null)
               {
                   if (pw.getWord().equals("suniontoV"))
                      return isGK ? "5290" : "4896";
                   else
                      return isGK ? "5289" : "4895";
               }
               return v;
            }
            else if (lw.equals("mhn"))
            {
               if (g != null)
               {
                   if (g.isFlags(GrammarParser.kParticle))
                      return isGK ? "3605" : "3375";
                   else
                      return isGK ? "3604" : "3376";
               }
               return v;
            }
            else if (lw.equals("pareimi"))
               return isGK ? "4205" : "3918";
            else if (lw.equals("parihmi"))
               return isGK ? "4223" : "3935";
            break;
         case 32:
            if (lw.equals("eiV"))
               return isGK ? "1650" : "1519";
            else if (lw.equals("ou"))
               return isGK ? "4024" : "3756";
            break;
         case 36:
            if (lw.equals("ara"))
               return isGK ? "727" : "687";
            else if (lw.equals("w"))
               return isGK ? "6043" : "5599";
            break;
         case 48:
            if (lw.equals("apeimi"))
            {
               if (pw != null)
               {
                   // Only the neighbouring word's accents hash 904927 selects the first reading;
                   // any other hash selects the second.
                   switch (pw.getAccentsHash())
                   {
                   case 904927:
                      return isGK ? "583" : "549";
                   default:
                      return isGK ? "582" : "548";
                   }
               }
               return v;
            }
            else if (lw.equals("ara"))
            {
               if (w.getAccents()[0] == 48)
                  return isGK ? "726" : "686";
               else
                  return isGK ? "725" : "685";
            }
            else if (lw.equals("ou"))
               return isGK ? "4024" : "3756";
            else if (lw.equals("emoi") || lw.equals("emou"))
            {
               if (g != null)
               {
                   if (g.isFlags(GrammarParser.kAdjective))
                      return isGK ? "1847" : "1699";
                   else
                      return isGK ? "1609" : "1473";
               }
               return v;
            }
            else if (lw.equals("ektoV"))
               return isGK ? "1760" : "1622";
            break;
         case 68:
            if (lw.equals("eiV"))
               return isGK ? "1651" : "1520";
            else if (lw.equals("ou"))
               return isGK ? "4023" : "3757";
            break;
         case 80:
            if (lw.equals("ektoV"))
               return isGK ? "1761" : "1623";
            break;
         // When no case matches, the message is printed and control falls through to the "?"
         // below, so an unresolved ambiguous entry yields "?" and not the list.
         default:
            System.out.println("SRN/GK:lookup? "+w.getAccentsHash()+" "+w.getWord()+" "+w.toString());
            break;
         }
      }
      else if (w == NTSearch.mNoGrammarRootWord)
      {
         return GreekToMeLite.getNTSearch().getNoVerseHelpMsg();
      }
      System.out.println("SRN/GK:lookup? "+w.getWord());
      return "?";
   }

   static boolean containsSRN(String l, String n) {
      return kx9s.containsToken(l, n, kSRNDelimiters, true);
   }
   
   static boolean isGKLookupMode(int lmode) {
      // Mirrors the table choice in lookup: mode 0 follows mGK, and otherwise only mode 2 counts
      // as G/K.
      return (lmode == 0) ? mGK : (lmode == 2);
   }
   
   static Object getSRNs(String n) {
      // A single number gives an Integer, while a list split on commas or arrows gives a Vector,
      // so callers must check the type.
      if (n.indexOf(',') == -1 && n.indexOf(Accent.kUnicodeRightArrow) == -1)
         return new Integer(strToNum(n));
      else {  // always Vector of Integers, even if only 1
         Vector<Integer> v = new Vector<Integer>();
         for (StringTokenizer i=new StringTokenizer(n, ","+Accent.kUnicodeRightArrow); i.hasMoreTokens();)
            v.addElement(new Integer(strToNum(i.nextToken())));
         return v;
      }
   }

   // number 6069 is written as "899a"
   static String numToStr(int srn) {
      return (srn == 6069) ? "899a" : String.valueOf(srn);
   }
   static int strToNum(String s) {
      // The "899a" check has to run before parsing, because parseInt can't read the trailing
      // letter.
      return s.equals("899a") ? 6069 : kx9s.parseInt(s);
   }

   static void loadDictionary(String fname, boolean isWWW) {
      try {
         LineNumberReader f = null;
         int lnum = 0;
         try {
            if (isWWW) {
               InputStream is = GreekToMeLite.getInstance().getAssets().open(fname);
               f = new LineNumberReader(new InputStreamReader(is));
            }
            else 
               f = new LineNumberReader(new FileReader(fname));
            // The table is replaced before the file is read, so after a read error mDict holds
            // only the lines read before the failure.
            mDict = new String[6070]; // [0] not used
            // The type comes from the file name only: a name containing the kx9s.nT form of "(GK)"
            // selects G/K numbering (2), any other name selects SRN (1).
            mDictType = fname.toUpperCase().indexOf(kx9s.nT("(GK)")) != -1 ? 2 : 1;
            mDictCopyright = "";
            // ready() can report false before end of stream on some readers, and then reading
            // stops early; readLine returning null is also handled in parseDictEntry.
            while (f.ready()) {
               String s = f.readLine();
               lnum = f.getLineNumber();
               parseDictEntry(s, lnum, fname, mDictType, false);  // false to allow /*...*/ comments
            }
         }
         catch (FileNotFoundException e) {
            e.printStackTrace();
         }
         catch (Exception e) {
            System.out.println(kx9s.TT("Error reading '{0}' at Line {1}:", new Object[]{fname,kx9s.formatInt(lnum)})+"\n\n");
            e.printStackTrace();
         }
         finally {
            kx9s.closeFile(f);
         }
      }
      catch (Throwable undeclared$) {
         // Checked exceptions are rethrown unchecked, so loadDictionary declares none. Read errors
         // are caught and printed inside instead of propagating.
         throw rethrow$(undeclared$);
      }
   }
   
   static void fixWordJoiner(StringBuilder s) {
      if (kx9s._WIN32) {
         for (int i=0; i < s.length(); i++) {
            // U+2060 is replaced with a narrow no-break space, and only on Windows.
            if ((int)(s.charAt(i)) == 0x2060) // word joiner
               s.setCharAt(i, '\u202f');
         }
      }
   }
   
   private static void parseDictEntry(String s, int lnum, String fname, int dictType, boolean unchecked) {
      if (s == null)
         return;
      if (s.startsWith("COPYRIGHT:")) {
         s = s.substring(10); // strip prefix
         if (s.indexOf('&') >= 0) {
            StringBuilder o = new StringBuilder(s.length());
            if (!kx9s.decodeHTMLescapeChars(o, s, new StringBuilder()))
               GreekToMeLite.getInstance().displayWarning(kx9s.T("Error in &quot;&amp;&quot; HTML command (see ???):"), kx9s.wrapText(o.toString()));
            fixWordJoiner(o);
            s = o.toString();
         }
         mDictCopyright = new String(s);
         return; // done
      }
      if (s.indexOf('&') >= 0) {
         // mOutBuf and mTokenBuf are shared static buffers, so parseDictEntry is not reentrant and
         // must not run on two threads at once.
         mOutBuf.setLength(0);
         if (!kx9s.decodeHTMLescapeChars(mOutBuf, s, mTokenBuf))
            GreekToMeLite.getInstance().displayWarning(kx9s.T("Error in &quot;&amp;&quot; HTML command (see ???):"), kx9s.wrapText(mOutBuf.toString()));
         fixWordJoiner(mOutBuf);
         s = mOutBuf.toString();
      }
      // the number ends at the first space or tab
      int i, j;
      // i stays -1 when no space or tab is found, so a line holding only a number, or starting
      // with whitespace (i == 0), is skipped.
      for (i=-1, j=0; j < s.length(); j++)
         if (s.charAt(j) == ' ' || s.charAt(j) == '\t') {
            i = j;
            break;
         }
      if (i > 0) {
         int n = strToNum(s.substring(0, i));
         // Only the numeric range is checked; a number that passes overwrites any earlier entry
         // with the same number, so the last line for a number wins.
         if (dictType == 1 && (n <= 0 || n > 5624)) {
            System.out.println(kx9s.TT("SRN must be in range 1..{0} in '{1}' at Line {2}:",
                                                 new Object[]{"5624",fname,kx9s.formatInt(lnum)})+"\n"+s);
            return;
         }
         else if (dictType == 2 && (n != 6069 && (n <= 0 || n > 6068))){
            System.out.println(kx9s.TT("G/K number must be in range 1..{0} in '{1}' at Line {2}:",
                                                 new Object[]{"6068",fname,kx9s.formatInt(lnum)})+"\n"+s);
            return;
         }
         if (unchecked)
            mDict[n] = s.substring(i+1);
         else {
            String d = s.substring(i+1).trim();
            int a=d.indexOf("/*"), b=d.indexOf("*/");
            if (a == -1 && b == -1)
               mDict[n] = d.length() > 0 ? d : "?";
            else {
               int a2=d.lastIndexOf("/*"), b2=d.lastIndexOf("*/");
               if (a >= 0 && b >= 0 && a == a2 && b == b2 && b > a) { // keep only the text inside the single /*...*/
                  d = d.substring(a+2, b).trim();
                  mDict[n] = d.length() > 0 ? new String(d) : "?";
               }
               else {
                  mDict[n] = kx9s.T("Error");
                  System.out.println(kx9s.TT("Mismatched /*...*/ in '{0}' at Line {1}:",
                                                          new Object[]{fname,kx9s.formatInt(lnum)})+"\n"+s);
               }
            }
         }
      }
   }

   static String lookupDictStr(int srn) {
      // srn is not range checked, so a value outside 0..6069 throws instead of returning "?".
      return (mDict != null && mDict[srn] != null) ? mDict[srn] : "?";
   }

   static String getDictCopyrightStr() {
      return mDictCopyright;
   }

   static boolean hasUndefinedDictStr() {
      if (mDict == null)
         return false;
      for (int i=0; i < mDict.length; i++) 
         if (mDict[i] != null && mDict[i].equals("?"))
            return true;
      return false;
   }
}
