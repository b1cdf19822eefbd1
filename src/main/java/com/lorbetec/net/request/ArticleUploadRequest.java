/*
 * Stores url and title exactly as passed, so any encoding must happen before construction.
 */
package com.lorbetec.net.request;

/**
 * IMPORT_ART: an article link (encoded by the caller) and its title.
 */
public class ArticleUploadRequest {

    public String url;
    public String title;

    public ArticleUploadRequest(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
