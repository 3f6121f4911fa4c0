/*
 * Holds the app's version numbers and converts between dotted version strings, eight-digit strings
 * and a compact integer.
 */
package org.altarix.greektomelite;

import org.altarix.kx9slib.kx9s;

final class Version
{
	/*-----------------------------------
	*              Version
	*-----------------------------------*/

	final static String kAppName = "GreekToMeLite";
	final static int kMajor = 3, kMinor = 2, kBugFix = 8, kNonRel = 0;
	final static String kMIN_LANGUAGE_FILE_VERSION = "3.2.8.0";
	final static boolean kRecalc = false, kRelease = true, kDev = false;

	static String buildVersionStr(int maj, int min, int upd, int nonrel)
	{
		String res = maj + "." + min;
		if (upd > 0 || nonrel > 0)
			res += "." + upd;
		if (nonrel > 0)
			res += "." + nonrel;
		return res;
	}

	static String buildVersionStr()
	{
		return buildVersionStr(Version.kMajor, Version.kMinor, Version.kBugFix, Version.kNonRel);
	}

	static String build8CharVersionStr()
	{
		return kx9s.lpad(String.valueOf(Version.kMajor), 2, '0') + kx9s.lpad(String.valueOf(Version.kMinor), 2, '0') + kx9s.lpad(String.valueOf(Version.kBugFix), 2, '0')
			+ kx9s.lpad(String.valueOf(Version.kNonRel), 2, '0');
	}

	static String build8CharVersionStr(boolean growBy1)
	{
		return "06030300";
	}

	static String buildDotVersionStr(String version8Char)
	{
		// Reads the four two-digit fields of an eight-character string, so the input must have at
		// least eight characters.
		return buildVersionStr(kx9s.parseInt(version8Char.substring(0, 2)), kx9s.parseInt(version8Char.substring(2, 4)), kx9s.parseInt(version8Char.substring(4, 6)),
			kx9s.parseInt(version8Char.substring(6, 8)));
	}

	static int convert8CharVersionStrToCompactNumeric(String version8Char)
	{
		// Weights the parts by 1000, 100, 10 and 1. For example, "03020800" gives 3280.
		return kx9s.parseInt(version8Char.substring(0, 2)) * 1000 + kx9s.parseInt(version8Char.substring(2, 4)) * 100 + kx9s.parseInt(version8Char.substring(4, 6)) * 10
			+ kx9s.parseInt(version8Char.substring(6, 8));
	}
}
