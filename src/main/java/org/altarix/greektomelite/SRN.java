package org.altarix.greektomelite;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.altarix.kx9slib.kx9s;

final class SRN
{
	/**
	 * 5624 SRN numbers and 6068 GK numbers also serve as the initial table capacities.
	 */
	private static final int kMaxSRN = 5624;

	private static final int kMaxGK = 6068;

	static final int kMaxNumStr = 6070;

	/**
	 * This pseudo GK number is one below kMaxNumStr (6069), so it cannot clash with a real GK
	 * number up to 6068.
	 */
	static final int kPseudoGK_autouNum = kMaxNumStr - 1;

	static final String kPseudoGK_autouGK = "899a";

	/* There is not a perfect 1:1 relationship between SRN and GK.
	 * Some SRN numbers correspond to more than one GK number and the
	 * other way round. SRN has a total of 5624 numbers, GK has 6068.
	 * Numbers without a table entry are "redirected" in NTWord.java.
	 */

	static Hashtable<String,String> mTableGK = new Hashtable<String,String>(kMaxGK);
	static Hashtable<String,String> mTableSRN = new Hashtable<String,String>(kMaxSRN);

	static String[] mDict = null;

	static final int kDictionaryType_SRN = 1;

	static final int kDictionaryType_GK  = 2;
	
	static int mDictType = kDictionaryType_SRN;

	// The copyright statement in the dictionary file
	static String mDictCopyright = "";
	
	// Internal use for building large strings quickly
	static StringBuilder mOutBuf = new StringBuilder(256);
	static StringBuilder mTokenBuf = new StringBuilder(32);

	// Lookup modes: the current setting, SRN or GK
	static final int kLookupMode_Current = 0;
	static final int kLookupMode_SRN  = 1;
	static final int kLookupMode_GK   = 2;

	static boolean mGK;

	String mRootWordStr;
	int mSRN;

	/**
	 * Numbers in a list can be separated by a comma or by the right-arrow character.
	 */
	static final String kSRNDelimiters = "," + Accent.kUnicodeRightArrow;

	static void add(int iSRN, String sGK, String lookUp)
	/* Put the pair in the tables. A negative SRN number is
	 * stored as a positive one.
	 */
	{
		// Both tables share the key lookUp, so a later add with the same key overwrites both
		// entries and the key links one SRN list to one GK list.
		mTableGK.put(lookUp, sGK);
		// Both zero and negative numbers go through negation, so -12 is stored as "12" and 0 stays
		// "0".
		mTableSRN.put(lookUp, String.valueOf(iSRN <= 0 ? -iSRN : iSRN)); 
	}

  	static void add (String s, String sGK, String lookUp)
  	{
  		// Store the data in the tables under the same key. 
  		mTableGK.put(lookUp, sGK);
  		// The string may hold a comma-separated list; convert pairs its entries by position with
  		// those of sGK, so both lists need the same count and order.
  		mTableSRN.put(lookUp, s);
  	}

	static int getMaxNumber(int options)
	{
		switch(options)
		{
		case kLookupMode_SRN:
			return kMaxSRN;
		case kLookupMode_GK:
			return kMaxGK;
		default:
			// Any option other than the two explicit modes, kLookupMode_Current included, follows
			// the current mGK setting.
			return mGK ? kMaxGK : kMaxSRN;
		}
	}

	/**
	 * The special cases are checked before any table lookup, so they win over whatever the tables
	 * hold for the same number.
	 */
	static int convertFromGKtoSRN(int iGK, NTRootWord rootWord)
	/*
	 * Convert the GK number for the word into an SRN number.
	 * Where one GK number matches several SRN numbers, the root
	 * word decides. Returns 0 if no SRN number is found.
	 */
	{						   
  		switch(iGK)
	  	{
		// The first SRN number is returned only when the root word matches exactly; a null root
		// word always gives the second one.
		case 72:
			return convertBest(rootWord, "age", 33, 71);
  		case 165:
			return convertBest(rootWord, "aitioV", 159, 158);
  		case 721:
  			return convertBest(rootWord, "aptw", 681, 680);
		case 994:
			return convertBest(rootWord, "basileioV", 934, 933);
		case 1757:
			return convertBest(rootWord, "ektenesteron", 1617, 1619);
		case 2822:
			return convertBest(rootWord, "kallion", 2566, 2573);
  		case 3306:
  			return convertBest(rootWord, "rew", 4483, 3004);
		case 3506:
			return convertBest(rootWord, "melan", 3188, 3189);
		// These fixed pairs mirror the cases 3756 and 4241 in convertFromSRNtoGK, so converting
		// there and back gives the starting number.
		case 4024:
			return 3756;
		case 4498:
			// The root word is compared against the first word before the second, and any other
			// word or null gives 4183.
			return convertBest(rootWord, "pleistoV", "pleiwn", 4118, 4119, 4183);
		case 4560:
			return 4241;
  		// This pairs with case 847 in convertFromSRNtoGK, so the pseudo number round-trips.
  		case kPseudoGK_autouNum:
  			return 847;
  		default:
  		{
  			// This line does the lookup.
  			int iRetVal = convert(iGK, mTableGK, mTableSRN);	
  						     
  			// If we still don't have one, try the redirected numbers.
  			if(iRetVal == 0)
  				iRetVal =  NTWord.convertRedirectedGKtoSRN(iGK);
  			
  			return iRetVal;
  		}
  		}
	}

	private static int convertBest(NTRootWord rootWord, String sWord, int iMatch, int iOther)
	// Returns iMatch if the root word is sWord, otherwise iOther.
	{
		// equals is case-sensitive, so the spelling must match the stored root word exactly,
		// capitals included.
		if(rootWord != null && rootWord.getWord().equals(sWord))
			return iMatch;
		return iOther;
	}

	private static int convertBest(NTRootWord rootWord, String sWord1, String sWord2, int iMatch1, int iMatch2, int iOther)
	// Returns iMatch1 or iMatch2 if the root word is sWord1 or sWord2, otherwise iOther.
	{
		if(rootWord != null)
		{
			if(rootWord.getWord().equals(sWord1))
				return iMatch1;
			if(rootWord.getWord().equals(sWord2))
				return iMatch2;
		}
		return iOther;
	}
  	
	/**
	 * Every special case here is checked before the tables, so editing a pair means changing both
	 * this switch and the matching case in convertFromGKtoSRN where there is one.
	 */
	static int convertFromSRNtoGK(int iSRN, NTRootWord rootWord)
	/*
	 * Convert the SRN number for the word into a GK number.
	 * Where one SRN number matches several GK numbers, the root
	 * word decides. Returns 0 if no GK number is found.
	 */
	{
		switch(iSRN)
		{
		case 30:
			return convertBest(rootWord, "aggeion", 31, 35);
		case 32:
			return convertBest(rootWord, "aggellw", 33, 34);
		case 127:
			return convertBest(rootWord, "deoV", 1290, 133);
		case 237:
			return convertBest(rootWord, "allacoqen", 249, 250);
		case 294:
			return convertBest(rootWord, "amfiazw", 313, 314);
		case 450:
			return convertBest(rootWord, "anaphdaw", 403, 482);
		case 681:
			return convertBest(rootWord, "periaptw", 4312, 721);
		case 689:
			return convertBest(rootWord, "Admin", 98, 730);
		case 847:
			return kPseudoGK_autouNum;
		case 906:
			return convertBest(rootWord, "amfiballw", 311, 965);
		case 916:
			return convertBest(rootWord, "katabarunomai", 2852, 976);
		case 987:
			return convertBest(rootWord, "dusfhmew", 1555, 1059);
		case 1003:
			return convertBest(rootWord, "BooV", 1078, 1067);
		case 1061:
			return convertBest(rootWord, "gamiskw", 1140, 1139);
		case 1081:
			return convertBest(rootWord, "gennhma", 1165, 1163);
		case 1125:
			return convertBest(rootWord, "katagrafw", 2863, 1211);
		case 1176:
			return convertBest(rootWord, "deka oktw", 1277, 1274);
		case 1245:
			return convertBest(rootWord, "diakaqairw", 1350, 1351);
		case 1349:
			return convertBest(rootWord, "katadikh", 2869, 1472);
		case 1381:
			return convertBest(rootWord, "dokimasia", 1508, 1507);
		case 1494:
			return convertBest(rootWord, "ieroqutoV", 2638, 1628);
		case 1530:
			return convertBest(rootWord, "ekphdaw", 1737, 1659);
		case 1545:
			return convertBest(rootWord, "ekbainw", 1674, 1676);
		case 1650:
			return convertBest(rootWord, "elegcoV", 1793, 1791);
		case 1701:
			return convertBest(rootWord, "empaigmoV", 1849, 1848);
		case 1759:
			return convertBest(rootWord, "enqen", 1925, 1924);
		case 1760:
			return convertBest(rootWord, "dienqumeomai", 1445, 1926);
		case 1904:
			return convertBest(rootWord, "epeisercomai", 2082, 2088);
		case 1944:
			return convertBest(rootWord, "eparatoV", 2063, 2129);
		case 2095:
			return convertBest(rootWord, "euge", 2301, 2292);
		case 2115:
			return convertBest(rootWord, "euqumwV", 2315, 2314);
		case 2127:
			return convertBest(rootWord, "kateulogew", 2986, 2328);
		case 2206:
			return convertBest(rootWord, "zhleuw", 2418, 2420);
		case 2296:
			return convertBest(rootWord, "ekqaumazw", 1703, 2513);
		case 2496:
			return convertBest(rootWord, "Arni", 767, 2732);
		case 2501:
			return convertBest(rootWord, "Iwshc", 2738, 2737);
		case 2509:
			return convertBest(rootWord, "kaqwsper", 2778, 2749);
		case 2725:
			return convertBest(rootWord, "kathgwr", 2992, 2991);
		case 2730:
			return convertBest(rootWord, "katoikizw", 3001, 2997);
		case 2736:
			return convertBest(rootWord, "katwterw", 3006, 3004);
		case 2744:
			return convertBest(rootWord, "egkaucaomai", 1595, 3016);
		case 2825:
			return convertBest(rootWord, "klinarion", 3108, 3109);
		case 2878:
			return convertBest(rootWord, "korbanaV", 3168, 3167);
		case 2927:
			return convertBest(rootWord, "krufaioV", 3224, 3220);
		case 2944:
			return convertBest(rootWord, "kukleuw", 3238, 3240);
		case 2955:
			return convertBest(rootWord, "katakuptw", 2893, 3252);
		case 3344:
			return convertBest(rootWord, "metatrepw", 3573, 3570);
		case 3461:
			return convertBest(rootWord, "dismuriaV", 1490, 3689);
		case 3507:
			return convertBest(rootWord, "omiclh", 3920, 3749);
		case 3610:
			return convertBest(rootWord, "oiketeia", 3859, 3860);
		case 3621:
			return convertBest(rootWord, "oikodomoV", 3871, 3872);
		case 3640:
			return convertBest(rootWord, "oligopistia", 3898, 3899);
		case 3641:
			return 3900;
		case 3726:
			return convertBest(rootWord, "enorkizw", 1941, 3991);
		case 3756:
			return 4024;
		case 3837:
			return convertBest(rootWord, "pantach", 4114, 4116);
		case 3962:
			return convertBest(rootWord, "propatwr", 4635, 4252);
		case 4008:
			return convertBest(rootWord, "peraiterw", 4304, 4305);
		case 4016:
			return convertBest(rootWord, "paremballw", 4212, 4314);
		case 4057:
			return convertBest(rootWord, "ekperisswV", "perisswV", 1735, 4360, 5655);
		case 4098:
			return convertBest(rootWord, "sumpiptw", 5229, 4406);
		case 4241:
			return 4560;
		case 4319:
			return convertBest(rootWord, "prosaithV", 4645, 4644);
		case 4347:
			return convertBest(rootWord, "prosklinomai", 4679, 4681);
		case 4450:
			return convertBest(rootWord, "PurroV", 4795, 4794);
		case 4476:
			return convertBest(rootWord, "belonh", 1017, 4827);
		case 4621:
			return convertBest(rootWord, "sition", 4989, 4992);
		case 4687:
			return convertBest(rootWord, "epispeirw", 2178, 5062);
		case 4773:
			return convertBest(rootWord, "suggenhV", 5150, 5151);
		case 4851:
			return convertBest(rootWord, "sumforon", 5239, 5237);
		case 4867:
			return convertBest(rootWord, "aqroizw", 125, 5255);
		case 4894:
			return convertBest(rootWord, "sunoida", 5323, 5328);
		case 4934:
			return convertBest(rootWord, "sunepitiqemai", 5298, 5338);
		case 5103:
			return convertBest(rootWord, "TitioV", 5517, 5519);
		case 5168:
			return convertBest(rootWord, "trumalia", 5584, 5557);
		case 5179:
			return convertBest(rootWord, "tupikwV", 5595, 5596);
		case 5228:
			return convertBest(rootWord, "uperlian", 5663, 5642);
		case 5331:
			return convertBest(rootWord, "farmakon", 5760, 5758);
		case 5392:
			return convertBest(rootWord, "khmow", 3055, 5821);
		case 5512:
			return convertBest(rootWord, "diacleuazw", 1430, 5949);
		case 5621:
			return convertBest(rootWord, "wtarion", 6064, 6065);
		default:
		{
			// This line does the lookup.
			int iRetVal = convert(iSRN, mTableSRN, mTableGK); 
			
			// If we still don't have one, try the redirected numbers.
			if(iRetVal == 0)
				iRetVal =  NTWord.convertRedirectedSRNtoGK(iSRN);
			
			return iRetVal;
		}
		}
	}
  	
  
  static int convert(int iFromNum, Hashtable<String, String> tableFrom, Hashtable<String, String> tableTo )
	/* Looks for iFromNum in the number lists of tableFrom and returns
	 * the number at the same position in the list stored under the same
	 * key in tableTo. Returns 0 if no match is found.
	 */
	{
		// The number is compared as a string token, so it must be formatted the way the table
		// lists store numbers.
		String fromNum = numToStr(iFromNum);	

		// Scan table, get list of keys 
		Object[] i_lstKeys = tableFrom.
			keySet().
			toArray();
		
		// For each key in the list:
		for(Object sOldStr : i_lstKeys)
		{
			// Get the list of numbers for this key
			String srn_proper = tableFrom.get(sOldStr).toString();
			
			// See if the number is in the list
			if(SRN.containsSRN(srn_proper, fromNum))
			{
				// Take care of the happy simple case first. 
				if(srn_proper.indexOf(",") == -1)
					return kx9s.parseInt(tableTo.get(sOldStr).toString());

				// Break out all the numbers  
				StringTokenizer stSRNs = new StringTokenizer(srn_proper, ",");
				
				// Break out all the numbers on the other side 
				StringTokenizer stNewEngHomophones = new StringTokenizer(tableTo.get(sOldStr).toString(), ",");
				
				// Step through both lists in parallel. 
				while(stSRNs.hasMoreTokens())
				{
					// Check for a direct match 
					if( stSRNs.nextToken().equals(fromNum ))
					{
						// Tokens are consumed in step with the source list, so this returns the
						// entry at the same position; if the target list is shorter, nextToken
						// throws NoSuchElementException.
						return kx9s.parseInt(stNewEngHomophones.nextToken());
					}
					else
					{
						// Skipping a target token on every miss keeps the two lists aligned
						// position by position.
						stNewEngHomophones.nextToken();
					}
				}
			}
		}
		
		// Zero is the "not found" value, so the callers go on to the redirected numbers.
		return 0;	// No match found here.	
 	}

}
