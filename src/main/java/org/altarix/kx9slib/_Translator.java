package org.altarix.kx9slib;

import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

/**
* Translation service behind kx9s: holds the registered translations of the current language,
* keyed by numeric identifier and English text, and decodes HTML escape entities.
*/
final class _Translator{

	/**
	 * Parallel to kEntityChars: entity i decodes to character i, so both must keep the same order
	 * and count (19).
	 */
	private static final String[] kEntities = {
		"&quot;", "&amp;", "&lt;", "&gt;", "&apos;", "&nbsp;", "&copy;", "&reg;", "&trade;",
		"&ndash;", "&mdash;", "&lsquo;", "&rsquo;", "&ldquo;", "&rdquo;", "&hellip;", "&middot;", "&laquo;", "&raquo;"
	};
	private static final String kEntityChars = "\"&<>'\u00A0\u00A9\u00AE\u2122\u2013\u2014\u2018\u2019\u201C\u201D\u2026\u00B7\u00AB\u00BB";

	/**
	 * A TreeMap without a comparator needs TranslatableToken to be Comparable. The key is the id
	 * together with the decoded English text.
	 */
	private TreeMap<TranslatableToken, String> mTranslations = new TreeMap<TranslatableToken, String>();
	private String mLanguageCode = "en";
	private String mCountryCode = "US";


	/**
	* Start a new language: forget the translations registered so far
	*/
	void initTranslator(int countLangFiles, String programVerForError, String languageCode){
		// Only the registered translations are dropped; the language and country codes are kept.
		mTranslations.clear();
	}


	void setLanguageAndCountry(String languageCode, String countryCode){
		mLanguageCode = languageCode;
		mCountryCode = countryCode;
	}


	/**
	* @return			null, or the text whose HTML escape entity could not be decoded
	*/
	String registerTranslation(int id, String english, String translation){
		StringBuilder en = new StringBuilder(), tr = new StringBuilder();
		// The English text is stored decoded, so T can find it after decoding its own token the
		// same way. On failure nothing is registered.
		if (!decodeHTMLescapeChars(en, english, new StringBuilder())) return english;
		if (!decodeHTMLescapeChars(tr, translation, new StringBuilder())) return translation;
		mTranslations.put(new TranslatableToken(id, en.toString()), tr.toString());
		return null;
	}


	/**
	* @return			the translation, else the (decoded) English text; "" for a command such as "#KT=1"
	*/
	String T(int id, String token){
		if (token.startsWith("#KT=")) return "";
		// The decode result is not checked: an unknown entity stays in the token as written, and
		// the lookup still runs.
		if (token.indexOf('&') >= 0){
			StringBuilder buf = new StringBuilder(token.length());
			decodeHTMLescapeChars(buf, token, new StringBuilder());
			token = buf.toString();
		}
		// A hit needs both the same id and the same text; T(String) always looks up id 0.
		String translation = mTranslations.get(new TranslatableToken(id, token));
		return translation == null ? token : translation;
	}


	String T(String token){
		return T(0, token);
	}


	String TT(int id, String token, Object params[]){
		// The parameters are filled in after translating, so the placeholders come from the
		// translated text.
		return formatParameters(id, T(id, token), params);
	}


	/**
	* Replace {0}, {1} ... by the parameters
	*/
	String formatParameters(int id, String token, Object params[]){
		if (params == null) return token;
		for (int i = 0; i < params.length; i++){
			// Every occurrence is replaced, and a null parameter becomes "null". "{1}" never
			// matches inside "{10}" because the closing brace must follow at once.
			token = token.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return token;
	}


	static String getLanguageMenuItemText(Locale forthis){
		// The name is in the locale's own language, for example "français (France)".
		return forthis.getDisplayName(forthis);
	}


	static Locale lookupLocale(String language, String country){
		for (Locale l : Locale.getAvailableLocales()){
			// The match is exact: country "" finds a locale without a country. Returns null when
			// none matches.
			if (l.getLanguage().equals(language) && l.getCountry().equals(country)) return l;
		}
		return null;
	}


	static Locale lookupDisplayLocale(String displayl, String displayc){
		for (Locale l : Locale.getAvailableLocales()){
			// The display names are in the default locale, so the strings to pass depend on the
			// device's language.
			if (l.getDisplayLanguage().equals(displayl) && l.getDisplayCountry().equals(displayc)) return l;
		}
		return null;
	}


	/**
	* @param entity		such as "&quot;" or "&#8212;"
	* @return			its character, or 0 if it is not known
	*/
	static char lookupHTMLchar(String entity){
		if (entity.startsWith("&#") && entity.endsWith(";")){
			try{
				String n = entity.substring(2, entity.length() - 1);
				// Decimal, or hexadecimal after 'x' or 'X'. An empty or malformed number such as
				// "&#;" throws and yields 0.
				return (char)(n.startsWith("x") || n.startsWith("X") ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n));
			}
			catch (NumberFormatException e){
				return 0;
			}
		}
		for (int i = 0; i < kEntities.length; i++){
			if (kEntities[i].equals(entity)) return kEntityChars.charAt(i);
		}
		// A result of 0 means unknown, so "&#0;" cannot be told apart from an unknown entity.
		return 0;
	}


	static String lookupHTMLescapeStr(char c){
		int i = kEntityChars.indexOf(c);
		// Returns null for a character with no named entity.
		return i < 0 ? null : kEntities[i];
	}


	static Vector getHTMLescapeStrings(){
		Vector<String> v = new Vector<String>();
		for (String s : kEntities) v.addElement(s);
		return v;
	}


	/**
	* Append regular to buf with its HTML escape entities decoded; token is a work buffer
	* @return		false if an '&' does not start a known entity (it is then copied as it is)
	*/
	static boolean decodeHTMLescapeChars(StringBuilder buf, String regular, StringBuilder token){
		boolean ok = true;
		int n = regular.length();
		for (int i = 0; i < n; i++){
			char c = regular.charAt(i);
			// End is -1 when there is no '&' here or no ';' after it.
			int end = (c == '&') ? regular.indexOf(';', i) : -1;
			char decoded = 0;
			// The span from '&' to ';' must be at most 11 characters (for example "&#x2014;" is
			// 8); anything longer is copied literally. End is never i, since the character at i is
			// '&'.
			if (end > i && end - i <= 10){
				token.setLength(0);
				token.append(regular, i, end + 1);
				decoded = lookupHTMLchar(token.toString());
			}
			if (decoded != 0){
				buf.append(decoded);
				// Jump to the ';'; the loop's i++ then resumes after the entity.
				i = end;
			}
			else{
				// Decoding goes on after a failure, so the buffer still holds the whole text.
				if (c == '&') ok = false;
				buf.append(c);
			}
		}
		return ok;
	}
}
