/*
 * Carries one likes row between LikeDao and its callers. LikeDao reads the public fields directly,
 * while the setters and getState serve callers that use accessors.
 */
package app.core.app.callback;

/**
 * One locally stored like of a user for a video: state "1" liked, "0" not liked.
 */
public class LikeRecord {
    public String id;
    public String artId;
    public String userId;
    public String state;

    public void setId(String id) {
        this.id = id;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "LikeRecord{id=" + id + ", artId=" + artId + ", userId=" + userId + ", state=" + state + "}";
    }
}
