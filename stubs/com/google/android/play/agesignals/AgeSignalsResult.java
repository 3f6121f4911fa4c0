// Stand-in for Google Play's Age Signals library.
package com.google.android.play.agesignals;

public class AgeSignalsResult {
    private final Integer mUserStatus;

    AgeSignalsResult(Integer userStatus) {
        mUserStatus = userStatus;
    }

    public Integer userStatus() {
        return mUserStatus;
    }
}
