/*
 * Plain carrier; msg is stored as given and read back through getMsg.
 */
package app.util.data;

/** The page asks its web screen to refresh when it comes back. */
public class PublicAccountNotice {
    public String msg;

    public PublicAccountNotice(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
