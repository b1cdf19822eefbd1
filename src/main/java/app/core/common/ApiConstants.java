/*
 * Holds the app's shared string constants: upper-case route tokens, keys prefixed with sp_ for
 * locally kept values, short lowercase channel labels and Android application ids of other apps.
 * Each value lives in a public static String field, and each field has a static getter that
 * returns the field's current value. The nested delegate, reached through the ApiKeys instance,
 * has one method per getter that calls the outer static getter of the same name. The fields are
 * not final, so a value assigned at runtime shows up through both access paths on the next call,
 * since nothing here keeps a copy.
 */
package app.core.common;

import org.jetbrains.annotations.NotNull;

/**
 * 全局常量：接口路由方法以及本地通用key
 */
public final class ApiConstants {

    /**
     * Shared delegate instance for callers that use instance access instead of static calls. It is
     * created during class initialization before the string fields below are assigned. That order
     * is harmless because the delegate reads nothing when it is constructed, and each of its
     * methods reads the field only when called.
     */
    @NotNull
    public static final AppConfigKeysDelegate ApiKeys = new AppConfigKeysDelegate();

    /**
     * 通过实例访问各常量，每个方法转到外部类的同名静态方法
     */
    public static final class AppConfigKeysDelegate {

        /**
         * The delegate has no fields of its own, so every instance returns exactly what ApiKeys
         * returns. Each method goes through the outer static getter rather than reading the field
         * directly, so a change made inside a static getter also changes what the delegate
         * returns.
         */
        @NotNull
        public final String getFirstOpenProcessUnionUn() {
            // Returns whatever firstOpenProcessUnionUn holds at call time, which is the declared
            // literal unless some code has assigned the field since class initialization.
            return ApiConstants.getFirstOpenProcessUnionUn();
        }

        @NotNull
        public final String getFirstOpenProcessUnionCl() {
            return ApiConstants.getFirstOpenProcessUnionCl();
        }

        @NotNull
        public final String getDialogPermissionShowKey() {
            return ApiConstants.getDialogPermissionShowKey();
        }

        /**
         * Callers that compare a channel label must use the returned string, not the getter name:
         * the timeline value is not simply the getter name in lower case.
         */
        @NotNull
        public final String getWeixin() {
            return ApiConstants.getWeixin();
        }

        @NotNull
        public final String getWeixinTimeline() {
            return ApiConstants.getWeixinTimeline();
        }

        @NotNull
        public final String getQq() {
            return ApiConstants.getQq();
        }

        @NotNull
        public final String getQzone() {
            return ApiConstants.getQzone();
        }

        /**
         * Returns an Android application id. The platform matches application ids exactly, case
         * included, so the value must stay character for character as declared.
         */
        @NotNull
        public final String getWechatPackage() {
            return ApiConstants.getWechatPackage();
        }

        @NotNull
        public final String getQqPackage() {
            return ApiConstants.getQqPackage();
        }

        @NotNull
        public final String getTaobaoPackage() {
            return ApiConstants.getTaobaoPackage();
        }

        @NotNull
        public final String getAlipayPackage() {
            return ApiConstants.getAlipayPackage();
        }

        @NotNull
        public final String getZfbAppKey() {
            return ApiConstants.getZfbAppKey();
        }

        @NotNull
        public final String getAppSignKey() {
            return ApiConstants.getAppSignKey();
        }

        @NotNull
        public final String getPartnerSign() {
            return ApiConstants.getPartnerSign();
        }

        @NotNull
        public final String getPartnerCode() {
            return ApiConstants.getPartnerCode();
        }

        /**
         * Returns the partnerToken field as it stands at call time. The field is public and not
         * final, so code may assign a different value, and every later call sees it, whether
         * static or through the delegate.
         */
        @NotNull
        public final String getPartnerToken() {
            return ApiConstants.getPartnerToken();
        }

        @NotNull
        public final String getFirstInstallApp() {
            return ApiConstants.getFirstInstallApp();
        }

        @NotNull
        public final String getUserInCityIdKey() {
            return ApiConstants.getUserInCityIdKey();
        }

        @NotNull
        public final String getUserInCityProvinceNameKey() {
            return ApiConstants.getUserInCityProvinceNameKey();
        }

        @NotNull
        public final String getUserInCityCountyNameKey() {
            return ApiConstants.getUserInCityCountyNameKey();
        }

        @NotNull
        public final String getAppInit() {
            return ApiConstants.getAppInit();
        }

        /**
         * The route getters start here and run through getAppLaunch. Each returns an upper-case
         * token, and callers pass the token's text on, not the getter name.
         */
        @NotNull
        public final String getMobilePara() {
            return ApiConstants.getMobilePara();
        }

        @NotNull
        public final String getArtType() {
            return ApiConstants.getArtType();
        }

        @NotNull
        public final String getArtList() {
            return ApiConstants.getArtList();
        }

        @NotNull
        public final String getVideoList() {
            return ApiConstants.getVideoList();
        }

        @NotNull
        public final String getVideoListV2() {
            return ApiConstants.getVideoListV2();
        }

        @NotNull
        public final String getInfMe() {
            return ApiConstants.getInfMe();
        }

        @NotNull
        public final String getInfShareSt() {
            return ApiConstants.getInfShareSt();
        }

        @NotNull
        public final String getStoreAdd() {
            return ApiConstants.getStoreAdd();
        }

        @NotNull
        public final String getStoreDel() {
            return ApiConstants.getStoreDel();
        }

        @NotNull
        public final String getCommentOneAdd() {
            return ApiConstants.getCommentOneAdd();
        }

        @NotNull
        public final String getCommentTwoAdd() {
            return ApiConstants.getCommentTwoAdd();
        }

        @NotNull
        public final String getCommentOneGet() {
            return ApiConstants.getCommentOneGet();
        }

        @NotNull
        public final String getCommentTwoGet() {
            return ApiConstants.getCommentTwoGet();
        }

        @NotNull
        public final String getPraiseUp() {
            return ApiConstants.getPraiseUp();
        }

        @NotNull
        public final String getStoreGet() {
            return ApiConstants.getStoreGet();
        }

        @NotNull
        public final String getLoginWx() {
            return ApiConstants.getLoginWx();
        }

        @NotNull
        public final String getLoginMb() {
            return ApiConstants.getLoginMb();
        }

        @NotNull
        public final String getOpenRedPacket() {
            return ApiConstants.getOpenRedPacket();
        }

        @NotNull
        public final String getInfShare() {
            return ApiConstants.getInfShare();
        }

        @NotNull
        public final String getSaveShare() {
            return ApiConstants.getSaveShare();
        }

        /**
         * Although its name ends in Key, this returns an upper-case route token rather than an sp_
         * local key. getShareDataKey and getImportArtKey follow the same pattern.
         */
        @NotNull
        public final String getVerifyCodeKey() {
            return ApiConstants.getVerifyCodeKey();
        }

        @NotNull
        public final String getBindMobile() {
            return ApiConstants.getBindMobile();
        }

        @NotNull
        public final String getHdhbBill() {
            return ApiConstants.getHdhbBill();
        }

        @NotNull
        public final String getAppSign() {
            return ApiConstants.getAppSign();
        }

        @NotNull
        public final String getAppSignShare() {
            return ApiConstants.getAppSignShare();
        }

        @NotNull
        public final String getPrivacyAgt() {
            return ApiConstants.getPrivacyAgt();
        }

        @NotNull
        public final String getInfShareAp() {
            return ApiConstants.getInfShareAp();
        }

        @NotNull
        public final String getArtListExitApp() {
            return ApiConstants.getArtListExitApp();
        }

        @NotNull
        public final String getAreaList() {
            return ApiConstants.getAreaList();
        }

        @NotNull
        public final String getShareDataKey() {
            return ApiConstants.getShareDataKey();
        }

        @NotNull
        public final String getReportUserAction() {
            return ApiConstants.getReportUserAction();
        }

        @NotNull
        public final String getImportArt() {
            return ApiConstants.getImportArt();
        }

        @NotNull
        public final String getImportArtKey() {
            return ApiConstants.getImportArtKey();
        }

        @NotNull
        public final String getAppLaunch() {
            return ApiConstants.getAppLaunch();
        }

        /**
         * Sits after the route getters but returns an sp_-prefixed local key, so in use it belongs
         * with the local keys that follow.
         */
        @NotNull
        public final String getGuideMoneyXrhb() {
            return ApiConstants.getGuideMoneyXrhb();
        }

        /**
         * From here to the end of the delegate, each method returns an sp_-prefixed key for a
         * locally kept value.
         */
        @NotNull
        public final String getUsernameKey() {
            return ApiConstants.getUsernameKey();
        }

        @NotNull
        public final String getUsercodeKey() {
            return ApiConstants.getUsercodeKey();
        }

        @NotNull
        public final String getUserBindMbKey() {
            return ApiConstants.getUserBindMbKey();
        }

        @NotNull
        public final String getLocalSharePackageKey() {
            return ApiConstants.getLocalSharePackageKey();
        }

        @NotNull
        public final String getSharePkgWxidKey() {
            return ApiConstants.getSharePkgWxidKey();
        }

        @NotNull
        public final String getSharePkgNameKey() {
            return ApiConstants.getSharePkgNameKey();
        }

        @NotNull
        public final String getBottomTabShoutuUrlKey() {
            return ApiConstants.getBottomTabShoutuUrlKey();
        }

        @NotNull
        public final String getBottomTabQuestUrlKey() {
            return ApiConstants.getBottomTabQuestUrlKey();
        }

        /**
         * The server-side and local-side version keys are separate strings. A value written under
         * a server key is never read back through a local key, and the reverse also holds.
         */
        @NotNull
        public final String getServerArtVideoTypeVerKey() {
            return ApiConstants.getServerArtVideoTypeVerKey();
        }

        @NotNull
        public final String getServerArtSmallVideoTypeVerKey() {
            return ApiConstants.getServerArtSmallVideoTypeVerKey();
        }

        @NotNull
        public final String getLocalArtTypeVerKey() {
            return ApiConstants.getLocalArtTypeVerKey();
        }

        @NotNull
        public final String getLocalVideoTypeVerKey() {
            return ApiConstants.getLocalVideoTypeVerKey();
        }

        @NotNull
        public final String getLocalSmallVideoTypeVerKey() {
            return ApiConstants.getLocalSmallVideoTypeVerKey();
        }

        @NotNull
        public final String getLocalArtTypeKey() {
            return ApiConstants.getLocalArtTypeKey();
        }

        @NotNull
        public final String getLocalVideoTypeKey() {
            return ApiConstants.getLocalVideoTypeKey();
        }


        /**
         * Returns only the key's name, never the flag's value.
         */
        @NotNull
        public final String getSearchFunHidden() {
            return ApiConstants.getSearchFunHidden();
        }


        @NotNull
        public final String getCommentFunHidden() {
            return ApiConstants.getCommentFunHidden();
        }

        /**
         * Last forwarder in the delegate. A new constant needs three parts to be reachable through
         * ApiKeys: a field, a static getter and a matching method here.
         */
        @NotNull
        public final String getUserImpArtBodyData() {
            return ApiConstants.getUserImpArtBodyData();
        }
    }

    @NotNull
    public static String firstOpenProcessUnionUn = "first_open_process_union_un";
    @NotNull
    public static String firstOpenProcessUnionCl = "first_open_process_union_cl";
    @NotNull
    public static String dialogPermissionShowKey = "dialog_permission_show_key";
    /**
     * Channel labels are lowercase words. String equality is case-sensitive, so a label compared
     * with equals matches only this exact spelling.
     */
    @NotNull
    public static String weixin = "weixin";
    @NotNull
    public static String weixinTimeline = "weixintmline";
    @NotNull
    public static String qq = "qq";
    @NotNull
    public static String qzone = "qzone";
    /**
     * Application ids of other apps. Changing a single letter makes any platform lookup by this id
     * fail to find that app.
     */
    @NotNull
    public static String wechatPackage = "com.tencent.mm";
    @NotNull
    public static String qqPackage = "com.tencent.mobileqq";
    @NotNull
    public static String taobaoPackage = "com.taobao.taobao";
    @NotNull
    public static String alipayPackage = "com.eg.android.AlipayGphone";
    //本地
    @NotNull
    public static String zfbAppKey = "zx_zfb_appkey";

    /**
     * appSignKey and appSign hold different strings, a lowercase word versus an upper-case route
     * token. They cannot be swapped even though their names look alike.
     */
    @NotNull
    public static String appSignKey = "appsign";
    @NotNull
    public static String partnerSign = "demosign";
    @NotNull
    public static String partnerCode = "demo";
    @NotNull
    public static String partnerToken = "YOUR_PARTNER_TOKEN";

    /**
     * firstInstallApp and the three location keys use the sp_ prefix, like the local keys further
     * down, even though they are declared in this earlier block.
     */
    @NotNull
    public static String firstInstallApp = "sp_first_install_app"; // 首次安装App
    @NotNull
    public static String userInCityIdKey = "sp_user_in_city_id_key"; // 当前登录用户的省份id
    @NotNull
    public static String userInCityProvinceNameKey = "sp_user_in_city_province_name_key"; // 当前登录用户的省份名字
    @NotNull
    public static String userInCityCountyNameKey = "sp_user_in_city_county_name_key"; // 当前登录用户的市区名字

    //api接口路由方法
    @NotNull
    public static String appInit = "APP_INIT";
    /**
     * These fields are not final, so they are not compile-time constants and cannot be used as
     * case labels in a switch. Callers must compare tokens with equals. Every token in this block
     * is distinct, so an equals match picks out one route.
     */
    @NotNull
    public static String mobilePara = "MOBILE_PARA";
    @NotNull
    public static String artType = "ART_TYPE";
    @NotNull
    public static String artList = "ART_LIST";
    @NotNull
    public static String videoList = "VIDEO_LIST";
    /**
     * VIDEO_LIST_V2 is its own token. A startsWith test on VIDEO_LIST would match both, and the
     * same overlap exists for INF_SHARE with INF_SHARE_ST and INF_SHARE_AP, ART_LIST with
     * ART_LIST_EXIT_APP, and APP_SIGN with APP_SIGN_SHARE. Only a full equals comparison tells
     * them apart.
     */
    @NotNull
    public static String videoListV2 = "VIDEO_LIST_V2";
    @NotNull
    public static String infMe = "INF_ME";
    @NotNull
    public static String infShareSt = "INF_SHARE_ST";
    @NotNull
    public static String storeAdd = "STORE_ADD";
    @NotNull
    public static String storeDel = "STORE_DEL";
    @NotNull
    public static String commentOneAdd = "COMMENT_ONE_ADD";
    @NotNull
    public static String commentTwoAdd = "COMMENT_TWO_ADD";
    @NotNull
    public static String commentOneGet = "COMMENT_ONE_GET";
    @NotNull
    public static String commentTwoGet = "COMMENT_TWO_GET";
    @NotNull
    public static String praiseUp = "PRAISE_UP";
    @NotNull
    public static String storeGet = "STORE_GET";
    @NotNull
    public static String loginWx = "LOGIN_WX";
    @NotNull
    public static String loginMb = "LOGIN_MB";
    @NotNull
    public static String openRedPacket = "OPEN_RED_PACKET";
    @NotNull
    public static String infShare = "INF_SHARE";
    @NotNull
    public static String saveShare = "SAVE_SHARE";
    /**
     * Named like a local key but holds an upper-case route token beginning with GET_. shareDataKey
     * and importArtKey have the same shape.
     */
    @NotNull
    public static String verifyCodeKey = "GET_VERIFY_CODE";
    @NotNull
    public static String bindMobile = "BIND_MOBILE";

    @NotNull
    public static String hdhbBill = "HDHB_BILL";
    @NotNull
    public static String appSign = "APP_SIGN";
    @NotNull
    public static String appSignShare = "APP_SIGN_SHARE";
    @NotNull
    public static String privacyAgt = "PRIVACY_AGT";
    @NotNull
    public static String infShareAp = "INF_SHARE_AP";
    @NotNull
    public static String artListExitApp = "ART_LIST_EXIT_APP";
    @NotNull
    public static String areaList = "AREA_LIST";
    @NotNull
    public static String shareDataKey = "GET_SHARE_DATA";
    @NotNull
    public static String reportUserAction = "REPORT_USER_ACTION";
    @NotNull
    public static String importArt = "IMPORT_ART";
    /**
     * A different token from importArt. It is the importArt text with GET_ in front, so each
     * compares equal only to itself.
     */
    @NotNull
    public static String importArtKey = "GET_IMPORT_ART";

    /**
     * Last route token. The field that follows is declared after it but holds an sp_ key, not a
     * route.
     */
    @NotNull
    public static String appLaunch = "APP_LAUNCH";

    /**
     * Grouped by position with the routes, but its sp_ prefix marks it as a local key.
     */
    @NotNull
    public static String guideMoneyXrhb = "sp_guide_money_xrhb";

    //本地通用的key
    @NotNull
    public static String usernameKey = "sp_username_key";
    /**
     * Each local key has distinct text. Two fields with equal text would address the same entry
     * wherever they are used as keys.
     */
    @NotNull
    public static String usercodeKey = "sp_usercode_key";
    @NotNull
    public static String userBindMbKey = "sp_user_bind_mb_key";
    @NotNull
    public static String localSharePackageKey = "sp_local_share_package_key";
    @NotNull
    public static String sharePkgWxidKey = "sp_share_pkg_wxid_key";
    @NotNull
    public static String sharePkgNameKey = "sp_share_pkg_name_key";
    @NotNull
    public static String bottomTabShoutuUrlKey = "sp_bottom_tab_shoutu_url_key"; // 本地的底部tab-收徒的url
    @NotNull
    public static String bottomTabQuestUrlKey = "sp_bottom_tab_quest_url_key"; // 本地的底部tab-任务的url

    /**
     * Two server-side version keys, one for the video types and one for the small-video types. The
     * local version keys after them cover article, video and small-video types, each under its own
     * string.
     */
    @NotNull
    public static String serverArtVideoTypeVerKey = "sp_server_art_video_type_ver_key";
    @NotNull
    public static String serverArtSmallVideoTypeVerKey = "sp_server_art_small_video_type_ver_key";
    @NotNull
    public static String localArtTypeVerKey = "sp_local_art_type_ver_key";
    @NotNull
    public static String localVideoTypeVerKey = "sp_local_video_type_ver_key";
    @NotNull
    public static String localSmallVideoTypeVerKey = "sp_local_small_video_type_ver_key";
    /**
     * The type keys differ from the version keys above only in lacking the _ver part, so they
     * remain separate entries; renaming one set leaves the other untouched.
     */
    @NotNull
    public static String localArtTypeKey = "sp_local_art_type_key";
    @NotNull
    public static String localVideoTypeKey = "sp_local_video_type_key";

    /**
     * Two separate hidden-function flags. Each key names its own entry, so the search flag and the
     * comment flag are read and written independently.
     */
    @NotNull
    public static String searchFunHidden = "sp_search_fun_hidden";

    @NotNull
    public static String commentFunHidden = "sp_comment_fun_hidden";

    /**
     * Last constant in the file; its getter below is the final static getter.
     */
    @NotNull
    public static String userImpArtBodyData = "sp_user_imp_art_body_data";

    /**
     * Each static getter returns its field's value at the moment of the call. The fields are
     * assigned during class initialization and can be reassigned later, so the result is whatever
     * was written last.
     */
    @NotNull
    public static final String getFirstOpenProcessUnionUn() {
        return firstOpenProcessUnionUn;
    }

    @NotNull
    public static final String getFirstOpenProcessUnionCl() {
        return firstOpenProcessUnionCl;
    }

    @NotNull
    public static final String getDialogPermissionShowKey() {
        return dialogPermissionShowKey;
    }

    @NotNull
    public static final String getWeixin() {
        return weixin;
    }

    @NotNull
    public static final String getWeixinTimeline() {
        return weixinTimeline;
    }

    @NotNull
    public static final String getQq() {
        return qq;
    }

    @NotNull
    public static final String getQzone() {
        return qzone;
    }

    @NotNull
    public static final String getWechatPackage() {
        return wechatPackage;
    }

    @NotNull
    public static final String getQqPackage() {
        return qqPackage;
    }

    @NotNull
    public static final String getTaobaoPackage() {
        return taobaoPackage;
    }

    @NotNull
    public static final String getAlipayPackage() {
        return alipayPackage;
    }

    @NotNull
    public static final String getZfbAppKey() {
        return zfbAppKey;
    }

    @NotNull
    public static final String getAppSignKey() {
        return appSignKey;
    }

    @NotNull
    public static final String getPartnerSign() {
        return partnerSign;
    }

    @NotNull
    public static final String getPartnerCode() {
        return partnerCode;
    }

    /**
     * Reads partnerToken live. An assignment made to the field anywhere before this call is what
     * gets returned here and through ApiKeys.
     */
    @NotNull
    public static final String getPartnerToken() {
        return partnerToken;
    }

    @NotNull
    public static final String getFirstInstallApp() {
        return firstInstallApp;
    }

    @NotNull
    public static final String getUserInCityIdKey() {
        return userInCityIdKey;
    }

    @NotNull
    public static final String getUserInCityProvinceNameKey() {
        return userInCityProvinceNameKey;
    }

    @NotNull
    public static final String getUserInCityCountyNameKey() {
        return userInCityCountyNameKey;
    }

    /**
     * Start of the static route getters. Each returns its upper-case token unchanged; the delegate
     * methods from getAppInit onward forward to these.
     */
    @NotNull
    public static final String getAppInit() {
        return appInit;
    }

    @NotNull
    public static final String getMobilePara() {
        return mobilePara;
    }

    @NotNull
    public static final String getArtType() {
        return artType;
    }

    @NotNull
    public static final String getArtList() {
        return artList;
    }

    @NotNull
    public static final String getVideoList() {
        return videoList;
    }

    @NotNull
    public static final String getVideoListV2() {
        return videoListV2;
    }

    @NotNull
    public static final String getInfMe() {
        return infMe;
    }

    @NotNull
    public static final String getInfShareSt() {
        return infShareSt;
    }

    @NotNull
    public static final String getStoreAdd() {
        return storeAdd;
    }

    @NotNull
    public static final String getStoreDel() {
        return storeDel;
    }

    @NotNull
    public static final String getCommentOneAdd() {
        return commentOneAdd;
    }

    @NotNull
    public static final String getCommentTwoAdd() {
        return commentTwoAdd;
    }

    @NotNull
    public static final String getCommentOneGet() {
        return commentOneGet;
    }

    @NotNull
    public static final String getCommentTwoGet() {
        return commentTwoGet;
    }

    @NotNull
    public static final String getPraiseUp() {
        return praiseUp;
    }

    @NotNull
    public static final String getStoreGet() {
        return storeGet;
    }

    @NotNull
    public static final String getLoginWx() {
        return loginWx;
    }

    @NotNull
    public static final String getLoginMb() {
        return loginMb;
    }

    @NotNull
    public static final String getOpenRedPacket() {
        return openRedPacket;
    }

    @NotNull
    public static final String getInfShare() {
        return infShare;
    }

    @NotNull
    public static final String getSaveShare() {
        return saveShare;
    }

    /**
     * Returns the GET_-prefixed route token, despite the Key suffix in the getter name.
     */
    @NotNull
    public static final String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    @NotNull
    public static final String getBindMobile() {
        return bindMobile;
    }

    @NotNull
    public static final String getHdhbBill() {
        return hdhbBill;
    }

    @NotNull
    public static final String getAppSign() {
        return appSign;
    }

    @NotNull
    public static final String getAppSignShare() {
        return appSignShare;
    }

    @NotNull
    public static final String getPrivacyAgt() {
        return privacyAgt;
    }

    @NotNull
    public static final String getInfShareAp() {
        return infShareAp;
    }

    @NotNull
    public static final String getArtListExitApp() {
        return artListExitApp;
    }

    @NotNull
    public static final String getAreaList() {
        return areaList;
    }

    @NotNull
    public static final String getShareDataKey() {
        return shareDataKey;
    }

    @NotNull
    public static final String getReportUserAction() {
        return reportUserAction;
    }

    @NotNull
    public static final String getImportArt() {
        return importArt;
    }

    @NotNull
    public static final String getImportArtKey() {
        return importArtKey;
    }

    @NotNull
    public static final String getAppLaunch() {
        return appLaunch;
    }

    /**
     * Returns an sp_ local key, although it sits between the route getters and the local-key
     * getters.
     */
    @NotNull
    public static final String getGuideMoneyXrhb() {
        return guideMoneyXrhb;
    }

    @NotNull
    public static final String getUsernameKey() {
        return usernameKey;
    }

    @NotNull
    public static final String getUsercodeKey() {
        return usercodeKey;
    }

    @NotNull
    public static final String getUserBindMbKey() {
        return userBindMbKey;
    }

    @NotNull
    public static final String getLocalSharePackageKey() {
        return localSharePackageKey;
    }

    @NotNull
    public static final String getSharePkgWxidKey() {
        return sharePkgWxidKey;
    }

    @NotNull
    public static final String getSharePkgNameKey() {
        return sharePkgNameKey;
    }

    @NotNull
    public static final String getBottomTabShoutuUrlKey() {
        return bottomTabShoutuUrlKey;
    }

    @NotNull
    public static final String getBottomTabQuestUrlKey() {
        return bottomTabQuestUrlKey;
    }

    /**
     * Returns a server-side version key. Its local counterparts are separate getters and separate
     * strings.
     */
    @NotNull
    public static final String getServerArtVideoTypeVerKey() {
        return serverArtVideoTypeVerKey;
    }

    @NotNull
    public static final String getServerArtSmallVideoTypeVerKey() {
        return serverArtSmallVideoTypeVerKey;
    }

    @NotNull
    public static final String getLocalArtTypeVerKey() {
        return localArtTypeVerKey;
    }

    @NotNull
    public static final String getLocalVideoTypeVerKey() {
        return localVideoTypeVerKey;
    }

    @NotNull
    public static final String getLocalSmallVideoTypeVerKey() {
        return localSmallVideoTypeVerKey;
    }

    @NotNull
    public static final String getLocalArtTypeKey() {
        return localArtTypeKey;
    }

    @NotNull
    public static final String getLocalVideoTypeKey() {
        return localVideoTypeKey;
    }

    /**
     * Returns the search flag's key name. Reading or changing the flag itself happens through
     * whatever store the caller uses with this key.
     */
    @NotNull
    public static final String getSearchFunHidden() {
        return searchFunHidden;
    }

    @NotNull
    public static final String getCommentFunHidden() {
        return commentFunHidden;
    }

    /**
     * Last static getter. The delegate's getUserImpArtBodyData forwards here, so callers get the
     * same string either way.
     */
    @NotNull
    public static final String getUserImpArtBodyData() {
        return userImpArtBodyData;
    }
}
