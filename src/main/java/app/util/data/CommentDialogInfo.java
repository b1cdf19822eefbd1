/*
 * Plain carrier; data passes through as an opaque string and id is not checked.
 */
package app.util.data;

/** The page asks to open the reply dialog of comment id with its data. */
public class CommentDialogInfo {
    public String id;
    public String data;

    public CommentDialogInfo(String id, String data) {
        this.id = id;
        this.data = data;
    }
}
