/*
 * Turns RxJava's Observer callbacks into three request callbacks that subclasses implement.
 */
package com.lorbetec.net.client;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The observer callers subclass. Every parsed reply goes to onReqSuccess, whatever its ret:
 * callers test ret there themselves. A request that fails (no connection, an HTTP error, a body
 * that does not parse) goes to onReqFailed with the error's message.
 */
public abstract class ApiResponse<T> implements Observer<T> {

    public abstract void onReqSuccess(T result);

    public abstract void onReqFailed(String errorMsg);

    public abstract void onReqComplete();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onReqSuccess(t);
    }

    /**
     * Under the Observable contract an error ends the stream, so onReqComplete is not called after
     * onReqFailed.
     */
    @Override
    public void onError(Throwable e) {
        // Throwable.toString() always includes the class name, so onReqFailed never receives null,
        // even when getMessage() is null.
        onReqFailed(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
        onReqComplete();
    }
}
