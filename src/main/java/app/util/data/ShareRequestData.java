/*
 * Holds the encrypted share request in its one field, which a default Gson writes under the key
 * "data".
 */
package app.util.data;

import java.io.Serializable;

public class ShareRequestData implements Serializable {
    public String data;

    public ShareRequestData(String payload) {
        data = payload;
    }
}
