// Stand-in for the HMS hmf Task: completes on the main looper and tells every listener, also those added later.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public static <T> Task<T> succeeded(T result) {
        return settle(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return settle(null, exception);
    }

    private static <T> Task<T> settle(T result, Exception exception) {
        Task<T> task = new Task<>();
        post(() -> {
            task.result = result;
            task.exception = exception;
            task.complete = true;
            task.tell();
        });
        return task;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        successListeners.add(listener);
        if (complete) post(this::tell);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) post(this::tell);
        return this;
    }

    /** Tells the listeners waiting so far, each once. */
    private void tell() {
        List<OnSuccessListener<T>> ok = new ArrayList<>(successListeners);
        List<OnFailureListener> bad = new ArrayList<>(failureListeners);
        successListeners.clear();
        failureListeners.clear();
        if (exception == null) {
            for (OnSuccessListener<T> l : ok) l.onSuccess(result);
        } else {
            for (OnFailureListener l : bad) l.onFailure(exception);
        }
    }
}
