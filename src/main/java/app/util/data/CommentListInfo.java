/*
 * Plain carrier of one opaque string, stored as given.
 */
package app.util.data;

/** The page asks to open the comment list with its data. */
public class CommentListInfo {
    public String data;

    public CommentListInfo(String data) {
        this.data = data;
    }
}
