// Stand-in for Google Play services' Task, which no registry reachable here serves:
// a task that has already succeeded with its result.
package com.google.android.gms.tasks;

public class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    private final T mResult;

    public Task(T result) {
        mResult = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Runs the listener at once, where Play services posts it to the main thread.
        listener.onSuccess(mResult);
        return this;
    }
}
