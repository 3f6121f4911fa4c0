package org.altarix.kx9slib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public final class kx9s{

	
	// ===================================
	// OS names
	// ===================================
	private static final String		OS_NAME				= System.getProperty("os.name").toLowerCase();
	public static final boolean		_WIN32				= (OS_NAME.indexOf("win") != -1);
	public static final boolean		_MAC				= (OS_NAME.indexOf("mac") != -1);
	public static final boolean		_LINUX				= (OS_NAME.indexOf("linux") != -1);
	public static final boolean		_UNIX				= (OS_NAME.indexOf("unix") != -1);

	
	// ===================================
	// public fields
	// ===================================
	
	/**
	* current version of kx9s library
	*/
	public static final int kVersion = 1000;

	public static final String kLF = "\n";
	public static final String kLFLF = kLF + kLF;


	// ===================================
	// private static fields
	// ===================================

	// message kinds for display()
	private static final int		kError				= 0;
	private static final int		kWarning			= 1;
	private static final int		kNote				= 2;

	private static final String		kOK					= "OK";

	protected static Locale mLocale = Locale.getDefault();

	private static _Translator		mTranslator			= new _Translator();


	/**
	* Directly set the locale.
	*/
	public static void setLocale(
		Locale		locale
	){
		mLocale = locale;
	}

	public static Locale getLocale(){
		return mLocale;
	}


	/**
	* Translation service.
	* Set the desired language and country code, e.g. "en", "US".
	*/
	public void setLanguageAndCountry(
		String			languageCode,
		String			countryCode
	){
		
		mTranslator.setLanguageAndCountry(languageCode, countryCode);
	}


	/**
	* Tell the translator to keep the following translations together (grouped) until keepTogetherOff is called.
	*/
	private static void keepTogetherOn(){
		T("#KT=1");
	}
	private static void keepTogetherOff(){
		T("#KT=0");
	}


	/**
	* Load the applicable language dictionary into memory, from the stream if one is given, else from the file
	* @return				number of errors found, 0 if no file is given, -1 if the file is not found, -2 on an I/O error
	*/
	public static int registerTranslations(
		Activity		a,
		int				countLangFiles,
		String			programVerForError,
		String			languageCode,
		File			langFile,
		InputStream		langStream
		){

		mTranslator.initTranslator(countLangFiles, programVerForError, languageCode);

		if (langFile == null) return 0;

		// start of the lines in the requested language
		String langEntryStart = (languageCode == null ? null : languageCode+"\t");

		// messages
		T("LANGUAGE_FILE_VERSION");
		T("Error");
		String lineMsg = T("Line");  // should not have colon (:) at end


		// open file
		LineNumberReader fin = null;
		try{

			// open file
			if (langStream != null){
				fin = new LineNumberReader(new InputStreamReader(langStream));
			}
			else fin = new LineNumberReader(new BufferedReader(new FileReader(langFile)));

			// initialize state machine
			int errorCount = 0;
			boolean firstError = true;
			boolean inEntry = false;
			String enLine = null;
			String foreignLangLine = null;

			for (;;){  // M A I N   L O O P

				// prepare the next line of the file to be processed
				if (!fin.ready()) break;
				String rawline = fin.readLine();
				int lineNum = fin.getLineNumber();
				if (rawline == null) continue;

				// check for empty lines and comments
				String line = rawline.trim();
				if (line.length() == 0) continue;  // skip comments and blank lines
				if (line.startsWith("<")) continue;  // skip comments and blank lines
				if (line.startsWith("//")) continue;  // skip comments and blank lines

				String errorMsg = null;

				// if American (US) language line...
				if (line.startsWith("US\t")){
					if (inEntry){
						if (firstError){
							firstError = false;
							System.out.println(langFile.getAbsolutePath());
						}
						errorMsg = T("Found unexpected US line (examine the lines above this line):");
						errorMsg += kLF+line;
					}
					inEntry = true;
					enLine = line;
					foreignLangLine = null;
				}

				// if foreign country line (that follows an American line)...
				else if (langEntryStart != null && line.startsWith(langEntryStart)){
					if (inEntry){
						foreignLangLine = line;  // stores unmodified
					}
					else{
						// foreign language line without an preceding US line
						errorMsg = TT("Found {0} line without a preceding US line:", new Object[]{ langEntryStart }) +kLF+line;
					}
				}

				// if closing (**) line of an entry...
				else if (line.startsWith("**\t")){
					if (inEntry){

						// determine US entry ID
						int id = 0;
						String enText;
						int i = enLine.indexOf(',');
						if (i != -1 && Character.isDigit(enLine.charAt(3))){
							// Example:  US	39,Item ##%d not found in ##%s box
							id = parseInt(enLine.substring(enLine.indexOf('\t')+1, i).trim());
							enText = enLine.substring(i+1).trim();
						}
						else{
							enText = enLine.substring(enLine.indexOf('\t')+1);
						}

						// determine foreign entry ID
						String foreignText;
						if (foreignLangLine == null) foreignLangLine = line;
						int foreignId = 0;
						i = foreignLangLine.indexOf(',');
						if (i != -1 && Character.isDigit(foreignLangLine.charAt(3))){
							foreignId = parseInt(foreignLangLine.substring(foreignLangLine.indexOf('\t')+1, i).trim());
							foreignText = foreignLangLine.substring(i+1).trim();
						}
						else{
							foreignText = foreignLangLine.substring(foreignLangLine.indexOf('\t')+1);
						}

						if (id != foreignId){
							errorMsg = TT("The ** numeric identifier ({0}) does not match the preceding US numeric identifier ({1})",
								new Object[]{ ""+foreignId, ""+id });
						}
						else if ((!Character.isDigit(enText.charAt(0)) && !enText.startsWith("\"")) || !enText.endsWith("\"")){
							errorMsg = T("The preceding US line does not begin and end with a double quote (&quot;):")
								+kLF+enText;
						}
						else if ((!Character.isDigit(foreignText.charAt(0)) && !foreignText.startsWith("\""))
								|| !foreignText.endsWith("\"")){
							errorMsg = T("The ** translation does not begin and end with a double quote (&quot;):")
								+kLF+foreignText;
						}
						else if (foreignText.length() >= 2){

							// register the translation without its quotes
							if ((errorMsg = registerTranslation(id,
							enText.substring(1, enText.length() - 1),
							foreignText.substring(1, foreignText.length() - 1)
							)) != null){
								errorMsg = T("Error in &quot;&amp;&quot; HTML command (see ???):") +kLF+errorMsg;
							 }
						}
					}
					else{
						// ** line without an preceding US line
						errorMsg = TT("Found {0} line without a preceding US line:", new Object[]{ "**" }) +kLF+line;
					}

					// reset
					inEntry = false;
					enLine = null;
					foreignLangLine = null;
				}

				// line of another language -- ignored
				else if (line.length() >= 3 && line.charAt(2) == '\t'){
				}

				// (UNKNOWN)
				else{
					errorMsg = T("Unknown command (expected 2-character country code followed by a tab):")+kLF+line;
				}

				// Error Checking
				if (errorMsg != null){
					errorCount++;
					if (firstError){
						firstError = false;
						System.out.println(langFile.getAbsolutePath());
					}
					System.out.println(lineMsg+" "+lineNum+":  "+errorMsg);
				}

				// next line
			}

			closeFile(fin);
			return errorCount;
		}
		catch(FileNotFoundException ex){
			displayNote(a, programVerForError +":"+languageCode, "Language file not found:\n\n"+langFile.getAbsolutePath());
			return -1;
		}
		catch (IOException e){
			closeFile(fin);
			e.printStackTrace();
			return -2;
		}
	}


	/**
	* Add the locale codes (file name language + line country code) found in a language file to the vector
	* @return			false on error
	*/
	public static boolean addUniqueLocaleCodes(
		Activity		a,
		Vector			codes,
		File			langFile
		){
		LineNumberReader fin = null;
		try{
			fin = new LineNumberReader(new BufferedReader(new FileReader(langFile)));
			String fileName = langFile.getName();
			while (fin.ready()){
				String rawline = fin.readLine();
				if (rawline == null) continue;
				String line = rawline.trim();
				if (line.length() == 0) continue;
				if (line.startsWith("<")) continue;
				if (line.startsWith("US\t")) continue;
				if (line.startsWith("**\t")) continue;
				if (line.startsWith("//")) continue;
				if (line.length() >= 5 && line.charAt(2) == '\t'){
					appendUniqueObject(codes, fileName.substring(0, 2).toLowerCase() + line.substring(0, 2).toUpperCase());
				}
			}
			closeFile(fin);
			return true;
		}
		catch(FileNotFoundException ex){
			displayError(a, "Error", "Language file not found: " +langFile.getAbsolutePath());
			return false;
		}
		catch (IOException e){
			closeFile(fin);
			e.printStackTrace();
			return false;
		}
	}


	/**
	* Register one translation
	* @return			null or an error message
	*/
	public static String registerTranslation(
		int			id,
		String		english,
		String		translation
	){
		return mTranslator.registerTranslation(id, english, translation);
	}


	/**
	* Create a string for the Language menu
	*/
	public static String getLanguageMenuItemText(
		Locale locale
	){
		return _Translator.getLanguageMenuItemText(locale);
	}


	/**
	* Return a locale given a language and country code
	*/
	public static Locale lookupLocale(
		String language,
		String country
	){
		return _Translator.lookupLocale(language, country);
	}


	/**
	* Return a Locale from a display language and display country
	*/
	public static Locale lookupDisplayLocale(
		String displayl,
		String displayc
	){
		return _Translator.lookupDisplayLocale(displayl, displayc);
	}


	/**
	* Return the character for an HTML escape entity
	*/
	public static char lookupHTMLchar(
		String entity
	){
		return _Translator.lookupHTMLchar(entity);
	}
	

	/**
	* Return the HTML escape entity for a character
	* @param c		translate to entity like "&quot;"
	*/
	public static String lookupHTMLescapeStr(
		char c
	){
		return _Translator.lookupHTMLescapeStr(c);
	}


	public static Vector getHTMLescapeStrings(){
		return _Translator.getHTMLescapeStrings();
	}


	/**
	* Decode the HTML escape characters
	* @return		true if decodes happened
	*/
	public static boolean decodeHTMLescapeChars(StringBuilder buf, String regular, StringBuilder completed){
		return _Translator.decodeHTMLescapeChars(buf, regular, completed);
	}


	/**
	* Obtain the language-translated text for the English text that is passed
	* @param token		English term to translate
	* @return			translation, if any, else "token"
	*/
	public static String T(
		String token
	){
		return mTranslator.T(0, token);
	}


	/**
	* Obtain the language-translated text for the English text that is passed
	*/
	public static String T(
		int		numericIdentifier,	// e.g. 108078
		String	token
	){
		return mTranslator.T(numericIdentifier, token);
	}


	/**
	* Translate token and insert parameter(s) into the message result
	* @param token		msg to translate
	* @return			english if no translation is found, else the found translation
	*/
	public static String TT(
		String			token,
		Object...		params
	){
		return TT(0, token, params);
	}
	public static String TT(
		int				id,
		String			token,
		Object			params[]
	){
		return mTranslator.TT(id, token, params);
	}


	/**
	* Insert parameter(s) into the token without translating it
	*/
	public static String nTT(
		String			token,
		Object...		params
	){
		return mTranslator.formatParameters(0, token, params);
	}


	/**
	* Translate token
	* @return			english if no translation is found, else the found translation
	*/
	public static String translate(
		int			id,
	  	String		english
	){
		return T(id, english);
	}


	/**
	* Search and replace all occurrences
	* @param	estimatedLength	(estimated) result length -- give as 0 = don't know
	*/
	public static String replace(
		String origin,
		String find,
		String replace
	){
		return replace(origin, find, 0, replace, true);
	}
	public static String replace(
		String origin,
		String find,
		String replace,
		boolean caseSensitive
	){
		return replace(origin, find, 0, replace, caseSensitive);
	}
	public static String replace(
		String origin,
		String find,
		int estimatedLength,
		String replace,
		boolean caseSensitive
	){
		// sanity check
		int i = origin.length();
		int findLen = find.length();
		if (findLen == 0){
			if (i == 0) return replace;
			return origin;
		}
		if (findLen > i) return origin;

		// single result (simple case)
		if (caseSensitive){
			i = origin.indexOf(find, 0);
		}
		else{
			i = indexOfText(origin, find, 0, true);
		}
		if (i == -1) return origin;
		if (i == 0){
			if (origin.length() == findLen){
				if (caseSensitive || origin.equalsIgnoreCase(find)) return replace;
			}
		}
		int last;
		if (estimatedLength == 0) estimatedLength = origin.length() - findLen + replace.length();
		StringBuilder buf = new StringBuilder(estimatedLength);
		for (last = 0; i != -1; ){
			for (; last < i; last++) buf.append(origin.charAt(last));
			buf.append(replace);
			last = i + findLen;
			if (caseSensitive){
				i = origin.indexOf(find, last);
			}
			else{
				i = indexOfText(origin, find, last, true);
			}
		}
		for (; last < origin.length(); last++) buf.append(origin.charAt(last));
		return buf.toString();
	}


	/**
	* Append s to sbase
	*/
	public static void appendStringBuilder(
		StringBuilder sbase,
		StringBuilder s
	){
		int i;
		for (i = 0; i < s.length(); i++) sbase.append(s.charAt(i));
	}


	/**
	* Show an error message
	*/
	public static void displayError(
		Activity a,
		String title,
		String	message
	){
		display(a, kError, title == null ? message : title + "\n\n" + message);
	}
	/**
	* Show a warning message
	*/
	public static void displayWarning(
		Activity a,
		String title,
		String	message
	){
		display(a, kWarning, title == null ? message : title + "\n\n" + message);
	}

	/**
	* Show a note
	*/
	public static void displayNote(
		Activity a,
		String title,
		String	message
	){
		display(a, kNote, title == null ? message : title + "\n\n" + message);
	}

	/**
	* Display the message in an alert (the kind is not used)
	*/
	private static void display(
		Activity a,
		int 	kind,
		String msg
	){
		displayAlert(a, msg, mTranslator.T(kOK), false);
	}


	/**
	* Present an Alert with one button.
	*/
	static void displayAlert(
		Activity a, 
		String m
		,String ok
		,boolean cancel
		){
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setMessage(m)
			.setCancelable(cancel)
			.setNegativeButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	* (Minor helper) -- Close a file.  Errors can be safely ignored
	*/
	public static void closeFile(
		Reader f
	){
		if (f != null){
			try{
				f.close();
			}catch(IOException ioe){}
		}
	}
	
	/**
	* (Minor helper) -- Close a file.  Errors can be safely ignored
	*/
	public static void closeFile(
		Writer f
	){
		if (f != null){
			try{
				f.flush();
				f.close();
			}catch(IOException ioe){}
		}
	}
	
	
	/**
	* (Minor helper) -- Close a file.  Errors can be safely ignored
	*/
	public static void closeFile(RandomAccessFile f){
		if (f != null){
			try{
				f.close();
			}catch(IOException ioe){}
		}
	}
	
	/**
	* (Minor helper) -- Close a Input file.  Errors can be safely ignored
	*/
	public static void closeFile(InputStream f){
		if (f != null){
			try{
				f.close();
			}catch(IOException ioe){}
		}
	}
	
	/**
	* (Minor helper) -- Close a Output file.  Errors can be safely ignored
	*/
	public static void closeFile(OutputStream f){
		if (f != null){
			try{
				f.close();
			}catch(IOException ioe){}
		}
	}
	
	/**
	* (Minor helper) -- Write a String to a private file of the application
	*/
	public static void writeStringToFile(Activity a,
				String contents,
				File output){
		OutputStream fOut = null;
		try {
			fOut = a.openFileOutput(output.getName(), Context.MODE_PRIVATE);
			fOut.write(contents.getBytes());
		} catch (IOException e) {
			displayError(a, "writeStringToFile", e.toString());
			e.printStackTrace();
		} finally {
			closeFile(fOut);
		}	
	}

	
	
	/** (Minor helper) -- Extract valid int value from Input.  Return zero on error */
	public static int parseInt(String integer){
		int parsed = 0;
		try{
			parsed = Integer.parseInt(integer);
		} catch(Exception e){}
		return parsed;
	}
	
	/** (Minor helper) -- Extract valid double value from Input.  Return zero on error */
	public static double parseDouble(String fraction){
		double parsed = 0.0;
		try{
			parsed = Double.parseDouble(fraction);
		} catch(Exception e){}
		return parsed;
	}
	
	/** (Minor helper) -- replace the character at position */
	public static String setCharAt(
		String		src, 
		int			position,
		char		ch
		){
		return src.substring(0, position) + ch + src.substring(position + 1);
	}
	
	/**
	* Safely set the character at position -- extend if necessary <br>
	* @param padgap		Char to use to fill the gap
	* @return			src with the character inserted or appended
	*/
	public static String setCharAtWithAutoExtend(String src, int position, char ch, char padgap){
		if (position < src.length()) return setCharAt(src, position, ch);
		src = rpad(src, position, padgap);
		return src + ch;
	}

	/**
	* Obtain char at position (null character if at or past limit)
	* @return			null character if not found
	*/
	public static char getCharAt(
		String s,
		int limit,
		int position
	){
		if (position >= limit) return '\u0000';
		return s.charAt(position);
	}


	/**
	* Search a String *backwards* or *forwards* for case-insensitive token<br>
	*
	* @return			-1 if not found, else 0-based index
	*/
	public static int indexOfText(
		String	sbuff,
		String	search,
		int 	start,	// forward: first index checked; backward: one past the first index checked
		boolean	moveUp
	){
		int count, i, slength, limit;
		char ch, schar;
		slength = search.length();
		limit = sbuff.length();
		if (slength == 0) return 0;
		if (slength > limit) return -1;
		if (moveUp){
			for (i = start, count = 0; i < limit; i++){
				ch = sbuff.charAt(i);
				schar = search.charAt(count);
				if (Character.toLowerCase(schar) != Character.toLowerCase(ch)){
					// partial match broken -- restart one character after where it began
					if (count > 0){
						i -= count;
						count = 0;
					}
					continue;
				}
				else count++;
				if (count == slength) return i - count + 1;
			}
		}
		else{
			for (i = start - 1, count = 0; i >= 0; i--){
				ch = sbuff.charAt(i);
				schar = search.charAt(slength - count - 1);
				if (Character.toLowerCase(schar) != Character.toLowerCase(ch)){
					// partial match broken -- restart one character before where it began
					if (count > 0){
						i += count;
						count = 0;
					}
					continue;
				}
				else count++;
				if (count == slength) return i;
			}
		}
		// not found
		return -1;
	}


	/**
	* Linear search over a byte array for a given pattern<br>
	* @param start		forward: first index checked; backward: one past the first index checked
	* @param moveUp		true to search forward, false to search in reverse direction
	* @return			-1 if not found, else 0-based index
	*/
	public static int indexOfByteArray(
		byte[] buf,
		byte[] search,
		int start,
		boolean moveUp
	)
	{
		int slength, limit, i, j;
		slength = search.length;
		limit = buf.length;
		if (slength == 0) return 0;
		if (slength > limit) return -1;
		if (moveUp){
			for (i = start, j = 0; i < limit; i++){
				if (search[j] == buf[i]){
					if (++j == slength) return i - j + 1;
				}
				else{
					// restart one byte after where the partial match began
					i -= j;
					j = 0;
				}
			}
		}
		else{
			for (i = start - 1, j = 0; i >= 0; i--){
				if (search[slength - j - 1] == buf[i]){
					if (++j == slength) return i;
				}
				else{
					i += j;
					j = 0;
				}
			}
		}
		// not found
		return -1;
	}


	/**
	* Search for the delimiter characters one at a time, in the order given in chars<br>
	*
	* @param sbuff		the String to search
	* @param chars		a list of characters to search for
	* @param fromLast	true to find the last occurrence of a character, else the first
	* @return			-1 if none is found, else 0-based index of the first delimiter (in list order) that is found
	*/
	public static int indexOfSingleCharDelimiters(
		String	sbuff,
		String	chars,
		boolean fromLast
	){
		int count = chars.length();
		for (int i = 0; i < count; i++){
			char ch = chars.charAt(i);
			int j;
			if (fromLast){
				j = sbuff.lastIndexOf(ch);
			}
			else{
				j = sbuff.indexOf(ch);
			}
			if (j != -1) return j;
		}
		return -1;
	}


	/**
	* (Minor helper) -- See if a token is found in a delimited list
	* @param delimiters		example: " ,"
	*/
	public static boolean containsToken(
		String list,
		String token,
		String delimiters,
		boolean caseSensitive
		){
		int startFrom = 0, i, tlen, dlen;
		dlen = list.length();
		tlen = token.length();

		// basic sanity check
		if (tlen > dlen) return false;

		// no delimiters at all
		i = indexOfSingleCharDelimiters(list, delimiters, false);
		if (i == -1){ // <list> is a singleton
			if (caseSensitive) return list.equals(token);
			else return list.equalsIgnoreCase(token);
		}

		// general case
		for (i = 0; i < dlen; i++){

			// active state
			if (delimiters.indexOf(list.charAt(i)) >= 0){
				if (i - startFrom == tlen){
					if (list.regionMatches( !caseSensitive, startFrom, token, 0, tlen )) return true;
				}
				startFrom = i + 1;
			}

			// terminal state case
			else if (i == dlen - 1){
				if (i - startFrom + 1 == tlen) return list.regionMatches( !caseSensitive, startFrom, token, 0, tlen );
				return false;
			}
		}

		// not found
		return false;
	}




	/**
	* Insert data into a sorted Vector
	* @return	the index where data was inserted
	*/
	public static int addElementSorted(
		Vector vector,
		Object data,
		Comparator criteria
		){
		int index = ObjSearcher.bsearchInsertAt(vector, data, criteria);
		vector.insertElementAt(data, index);
		return index;
	}


	/**
	* Insert data into a sorted Vector unless it is already there
	* @return 						index (0-based) to object
	*/
	public static int addUniqueElementSorted(
		Vector vector,
		Object data,
		Comparator criteria
		){
		int index = ObjSearcher.bsearch(vector, data, criteria);
		if (index == -1){
			return addElementSorted(vector, data, criteria);
		}
		return index;
	}


	/**
	* Append <obj> to the end of the <vector> unless it is already contained.
	*/
	public static void appendUniqueObject(
		Vector vector,
		Object obj
		){
		appendUniqueObject(vector, obj, getDefaultStringComparator());
	}
	public static void appendUniqueObject(
		Vector vector,
		Object obj,
		Comparator criteria
		){
		int linearEnd = vector.size();
		int i;
		for (i = 0; i < linearEnd; i++){
			if (criteria.compare(obj, vector.elementAt(i)) == 0) return;
		}

		// still alive -- append it!
		vector.addElement(obj);
	}


	/**
	* Linear search through a Vector
	* @return			-1 if not found, else 0-based index
	*/
	public static int indexOfUniqueObject(
		Vector vector,
		Object obj
		){
		return indexOfUniqueObject(vector, obj, getDefaultStringComparator());
	}
	public static int indexOfUniqueObject(
		Vector vector,
		Object obj,
		Comparator criteria
		){
		int i;
		for (i = 0; i < vector.size(); i++){
			if (criteria.compare(obj, vector.elementAt(i)) == 0) return i;
		}

		// still alive -- it wasn't found
		return -1;
	}


	/**
	* Save vector of integer data
	*/
	public static void writeIntegerVector(
		ObjectOutputStream os,
		Vector data
		) throws IOException{
			int i;
			os.writeInt(data.size());
			for (i = 0; i < data.size(); i++) os.writeInt(((Integer)data.elementAt(i)).intValue());
	}
	public static void readIntegerVector(
		ObjectInputStream is,
		Vector data
		) throws java.io.IOException, java.lang.ClassNotFoundException
	{
			int i, size;
			size = is.readInt();
			for (i = 0; i < size; i++){
				data.addElement(new Integer(is.readInt()));
			}
	}


	/**
	 * print string array, one line per element
	 *  */
	public static void printStringArray(String data[]){
		int i;
		for (i = 0; i < data.length; i++) System.out.println(data[i]);
	}


	/**
	 * build int array string
	 * [,,,]
	 *  */
	public static String buildIntArrayString(int data[]){
		StringBuilder buff = new StringBuilder("[");
		for (int i = 0; i < data.length; i++){
			if (i != 0) buff.append(',');
			buff.append(data[i]);
		}
		buff.append(']');
		return buff.toString();
	}

	
	/**
	* Pad at the left side with whatever character
	*/
	public static String lpad(
		String data,
		int len,
		char pad
	){
		return padIt(data, len, pad, false);
	}
	/**
	* Pad at the right side with whatever character
	*/
	public static String rpad(
		String data,
		int len,
		char pad
	){
		return padIt(data, len, pad, true);
	}
	/**
	* @param len		total length
	*/
	private static String padIt(
		String data,
		int len,
		char pad,
		boolean right
	){
		String output;
		int size = data.length();
		if (size >= len) return data;
		if (size == len -1){
			if (right){
				output = data + pad;
			}
			else output = pad + data;
			return output;
		}

		// tools
		StringBuilder builder = new StringBuilder(data);
		builder.ensureCapacity(len);

		// use either left or right
		int done = size;
		for (; done < len; done++){
			if (right){
				builder.append(pad);
			}
			else builder.insert(0, pad);
		}

		return builder.toString();
	}


	/**
	* Pad at the end with tabs
	*/
	public static String rpadWithTabs(
		String data,
		int len,
		int tabsize
	){
		for (len = len - data.length(); len > 0; len -= tabsize) data += "\t";
		return data;
	}


	/** (Minor helper) -- truncate a String */
	public static String truncate(
		String region,
		int maxlen
		){
		if (region.length() <= maxlen) return region;
		return region.substring(0, maxlen);
	}


	/**
	* Count the number of occurrences of a given single character
	*/
	public static int countChar(
		String base,
		char ch
	){
		int	count = 0;
		for (int i = base.length() - 1; i >= 0; i--){
			if (base.charAt(i) == ch) count++;
		}
		return count;
	}


	/**
	* Split a string delimited by a simple (non-regex) character string
	* Returns null in case of error or if the delimiter is not found
	*/
	public static Vector splitString(
		String strString,
		String strDelimiter
	){
		if (strString == null
		|| strString.length() == 0
		|| strDelimiter == null
		|| strDelimiter.length() == 0) return null;
		int iOffset = 0 ;
		int iPrevious = -1;
		int iPlace;
		int dlen = strString.length();
		int splen = strDelimiter.length();
		Vector vResult = new Vector();

		// Step through the string...
		while (true){
			iPlace = strString.indexOf(strDelimiter, iOffset);
			if (iPlace < 0) break;
			if (iPrevious == -1 && iPlace > 0){
				vResult.addElement(strString.substring(0, iPlace));
			}
			else if ((iPrevious == -1 && iPlace == 0)
			|| iPlace == iPrevious){
				vResult.addElement("");
			}
			else if (iPlace != iPrevious + splen){
				vResult.addElement(strString.substring(iPrevious + splen, iPlace));
			}
			else vResult.addElement("");
			iPrevious = iPlace;
			iPlace += splen;
			if (iPlace >= dlen){ // delimiter ends the string
				break;
			}
			iOffset = iPlace;
		}
		if (iPrevious == -1){
			// delimiter not found
			return null;
		}
		else if (iPlace < 0){ // append the text after the last delimiter
			int i = iPrevious + splen;
			if (i < dlen) vResult.addElement(strString.substring(i));
		}

		// Return the result...
		return vResult;
	}


	/**
	* Cast the elements of a Vector to a string array
	*/
	public static String[] vectorToStringArray(
		Vector arrayData
		){
		String[] answer = new String[arrayData.size()];
		for (int i = 0; i < answer.length; i++) answer[i] = (String) arrayData.elementAt(i);
		return answer;
	}


	/**
	 * (Minor helper) -- split a string into a string array.
	 */
	public static String[] split(
		String strString,
		String strDelimiter
	){
		Vector parts = splitString(strString, strDelimiter);
		// without the delimiter the whole string is the one part
		return parts != null ? vectorToStringArray(parts) : new String[]{ strString };
	}


	/**
	* Given a file ref, return the path to the enclosing folder
	* @return			the folder including the final "/" (if any)
	*/
	public static String getFolderPath( File f ){
		return getFolderPath( f.getAbsolutePath() );
	}
	public static String getFolderPath( String filePath ){
		int i = filePath.lastIndexOf( "/" );
		if (i == -1) return "";
		if ( i == filePath.length()-1 ) return filePath;
		return filePath.substring( 0, i + 1 );
	}


	/**
	* Create a folder path on disk
	* @param pathTo		e.g. "c:/example_folder/filename.txt"
	*/
	public static void createDirs(String pathTo){
		// ...so create any folder in the path that does not yet exist on disk
		String folder = kx9s.getFolderPath(pathTo);
		if (folder.length() > 0){
			File f = new File(folder);
			f.mkdirs();
		}
	}


	/**
	* Create a file filter -- simple start name and end name check
	* @param startName	null for unrestricted
	* @param endName	null for unrestricted
	*/
	public static FileFilter createSimpleFileFilter(String startName, String endName){

		class MyFileFilter implements FileFilter {

			// instance data
			String mFilesMustStartWith, mFilesMustEndWith;

			// constructor
			public MyFileFilter(String start, String end){
				mFilesMustStartWith = start;
				mFilesMustEndWith = end;
			}

			// implement file filter
			public boolean accept(File file){

				// check
				String name = file.getName();
				if (mFilesMustStartWith != null && !name.regionMatches(true, 0, mFilesMustStartWith, 0, mFilesMustStartWith.length())) return false;
				if (mFilesMustEndWith != null && !name.regionMatches(true, name.length() - mFilesMustEndWith.length(), mFilesMustEndWith, 0, mFilesMustEndWith.length())) return false;
				return true;
			}

		}

		return new MyFileFilter(startName, endName);
	}


	/**
	* Text to the left of the first find
	* @return		notFound if find is not contained
	*/
	public static String toLeftOf(String text, String find, String notFound){
		int i = text.indexOf(find);
		if (i == -1) return notFound;
		return text.substring(0, i);
	}


	/**
	* Text to the right of the first find
	* @return		notFound if find is not contained
	*/
	public static String toRightOf(String text, String find, String notFound){
		int i = text.indexOf(find);
		if (i == -1) return notFound;
		return text.substring(i + find.length());
	}


	/**
	* Strip the extension of a file name (minor helper)
	* @return		example "debug_myfile.txt" ==> "debug_myfile"
	*/
	public static String getBaseFilename(String filename){
		int i = filename.lastIndexOf('.');
		if (i < 0) return filename;
		return filename.substring(0, i);
	}


	/** (Minor helper) -- Convert one byte to a single 2-digit hexadecimal number as a String  */
	public static String byteToHex(byte b) {
		return String.valueOf( kHexDigits.charAt( (b >> 4) & 0xf ) ) +
			   String.valueOf( kHexDigits.charAt( b & 0xf ) );
	}
	/** (Minor helper) -- Convert bytes to a hex digit string  */
	public static String bytesToHex(byte[] data){
	   StringBuilder buff = new StringBuilder( data.length * 2 );
	   for( int i = 0; i < data.length; i++ ) {
		  buff.append( kHexDigits.charAt( (data[i] >> 4) & 0xf ) ) ;
		  buff.append( kHexDigits.charAt( data[i] & 0xf ) ) ;
	   }
	   return buff.toString();
	}
	/**
	* @return primitive bytes
	**/
	public static byte[] hexToBytes(String data){
		// each byte is two hex digits -- high nibble first
		int size = data.length();
		if (size % 2 == 1) size++;
		byte buff[] = new byte[size/2];
		for (int read = 0, fill = 0; read < size; fill++){
			buff[fill] = (byte) (((kHexDigits.indexOf(Character.toLowerCase(data.charAt(read)))) << 4 & 0xf0)
				| ((kHexDigits.indexOf(Character.toLowerCase(data.charAt(read+1)))) & 0xf));
			read += 2;
		}
		return buff;
	}
	private final static String kHexDigits = "0123456789abcdef";
	/**
	* Parse a sequence of 2-hex digit pairs as an integer<br>
	* @return integer parsing
	*/
	public static int parseHex(String data){
		int value = 0, read;
		for (read = 0; read < data.length(); read += 2){
			if (value != 0) value <<= 8;
			value |= (((kHexDigits.indexOf(Character.toLowerCase(data.charAt(read)))) << 4) & 0xf0)
				| (kHexDigits.indexOf(Character.toLowerCase(data.charAt(read+1))) & 0xf);
		}
		return value;
	}


	public static String getDigits(String buf){
		StringBuilder b = new StringBuilder(buf.length());
		char ch;
		for (int i = 0; i < buf.length(); i++){
			ch = buf.charAt(i);
			if (ch < '0' || ch > '9') continue;
			b.append(ch);
		}
		return b.toString();
	}
	/**
	* @return true if every character is a digit (false for an empty string)
	*/
	public static boolean isAllDigits(String buf){
		int l = buf.length();
		for (int i = 0; i < l; i++) if (buf.charAt(i) < '0' || buf.charAt(i) > '9') return false;
		return l > 0;
	}


	/**
	* Parse a date from its digits: 6 digits (translated "MMddyy" format), 8 digits (yyyyMMdd) or 14 digits (yyyyMMddHHmmss)
	* @return		null if the number of digits is not recognized
	*/
	public static Date stringToDate(String bufFormat) throws ParseException{

		if (bufFormat == null) return null;
		String pureDigits = getDigits(bufFormat);
		if (pureDigits.length() == 6){
			bufFormat = mTranslator.T("MMddyy");
		}
		else if (pureDigits.length() == 8){
			bufFormat = "yyyyMMdd";
		}
		else if (pureDigits.length() == 14){
			bufFormat = "yyyyMMddHHmmss";
		}
		else return null;
		SimpleDateFormat sdf = new SimpleDateFormat(bufFormat);
		return sdf.parse(pureDigits);
	}

	/**
	* Convert a Date to an int of the form 20090701
	* @return 0 for a null date
	*/
	public static int dateToInt(Date stdDate){
		if (stdDate == null) return 0;
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(stdDate.getTime());
		return (cal.get(Calendar.YEAR)*10000) + ((cal.get(Calendar.MONTH)+1)*100) + cal.get(Calendar.DATE);
	}


	/**
	* Read the lines of a file into a vector, passing each through the filter<br>
	* @return			the Vector data with the lines accepted by the filter
	*/
	public static Vector<String> loadFileLines(
		Vector<String> data,		// will now house the lines of the file
		String filename,
		FileLineFilter filter	// null for basic filter -- else a filter on a caller basis
	) throws Exception{

		// open file
		if (filter == null) filter = new DefaultFileLineFilter(true, true);
		LineNumberReader in = null;
		try{
			in = new LineNumberReader(new FileReader(new File(filename)));
			while (in.ready()){
				String line = in.readLine();
				int lineNumber = in.getLineNumber();
				if (line == null) continue;
				if ((line = filter.filter(line, lineNumber)) == null) continue;
				data.addElement(line);
			}
			closeFile(in);
		}
		catch(java.io.FileNotFoundException ioe){
			throw ioe;
		}
		catch(java.io.IOException ioe){
			closeFile(in);
			throw ioe;
		}
		catch(Exception e){
			closeFile(in);
			throw e;
		}
		return data;
	}


	/**
	* Read the contents of a file to a byte array and pad up to the specified alignment size<br>
	* @param filename		the full file name
	* @param alignment		e.g. 4 to make everything a multiple of four bytes
	* @param padValue		e.g. (byte) 0
	* @throws IOException	an I/O error of some sort on the disk
	*/
	public static byte[] loadFileBytes(String filename, int alignment, byte padValue) throws IOException{
		RandomAccessFile in = null;
		byte buff[];
		try{

			// open the binary file
			in = new RandomAccessFile(new File(filename), "r");

			// determine size
			final int fileLength = (int) in.length();
			int finLength = fileLength;
			if (alignment != 0){
				while (finLength % alignment != 0) finLength++;
			}

			// read binary data
			buff = new byte[finLength];
			in.readFully(buff, 0, fileLength);

			// pad
			for (int i = fileLength; i < finLength; i++) buff[i] = padValue;

		} finally{
			closeFile(in);
		}
		return buff;

	}


	/**
	* Read the rest of a zip entry into a byte array
	* @param bufferSize		read chunk size, 0 for 1024
	* @param estimate		initial capacity of the result buffer
	* @return				bytes of the entry
	*/
	public static byte[] zipEntryToByteArray(ZipInputStream file, int bufferSize, int estimate) throws IOException{
		ByteArrayOutputStream buff = new ByteArrayOutputStream(estimate);
		if (bufferSize == 0) bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len;
		while ((len = file.read(buffer, 0, bufferSize)) != -1){
			buff.write(buffer, 0, len);
		}
		buffer = buff.toByteArray();
		buff.close();
		return buffer;
	}


	/**
	* Return a file name based on <filename> that ends with the specified type<br>
	* An existing extension that is a prefix of type is replaced.
	* @param type			e.g. "jdt"
	*/
	public static String ensureFileExtension(String filename, String type){
		if (filename.toUpperCase().endsWith('.'+ type.toUpperCase())) return filename;
		int dot;
		if ((dot = filename.lastIndexOf(".")) != -1){
			if (type.startsWith(filename.substring(dot+1))){
				return filename.substring(0, dot) + '.' + type;
			}
		}
		// new
		return filename + '.' + type;
	}


	/**
	* Append keyWord to buff, preceded by the delimiter if buff is not empty<br>
	* @param ending		the delimiter
	*/
	public static void delimitedAppend(
		StringBuilder buff,
		String ending,
		String keyWord
	){
		if (buff.length() > 0) buff.append(ending);
		buff.append(keyWord);
	}


	/**
	* (minor helper):  Strip out characters from a string<br>
	* @param delimiters		List of characters to strip out
	*/
	public static String stripChars(String text, String delimiters){
		int l, j;
		char sch;
		l = text.length();
		StringBuilder sbuff = new StringBuilder(l);
		for (j = 0; j < l; j++){
			sch = text.charAt(j);
			if (delimiters.indexOf(sch) == -1) sbuff.append(sch);
		}
		return sbuff.toString();
	}


	/** (Minor helper) -- trim From Left */
	public static String trimLeft(String in){
		int i;
		for (i = 0; i < in.length(); i++){
			if (!Character.isWhitespace(in.charAt(i))){
				break;
			 }
		}
		return in.substring(i);
	}


	/** (Minor helper) -- trim From Right */
	public static String trimRight(String in){
		int i;
		for (i = in.length() - 1; i >= 0; i--){
			if (!Character.isWhitespace(in.charAt(i))){
				break;
			}
		}
		return in.substring(0, i + 1);
	}


	/**
	 * (minor helper) -- trim a StringBuilder on both ends
	 */
	public static void trim(StringBuilder buf){
		int i = buf.length();
		while (i > 0 && Character.isWhitespace(buf.charAt(i-1))) buf.setLength(--i);
		while (i > 0 && Character.isWhitespace(buf.charAt(0))){
			buf.deleteCharAt(0);
			i--;
		}
	}



	/**
	* Simple way to return <vector.firstElement()> and delete the entry in the Vector
	* @return		null if <vector> is already empty
	*/
	public static Object getAndRemoveFirst(
		Vector vector
	){
		if (vector.size() == 0) return null;
		Object first = vector.firstElement();
		vector.removeElement(first);
		return first;
	}


	/**
	 * Wrap text: once a line holds at least cols characters, it is broken at the next break character
	 * @param cols			minimum line length before a break
	 * @param breakStrategy	characters at which a line may be broken
	 */
	public static String wrapText(String buf){
		return wrapText(buf, 50);
	}
	public static String wrapText(String buf, int cols){
		return wrapText(buf, cols, " ,:;/\\");
	}
	public static String wrapText(String buf, int cols, String breakStrategy){
		StringBuilder outbuf = new StringBuilder();
		StringBuilder addon = new StringBuilder();
		boolean first = true;  // no line has been emitted yet
		int i, bufLength;
		char ch;
		for (i = 0, bufLength = buf.length(); i < bufLength; i++){

			ch = buf.charAt(i);

			// newline in the text
			if (ch == '\r' || ch == '\n'){
				int fin = addon.length();
				while (fin > 0 && Character.isWhitespace(addon.charAt(fin-1))) addon.setLength(--fin);
				if (!first) outbuf.append(addon.toString().trim());
				else outbuf.append(addon);
				outbuf.append('\n');
				addon.setLength(0);
			}

			// line is long enough and this is a break character
			else if (addon.length() >= cols && breakStrategy.indexOf(ch) != -1){
				if (!first) outbuf.append(addon.toString().trim());
				else outbuf.append(addon);
				if (!Character.isWhitespace(ch)) outbuf.append(ch);
				outbuf.append('\n');
				addon.setLength(0);
			}

			// normal activity
			else{
				addon.append(ch);
				continue;
			}
			first = false;
		}

		// handle the last line
		if (addon.length() > 0){
			outbuf.append(addon);
		}

		return outbuf.toString();
	}


	/**
	* @param p		system property holding the version, null for "java.version"
	* @return		version as by parseVersion3, ignoring anything from "_" on
	*/
	public static int getJavaVersion(String p){
		String version = System.getProperty(p == null? "java.version" : p);
		int j = version.indexOf("_");
		if (j >= 0) version = version.substring(0, j);
		return parseVersion3(version);
	}
	/**
	* @return		e.g. "1.5.0" ==> 10500
	*/
	public static int parseVersion3(String version){
		StringTokenizer tok = new StringTokenizer(version ,".");
		int value = 0;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken(".")) * 10000;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken(".")) * 100;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken("."));
		return value;
	}
	/**
	* @return		e.g. "2005.10.3.0" ==> 2005100300
	*/
	public static int parseVersion4(String version){
		StringTokenizer tok = new StringTokenizer(version ,".");
		int value = 0;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken(".")) * 1000000;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken(".")) * 10000;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken(".")) * 100;
		if (tok.hasMoreTokens()) value += parseInt(tok.nextToken("."));
		return value;
	}



	// run time services ====================================================================


	/**
	* Sleep for a given number of milliseconds
	*/
	public static void pause(int msPause){
		try{
			Thread.sleep(msPause);
		}
		catch(InterruptedException ie){}
	}


	private static Comparator mDefaultStringComparator;

	/**
	* Comparator of the toString() values of two objects
	*/
	private static Comparator getDefaultStringComparator(){
		if (mDefaultStringComparator == null){
			class ToStringComparator implements Comparator {
				@Override
				public int compare(Object o1, Object o2){
					return o1.toString().compareTo(o2.toString());
				}
			}
			mDefaultStringComparator = new ToStringComparator();
		}
		return mDefaultStringComparator;
	}



	protected static Locale mCachedLocales[];
	public static void setAvailableLocales(Locale availableLocales[]){
		mCachedLocales = availableLocales;
	}
	public static Locale[] getAvailableLocales(){
	
		if (mCachedLocales == null) mCachedLocales = Locale.getAvailableLocales();
		return mCachedLocales;
	}

	public static String getCompositeWorkstationStr(){
		return System.getProperty("os.name")
			+System.getProperty("os.version")
			+System.getProperty("os.arch")
			+System.getProperty("java.vm.vendor")
			+System.getProperty("java.vm.name")
			+System.getProperty("java.version");
	}


	public static String formatInt(int n){
		return NumberFormat.getInstance(mLocale).format(n);
	}


	public static String booleanToIntStr(boolean b){
		return b ? "1" : "0";
	}


	/**
	* (Minor helper)
	* @return	little-endian 4 bytes of data
	*/
	public static byte[] intToBytes(int i){
	  return new byte[]{(byte) (i & 0x000000ff), (byte) ((i & 0x0000ff00) >> 8), (byte) ((i & 0x00ff0000) >> 16), (byte) ((i & 0xff000000) >> 24)};
	}


	/**
	* (Minor helper) -- see if a string equals the toString() of an element of the array
	* @return		-1 if not found, else 0-based index
	*/
	public static int strInArray(
		String find,
		Object array[],
		boolean caseSensitive){
		int i;
		for (i = 0; i < array.length; i++){
			if (caseSensitive ? array[i].toString().equals(find) : array[i].toString().equalsIgnoreCase(find)) return i;
		}
		return -1;
	}

	/**
	* (Minor helper) -- see if a string equals the toString() of an element of the Vector
	* @return		-1 if not found, else 0-based index
	*/
	public static int strInVector(
		String find,
		Vector vector,
		boolean caseSensitive
		){
		int i;
		for (i = 0; i < vector.size(); i++){
			if (caseSensitive ? vector.elementAt(i).toString().equals(find) : vector.elementAt(i).toString().equalsIgnoreCase(find)) return i;
		}
		return -1;
	}


	/** (Minor helper)
	* Return an independent copy of the string
	*/
	public static String NS(String region){
		return new String(region);
	}


	/**
	* Return the string unchanged
	*/
	public static String NNS(String region){
		return region;
	}


	/**
	* (Minor helper) Total length of the common substrings, found by recursively taking the longest one
	*/
	private static int GCsubstr(String string1, int len1, String string2, int len2){

		if (len1 == 1 && len2 == 1) return string1.charAt(0) == string2.charAt(0) ? 1 : 0;

		// scan the length of the largest match
		int longestLen = 0, startat1=0, startat2=0, x, y, len, next1, next2;
		for (x = 0; x < len1; x++){
			for (y = 0; y < len2; y++){
				if (string1.charAt(x) == string2.charAt(y)){
					len = 1;
					next1 = x+len;
					next2 = y+len;
					while (next1 < len1
						&& next2 < len2
						&& string1.charAt(next1) == string2.charAt(next2)){
						len++;
						next1 = x+len;
						next2 = y+len;
					}
					if (len > longestLen){
						startat1 = x;
						startat2 = y;
						longestLen = len;
					}
				}
			}
		}
		if (longestLen == 0) return 0;

		// handle the parts before and after the match recursively
		String post1 = "", post2 = "";
		if ((next1 = startat1+longestLen) < len1) post1 = string1.substring(next1);
		if ((next2 = startat2+longestLen) < len2) post2 = string2.substring(next2);
		String pre1 = string1.substring(0, startat1);
		String pre2 = string2.substring(0, startat2);

		return longestLen + GCsubstr(post1, post1.length(), post2, post2.length()) + GCsubstr(pre1, pre1.length(), pre2, pre2.length());
	}

	/**
	* Similarity of two strings
	* @return		0 to 100
	*/
	public static int strsimilar(String string1, String string2){
		int a, b;
		if ((a = string1.length()) == 0 || (b = string2.length()) == 0) return 0;
		if (a == 1 && b == 1 && string1.charAt(0) == string2.charAt(0)) return 100;

		int match = GCsubstr(string1, a, string2, b);

		// convert to 0-100
		return (match * 200) / (a + b);
	}


	// Bitwise masked ID interpretation services

	public static boolean bitSet(int word32, int mask){
		if ((word32 & mask) == mask) return true;
		return false;
	}
	
	public static int byteToUnsignedInt(byte byteIn){
		if (byteIn >= 0) return byteIn;
		return byteIn + 256;
	}
	
	public static int bytesToInt(byte a, byte b, byte c, byte d){
		return (a<<24 | (b & 0xff)<<16 | (c & 0xff)<<8 | (d & 0xff));
	}
	
	/**
	* Return the string unchanged (marks text that is not to be translated here).
	*/
	public static String nT(String s){
		return s;
	}
}
