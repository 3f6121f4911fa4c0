package org.altarix.greektomelite;

final class Syllabication
{
	private static StringBuilder mFancyBuf = new StringBuilder();

	/**
	 * Inserts the morpheme separator before each character whose bit is set in hyphenBits, starting
	 * at bit 1 for the first character; hyphenBits 0 inserts none.
	 */
	static synchronized String hyphenateFancyWord(String fancyWord, int hyphenBits)
	{
		mFancyBuf.setLength(0);

		String morphSep = null;
		if (hyphenBits != 0)
		{
			morphSep = GreekToMeLite.getMorphemeSeparator();
		}
		for (int i = 0; i < fancyWord.length(); ++i)
		{
			char ch = fancyWord.charAt(i);
			// Shifted before testing, so bit 0 of hyphenBits is never used.
			hyphenBits = hyphenBits >>> 1;
			if ((hyphenBits & 1) == 1)
			{
				mFancyBuf.append(morphSep);
			}
			mFancyBuf.append(ch);
		}
		return mFancyBuf.toString();
	}
}
