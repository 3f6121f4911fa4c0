// Stand-in for Google Play's Age Signals library: answers "verified" (0), never "denied" (3),
// unless a test sets another status.
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

public class AgeSignalsManager {
    /** Only a test sets this. */
    public static Integer sUserStatus = 0;

    public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        return new Task<>(new AgeSignalsResult(sUserStatus));
    }
}
