/*
 * Gson model for the outer share reply. The JSON key "ret" fills status, and "datas" fills items,
 * the string that ShareHelper2 decrypts.
 */
package app.util.data;

import com.google.gson.annotations.SerializedName;

public class ShareEnvelope {
    /**
     * 返回状态码
     */
    @SerializedName("ret")
    public String status;
    /**
     * 返回数据
     */
    @SerializedName("datas")
    public String items;

    public String getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }
}
