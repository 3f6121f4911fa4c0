/*
 * Holds one translation's settings and counts verses during output against an optional verse
 * limit. resetMaxVersesToOutput must be called before counting.
 */
package org.altarix.greektomelite;

import org.altarix.kx9slib.kx9s;

public class TranslationInfo
{
	boolean mRealTranslation = true, mHasCRC;
	String mShortName, mCharEncoding = null;
	String mMinGTMversion = null;
	int mDistribution = 0;
	static final int kType_PublicDomain = 1;
	static final int kType_Copyrighted = 2;
	int mType = 0, mVerseLimit, mMaxVersesToOutput = 0, mNumVersesOutput = 0;
	String mWebPage = "", mCopyright = null, mReachedVerseLimitStr = null;

	public TranslationInfo(String name, boolean hasCRC)
	{
		mShortName = name;
		mHasCRC = hasCRC;
		// A name that contains the kNotRealTranslation marker is flagged as not a real
		// translation.
		mRealTranslation = (name.indexOf(GreekToMeLite.kNotRealTranslation) == -1);
		mVerseLimit = 0;
	}

	void resetMaxVersesToOutput()
	{
		// A limit of 0 means no limit, so the maximum becomes Integer.MAX_VALUE.
		mMaxVersesToOutput = (mVerseLimit == 0 ? Integer.MAX_VALUE : mVerseLimit);
		mNumVersesOutput = 0;
	}

	boolean exceededMaxVersesToOutput()
	{
		// Counts before it compares. With a limit of 3, calls 1 to 3 return false and call 4
		// returns true.
		return (++mNumVersesOutput > mMaxVersesToOutput);
	}

	String getReachedVerseLimitStr()
	{
		if (mReachedVerseLimitStr == null)
			mReachedVerseLimitStr = mShortName + kx9s.T(" VERSE LIMIT REACHED.");
		return mReachedVerseLimitStr;
	}

}
