/*
 * Holds lookup tables indexed by book number 0–26, in the order of the kBook_* constants. They
 * cover reference abbreviations, the author of each book and a short-name array. initFactoryTBooks
 * must run before getBookName is asked for kFactoryT_Book_Short; until then that array is null and
 * the lookup throws NullPointerException. The values in kAuthorID are the author constants
 * kMatthew through kJude that getAuthorName turns into names.
 */
package org.altarix.greektomelite;

import org.altarix.kx9slib.kx9s;

final class BookLibrary
{
	private static void keepTogetherOn()
	{
		kx9s.T("#KT=1");
	}
	private static void keepTogetherOff()
	{
		kx9s.T("#KT=0");
	}

	static void initFactoryTBooks()
	{
		kFactoryT_Books_Short = new String[]
			{
					kx9s.T(1, "Matt"), kx9s.T(1, "Mark"), kx9s.T(1, "Luke"), kx9s.T(1, "John"), kx9s.T(1, "Acts"),
					kx9s.T(1, "Rom"), kx9s.T(1, "1Cor"), kx9s.T(1, "2Cor"), kx9s.T(1, "Gal"), kx9s.T(1, "Eph"),
					kx9s.T(1, "Phil"), kx9s.T(1, "Col"), kx9s.T(1, "1Thes"), kx9s.T(1, "2Thes"), kx9s.T(1, "1Tim"),
					kx9s.T(1, "2Tim"), kx9s.T(1, "Titus"), kx9s.T(1, "Phlm"), kx9s.T(1, "Heb"), kx9s.T(1, "Jas"),
					kx9s.T(1, "1Pet"), kx9s.T(1, "2Pet"), kx9s.T(1, "1John"), kx9s.T(1, "2John"), kx9s.T(1, "3John"),
					kx9s.T(1, "Jude"), kx9s.T(1, "Rev")
			};
	}

	/**
	 * Any value outside 0–8 returns null, including kNumAuthors (9). For example,
	 * kAuthorID[kBook_Heb] is 5 (kUnknown), which selects the "Unknown" case.
	 */
	static String getAuthorName(int author)
	{
		switch(author)
		{
		case kMatthew:
			return kx9s.T(3, "Matthew");
		case kMark:
			return kx9s.T(3, "Mark");
		case kLuke:
			return kx9s.T(3, "Luke");
		case kJohn:
			return kx9s.T(3, "John");
		case kPaul:
			return kx9s.T(3, "Paul");
		case kUnknown:
			return kx9s.T(3, "Unknown");
		case kPeter:
			return kx9s.T(3, "Peter");
		case kJames:
			return kx9s.T(3, "James");
		case kJude:
			return kx9s.T(3, "Jude");
		default:
			return null;
		}
	}

	/**
	 * book is not range-checked, so an index outside 0–26 throws ArrayIndexOutOfBoundsException.
	 * An unrecognised type prints a message and yields "Book?" rather than null.
	 */
	static String getBookName(int type, int book)
	{
		String book_name = null;
		switch(type)
		{
		case kFactoryT_Book_Short:
			book_name = kFactoryT_Books_Short[book];
			break;
		case kRef_Book:
			book_name = BookLibrary.kRef_Books[book];
			break;
		default:
			System.out.println("getUserBookName: missing case: " + type);
			book_name = "Book?";
			break;
		}
		return book_name;
	}

	static final int kRef_Book				= 1;

	/**
	 * One entry per book in kBook_* order, each an author constant. For example, index 4 (Acts)
	 * holds 2 (kLuke) and index 19 (Jas) holds 7 (kJames).
	 */
	static byte kAuthorID[] =
	{
		0,			// Mat
		1,			// Mar
		2,			// Luk
		3,			// Joh
		2,			// Act
		4,			// Rom
		4,			// 1Cor
		4,			// 2Cor
		4,			// Gal
		4,			// Eph
		4,			// Phi
		4,			// Col
		4,			// 1Thes
		4,			// 2Thes
		4,			// 1Tim
		4,			// 2Tim
		4,			// Titus
		4,			// Phlm
		5,			// Heb
		7,			// Jam
		6,			// 1Pet
		6,			// 2Pet
		3,			// 1Joh
		3,			// 2Joh
		3,			// 3Joh
		8,			// Jude
		3			// Rev
	};

	static final int kMatthew				= 0;
	static final int kPeter					= 6;
	static final int kJames					= 7;
	static final int kJude					= 8;
	static final int kNumAuthors			= 9;

	static final int kFactoryT_Book_Short	= 4;
	/**
	 * Stays null until initFactoryTBooks fills it, in the same book order as kRef_Books.
	 */
	private static String kFactoryT_Books_Short[] = null;

	/**
	 * In kBook_* order and matched by lookupReferenceBookID. Index 16 is "Tit" here, while the
	 * short-name list uses "Titus".
	 */
	final static String[] kRef_Books =
	{
		"Matt",
		"Mark",
		"Luke",
		"John",
		"Acts",
		"Rom",
		"1Cor",
		"2Cor",
		"Gal",
		"Eph",
		"Phil",
		"Col",
		"1Thes",
		"2Thes",
		"1Tim",
		"2Tim",
		"Tit",
		"Phlm",
		"Heb",
		"Jas",
		"1Pet",
		"2Pet",
		"1John",
		"2John",
		"3John",
		"Jude",
		"Rev"
	};

    /**
     * Returns true for indexes 17, 23, 24 and 25 (Philemon, 2 John, 3 John, Jude). Every other
     * value, including one out of range, returns false.
     */
    static boolean hasLoneChapter(int book_idx)
    {
        switch(book_idx)
        {
            case BookLibrary.kBook_2Jo:
            case BookLibrary.kBook_3Jo:
                // fall through
            case BookLibrary.kBook_Jud:
                return true;
            case BookLibrary.kBook_Phe:
                return true;
            default:
                break;
        }
        return false;
    }

	/**
	 * Linear scan that ignores case, so "rom" gives 5; a name with no match gives -1.
	 */
	static int lookupReferenceBookID(String name) {
		for (int i = 0; i < kRef_Books.length; i++) {
			if (name.equalsIgnoreCase(kRef_Books[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The match is exact and case-sensitive. A miss prints a message and returns 0, the same
	 * result as a match on the first element, so callers cannot tell the two apart by the return
	 * value.
	 */
	static int searchStrArray(String[] s_array, String instr)
	{
		for (int scan = 0; scan < s_array.length; scan++)
		{
			if (instr.equals(s_array[scan]))
			{
				return scan;
			}
		}
		System.out.println("searchStrArray: couldn't find: '" + instr + "'");
		return 0;
	}

	/**
	 * These continue the author numbering begun by kMatthew, giving ids 0–8 with kNumAuthors at 9.
	 */
	static final int kMark				= 1;
	static final int kLuke				= 2;
	static final int kJohn				= 3;
	static final int kPaul				= 4;
	static final int kUnknown			= 5;

	/**
	 * Each constant equals the book's position in kRef_Books, kAuthorID and the short-name array.
	 */
	static final int kBook_Mat				= 0;
	static final int kBook_Mar				= 1;
	static final int kBook_Luk				= 2;
	static final int kBook_Joh				= 3;
	static final int kBook_Act				= 4;
	static final int kBook_Rom				= 5;
	static final int kBook_1Co				= 6;
	static final int kBook_2Co				= 7;
	static final int kBook_Gal				= 8;
	static final int kBook_Eph				= 9;
	static final int kBook_Phi				= 10;	// Phil
	static final int kBook_Col				= 11;
	static final int kBook_1Th				= 12;
	static final int kBook_2Th				= 13;
	static final int kBook_1Ti				= 14;
	static final int kBook_2Ti				= 15;
	static final int kBook_Tit				= 16;	// Titus
	static final int kBook_Phe				= 17;	// Phlm
	static final int kBook_Heb				= 18;
	static final int kBook_Jam				= 19;
	static final int kBook_1Pe				= 20;
	static final int kBook_2Pe				= 21;
	static final int kBook_1Jo				= 22;
	static final int kBook_2Jo				= 23;
	static final int kBook_3Jo				= 24;
	static final int kBook_Jud				= 25;
	static final int kBook_Rev				= 26;
	static final int kNumBooks				= 27;


}
