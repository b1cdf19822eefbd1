/*
 * Hands text or an image to another app through ACTION_SEND intents, either addressed to one fixed
 * package and activity or shown through the system chooser. The image methods each post to the
 * main thread and have Glide load the URL as a Bitmap. When the load finishes, they write the
 * bitmap as a JPEG to one fixed file under AppDirs.shared, turn that file into a URI and send it
 * in EXTRA_STREAM. All three image methods use the same path, so each image share replaces the
 * file from the one before. Failures are logged and some paths also show a toast, but none are
 * rethrown to the caller.
 */
package app.core.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorbetec.base.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.core.common.AppDirs;
import app.core.common.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * The class keeps no fields apart from INSTANCE, the single instance that callers reach the
 * methods through.
 */
public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();

    /**
     * 直接打开微信，分享文字。
     */
    public final void shareTextToWeChat(Activity activity, String shareText) {
        // These checks sit outside the try block, so a null activity or null text throws to the
        // caller instead of showing the toast.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(shareText, "shareText");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The explicit component pins the intent to one activity of one package. If that
            // package is not installed, startActivity throws ActivityNotFoundException, which the
            // catch below turns into the toast.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction("android.intent.action.SEND");
            intent.putExtra(Intent.EXTRA_TEXT,  String.valueOf(shareText));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("找不到微信，请先下载");
        }
    }

    /**
     * 直接打开微信，分享图片。
     */
    public final void shareImageToWeChat(Activity activity, String imageUrl) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        try {
            // Glide's into() must run on the main thread, so the load is posted there and the
            // method can be called from any thread. The outer try only guards building and posting
            // the Runnable, because the load itself runs later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    // Glide.with(activity) ties the request to the activity's lifecycle, so the
                    // request is cleared if the activity is destroyed first, and then neither
                    // callback may run.
                    Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On a failed load only the toast is shown; nothing is written or
                            // launched.
                            super.onLoadFailed(errorDrawable);
                            ToastUtils.showToast("获取分享图片失败...");
                        }

                        @Override
                        public void onResourceReady(Bitmap shareBitmap, Transition<? super Bitmap> transition) {
                            // A null bitmap ends the share silently, with no toast.
                            if (shareBitmap != null) {
                                try {
                                    File shareImageFile = null;
                                    BufferedOutputStream outStream = null;
                                    // AppDirs.shared is joined to the file name with no separator
                                    // added, so it must end in one. For example, "/data/x/shared/"
                                    // gives "/data/x/shared/shareImg.jpg".
                                    String filePath = AppDirs.shared + "shareImg.jpg";
                                    Log.i("TAG","filePath = " + filePath );

                                    shareImageFile = new File(filePath);

                                    // Opening the FileOutputStream creates the file or truncates
                                    // it, so an earlier share's image is overwritten here.
                                    outStream = new BufferedOutputStream(new FileOutputStream(shareImageFile));
                                    // Quality 100 is the highest JPEG setting, and the bitmap is
                                    // re-encoded as JPEG whatever format the source had.
                                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                    outStream.flush();
                                    // The stream is closed before the URI is built and the intent
                                    // is sent, so the receiving app reads a complete file.
                                    outStream.close();

                                    Uri shareImageFileUri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        shareImageFileUri = FileProvider.getUriForFile(MyApplication.Companion.getMappContext(), "com.lorbetec.zxsx_file_provider", shareImageFile);
                                        Intrinsics
                                            .checkNotNullExpressionValue(shareImageFileUri,
                                                "ZXSXFileProvider.getUriF\u2026                        )");
                                    } else {
                                        // Below API 24 a plain file URI is accepted, but the
                                        // target app reads the path directly.
                                        shareImageFileUri = Uri.fromFile(shareImageFile);
                                        Intrinsics
                                            .checkNotNullExpressionValue(shareImageFileUri, "Uri.fromFile(shareImageFile)");

                                    }
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                    intent.setComponent(cop);
                                    intent.setAction("android.intent.action.SEND");
                                    // Only the image is attached on this path; no text extra is
                                    // set.
                                    intent.putExtra(Intent.EXTRA_STREAM, shareImageFileUri);

                                    // This runs inside the Glide callback, so the target opens
                                    // only after the image has loaded and been written, some time
                                    // after the method itself returned.
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    // Write or launch failures inside the callback show the
                                    // same toast as the text share.
                                    e.printStackTrace();
                                    ToastUtils.showToast("找不到微信，请先下载");
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures while posting the Runnable reach this catch; the toast shows the
            // exception's message.
            ToastUtils.showToast("获取分享资源失败...msg:[" + e.getMessage() + "]");

        }
    }

    /**
     * 弹出界面，可以选择qq，微信，其他应用软件。
     */
    public final void shareTextWithChooser(Activity activity, String shareText) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(shareText, "shareText");
        try {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // No component is set, so the chooser lists every app that handles text/plain with
            // ACTION_SEND, and the user picks one.
            Intent shareIntent = Intent.createChooser(intent, "分享");
            activity.startActivity(shareIntent);

        } catch (Exception e) {
            // Failures here are only logged; no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * 弹出界面，分享图片。可以选择qq，微信，其他应用软件。
     */
    public final void shareImageWithChooser(Activity activity, String imageUrl) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        try {
            // As in shareImageToWeChat, the load is posted to the main thread, and the outer try
            // covers only the posting.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ToastUtils.showToast("获取分享图片失败...");
                        }

                        @Override
                        public void onResourceReady(Bitmap shareBitmap, Transition<? super Bitmap> transition) {
                            // A null bitmap skips the share without any message.
                            if (shareBitmap != null) {
                                try {
                                    File shareImageFile = null;
                                    BufferedOutputStream outStream = null;
                                    // This is the same fixed file that the other image methods
                                    // write, so concurrent shares can overwrite each other's image
                                    // before the target reads it.
                                    String filePath = AppDirs.shared + "shareImg.jpg";
                                    Log.i("TAG","filePath = " + filePath );

                                    shareImageFile = new File(filePath);

                                    outStream = new BufferedOutputStream(new FileOutputStream(shareImageFile));
                                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                    outStream.flush();
                                    outStream.close();

                                    Uri shareImageFileUri;
                                    // The choice between a content URI and a file URI follows the
                                    // same API 24 rule as in shareImageToWeChat.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        shareImageFileUri = FileProvider.getUriForFile(MyApplication.Companion.getMappContext(),
                                                "com.lorbetec.zxsx_file_provider", shareImageFile);
                                        Intrinsics
                                                .checkNotNullExpressionValue(shareImageFileUri,
                                                        "ZXSXFileProvider.getUriF\u2026                        )");
                                    } else {
                                        shareImageFileUri = Uri.fromFile(shareImageFile);
                                        Intrinsics
                                                .checkNotNullExpressionValue(shareImageFileUri, "Uri.fromFile(shareImageFile)");

                                    }

                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, shareImageFileUri);
                                    Intent shareIntent = Intent.createChooser(intent, "分享");
                                    activity.startActivity(shareIntent);
                                } catch (Exception e) {
                                    // Write, URI or launch failures are only logged here, with no
                                    // toast, unlike the direct image share.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("获取分享资源失败...msg:[" + e.getMessage() + "]");

        }
    }

    /**
     * 分享图片和文字到朋友圈
     */
    public final void shareImageToMoments(Activity activity, String imageUrl, String shareContent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        // shareContent must be non-null at call time, even though it is only read after the image
        // has loaded.
        Intrinsics.checkNotNullParameter(shareContent, "shareContent");
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // As in the other image methods, a failed load ends with this toast
                            // and no launch.
                            ToastUtils.showToast("获取分享图片失败...");
                        }

                        @Override
                        public void onResourceReady(Bitmap shareBitmap, Transition<? super Bitmap> transition) {
                            if (shareBitmap != null) {
                                try {
                                    File shareImageFile = null;
                                    BufferedOutputStream outStream = null;
                                    String filePath = AppDirs.shared + "shareImg.jpg";
                                    Log.i("TAG","filePath = " + filePath );

                                    // The same shared path is used here, so a share from this
                                    // method also replaces the file left by the other image
                                    // methods.
                                    shareImageFile = new File(filePath);

                                    outStream = new BufferedOutputStream(new FileOutputStream(shareImageFile));
                                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                    outStream.flush();
                                    outStream.close();

                                    Uri shareImageFileUri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // Uses the same provider authority as the other image
                                        // methods, so the provider's configured paths must cover
                                        // this file for all three.
                                        shareImageFileUri = FileProvider.getUriForFile(MyApplication.Companion.getMappContext(),
                                                "com.lorbetec.zxsx_file_provider", shareImageFile);
                                        Intrinsics
                                                .checkNotNullExpressionValue(shareImageFileUri,
                                                        "ZXSXFileProvider.getUriF\u2026                        )");
                                    } else {
                                        shareImageFileUri = Uri.fromFile(shareImageFile);
                                        Intrinsics
                                                .checkNotNullExpressionValue(shareImageFileUri, "Uri.fromFile(shareImageFile)");

                                    }

                                    Intent intent = new Intent();
                                    // This targets a different activity of the same package than
                                    // the two direct shares.
                                    ComponentName cop = new ComponentName("com.tencent.mm",
                                            "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                                    intent.setComponent(cop);
                                    intent.setAction("android.intent.action.SEND");
                                    intent.setType("image/*");
                                    // setFlags replaces any flags already on the intent.
                                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiver open the
                                    // content URI, and FLAG_ACTIVITY_NEW_TASK starts it in a new
                                    // task.
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The text goes in the extra named "Kdescription" rather than
                                    // EXTRA_TEXT, so only a receiver that reads that key will see
                                    // it.
                                    intent.putExtra("Kdescription", shareContent);
                                    intent.putExtra(Intent.EXTRA_STREAM, shareImageFileUri);

                                    // The launch happens inside the load callback, so any failure
                                    // here is caught by the inner catch, not the outer one.
                                    activity.startActivity(intent);

                                } catch (Exception e) {
                                    // Write, URI and launch failures on this path are only logged,
                                    // with no toast.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // As in the other image methods, this catch fires only if posting the Runnable itself
            // fails.
            ToastUtils.showToast("获取分享资源失败...msg:[" + e.getMessage() + "]");

        }
    }
}
