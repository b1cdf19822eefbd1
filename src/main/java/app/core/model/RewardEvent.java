/*
 * Plain event carrier: both strings are stored as given and may be null, and nothing here checks
 * type.
 */
package app.core.model;

/**
 * Reading-reward message from the JS bridge; type names the screen that should show it.
 */
public class RewardEvent {
    public String type;
    public String showMsg;

    public RewardEvent(String type, String showMsg) {
        this.type = type;
        this.showMsg = showMsg;
    }

    public String getType() {
        return type;
    }

    public String getShowMsg() {
        return showMsg;
    }
}
