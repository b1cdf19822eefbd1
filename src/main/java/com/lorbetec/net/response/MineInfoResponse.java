package com.lorbetec.net.response;

import java.util.List;

/**
 * INF_ME: the user's profile, balances and menus.
 */
public class MineInfoResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public UserInfoBean userInfo;
        public MenuBean menu;

        public static class UserInfoBean {
            public InfoBean info;
            public AccountBean account;

            public static class InfoBean {
                public String userLinkUrl;
                public String usercode;
                public String username;
                public String headurl;
                public String upusercode;
                public String stLevelPicUrl;
                public String shareLevelPicUrl;
            }

            public static class AccountBean {
                public String account;
                public String income;
                public String todayAccount;
                public String accountUrl;
                public String incomeUrl;
                public String todayAccountUrl;
            }
        }

        public static class MenuBean {
            public List<CenterBean> center;
            public InvtBean invt;
            public List<BannerBean> banner;
            public List<BottomBean> bottom;

            public static class CenterBean {
                public String linkUrl;
                public String picUrl;
                public String title;
            }

            public static class InvtBean {
                public String linkUrl;
                public String picUrl;
                public String title;
                public String redDotSign;
                public TitleTipBean titleTip;

                public static class TitleTipBean {
                    public String value;
                    public String color;
                }
            }

            public static class BannerBean {
                public String picUrl;
                public String linkUrl;
                public String opttype;
            }

            public static class BottomBean {
                public String linkUrl;
                public String opentype;
            }
        }
    }
}
