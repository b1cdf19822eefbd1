/*
 * Gives network calls a shared thread policy, applied with Observable.compose before subscribing.
 */
package com.lorbetec.net.client;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class NetworkScheduler {

    /** The request runs on an I/O thread and its result is delivered on the main thread. */
    public static <T> ObservableTransformer<T, T> compose() {
        // Because observeOn comes last, ApiResponse callbacks run on the main thread and may touch
        // views.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
