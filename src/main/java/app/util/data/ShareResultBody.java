/*
 * Gson model for a reply carrying a return code, a message and a body, each kept as a String.
 */
package app.util.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareResultBody implements Serializable {
    @SerializedName("retCode")
    public String retCode;

    @SerializedName("retMsg")
    public String retMsg;

    @SerializedName("body")
    public String body;

    public String getBody() {
        return body;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

}
