/*
 * Records one share as thirteen String fields whose names are the keys sent, mixing forms such as
 * artTypID and art_classify; keep each spelling as it is.
 */
package com.lorbetec.net.request;

/**
 * SAVE_SHARE: the share the user made.
 */
public class OtherArtSaveShareInfoRequest {

    public String image;
    public String artTypID;
    public String shareTimeLineDomain;
    public String shareGroupmessageDomain;
    public String text;
    public String sharekey;
    public String wxurl;
    public String title;
    public String url;
    public String baseurl;
    public String artID;
    public String share_target;
    public String art_classify;

    /**
     * Arguments bind to fields in declaration order, image first and art_classify last; since all
     * are Strings, swapping two compiles silently and sends the wrong values.
     */
    public OtherArtSaveShareInfoRequest(String image, String artTypID, String shareTimeLineDomain, String shareGroupmessageDomain, String text, String sharekey, String wxurl, String title, String url, String baseurl, String artID, String share_target, String art_classify) {
        this.image = image;
        this.artTypID = artTypID;
        this.shareTimeLineDomain = shareTimeLineDomain;
        this.shareGroupmessageDomain = shareGroupmessageDomain;
        this.text = text;
        this.sharekey = sharekey;
        this.wxurl = wxurl;
        this.title = title;
        this.url = url;
        this.baseurl = baseurl;
        this.artID = artID;
        this.share_target = share_target;
        this.art_classify = art_classify;
    }
}
