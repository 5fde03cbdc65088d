// Stand-in for the Play services Task, which no registry serves here: holds a result once
// completed and calls its completion listeners on the main thread, as Play services does (posted
// there, also when added after completion).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Task<T> {

    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;

    // Adds a completion listener.
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    // The result.
    public synchronized T getResult() {
        return result;
    }

    // Completes the task with its result and calls the waiting listeners.
    public void setResult(T value) {
        List<OnCompleteListener<T>> waiting;
        synchronized (this) {
            result = value;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> listener : waiting) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        }
    }
}
