// Stand-in for the Play services task completion listener, which no registry serves here.
package com.google.android.gms.g;

public interface c_2<T> {

    // Called once the task is complete.
    void a(g<T> task);
}
