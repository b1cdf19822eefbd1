/*
 * Declares the Retrofit calls that ApiHttpClient turns into a working service. Every method hits
 * the same path, so the opttype value, not the method, chooses the server route. The return type
 * only decides which class Gson fills from the reply. Each call returns a cold Observable: nothing
 * is sent until it is subscribed, and each subscription sends the request again.
 */
package com.lorbetec.net.client;

import com.lorbetec.net.AppUrl;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.ArticleVideoTypeResponse;
import com.lorbetec.net.response.BaseResponse;
import com.lorbetec.net.response.BottomMenuDataResponse;
import com.lorbetec.net.response.HuDongAdResponse;
import com.lorbetec.net.response.LaunchAppCDResponse;
import com.lorbetec.net.response.MineInfoResponse;
import com.lorbetec.net.response.MyUploadResponse;
import com.lorbetec.net.response.OtherArtShareInfoResponse;
import com.lorbetec.net.response.PermissionDialogResponse;
import com.lorbetec.net.response.SmallVideoShareResponse;
import com.lorbetec.net.response.UserSignSucResponse;

import app.util.data.ShareEnvelope;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every call posts the form fields opttype (the route) and jdata (the BaseRequest JSON) to
 * AppUrl.APP_URL and parses the reply into the class the caller reads.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<BottomMenuDataResponse> getBottomMenuData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<LaunchAppCDResponse> requestCountDown(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<PermissionDialogResponse> getPermissionUserData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<UserSignSucResponse> userSignShareJifeiData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<ArticleVideoTypeResponse> getArticleVideoTitleTypeData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    /**
     * These three calls share ArtVideoListResponse, so a change to that class affects article
     * lists, video lists and favourites alike.
     */
    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<ArtVideoListResponse> getArticleListsData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<ArtVideoListResponse> getVideoListsData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<ArtVideoListResponse> getCollectListData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<MineInfoResponse> getMineInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    /**
     * Calls typed BaseResponse read only ret and return_msg; Gson drops any other data in the
     * reply.
     */
    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<BaseResponse> smallVideoLike(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<SmallVideoShareResponse> smallVideoShare(@Field("opttype") String opttype, @Field("jdata") String jdata);

    /**
     * Parsed into ShareEnvelope, the one reply type here that comes from outside the response
     * package.
     */
    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<ShareEnvelope> getShareInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<OtherArtShareInfoResponse> getOtherArtShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    /**
     * saveOtherArtShareData and getOtherArtShareData differ only in reply type; which route runs
     * depends on the opttype the caller passes.
     */
    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<BaseResponse> saveOtherArtShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<HuDongAdResponse> getHuDongRewardData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<BaseResponse> importArticle(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(AppUrl.APP_PATH)
    Observable<MyUploadResponse> requestMyUpload(@Field("opttype") String opttype, @Field("jdata") String jdata);
}
