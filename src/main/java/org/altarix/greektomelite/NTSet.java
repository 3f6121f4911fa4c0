package org.altarix.greektomelite;

class NTSet {
	static final byte kLiteMemoriesMask = 63;
	/** five different types of sets */
	static final int kNumSets  = 5;
    static final int kEmpty        = 0;
    static final int kIntersection = 2;
    static final int kUnion        = 3;
    static final int kSubtraction  = 4;
    static final int kReverse      = 5;
    static final int kCopy         = 6;
    static final byte mBitMask[] =
	{ 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte)0x80 };

	/**
	 * Bits 0 to 5 are traversal sets, bit 6 is selected and bit 7 is match.
	 */
	protected byte mSet;     // holds 1 bit for each traversal, the set bit and the match bit

	public NTSet() {}

	static byte getBitMask(int i) { return mBitMask[i]; }

	/**
	 * cnt1, cnt2 and targetCnt are bit indexes 0 to 7; kEmpty clears the target bit and unknown
	 * operations only print and leave it unchanged.
	 */
	void doSetOperation(int cnt1, int cnt2, int targetCnt, int operation) {
		switch (operation) {
		case kEmpty       : { clear(targetCnt); break; }
		case kReverse     : { set(targetCnt, !isSet(cnt1)); break; }
		case kIntersection: { set(targetCnt,  isSet(cnt1) && isSet(cnt2)); break; }
		case kUnion       : { set(targetCnt,  isSet(cnt1) || isSet(cnt2)); break; }
		case kSubtraction : { set(targetCnt,  isSet(cnt1) && !isSet(cnt2)); break; }
		case kCopy        : { set(targetCnt, isSet(cnt1)); break; }
		default           : { System.out.println("? operand: " + operation); break; }
		}
	}
	void clear(int cnt) {mSet &= ~mBitMask[cnt]; }
	void set(int cnt, boolean b) { if (b) mSet |= mBitMask[cnt]; else mSet &= ~mBitMask[cnt]; }
	void set(int cnt)            { mSet |= mBitMask[cnt]; }
    boolean isSet(int cnt)       { return (mSet & mBitMask[cnt]) != 0; }
    void setSelected(boolean b)      { set(6, b); }
    boolean isSelected()             { return isSet(6); }
	void setMatch(boolean b)         { set(7, b); }
	boolean isMatch()                { return isSet(7); }
	byte getByteForSaveMemories()    { return mSet; }
	/**
	 * Only the low six bits come from the saved byte; the selected bit 6 and match bit 7 keep
	 * their current values.
	 */
	byte setByteForLoadMemories(byte b) { return mSet = (byte)((b & kLiteMemoriesMask) | (mSet & (~kLiteMemoriesMask))); }
}
