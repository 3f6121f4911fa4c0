/*
 * Pairs a file name with an asset flag; getBaseFilename cuts at the last dot, so "a.b.ttf" becomes
 * "a.b".
 */
package org.altarix.greektomelite;

final class FileNameObj
{
	String mName;
	boolean mIsAsset;

	public FileNameObj(String name, boolean isAsset)
	{
		mName = name;
		mIsAsset = isAsset;
	}

	public String toString()
	{
		return mName;
	}
	public String getBaseFilename()
	{
		int i = mName.lastIndexOf('.');
		if (i >= 0)
		{
			return mName.substring(0, i);
		}
		else
		{
			return mName;
		}
	}
}
