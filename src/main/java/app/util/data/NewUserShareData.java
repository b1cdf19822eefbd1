/*
 * Plain carrier of six share strings, set by the constructor and read back through getters.
 * Nothing is parsed or checked, so rewardNum stays text and any field may be null.
 */
package app.util.data;

/**
 * The new-user invite share the page hands over, shown by the main screen's dialog.
 */
public class NewUserShareData {
    public String shareTitle;
    public String shareDesc;
    public String shareImage;
    public String shareUrl;
    public String shareTarget;
    public String rewardNum;

    /**
     * Argument order matches field order: title, description, image, url, target, reward. All six
     * are strings, so swapped arguments still compile.
     */
    public NewUserShareData(String shareTitle, String shareDesc, String shareImage, String shareUrl,
                            String shareTarget, String rewardNum) {
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareImage = shareImage;
        this.shareUrl = shareUrl;
        this.shareTarget = shareTarget;
        this.rewardNum = rewardNum;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTarget() {
        return shareTarget;
    }

    public String getRewardNum() {
        return rewardNum;
    }
}
