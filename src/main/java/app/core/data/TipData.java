/*
 * Plain event carrier: public fields are set once by the constructor and read back through
 * getters, and nothing here splits the text at '/'.
 */
package app.core.data;

/**
 * Tip bar event: the text (a '/' marks the part shown in bold), the link it opens and the button text.
 */
public class TipData {
    public String msg;
    public String url;
    public String tipBtn;

    public TipData(String msg, String url, String tipBtn) {
        this.msg = msg;
        this.url = url;
        this.tipBtn = tipBtn;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getTipBtn() {
        return tipBtn;
    }
}
