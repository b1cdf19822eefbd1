/*
 * Sends content to WeChat and QQ through their SDKs: text, images from a URL or a Bitmap, videos,
 * web pages, QQ and Qzone link shares, a QQ local-image share and a WeChat mini-program launch.
 * Each share method first checks that the target app is installed and otherwise only shows a
 * toast. It then builds an SDK request and sends it through the API objects that
 * MyApplication.Companion returns. The WeChat image, video and web page shares download and
 * compress on a new Thread, because Android forbids blocking network reads on the main thread.
 * Thumbnails there are scaled to 150×150, JPEG-compressed by compressJpeg and usually attached
 * only when they fit in 32768 bytes. Video and web page shares resend without a thumbnail after
 * any failure, and the session image share retries through Glide on the main thread.
 */
package app.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorbetec.R;
import com.lorbetec.base.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.tencent.tauth.IUiListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.core.common.AppDirs;
import app.core.common.AppSettings;
import app.core.common.ApiConstants;
import app.core.common.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no state: every method reads the SDK handles from MyApplication.Companion at the moment of
 * the call, so those handles must be ready before any share or launch method runs.
 */
public final class SocialShareHelper {
    /**
     * The class keeps no fields, so this one shared instance is enough.
     */
    public static final SocialShareHelper INSTANCE = new SocialShareHelper();

    /**
     * Sends plain text to a WeChat chat on the calling thread. No download or bitmap work is
     * needed, so unlike the image shares it starts no Thread. The same string fills both the text
     * object and the message description.
     */
    public final void shareTextToSession(String shareText) {
        // The null check sits outside the try, so a null argument throws to the caller instead of
        // being printed like the errors below.
        Intrinsics.checkNotNullParameter(shareText, "shareText");
        try {
            // When the package check is false nothing is sent and the user only sees a toast. The
            // same check and toast open every WeChat share method in this class.
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                WXTextObject textObject = new WXTextObject();
                textObject.text = shareText;
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = textObject;
                message.description = shareText;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = message;
                // WXSceneSession targets a single chat; shareTextToTimeline differs only in using
                // the timeline scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // The return value of sendReq is ignored, so a rejected request looks the same to
                // the caller as a sent one.
                MyApplication.Companion.getMWXApi().sendReq(req);
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the install check, is only printed; the
            // caller gets no return value or callback either way.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareTextToSession, with the request's scene set to WXSceneTimeline instead of
     * a chat.
     */
    public final void shareTextToTimeline(String shareText) {
        Intrinsics.checkNotNullParameter(shareText, "shareText");
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                WXTextObject textObject = new WXTextObject();
                textObject.text = shareText;
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = textObject;
                message.description = shareText;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image at imageUrl on a new thread and posts it to the WeChat timeline with a
     * 150×150 thumbnail. The method returns at once; success or failure is never reported back to
     * the caller.
     */
    public final void shareImageUrlToTimeline(final String imageUrl) {
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                // An empty URL does nothing at all: no thread, no toast and no request.
                if (!Intrinsics.areEqual(imageUrl, "")) {
                    // The thread is started and not kept, so a share cannot be cancelled or
                    // awaited once it begins.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            InputStream stream = null;
                            try {
                                try {
                                    // A blocking network read; it is the reason this code has to
                                    // run off the main thread.
                                    stream = new URL(imageUrl).openConnection().getInputStream();
                                    // decodeStream loads the full-size image into memory, and it
                                    // yields null when the bytes cannot be decoded.
                                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                    // Here the decoded Bitmap itself goes into the image object,
                                    // whereas shareImageUrlToSession passes quality-30 JPEG bytes
                                    // instead.
                                    WXImageObject imageObject = new WXImageObject(bitmap);
                                    WXMediaMessage message = new WXMediaMessage();
                                    message.mediaObject = imageObject;
                                    if (!Intrinsics.areEqual(imageUrl, "")) {
                                        // The scale ignores aspect ratio: a 600×300 image is
                                        // squashed to 150×150. An ARGB_8888 thumbnail of that size
                                        // holds 150×150×4 = 90000 bytes before JPEG compression.
                                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                        // createScaledBitmap hands back the bitmap itself when it is
                                        // already 150×150.
                                        if (thumbBitmap != bitmap) {
                                            // The full-size bitmap is freed as soon as the
                                            // thumbnail exists, so it must not be touched after
                                            // this point in the method.
                                            bitmap.recycle();
                                        }
                                        Intrinsics.checkNotNullExpressionValue(thumbBitmap, "thumbBitmap");
                                        // compressWithLog JPEG-encodes at quality 30 and logs the
                                        // size. Passing true makes compressJpeg recycle
                                        // thumbBitmap once the bytes have been taken.
                                        byte[] thumbData = compressWithLog(thumbBitmap, true);
                                        // 32768 bytes is the thumbnail cap used throughout this
                                        // class. A larger result is simply dropped, and the image
                                        // is still sent without a thumbnail.
                                        if (thumbData.length <= 32768) {
                                            message.thumbData = thumbData;
                                        }
                                        thumbBitmap.recycle();
                                    }
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // Gives the request an id such as "img1234567" from
                                    // appendTimestamp, based on the current milliseconds.
                                    req.transaction = appendTimestamp("img");
                                    req.message = message;
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    MyApplication.Companion.getMWXApi().sendReq(req);
                                } catch (Exception e) {
                                    // Download, decode and send errors are only printed. This
                                    // method has no fallback, so nothing is sent.
                                    e.printStackTrace();
                                }
                            } finally {
                                // The stream is still null when opening the URL failed, so only a
                                // stream that was actually opened gets closed.
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        // rethrow lets the checked IOException from close leave
                                        // run() unwrapped. It ends the worker thread as an
                                        // uncaught exception.
                                        throw rethrow(e);
                                    }
                                }
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the image at imageUrl to a WeChat chat, first through a direct download on a new
     * thread. If any step of that path throws, it loads the image again through Glide on the main
     * thread and sends from there.
     */
    public final void shareImageUrlToSession(final String imageUrl) {
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        // Both values are written to WechatSp before the install check, so they are stored even
        // when WeChat is missing and no share follows. shareBitmapToTimeline writes the same two
        // keys.
        WechatSp.with(MyApplication.Companion.getMappContext()).putString("wechat_share_pkg_key", AppSettings.getWechatPkg());
        WechatSp.with(MyApplication.Companion.getMappContext()).putString("wechat_share_appid_key", AppSettings.getWechatAppId());
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                if (!Intrinsics.areEqual(imageUrl, "")) {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            InputStream stream = null;
                            try {
                                try {
                                    stream = new URL(imageUrl).openConnection().getInputStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                    // An undecodable image makes decodeStream return null, and
                                    // this check turns that into an exception. The catch below
                                    // then starts the Glide fallback.
                                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                                    // Logs the raw pixel memory. For example, a 1080×1920
                                    // ARGB_8888 image gives 1080×1920×4 = 8294400 bytes.
                                    Log.i("TAG", "bitmap byteCount size = " + bitmap.getByteCount());
                                    Log.i("TAG", "bitmap byteCount size = " + AppSettings.formatSize(bitmap.getByteCount()));
                                    // The full image is sent as quality-30 JPEG bytes. recycle is
                                    // false so that bitmap stays alive for the thumbnail scaling
                                    // below.
                                    WXImageObject imageObject = new WXImageObject(compressWithLog(bitmap, false));
                                    WXMediaMessage message = new WXMediaMessage();
                                    message.mediaObject = imageObject;
                                    // The thumbnail is scaled to 150×150 with filtering, the same
                                    // as in the other image shares.
                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                    // createScaledBitmap hands back the bitmap itself when it is
                                    // already 150×150.
                                    if (thumbBitmap != bitmap) {
                                        bitmap.recycle();
                                    }
                                    Intrinsics.checkNotNullExpressionValue(thumbBitmap, "thumbBitmap");
                                    byte[] thumbData = compressWithLog(thumbBitmap, true);
                                    // Thumbnails above 32768 bytes are not attached on this direct
                                    // path.
                                    if (thumbData.length <= 32768) {
                                        message.thumbData = thumbData;
                                    }
                                    Log.i("TAG", "获取传输的大小:" + message.thumbData.length);
                                    thumbBitmap.recycle();
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = appendTimestamp("img");
                                    req.message = message;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    // Sent from the worker thread; the Glide path below sends from
                                    // the main thread instead.
                                    MyApplication.Companion.getMWXApi().sendReq(req);
                                } catch (Exception e) {
                                    // Every failure in the direct path ends here, whether it came
                                    // from network, decode, the null check, compression or
                                    // sending. It leads to a second attempt rather than giving up.
                                    e.printStackTrace();
                                    Log.i("ok", "加载异常111:" + e.getMessage());
                                    try {
                                        // Fall back to loading the image with Glide on the main thread
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // Glide's into() has to be called on the main
                                                // thread, which is why this work is posted through a
                                                // Handler. Glide fetches imageUrl again itself and
                                                // does not reuse the failed stream.
                                                Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                        // A null bitmap only logs, and no request is sent.
                                                        if (bitmap != null) {
                                                            // Same quality-30 encoding as the direct path.
                                                            // recycle is false, so Glide's bitmap stays
                                                            // untouched by compression.
                                                            WXImageObject imageObject = new WXImageObject(compressWithLog(bitmap, false));
                                                            WXMediaMessage message = new WXMediaMessage();
                                                            message.mediaObject = imageObject;
                                                            // The bitmap belongs to Glide's cache, so it is
                                                            // not recycled here.
                                                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                                            Intrinsics.checkNotNullExpressionValue(thumbBitmap, "thumbBitmap");
                                                            // On this path the thumbnail is attached without the
                                                            // 32768-byte size check used above.
                                                            message.thumbData = compressWithLog(thumbBitmap, true);
                                                            thumbBitmap.recycle();
                                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                                            req.transaction = appendTimestamp("img");
                                                            req.message = message;
                                                            req.scene = SendMessageToWX.Req.WXSceneSession;
                                                            MyApplication.Companion.getMWXApi().sendReq(req);
                                                        } else {
                                                            // No request is sent on this branch.
                                                            Log.i("ok", "加载异常222");
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    } catch (Exception e1) {
                                        // This catch covers only creating the Handler and posting
                                        // the Runnable. Anything thrown later inside the Glide
                                        // callback runs on the main thread outside this try.
                                        e1.printStackTrace();
                                        Log.i("ok", "加载异常333:" + e1.getMessage());
                                    }
                                }
                            } finally {
                                // Closing happens after both the direct send and the posting of
                                // the fallback. The Glide load never uses this stream.
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        throw rethrow(e);
                                    }
                                }
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a Bitmap the caller already holds to the WeChat timeline. Ownership passes to this
     * method: the bitmap is read on a new thread and then recycled when a separate thumbnail is
     * made, so the caller must neither use nor recycle it after the call.
     */
    public final void shareBitmapToTimeline(final Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        WechatSp.with(MyApplication.Companion.getMappContext()).putString("wechat_share_pkg_key", AppSettings.getWechatPkg());
        WechatSp.with(MyApplication.Companion.getMappContext()).putString("wechat_share_appid_key", AppSettings.getWechatAppId());
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                // No download happens here, but JPEG-encoding a full bitmap can take a while, so
                // it still runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // recycle is false because the same bitmap is scaled into the thumbnail on
                        // the next steps.
                        WXImageObject imageObject = new WXImageObject(compressWithLog(bitmap, false));
                        WXMediaMessage message = new WXMediaMessage();
                        message.mediaObject = imageObject;
                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        // createScaledBitmap hands back the bitmap itself when it is
                        // already 150×150.
                        if (thumbBitmap != bitmap) {
                            // This is the point where the caller's bitmap is freed, unless it was
                            // already 150×150.
                            bitmap.recycle();
                        }
                        Intrinsics.checkNotNullExpressionValue(thumbBitmap, "thumbBitmap");
                        // Calls compressJpeg directly, so unlike the other image shares nothing is
                        // logged. true recycles thumbBitmap once it is encoded.
                        byte[] thumbData = compressJpeg(thumbBitmap, true);
                        // An oversized thumbnail is dropped, and the image is still sent.
                        if (thumbData.length <= 32768) {
                            message.thumbData = thumbData;
                        }
                        thumbBitmap.recycle();
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = appendTimestamp("img");
                        req.message = message;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        // Exceptions thrown inside this thread are not caught by the outer try,
                        // which only covers the install check and starting the thread.
                        MyApplication.Companion.getMWXApi().sendReq(req);
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a video link to a WeChat chat, with a thumbnail downloaded from shareThumbUrl when
     * one is given. Any failure leads to a resend of the same video without a thumbnail.
     */
    public final void shareVideoToSession(final String shareVideoUrl, final String shareTitle, final String shareDesc, final String shareThumbUrl) {
        Intrinsics.checkNotNullParameter(shareVideoUrl, "shareVideoUrl");
        Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
        Intrinsics.checkNotNullParameter(shareDesc, "shareDesc");
        Intrinsics.checkNotNullParameter(shareThumbUrl, "shareThumbUrl");
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        InputStream stream = null;
                        try {
                            try {
                                WXVideoObject videoObject = new WXVideoObject();
                                videoObject.videoUrl = shareVideoUrl;
                                // The message wraps a video URL only; the video itself is never
                                // downloaded here.
                                WXMediaMessage message = new WXMediaMessage(videoObject);
                                message.title = shareTitle;
                                message.description = shareDesc;
                                // An empty thumbnail URL skips the download, and the video is sent
                                // with no thumbnail.
                                if (!Intrinsics.areEqual(shareThumbUrl, "")) {
                                    stream = new URL(shareThumbUrl).openConnection().getInputStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                    // An undecodable thumbnail throws here, which sends control to
                                    // the catch below and the resend without a thumbnail.
                                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                                    // The downloaded image is scaled to 150×150 first, as the image
                                    // shares do, so its quality-30 JPEG stays under 32768 bytes.
                                    byte[] thumbData = compressJpeg(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
                                    // This log line shows the thumbnail's compressed length, so it
                                    // can be compared with the 32768 cap.
                                    Log.i("TAG", "压缩的图片后大小 : " + thumbData.length);
                                    if (thumbData.length <= 32768) {
                                        message.thumbData = thumbData;
                                    }
                                    // The original bitmap is freed here. The scaled copy was
                                    // already recycled inside compressJpeg because true was
                                    // passed.
                                    bitmap.recycle();
                                }
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction id starts with "video" plus the current
                                // milliseconds.
                                req.transaction = appendTimestamp("video");
                                req.message = message;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                MyApplication.Companion.getMWXApi().sendReq(req);
                            } catch (Exception e) {
                                // Any exception in the try, including one from the first sendReq,
                                // leads to this second request. It carries the same title and
                                // description but no thumbData.
                                e.printStackTrace();
                                WXVideoObject videoObject = new WXVideoObject();
                                videoObject.videoUrl = shareVideoUrl;
                                WXMediaMessage message = new WXMediaMessage(videoObject);
                                message.title = shareTitle;
                                message.description = shareDesc;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = appendTimestamp("video");
                                req.message = message;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                MyApplication.Companion.getMWXApi().sendReq(req);
                            }
                        } finally {
                            // The stream is null when no thumbnail URL was given or opening it
                            // failed, so only a stream that was actually opened gets closed.
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    throw rethrow(e);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as shareVideoToSession, but it posts to the timeline scene.
     */
    public final void shareVideoToTimeline(final String shareVideoUrl, final String shareTitle, final String shareDesc, final String shareThumbUrl) {
        Intrinsics.checkNotNullParameter(shareVideoUrl, "shareVideoUrl");
        Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
        Intrinsics.checkNotNullParameter(shareDesc, "shareDesc");
        Intrinsics.checkNotNullParameter(shareThumbUrl, "shareThumbUrl");
        // There is no outer try here, so an exception from the install check or from starting the
        // thread reaches the caller.
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    InputStream stream = null;
                    try {
                        try {
                            WXVideoObject videoObject = new WXVideoObject();
                            videoObject.videoUrl = shareVideoUrl;
                            WXMediaMessage message = new WXMediaMessage(videoObject);
                            message.title = shareTitle;
                            message.description = shareDesc;
                            // An empty thumbnail URL means no download, and the video goes out
                            // without a thumbnail.
                            if (!Intrinsics.areEqual(shareThumbUrl, "")) {
                                stream = new URL(shareThumbUrl).openConnection().getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                                // A fresh 150×150 copy is JPEG-encoded and recycled inside
                                // compressJpeg.
                                byte[] thumbData = compressJpeg(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
                                Log.i("TAG", "压缩的图片后大小 : " + thumbData.length);
                                if (thumbData.length <= 32768) {
                                    message.thumbData = thumbData;
                                }
                                bitmap.recycle();
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = appendTimestamp("video");
                            req.message = message;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            MyApplication.Companion.getMWXApi().sendReq(req);
                        } catch (Exception e) {
                            // The fallback resends the video link without a thumbnail, after any
                            // failure above.
                            e.printStackTrace();
                            WXVideoObject videoObject = new WXVideoObject();
                            videoObject.videoUrl = shareVideoUrl;
                            WXMediaMessage message = new WXMediaMessage(videoObject);
                            message.title = shareTitle;
                            message.description = shareDesc;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = appendTimestamp("video");
                            req.message = message;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            MyApplication.Companion.getMWXApi().sendReq(req);
                        }
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                throw rethrow(e);
                            }
                        }
                    }
                }
            }).start();
        } else {
            ToastUtils.showToast("没有找到微信");
        }
    }

    /**
     * Shares a web page link to a WeChat chat, with a thumbnail downloaded from shareImageUrl when
     * it is not empty. Any failure leads to a resend without a thumbnail, as in the video shares.
     */
    public final void shareWebpageToSession(final String shareUrl, final String shareTitle, final String shareDesc, final String shareImageUrl) {
        Intrinsics.checkNotNullParameter(shareUrl, "shareUrl");
        Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
        Intrinsics.checkNotNullParameter(shareDesc, "shareDesc");
        Intrinsics.checkNotNullParameter(shareImageUrl, "shareImageUrl");
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        InputStream stream = null;
                        try {
                            try {
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = shareUrl;
                                // The message carries only the page URL, title and description;
                                // the page itself is never fetched.
                                WXMediaMessage message = new WXMediaMessage(webpageObject);
                                message.title = shareTitle;
                                message.description = shareDesc;
                                // An empty image URL skips the download step entirely.
                                if (!Intrinsics.areEqual(shareImageUrl, "")) {
                                    stream = new URL(shareImageUrl).openConnection().getInputStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                                    // The image is scaled to 150×150 first, so its quality-30 JPEG
                                    // has a chance to fit the 32768-byte cap.
                                    byte[] thumbData = compressJpeg(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
                                    Log.i("TAG", "压缩的图片后大小 : " + thumbData.length);
                                    if (thumbData.length <= 32768) {
                                        message.thumbData = thumbData;
                                    }
                                    bitmap.recycle();
                                }
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.message = message;
                                // The transaction id starts with "webpage"; here it is set after
                                // the message, and the order has no effect.
                                req.transaction = appendTimestamp("webpage");
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                MyApplication.Companion.getMWXApi().sendReq(req);
                            } catch (Exception e) {
                                // A download, decode or send error leads to a resend of the bare
                                // link card.
                                e.printStackTrace();
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = shareUrl;
                                WXMediaMessage message = new WXMediaMessage(webpageObject);
                                message.title = shareTitle;
                                message.description = shareDesc;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.message = message;
                                req.transaction = appendTimestamp("webpage");
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                MyApplication.Companion.getMWXApi().sendReq(req);
                            }
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    throw rethrow(e);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as shareWebpageToSession, but it posts to the timeline scene.
     */
    public final void shareWebpageToTimeline(final String shareUrl, final String shareTitle, final String shareDesc, final String shareImageUrl) {
        Intrinsics.checkNotNullParameter(shareUrl, "shareUrl");
        Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
        Intrinsics.checkNotNullParameter(shareDesc, "shareDesc");
        Intrinsics.checkNotNullParameter(shareImageUrl, "shareImageUrl");
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getWechatPackage())) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        InputStream stream = null;
                        try {
                            try {
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = shareUrl;
                                WXMediaMessage message = new WXMediaMessage(webpageObject);
                                message.title = shareTitle;
                                message.description = shareDesc;
                                // When no image URL is given, the link is sent with no thumbnail.
                                if (!Intrinsics.areEqual(shareImageUrl, "")) {
                                    stream = new URL(shareImageUrl).openConnection().getInputStream();
                                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                                    byte[] thumbData = compressJpeg(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
                                    Log.i("TAG", "压缩的图片后大小 : " + thumbData.length);
                                    if (thumbData.length <= 32768) {
                                        message.thumbData = thumbData;
                                    }
                                    bitmap.recycle();
                                }
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.message = message;
                                req.transaction = appendTimestamp("webpage");
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                MyApplication.Companion.getMWXApi().sendReq(req);
                            } catch (Exception e) {
                                // The fallback request has the same link, title and description
                                // but no thumbData.
                                e.printStackTrace();
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = shareUrl;
                                WXMediaMessage message = new WXMediaMessage(webpageObject);
                                message.title = shareTitle;
                                message.description = shareDesc;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.message = message;
                                req.transaction = appendTimestamp("webpage");
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                MyApplication.Companion.getMWXApi().sendReq(req);
                            }
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    throw rethrow(e);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有找到微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a link card to QQ. It fills a Bundle with title, summary, target URL and image URL
     * and hands it to the QQ SDK, which reports the outcome to listener.
     */
    public final void shareToQq(final Activity activity, final String shareTitle, final String shareDesc, final String shareUrl, final String shareImage, final IUiListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
        Intrinsics.checkNotNullParameter(shareDesc, "shareDesc");
        Intrinsics.checkNotNullParameter(shareUrl, "shareUrl");
        Intrinsics.checkNotNullParameter(shareImage, "shareImage");
        Intrinsics.checkNotNullParameter(listener, "listener");
        try {
            // The check uses the QQ package name; when it is false only a toast is shown.
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getQqPackage())) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // The Bundle keys and the req_type value are the names the QQ SDK reads.
                        // They must match what shareToQQ expects.
                        Bundle bundle = new Bundle();
                        bundle.putInt("req_type", 1);
                        // Appending "" leaves the text unchanged, because null arguments were
                        // already rejected above.
                        bundle.putString("title", shareTitle + "");
                        bundle.putString("summary", shareDesc + "");
                        bundle.putString("targetUrl", shareUrl + "");
                        bundle.putString("imageUrl", shareImage + "");
                        bundle.putString("appName", "资讯随享");
                        // The call is made from the new worker thread, not from the caller's
                        // thread.
                        MyApplication.Companion.getMTencent().shareToQQ(activity, bundle, listener);
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有找到QQ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a link card to Qzone with a list of image URLs instead of a single one. It otherwise
     * builds the same Bundle as shareToQq, without the appName entry.
     */
    public final void shareToQzone(final Activity activity, final String shareTitle, final String shareDesc, final String shareUrl, final ArrayList<String> shareImage, final IUiListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(shareTitle, "shareTitle");
        Intrinsics.checkNotNullParameter(shareDesc, "shareDesc");
        Intrinsics.checkNotNullParameter(shareUrl, "shareUrl");
        Intrinsics.checkNotNullParameter(shareImage, "shareImage");
        Intrinsics.checkNotNullParameter(listener, "listener");
        try {
            if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getQqPackage())) {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("req_type", 1);
                        bundle.putString("title", shareTitle + "");
                        bundle.putString("summary", shareDesc + "");
                        bundle.putString("targetUrl", shareUrl + "");
                        // The list goes in under the same "imageUrl" key that holds a single
                        // string in shareToQq.
                        bundle.putStringArrayList("imageUrl", shareImage);
                        MyApplication.Companion.getMTencent().shareToQzone(activity, bundle, listener);
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有找到QQ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image with the xUtils HTTP client to a local file and then shares that file to
     * QQ. The download is asynchronous, so the method returns before anything is shared.
     */
    public final void shareImageUrlToQq(final Activity activity, String shareImageUrl, final IUiListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(shareImageUrl, "shareImageUrl");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Here the install check sits outside the try, so an exception from it reaches the caller.
        if (ToastUtils.isInstalled(ApiConstants.ApiKeys.getQqPackage())) {
            try {
                RequestParams requestParams = new RequestParams(shareImageUrl);
                // The extra header is added only when AppSettings reports debug mode.
                if (AppSettings.isDebugMode()) {
                    requestParams.setHeader("wzreqhk2020", "1");
                }
                // Every call saves to the same file path, so a later download overwrites the image
                // of an earlier one.
                requestParams.setSaveFilePath(AppDirs.externalDir + "ShareImage/abcd.jpg");
                x.http().get(requestParams, new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("req_type", 5);
                        // When file is null the path entry is null too.
                        bundle.putString("imageLocalUrl", file != null ? file.getAbsolutePath() : null);
                        bundle.putString("appName", "资讯随享");
                        // The req_type and cflag numbers are passed through to the QQ SDK as they
                        // stand.
                        bundle.putInt("cflag", 2);
                        MyApplication.Companion.getMTencent().shareToQQ(activity, bundle, listener);
                    }

                    // Download errors are ignored: neither listener nor the user hears about them.
                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cancelledException) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast("没有找到QQ");
        }
    }

    /**
     * JPEG-encodes a bitmap at a fixed quality of 30 and returns the bytes. It never scales down,
     * so callers make thumbnails small beforehand to meet the 32768-byte cap. When recycle is true
     * the bitmap is freed and must not be used afterwards.
     */
    public final byte[] compressJpeg(Bitmap bitmap, boolean recycle) {
        // The loop only repeats if closing the stream throws. Closing a ByteArrayOutputStream has
        // no effect, so in practice the first pass returns.
        while (true) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
            // Recycling after compress is possible because the encoded bytes already live in
            // outputStream.
            if (recycle) {
                bitmap.recycle();
            }
            // toByteArray returns a copy, so the array stays valid after the stream is closed.
            byte[] bytes = outputStream.toByteArray();
            try {
                outputStream.close();
                Intrinsics.checkNotNullExpressionValue(bytes, "arrayOfByte");
                return bytes;
            } catch (Exception ignored) {
                // compress again when closing the stream fails
            }
        }
    }

    /**
     * Wraps compressJpeg and logs the result twice, first in raw bytes and then through
     * AppSettings.formatSize. recycle keeps the same meaning as in compressJpeg.
     */
    public final byte[] compressWithLog(Bitmap bitmap, boolean recycle) {
        byte[] bytes = compressJpeg(bitmap, recycle);
        Log.i("TAG", "压缩后的图片大小 :: size = " + bytes.length);
        Log.i("TAG", "压缩后的图片大小 :: size = " + AppSettings.formatSize(bytes.length));
        return bytes;
    }

    /**
     * Builds a transaction id by appending the current milliseconds. For example "img" at 1234567
     * ms gives "img1234567", and null gives "1234567" alone. Two calls within the same millisecond
     * yield the same id.
     */
    public final String appendTimestamp(String str) {
        return str == null ? String.valueOf(System.currentTimeMillis()) : str + System.currentTimeMillis();
    }

    /**
     * Opens a released WeChat mini program with the given id and page path. It has no install
     * check and no try, so any exception goes to the caller.
     */
    public final void launchMiniProgram(final String path, final String miniId) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(miniId, "miniId");
        // Before each launch, two mini-program ids from string resources are stored through
        // AppSettings.
        AppSettings.putMiniProgramIds(String.valueOf(MyApplication.Companion.getMappContext().getString(R.string.mini_program_id_1)), String.valueOf(MyApplication.Companion.getMappContext().getString(R.string.mini_program_id_2)));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The userName field of the request carries miniId.
        req.userName = String.valueOf(miniId);
        req.path = String.valueOf(path);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // As with the shares, the result of sendReq is not checked.
        MyApplication.Companion.getMWXApi().sendReq(req);
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so nothing is checked at run time and the original exception
        // object is thrown. T is inferred as RuntimeException at each call, so the compiler does
        // not require IOException to be declared. The RuntimeException return type lets callers
        // write throw rethrow(e), though the method never returns.
        throw (T) thrown;
    }
}
