/*
 * Generic holder whose one public field, data, carries a request payload.
 */
package com.lorbetec.base;

/**
 * Wraps a request payload for the jdata form field: Gson writes it as {"data": payload}.
 */
public class BaseRequest<T> {

    public T data;

    public BaseRequest(T data) {
        this.data = data;
    }
}
