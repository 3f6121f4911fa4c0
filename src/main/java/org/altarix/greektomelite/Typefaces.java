/*
 * Loads typefaces and caches them by path. A font file path is tried first, and the asset path is
 * the fallback.
 */
package org.altarix.greektomelite;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

class Typefaces
{
	private static final String TAG = "Typefaces";
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String filePath, String assetPath)
	{
		synchronized (cache)
		{
			// A null or blank file path goes straight to the asset. A file that fails to load is
			// not cached, so it is tried again on each call.
			if (filePath != null && filePath.trim().length() > 0)
			{
				if (cache.containsKey(filePath))
					return cache.get(filePath);
				try
				{
					Typeface t = Typeface.createFromFile(filePath);
					cache.put(filePath, t);
					return t;
				}
				catch (Exception e)
				{
					// Fall back to the asset typeface
					Log.e(TAG, "Could not create (file) typeface '" + filePath + "': " + e.getMessage());
				}
			}
			if (!cache.containsKey(assetPath))
			{
				try
				{
					Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
					cache.put(assetPath, t);
				}
				catch (Exception e)
				{
					Log.e(TAG, "Could not create (asset) typeface '" + assetPath + "': " + e.getMessage());
					// Returns null when the asset cannot be loaded either, so callers must handle
					// null.
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
