// Stand-in for the Play services task completion listener, which no registry serves here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    // Called once the task is complete.
    void onComplete(Task<T> task);
}
