/*
 * Plain carrier; the tag is stored as given, so receivers must compare exact strings.
 */
package app.util.data;

/**
 * A bottom tab was tapped again; tag names the tab ("article", "video", "shoutu", "mine", "quest").
 */
public class RefreshEvent {
    public String tag;

    public RefreshEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
