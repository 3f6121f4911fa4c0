/*
 * Sorts the words selected by the current search into paradigm tables, then trims and measures
 * them for display. registerWords walks the search's parallel index arrays, skips words or roots
 * not marked as selected, and reads each word's grammar flags. It files the word into a bucket
 * picked by part of speech and by case, number, gender, voice, person and tense, setting the
 * matching mHas flag when a bucket is first created. Buckets are Vectors created lazily, so a null
 * slot means no word, and a word ID appears at most once per bucket. filterWords later sorts a
 * bucket and, when minimizing is on, drops near-duplicate spellings using the accent-counting
 * helpers.
 */
package org.altarix.greektomelite;

import java.util.Vector;

import org.altarix.kx9slib.ObjSorter;

final class Paradigms {
	String wordStr;
	/**
	 * Each mood flag array is indexed by voice (0 active, 1 middle, 2 passive) and is set when
	 * that mood gets its first word in that voice.
	 */
	boolean mHasIndicative[] = new boolean[3];
	boolean mHasSubjunctive[] = new boolean[3];
	boolean mHasOptative[] = new boolean[3];
	boolean mHasImperative[] = new boolean[3];
	boolean mFirstParadigm = true;
	/**
	 * mHasParticiple and mHasParticipleVoc use the participle slot index 0..11, which is a tense
	 * base (0 present, 3 future, 6 aorist, 9 perfect) plus the voice.
	 */
	boolean mHasInfinitive, mHasParticiple[] = new boolean[12];
	boolean mHasParticipleVoc[] = new boolean[12];
	boolean mHasImperfect, mHasAdverb, mHasConjunction, mHasInterjection,
			mHasParticle, mHasPreposition, mHasNoun, mHasNounVoc,
			mHasPPronoun, mHasPPronounVoc;
	/**
	 * kMaxColumns can be used here before its declaration because it is a compile-time constant.
	 */
	double colWidth, colWidths[] = new double[Paradigms.kMaxColumns];
	/**
	 * Indexed [case][column]: case 0 nominative, 1 accusative, 2 genitive, 3 dative, 4 vocative;
	 * column is 0 for singular or 3 for plural, plus 1 for feminine or 2 for neuter.
	 */
	Vector nouns[][] = new Vector[5][kMaxColumns];
	Vector ppronouns[][] = new Vector[5][2];
	/**
	 * Indexed [voice][person slot][tense]; person slots 0..2 are singular 1st to 3rd and 3..5 are
	 * plural, and indicative tenses run 0 present to 5 pluperfect.
	 */
	Vector indicatives[][][] = new Vector[3][6][6], subjunctives[][][] = new Vector[3][6][3];
	/**
	 * Imperatives have four person slots: 0 second singular, 1 third singular, 2 second plural, 3
	 * third plural.
	 */
	Vector optatives[][][] = new Vector[3][6][3], imperatives[][][] = new Vector[3][4][3];
	Vector infinitives[][] = new Vector[3][4];
	/**
	 * Indexed [participle slot][case][column], with case and column laid out as in nouns.
	 */
	Vector participles[][][] = new Vector[12][5][6];
	Vector adverbs = new Vector();
	Vector conjunctions = new Vector();
	Vector interjections = new Vector();
	Vector particles = new Vector();
	Vector prepositions = new Vector();
	public final static int kMaxColumns = 6;
	StringBuilder buf = new StringBuilder();

	void registerWords(Vector bibleWords, Vector bibleRootWords,
			Vector bibleGrammars) {
		// The same i indexes the word, root word and grammar index arrays, so these three arrays
		// must stay aligned.
		for (int i = 0; i < GreekToMeLite.getNTSearch().mNumBibleWords; i++) {

			NTWord w = (NTWord) bibleWords
					.elementAt(GreekToMeLite.getNTSearch().mBibleWordsIndex[i]);
			// Bit 0 marks a word chosen by the search; unchosen words and the shared no-grammar
			// word are skipped.
			if (w == GreekToMeLite.getNTSearch().mNoGrammarWord
					|| w.isSet(0) == false)// check if it's been selected
				// during search
				continue;
			if (((NTRootWord) bibleRootWords
					.elementAt(GreekToMeLite.getNTSearch().mBibleRootWordsIndex[i]))
					.isSet(0) == false)// check if it's been selected during
				// search
				continue;
			NTGrammar g = GreekToMeLite.getNTSearch().lookupGrammar(
					GreekToMeLite.getNTSearch().mBibleGrammarsIndex[i]);
			// Personal pronouns are tested before the general pronoun branch so they land in their
			// own two-column table.
			if (g.isFlags(GrammarParser.kPersonalPronoun)) {
				int cas, num;
				// The first matching case flag wins; with none, the word falls back to nominative
				// and a diagnostic line is printed.
				if (g.isFlags(GrammarParser.kAccusative))
					cas = 1;
				else if (g.isFlags(GrammarParser.kGenitive))
					cas = 2;
				else if (g.isFlags(GrammarParser.kDative))
					cas = 3;
				else if (g.isFlags(GrammarParser.kVocative)) {
					cas = 4;
					mHasPPronounVoc=true;
				} else {
					if (!g.isFlags(GrammarParser.kNominative))
						System.out.println("31?");
					cas = 0;
				}

				if (g.isFlags(GrammarParser.kPlural))
					num = 1;
				else {
					if (!g.isFlags(GrammarParser.kSingular))
						System.out.println("34?");
					num = 0;
				}
				// The first word of a new bucket goes in directly, since it cannot be a duplicate.
				Vector ww = ppronouns[cas][num];
				if (ww == null) {
					mHasPPronoun=true;
					ww = new Vector();
					ppronouns[cas][num] = ww;
					ww.addElement(w);
				} else
					addWordIfUnique(ww, w);
			} else if (g.isFlags(GrammarParser.kNoun)
					|| g.isFlags(GrammarParser.kPronoun)
					|| g.isFlags(GrammarParser.kAdjective)
					|| g.isFlags(GrammarParser.kArticle)) {
				int cas, num;
				if (g.isFlags(GrammarParser.kAccusative))
					cas = 1;
				else if (g.isFlags(GrammarParser.kGenitive))
					cas = 2;
				else if (g.isFlags(GrammarParser.kDative))
					cas = 3;
				else if (g.isFlags(GrammarParser.kVocative)) {
					cas = 4;
					mHasNounVoc=true;
				} else {
					if (!g.isFlags(GrammarParser.kNominative))
						System.out.println("1?");
					cas = 0;
				}

				// Example: a dative plural feminine gives cas 3 and num 3 + 1 = 4, so the word
				// goes into nouns[3][4].
				if (g.isFlags(GrammarParser.kPlural))
					num = 3;
				else {
					if (!g.isFlags(GrammarParser.kSingular))
						System.out.println("2?");
					num = 0;
				}
				if (g.isFlags(GrammarParser.kFeminine)) {
					num++;
				} else if (g.isFlags(GrammarParser.kNeuter)) {
					num += 2;
				} else if (!g.isFlags(GrammarParser.kMasculine)) {
							System.out.println("3?" + g);
				}
				Vector ww = nouns[cas][num];
				if (ww == null) {
					mHasNoun=true;
					ww = new Vector();
					nouns[cas][num] = ww;
					ww.addElement(w);
				} else
					addWordIfUnique(ww, w);
			} else if (g.isFlags(GrammarParser.kInfinitive)) {
				int voice, tenseNum;
				if (g.isFlags(GrammarParser.kMiddle))
					voice = 1;
				else if (g.isFlags(GrammarParser.kPassive))
					voice = 2;
				else {
					if (!g.isFlags(GrammarParser.kActive))
						System.out.println("4?");
					voice = 0;
				}

				if (g.isFlags(GrammarParser.kFuture))
					tenseNum = 1;
				else if (g.isFlags(GrammarParser.kAorist))
					tenseNum = 2;
				else if (g.isFlags(GrammarParser.kPerfect)) {
					tenseNum = 3;
				} else {
					if (!g.isFlags(GrammarParser.kPresent))
						System.out.println("5?");
					tenseNum = 0;
				}

				Vector ww = infinitives[voice][tenseNum];
				if (ww == null) {
					mHasInfinitive = true;
					ww = new Vector();
					infinitives[voice][tenseNum] = ww;
					ww.addElement(w);
				} else
					addWordIfUnique(ww, w);
			} else if (g.isFlags(GrammarParser.kParticiple)) {
				// Here person holds the case and voice holds the column. Example: aorist passive
				// genitive plural neuter gives tenseNum 6 + 2 = 8, person 2 and voice 3 + 2 = 5,
				// which is participles[8][2][5].
				int voice, person, tenseNum;
				if (g.isFlags(GrammarParser.kFuture))
					tenseNum = 3;
				else if (g.isFlags(GrammarParser.kAorist))
					tenseNum = 6;
				else if (g.isFlags(GrammarParser.kPerfect))
					tenseNum = 9;
				else {
					if (!g.isFlags(GrammarParser.kPresent))
						System.out.println("6?");
					tenseNum = 0;
				}

				if (g.isFlags(GrammarParser.kMiddle))
					tenseNum++;
				else if (g.isFlags(GrammarParser.kPassive)) {
					tenseNum += 2;
				} else {
					if (!g.isFlags(GrammarParser.kActive))
						System.out.println("7?");
				}
				if (g.isFlags(GrammarParser.kAccusative))
					person = 1;
				else if (g.isFlags(GrammarParser.kGenitive))
					person = 2;
				else if (g.isFlags(GrammarParser.kDative))
					person = 3;
				else if (g.isFlags(GrammarParser.kVocative)) {
					person = 4;
					// The vocative flag is kept per participle slot, so each tense and voice can
					// show or hide its own vocative row.
					mHasParticipleVoc[tenseNum] = true;
				} else {
					if (!g.isFlags(GrammarParser.kNominative))
						System.out.println("8?");
					person = 0;
				}

				if (g.isFlags(GrammarParser.kPlural))
					voice = 3;
				else {
					if (!g.isFlags(GrammarParser.kSingular))
						System.out.println("9?");
					voice = 0;
				}
				if (g.isFlags(GrammarParser.kFeminine)) {
					voice++;
				} else if (g.isFlags(GrammarParser.kNeuter)) {
					voice += 2;
				} else if (!g.isFlags(GrammarParser.kMasculine))
					System.out.println("10?");
				Vector ww = participles[tenseNum][person][voice];
				if (ww == null) {
					mHasParticiple[tenseNum] = true;
					ww = new Vector();
					participles[tenseNum][person][voice] = ww;
					ww.addElement(w);
				} else
					addWordIfUnique(ww, w);
			} else if (g.isFlags(GrammarParser.kVerb)) {
				int voice, person, tenseNum;
				if (g.isFlags(GrammarParser.kMiddle))
					voice = 1;
				else if (g.isFlags(GrammarParser.kPassive))
					voice = 2;
				else {
					if (!g.isFlags(GrammarParser.kActive))
						System.out.println("11?");
					voice = 0;
				}

				// Imperatives have no first person, so their person slots shift down. Example:
				// third plural imperative gives 1 + 2 = 3, while third plural indicative gives 2 +
				// 3 = 5.
				boolean imp = false;
				if (g.isFlags(GrammarParser.kImperative)) {
					imp = true;
				}
				if (g.isFlags(GrammarParser.k2Person))
					person = imp ? 0 : 1;
				else if (g.isFlags(GrammarParser.k3Person))
					person = imp ? 1 : 2;
				else {
					if (!g.isFlags(GrammarParser.k1Person))
						System.out.println("13?");
					person = 0;
				}

				if (g.isFlags(GrammarParser.kPlural))
					person += imp ? 2 : 3;
				else {
					if (!g.isFlags(GrammarParser.kSingular))
						System.out.println("14?");
				}

				// Moods are tested in order: indicative, subjunctive, optative, then imperative;
				// any other verb form only prints a diagnostic.
				if (g.isFlags(GrammarParser.kIndicative)) {
					if (g.isFlags(GrammarParser.kImperfect)) {
						tenseNum = 1;
						// mHasImperfect records separately whether any indicative imperfect was
						// found.
						mHasImperfect = true;
					} else if (g.isFlags(GrammarParser.kFuture))
						tenseNum = 2;
					else if (g.isFlags(GrammarParser.kAorist))
						tenseNum = 3;
					else if (g.isFlags(GrammarParser.kPerfect))
						tenseNum = 4;
					else if (g.isFlags(GrammarParser.kPluperfect))
						tenseNum = 5;
					else {
						if (!g.isFlags(GrammarParser.kPresent))
							System.out.println("15?");
						tenseNum = 0;
					}

					Vector ww = indicatives[voice][person][tenseNum];
					if (ww == null) {
						mHasIndicative[voice] = true;
						ww = new Vector();
						indicatives[voice][person][tenseNum] = ww;
						ww.addElement(w);
					} else
						addWordIfUnique(ww, w);
				} else if (g.isFlags(GrammarParser.kSubjunctive)) {
					if (g.isFlags(GrammarParser.kAorist))
						tenseNum = 1;
					else if (g.isFlags(GrammarParser.kPerfect)) {
						tenseNum = 2;
					} else {
						if (!g.isFlags(GrammarParser.kPresent))
							System.out.println("16?");
						tenseNum = 0;
					}

					Vector ww = subjunctives[voice][person][tenseNum];
					if (ww == null) {
						mHasSubjunctive[voice] = true;
						ww = new Vector();
						subjunctives[voice][person][tenseNum] = ww;
						ww.addElement(w);
					} else
						addWordIfUnique(ww, w);
				} else if (g.isFlags(GrammarParser.kOptative)) {
					if (g.isFlags(GrammarParser.kAorist))
						tenseNum = 1;
					else if (g.isFlags(GrammarParser.kPerfect)) {
						tenseNum = 2;
					} else {
						if (!g.isFlags(GrammarParser.kPresent))
							System.out.println("17?");
						tenseNum = 0;
					}

					Vector ww = optatives[voice][person][tenseNum];
					if (ww == null) {
						mHasOptative[voice] = true;
						ww = new Vector();
						optatives[voice][person][tenseNum] = ww;
						ww.addElement(w);
					} else
						addWordIfUnique(ww, w);
				} else if (imp) {
					if (g.isFlags(GrammarParser.kAorist))
						tenseNum = 1;
					else if (g.isFlags(GrammarParser.kPerfect)) {
						tenseNum = 2;
					} else {
						if (!g.isFlags(GrammarParser.kPresent))
							System.out.println("18?");
						tenseNum = 0;
					}

					Vector ww = imperatives[voice][person][tenseNum];
					if (ww == null) {
						mHasImperative[voice] = true;
						ww = new Vector();
						imperatives[voice][person][tenseNum] = ww;
						ww.addElement(w);
					} else
						addWordIfUnique(ww, w);
				} else
					System.out.println("19?");
			} else if (g.isFlags(GrammarParser.kAdverb)) {
				// Indeclinable classes keep one flat list each, with the flag set on every word
				// that is added.
				mHasAdverb = true;
				addWordIfUnique(adverbs, w);
			} else if (g.isFlags(GrammarParser.kConjunction)) {
				mHasConjunction = true;
				addWordIfUnique(conjunctions, w);
			} else if (g.isFlags(GrammarParser.kInterjection)) {
				mHasInterjection = true;
				addWordIfUnique(interjections, w);
			} else if (g.isFlags(GrammarParser.kParticle)) {
				mHasParticle = true;
				addWordIfUnique(particles, w);
			} else if (g.isFlags(GrammarParser.kPreposition)) {
				mHasPreposition = true;
				addWordIfUnique(prepositions, w);
			} else
				System.out.println("20?");
		}
	}

	/**
	 * Performs a linear scan comparing word IDs, so two spellings with different IDs are both
	 * kept.
	 */
	void addWordIfUnique(Vector ww, NTWord w) {
		for (int j = 0; j < ww.size(); j++) {
			NTWord w2 = (NTWord) ww.elementAt(j);
			if (w2.getID() == w.getID())
				return;
		}
		ww.addElement(w);
	}

	/**
	 * Sorts in place with the search's Greek comparer. The sort always happens, even when
	 * minimizing is off and the method returns early.
	 */
	void filterWords(Vector words) {
		ObjSorter.bubbleSort(words, GreekToMeLite.getNTSearch().mGreekComparer);
		if (!GreekToMeLite.mMinimizeParadigms) {
			return;
		}
		// w2 is the last word kept and accentCount2 is its acute/grave count.
		NTWord w2 = null;
		int accentCount2 = 0;
		int accentCount1;
		for (int j = 0; j < words.size();) {
			int comp = 0;
			NTWord w1 = (NTWord) words.elementAt(j);
			if (w2 == null) {
				accentCount2 = countAcuteGraveAccents(w1);
				w2 = w1;
			} else {
				accentCount1 = countAcuteGraveAccents(w1);
				// Only neighbours with the same spelling that share a root are compared; any other
				// pair gives comp 0 and both are kept.
				if (w1.getWord().equals(w2.getWord())
						&& wordsShareARootWord(w2, w1)) {
					if (accentCount1 < accentCount2) {
						comp = -1;
					} else if (accentCount1 > accentCount2) {
						comp = 1;
					} else {
						// On equal counts, the word that has accent bit 16 is kept over the one
						// that lacks it.
						if (w1.wordHasAccent(16)
								&& !w2.wordHasAccent(16)) {
							comp = -1;
						} else if (!w1.wordHasAccent(16)
								&& w2.wordHasAccent(16)) {
							comp = 1;
						} else {// they're the same
							comp = 0;
						}
					}
				} else {
					comp = 0;
				}
				// negative drops the previous word, positive drops the current one
				if (comp < 0) {
					// After removing the previous word the current one moves to j - 1, so j is not
					// advanced. Example: [x with 2 accents, x with 1] at j = 1 removes index 0,
					// leaving [x with 1].
					words.removeElementAt(j - 1);
					accentCount2 = accentCount1;
					w2 = w1;
					continue;
				} else if (comp > 0) {
					// The next word slides into j, so the loop compares it with the same w2
					// without advancing.
					words.removeElementAt(j);
					continue;
				} else {
					accentCount2 = accentCount1;
					w2 = w1;
				}
			}
			j++;
		}
	}

	/**
	 * Returns true at the first shared root ID, and false if either word has no root IDs.
	 */
	static boolean wordsShareARootWord(NTWord word1, NTWord word2) {
		for (int i = 0; i < word1.getRootWordIDsSize(); i++) {
			for (int j = 0; j < word2.getRootWordIDsSize(); j++) {
				if (word1.getRootWordID(i) == word2.getRootWordID(j)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts character positions, not marks: a position with both bit 0x10 and bit 8 set still
	 * adds only one.
	 */
	static int countAcuteGraveAccents(NTGreekWord word) {
		int res, value, length;
		String str = word.getWord();
		length = str.length();
		value = 0;
		for (int i = 0; i < length; i++) {
			res = Accent.getAccentBits(i, word.getAccents());
			// acute or grave accent bits
			if (((res & 0x10) == 16)
					|| ((res & 8) == 8)) {
				value++;
			}
		}
		return value;
	}

	/**
	 * A position counts only if every bit in the accent mask is set there, so a mask of 0 counts
	 * every character.
	 */
	static int countAccent(NTGreekWord word, int accent) {
		int res, value, length;
		String str = word.getWord();
		length = str.length();
		value = 0;
		for (int i = 0; i < length; i++) {
			res = Accent.getAccentBits(i, word.getAccents());
			if ((res & accent) == accent) {
				value++;
			}
		}
		return value;
	}

	/**
	 * Like countAcuteGraveAccents but also counts positions with bit 4 set.
	 */
	static int countAllAccents(NTGreekWord word) {
		int res, value, length;
		String str = word.getWord();
		length = str.length();
		value = 0;
		for (int i = 0; i < length; i++) {
			res = Accent.getAccentBits(i, word.getAccents());
			if (((res & 0x10) == 16)
					|| ((res & 8) == 8)
					|| ((res & 4) == 4)) {
				value++;
			}
		}
		return value;
	}

	/**
	 * There is no bounds check, so i must be from 0 to kMaxColumns - 1.
	 */
	double getColumnWidth(int i) {
		return colWidths[i];
	}
}
