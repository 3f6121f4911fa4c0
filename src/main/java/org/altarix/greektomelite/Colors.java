package org.altarix.greektomelite;

import android.graphics.Color;

/**
 * Colour table indexed first by colour mode and then by UI element; each row holds 11 entries in
 * the kColor_ order.
 */
public class Colors
{
	final static int kColor_Root				= 0;	// root background
	final static int kColor_ButtonsLayout		= 1;	// Horizontal linear layout containing all buttons
	final static int kColor_TextViewsLayout		= 2;	// Vertical linear layout containing TextViews
	final static int kColor_Buttons				= 3;	// buttons, area below TextViews
	final static int kColor_TextView1_BG		= 4;	// Background of greek TextView
	final static int kColor_TextView2_BG		= 5;	// Background of parsing TextView
	final static int kColor_TextView3_BG		= 6;	// Background of definitions TextView
	final static int kColor_TextView1			= 7;	// main TextView
	final static int kColor_TextView2			= 8;	// secondary TextView
	final static int kColor_TextView3			= 9;	// tertiary TextView
	final static int kColor_Divider				=10;	// color of splitter divider to resize TextViews

	/**
	 * Modes must stay contiguous from First to Last, because each one is also a row index into
	 * kColors.
	 */
	final static int kColorMode_First			= 0;	// Always first
	final static int kColorMode_Multicolor		= 0;
	final static int kColorMode_Sunlight		= 1;
	final static int kColorMode_TriColorBlue	= 2;
	final static int kColorMode_Blue			= 3;
	final static int kColorMode_TriColorGray	= 4;
	final static int kColorMode_Black			= 5;
	final static int kColorMode_Nighttime		= 6;
	final static int kColorMode_Last			= 6;	// Must be last

	/**
	 * Row order must match the kColorMode_ values, and column order must match the kColor_ values.
	 */
	final static int kColors[][] =
	{
		{
				// kColorMode_Multicolor
				Color.WHITE, Color.WHITE, Color.WHITE, Color.YELLOW, 			// layouts and buttons
				Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, 		// TextView backgrounds
				Color.rgb(63, 63, 231), Color.rgb(223, 95, 95), 				// TextView text
				Color.rgb(175, 0, 127), Color.GREEN 					// divider
		},
		{
				// kColorMode_Sunlight
				Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, 			// layouts and buttons
				Color.WHITE, Color.WHITE, Color.WHITE, 							// TextView backgrounds
				Color.BLACK, Color.BLACK, Color.BLACK, Color.GRAY // divider
		}
		,
		{
				// kColorMode_TriColorBlue
				Color.rgb( 0, 0, 127), Color.rgb( 0, 0, 127), Color.rgb(0, 0, 127), Color.YELLOW,			// layouts and buttons
				Color.rgb(0, 0, 207), Color.rgb( 0, 0, 175), Color.rgb( 0, 0, 95),				// TextView backgrounds
				Color.WHITE, Color.WHITE, Color.WHITE, Color.LTGRAY // divider
		},
		{
				// kColorMode_Blue
				Color.rgb( 0, 0, 127), Color.rgb( 0, 0, 127), Color.rgb(0, 0, 127), Color.YELLOW,			// layouts and buttons
				Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,				// TextView backgrounds
				Color.WHITE, Color.WHITE, Color.WHITE, Color.LTGRAY // divider
		},
		{
				// kColorMode_TriColorGray
				Color.DKGRAY, Color.BLACK, Color.DKGRAY, Color.LTGRAY,			// layouts and buttons
				Color.TRANSPARENT, Color.rgb( 47, 47, 47), Color.BLACK,				// TextView backgrounds
				Color.WHITE, Color.WHITE, Color.WHITE, Color.LTGRAY // divider
		},
		{
				// kColorMode_Black
				Color.BLACK, Color.BLACK, Color.BLACK, Color.LTGRAY,			// layouts and buttons
				Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,				// TextView backgrounds
				Color.WHITE, Color.WHITE, Color.WHITE, Color.GRAY // divider
		},
		{
				// kColorMode_Nighttime
				Color.BLACK, Color.BLACK, Color.BLACK, Color.LTGRAY,			// layouts and buttons
				Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,				// TextView backgrounds
				Color.LTGRAY, Color.LTGRAY, Color.LTGRAY, Color.GRAY // divider
		}
	};

	/**
	 * With the Holo light theme, button colour for Multicolor and Sunlight is overridden to dark
	 * grey and black so it stays readable; all other cases come from the table.
	 */
	static int lookup(int colorMode, int ui_element)
	{
		if (GreekToMeLite.isHoloLightTheme())
		{
			if (colorMode == kColorMode_Multicolor)
			{
				if (ui_element == kColor_Buttons)
				{
					return 0xFF444444;
				}
			}
			else
			{
				if (colorMode == kColorMode_Sunlight)
				{
					if (ui_element == kColor_Buttons)
					{
						return 0xFF000000;
					}
				}
			}
		}
		// Out-of-range mode or element values throw ArrayIndexOutOfBoundsException.
		return kColors[colorMode][ui_element];
	}

}
