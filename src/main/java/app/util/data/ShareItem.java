/*
 * Plain carrier of three values stored as given; topImageRes is an int resource id, and nothing
 * here checks that it exists.
 */
package app.util.data;

/**
 * One target of the share panel: its tag (told to the callback), icon and label.
 */
public class ShareItem {
    public String tag;
    public int topImageRes;
    public String bottomText;

    public ShareItem(String tag, int topImageRes, String bottomText) {
        this.tag = tag;
        this.topImageRes = topImageRes;
        this.bottomText = bottomText;
    }

    public String getTag() {
        return tag;
    }

    public int getTopImageRes() {
        return topImageRes;
    }

    public String getBottomText() {
        return bottomText;
    }
}
