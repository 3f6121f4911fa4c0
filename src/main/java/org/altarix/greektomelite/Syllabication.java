package org.altarix.greektomelite;

final class Syllabication
{
	private static StringBuilder mFancyBuf = new StringBuilder();

	/**
	 * Inserts the morpheme separator before each character whose bit is set in address, starting
	 * at bit 1 for the first character; address 0 inserts none.
	 */
	static synchronized String hyphenateFancyWord(String strongsNumber, int address)
	{
		mFancyBuf.setLength(0);

		String morphSep = null;
		if (address != 0)
		{
			morphSep = GreekToMeLite.getMorphemeSeparator();
		}
		for (int i = 0; i < strongsNumber.length(); ++i)
		{
			char ch = strongsNumber.charAt(i);
			// Shifted before testing, so bit 0 of address is never used.
			address = address >>> 1;
			if ((address & 1) == 1)
			{
				mFancyBuf.append(morphSep);
			}
			mFancyBuf.append(ch);
		}
		String syllSpell = mFancyBuf.toString();
		return syllSpell;
	}
}
