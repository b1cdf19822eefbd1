/*
 * Gson maps the start-up reply into one DatasBean of nested beans; only version and guide have
 * getters, so everything else is read as public fields. Absent objects and lists come back null
 * and absent ints come back 0, so read each with a null check.
 */
package com.lorbetec.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * APP_INIT: start-up configuration of the main screen.
 */
public class BottomMenuDataResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String artVidMenuVersion;
        public RbFloatBean rbFloat;
        public ImpArtBean impArt;
        public RtFloatBean rtFloat;
        public LtFloatBean ltFloat;
        public List<ScrollHotQueryBean> scrollHotQuery;
        public TxBean tx;
        /**
         * An int, 0 when the reply has no topGuide.
         */
        public int topGuide;
        public CtrlBean ctrl;
        public LocationBean location;
        /**
         * Reuses ArticleVideoTypeResponse.DatasBean, so its art_typeid and art_typename keys are
         * parsed exactly as in an ART_TYPE reply.
         */
        public List<ArticleVideoTypeResponse.DatasBean> cacheArtType;
        public MenuBean menu;
        public VersionBean version;
        public GuideBean guide;
        public List<SignsBean> signs;
        public List<PopupBean> popup;

        public VersionBean getVersion() {
            return version;
        }

        public GuideBean getGuide() {
            return guide;
        }

        /**
         * Serializable, with four String fields; Gson also fills inherited fields, so RtFloatBean
         * below reads the same four keys.
         */
        public static class RbFloatBean implements Serializable {
            public String display;
            public String picUrl;
            public String linkUrl;
            public String opttype;
        }

        /**
         * Read where an RbFloatBean is expected (HomeFragment).
         */
        public static class RtFloatBean extends RbFloatBean {
        }

        /**
         * Declares no fields, so Gson drops whatever the object holds, and only whether ltFloat is
         * null can be read; the same holds for ImpArtBean and ScrollHotQueryBean.
         */
        public static class LtFloatBean implements Serializable {
        }

        public static class ImpArtBean implements Serializable {
        }

        public static class ScrollHotQueryBean implements Serializable {
        }

        public static class TxBean {
            public String tipMsg;
            public String linkUrl;
            public String tipBtn;
        }

        /**
         * Flags held as Strings; any text the server sends is stored unchanged.
         */
        public static class CtrlBean {
            public String search;
            public String comment;
            public String exitPopup;
        }

        public static class LocationBean {
            public String province;
            public String city;
            public String id;
        }

        public static class MenuBean {
            public List<MenuInfoBean> list;

            public static class MenuInfoBean {
                public String url;
            }
        }

        /**
         * version is text, so ordering versions needs parsing, because a plain string comparison
         * puts "10" before "9"; force is a String too, while downtype is an int that is 0 when
         * absent.
         */
        public static class VersionBean {
            public String version;
            public String message;
            public String newapkpath;
            public String force;
            public int downtype;

            public String getVersion() {
                return version;
            }

            public String getMessage() {
                return message;
            }

            public String getNewapkpath() {
                return newapkpath;
            }

            public String getForce() {
                return force;
            }

            public int getDowntype() {
                return downtype;
            }
        }

        /**
         * GuideBean is Serializable, so the type of its sign field must be too; if SignBean were
         * not, writing a GuideBean with a non-null sign would throw NotSerializableException.
         */
        public static class GuideBean implements Serializable {
            public SignBean sign;

            public SignBean getSign() {
                return sign;
            }

            public static class SignBean implements Serializable {
                /** The article screen's share guide, "head|sub" (WebDetailActivity.GuideTextListener). */
                public String text;
                /** The red packet's name and amount, shown by NewUserTaskRewardDialog. */
                public String title;
                /**
                 * A String, so the amount is shown exactly as the server formats it.
                 */
                public String money;
            }
        }

        public static class SignsBean implements Serializable {
            /** The sign-in share picture (UserSignDialog hands today's to the share dialog). */
            public String inPicUrl;
            /** "1" for a day of this week's run already signed. */
            public String signed;

            public String getInPicUrl() {
                return inPicUrl;
            }
        }

        /**
         * Not Serializable, unlike most beans here, and each of its fields has a getter.
         */
        public static class PopupBean {
            public String picUrl;
            public String linkUrl;
            public String opttype;

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getOpttype() {
                return opttype;
            }
        }
    }
}
