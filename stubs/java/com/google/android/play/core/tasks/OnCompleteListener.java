// Stand-in for the store's task listener of the in-app review API (see Task).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
