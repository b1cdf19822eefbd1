/*
 * Shows one article page in an in-app web view, reads the article's parameters from the query
 * string of the launch URL, and lets the reader collect the article, reply to comments and share
 * it. onInitView parses the intent URL into fields and wires the toolbar and share buttons to
 * onClick; initWebSettings then installs the page clients, sets a user cookie and loads the page.
 * Every share ends in a JavaScript call built by requestArticleShareData, so the page carries out
 * the share itself. Collect and comment actions post form requests to AppUrl.APP_URL and update
 * the toolbar or reload the page when they succeed. EventBus events drive the comment screens, the
 * reward view and a share guide, and a new-user guide shown from onPageFinished ties a share to a
 * red-packet request made when the activity resumes.
 */
package com.lorbetec.activity.web;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.common.bean.GuideEntity;
import app.util.data.CommentDialogInfo;
import app.util.data.CommentListInfo;
import app.core.model.RewardEvent;
import app.util.data.ShareItem;
import app.core.callback.ShareTargetCallback;
import app.core.common.Navigator;
import app.core.common.AppConfig;
import app.core.common.ApiConstants;
import app.core.common.ToastUtils;
import app.core.common.JsBridge;
import app.util.data.ShareDialog;
import app.core.common.AppSettings;
import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.BaseWebChromeClient;
import com.lorbetec.base.BaseWebViewClient;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.request.AddArtCollectRequest;
import com.lorbetec.net.request.AddCommentRequest;
import com.lorbetec.net.request.GuideOpenRedPackageRequest;
import com.lorbetec.net.response.BaseResponse;
import com.lorbetec.net.response.GuideNewUserResponse;
import com.lorbetec.widget.CommentDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.text.style.ForegroundColorSpan;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import java.util.List;

public final class WebDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to mPrint and Log.i throughout; it is set in the constructor to the class's
     * simple name.
     */
    public final String TAG;

    /**
     * Lazily created map from a view id to the view found for it, filled by _$_findCachedViewById
     * and emptied by _$_clearFindViewByIdCache.
     */
    public HashMap viewCache;
    public WebView webView;
    /**
     * Starts false on every launch and flips only when the server answers "ok" to addCollect or
     * cancelCollect, so the first tap on the menu always tries to add a collection.
     */
    public boolean isCollected;
    public String url;
    public String articleId;
    /**
     * Read from the "isPush" intent extra. A value of 1 makes back navigation open the main screen
     * instead of simply closing this page.
     */
    public int pushType;
    public String requestId;
    public String readPrice;
    public String artClassify;
    public String shareQqFlag;
    public String articleTitle;
    public LinearLayout commentLayout;
    public String shareWxText;
    public String sharePyqText;
    /**
     * Empty until a share is started while the new-user guide is showing. A non-empty value makes
     * onResume ask for the share red packet.
     */
    public String shareTarget;
    public LinearLayout netDisLayout;
    public LinearLayout shareWxLayout;
    public LinearLayout sharePyqLayout;
    /**
     * Carries the delayed autoPlayVideo call posted from onPageFinished; finish() clears it so
     * that call cannot reach a destroyed web view.
     */
    public Handler handler;
    /**
     * Set by the guide library's onShowed callback. It is used to dismiss the guide, and
     * requestArticleShareData checks it to decide whether to force the "weixin" share target.
     */
    public Controller guideController;
    /**
     * Kept so onDestroy can cancel the endless bobbing animation started by
     * showShareTipsAnimation.
     */
    public AnimatorSet shareTipsAnimator;

    /**
     * Every string field starts non-null so that string building and comparisons work even when
     * onInitView returns early or finds no query parameters.
     */
    public WebDetailActivity() {
        this.TAG = "WebDetailActivity";
        this.handler = new Handler();
        this.url = "";
        // The user id is read from AppConfig on the first getUserOpenId call and the same value is
        // returned after that.
        this.userIdHolder = LazyKt.lazy(UserIdLoader.INSTANCE);
        this.articleId = "";
        this.articleTitle = "";
        this.requestId = "";
        this.readPrice = "";
        // "0" is the default article classification; only "1" triggers the video autoplay in
        // onPageFinished.
        this.artClassify = "0";
        this.shareQqFlag = "0";
        this.shareWxText = "";
        this.sharePyqText = "";
        this.shareTarget = "";
    }

    /**
     * Drops every pending callback on the shared handler before closing, so the delayed
     * autoPlayVideo runnable never runs after the activity is gone.
     */
    @Override
    public void finish() {
        this.handler.removeCallbacksAndMessages( (Object) null );
        super.finish();
    }

    /**
     * The superclass closes the activity first; for a push launch (pushType 1) the main screen is
     * then opened so the user does not leave the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.pushType == 1) {
            Navigator.INSTANCE.openMainActivity(this);
            return;
        }
        this.finish();
    }

    /**
     * Dispatches on the clicked view id; a null view gives a null id and matches no branch.
     */
    @Override
    public void onClick(final View v) {
        final Integer viewId = (v != null) ? Integer.valueOf( v.getId() ) : null;
        if (viewId != null && viewId == R.id.tool_bar_normal_back) {
            if (this.pushType == 1) {
                Navigator.INSTANCE.openMainActivity(this);
                return;
            }
            this.finish();
        }
        else if (viewId != null && viewId == R.id.ll_article_share_wx) {
            // Remembers the target only during the new-user guide, so onResume knows a guided
            // share took place and can request the red packet.
            if (this.isGuideShowing) {
                this.shareTarget = "weixin";
            }
            this.requestArticleShareData("weixin");
        }
        else if (viewId != null && viewId == R.id.ll_article_share_pyq) {
            if (this.isGuideShowing) {
                this.shareTarget = "weixintmline";
            }
            this.requestArticleShareData("weixintmline");
        }
        else if (viewId != null && viewId == R.id.tool_bar_normal_menu) {
            // The toolbar menu toggles the collection: isCollected, which only server replies
            // change, decides whether a cancel or an add request is sent.
            this.mPrint(this, this.TAG, "\u5f53\u524d\u6536\u85cf\u72b6\u6001isCollectFlag = " + this.isCollected);
            if (this.isCollected) {
                this.mPrint(this, this.TAG, "\u4ee5\u53ca\u6536\u85cf\uff0c\u53d6\u6d88\u6536\u85cf=>");
                this.cancelCollect();
            }
            else {
                this.mPrint(this, this.TAG, "\u6ca1\u6709\u6536\u85cf\uff0c\u53bb\u6536\u85cf=>");
                this.addCollect();
            }
        }
        else if (viewId != null && viewId == R.id.web_detail_net_dis_layout) {
            // Tapping the network-error layout undoes what onReceivedError did: it hides the error
            // layout, shows the web view again and reloads the current page.
            final LinearLayout webDetailNetDisLayout = this.netDisLayout;
            if (webDetailNetDisLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebDetailNetDisLayout");
            }
            webDetailNetDisLayout.setVisibility(View.GONE);
            final WebView webView = this.webView;
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            webView.setVisibility(View.VISIBLE);
            final WebView webView2 = this.webView;
            if (webView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            webView2.reload();
        }
    }

    /**
     * The superclass is torn down first; then the animation is stopped, the web view is detached
     * and destroyed, and the EventBus subscription is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator exists only when share tips text was present, so it can be null here.
        if (this.shareTipsAnimator != null) {
            this.shareTipsAnimator.cancel();
        }
        try {
            final FrameLayout webView = this.webView;
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            // The web view is detached from its parent before destroy() is called; removeAllViews
            // on the parent also removes any sibling views in that container.
            ViewParent parent = webView.getParent();
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            final ViewGroup viewGroup = (ViewGroup)parent;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            final FrameLayout webView2 = this.webView;
            if (webView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            webView2.removeAllViews();
            final WebView webView3 = this.webView;
            if (webView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            // Any exception thrown during this teardown, including the checks for a null web view,
            // is caught and ignored, so EventBus unregistering is skipped if an earlier step
            // throws.
            webView3.destroy();
            if (EventBus.getDefault().isRegistered( (Object) this)) {
                EventBus.getDefault().unregister( (Object) this);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Recomputed in onPageFinished from the new-user guide flags held by MyApplication. While
     * true, share taps record shareTarget and onResume asks for the red packet.
     */
    public boolean isGuideShowing;



    /**
     * Must finish before the page loads: it fills the article fields from the URL, binds the views
     * and listeners, and only then calls initWebSettings, which reads url and artClassify.
     */
    @Override
    public void onInitView() {
        initStatsBar(android.R.color.transparent);
        // With no intent at all, url keeps its empty default and initWebSettings later skips
        // loading the page.
        if (getIntent() != null) {
            this.url = getIntent().getStringExtra("loadUrl");
            this.pushType = getIntent().getIntExtra("isPush", 0);
            // A null or empty loadUrl cannot show an article, so the else branch sends the user to
            // the main screen and closes this one.
            if (this.url != null && !Intrinsics.areEqual(this.url, "")) {
                final Uri parsedUri = Uri.parse(this.url);
                articleId = parsedUri.getQueryParameter("articleID");
                requestId = parsedUri.getQueryParameter("requestID");
                readPrice = parsedUri.getQueryParameter("readprice");
                artClassify = parsedUri.getQueryParameter("artClassify");
                shareQqFlag = parsedUri.getQueryParameter("sqq");
                shareWxText = parsedUri.getQueryParameter("sw");
                sharePyqText = parsedUri.getQueryParameter("swt");
                // A query parameter missing from the URL comes back null; these fallbacks restore
                // usable defaults, such as "0" for the classification and the QQ flag and a fixed
                // label for readPrice.
                if (articleTitle == null) {
                    articleTitle = "";
                }
                if (articleId == null) {
                    articleId = "";
                }
                if (requestId == null) {
                    requestId = "";
                }
                if (readPrice == null) {
                    readPrice = "\u5206\u4eab\u8d5a\u94b1";
                }
                if (artClassify == null) {
                    artClassify = "0";
                }
                if (shareQqFlag == null) {
                    shareQqFlag = "0";
                }
                mPrint(this, this.TAG, "\u83b7\u53d6\u6587\u7ae0url \u53c2\u6570[shareQQFlag = " + shareQqFlag + "],[mArtId = " + articleId + "],[mReqId = " + requestId + "],[mReadDesc = " + readPrice + "],[mArtClassify = " + artClassify + "]");
            }
            else {
                // Returning here skips EventBus registration and web view setup, so the lifecycle
                // methods that later use webView will throw on the null field.
                Navigator.INSTANCE.openMainActivity(this);
                finish();
                return;
            }
        }
        // The isRegistered check keeps a repeated onInitView from registering twice, which
        // EventBus rejects with an exception; any such exception is swallowed here.
        try {
            if (!EventBus.getDefault().isRegistered( (Object) this)) {
                EventBus.getDefault().register( (Object) this);
            }
        }
        catch (Exception ex) {}
        ((ImageView)_$_findCachedViewById( R.id.tool_bar_normal_back )).setOnClickListener( (View.OnClickListener) this );
        TextView tool_bar_normal_menu;
        if ((tool_bar_normal_menu = (TextView)_$_findCachedViewById( R.id.tool_bar_normal_menu )) != null) {
            tool_bar_normal_menu.setVisibility(View.VISIBLE);
        }
        this.webView = (WebView)this.findViewById( R.id.web_detail );
        this.commentLayout = this.findViewById( R.id.web_detail_comment_layout );
        this.netDisLayout = (LinearLayout)this.findViewById( R.id.web_detail_net_dis_layout );
        final TextView reloadText = (TextView)this.findViewById( R.id.web_detail_net_dis_text );
        this.shareWxLayout = this.findViewById( R.id.ll_article_share_wx );
        this.sharePyqLayout = this.findViewById( R.id.ll_article_share_pyq );
        this.mPrint(this, "TAG", "shareWxText = " + shareWxText);
        this.mPrint(this, "TAG", "sharePyqText = " + sharePyqText);
        // The "sw" parameter sets the floating share tip. When it is absent the tip layout is
        // hidden; when it converts to empty text nothing is changed and no animation runs.
        if (shareWxText != null) {
            final SpannableString spannableString = AppSettings.toSpannable(shareWxText);
            if (!TextUtils.isEmpty( (CharSequence) spannableString )) {
                final TextView web_detail_share_tips_text;
                if ((web_detail_share_tips_text = (TextView)_$_findCachedViewById( R.id.web_detail_share_tips_text )) != null) {
                    web_detail_share_tips_text.setText( (CharSequence) spannableString );
                }
                this.showShareTipsAnimation();
            }
        }
        else {
            final FrameLayout web_detail_share_tips_layout;
            if ((web_detail_share_tips_layout = (FrameLayout)_$_findCachedViewById( R.id.web_detail_share_tips_layout )) != null) {
                web_detail_share_tips_layout.setVisibility(View.GONE);
            }
        }
        final TextView tool_bar_normal_menu2;
        if ((tool_bar_normal_menu2 = (TextView)_$_findCachedViewById( R.id.tool_bar_normal_menu )) != null) {
            tool_bar_normal_menu2.setOnClickListener( (View.OnClickListener) this );
        }
        // Each of these views must exist in activity_web_detail; a missing id makes the null check
        // throw before its click listener is set.
        final LinearLayout netDisLayout2 = this.netDisLayout;
        if (netDisLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebDetailNetDisLayout");
        }
        netDisLayout2.setOnClickListener( (View.OnClickListener) this );
        final LinearLayout shareWxLayout = this.shareWxLayout;
        if (shareWxLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mShareWxLayout");
        }
        shareWxLayout.setOnClickListener( (View.OnClickListener) this );
        final LinearLayout sharePyqLayout = this.sharePyqLayout;
        if (sharePyqLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSharePyqLayout");
        }
        sharePyqLayout.setOnClickListener( (View.OnClickListener) this );
        final WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        webView.setVisibility(View.VISIBLE);
        final LinearLayout netDisLayout3 = this.netDisLayout;
        if (netDisLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebDetailNetDisLayout");
        }
        netDisLayout3.setVisibility(View.GONE);
        // Settings, clients and the cookie are applied after the views are bound, because the
        // clients' callbacks touch netDisLayout and the toolbar title.
        this.initWebSettings();
    }

    /**
     * Forwards the pause to the web view so page timers and media stop while the activity is
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        final WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        webView.onPause();
    }

    /**
     * The red-packet request is wrapped in try/catch so that a failure while building it is only
     * logged and does not crash the resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        final WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        webView.onResume();
        // A share started while the new-user guide was shown opens the red packet on return
        if (this.isGuideShowing && !Intrinsics.areEqual(this.shareTarget, "")) {
            this.mPrint(this, this.TAG, "\u9700\u8981\u53bb\u4e0b\u4e00\u4e2a\u4efb\u52a1");
            try {
                this.openShareRedPacket();
            }
            catch (Exception e) {
                this.mPrint(this, this.TAG, "\u53bb\u4e0b\u4e00\u4e2a\u4efb\u52a1\u5931\u8d25:" + e.getMessage());
            }
        }
        else {
            this.mPrint(this, this.TAG, "\u4e0d\u9700\u8981\u53bb\u4e0b\u4e00\u4e2a\u4efb\u52a1");
        }
    }

    /**
     * Reacts only to reward events whose type equals "WebDetailActivity", so events meant for
     * other screens are ignored; the event's message is passed to addJifeiView.
     */
    @Subscribe
    public final void onShowRewardDialog(final RewardEvent rewardEvent) {
        Intrinsics.checkNotNullParameter(rewardEvent, "event");
        this.mPrint(this, this.TAG, "AndroidJsUtils=>\u6587\u7ae0\u9605\u8bfb\u6536\u5230\u4e86\u663e\u793a\u7684\u6d88\u606f=> " + rewardEvent.getType());
        if (Intrinsics.areEqual(rewardEvent.getType(), "WebDetailActivity")) {
            this.addJifeiView(String.valueOf(rewardEvent.getShowMsg()));
        }
    }

    // The page's comment link opens this article's comment list (only the article screen in front answers)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onOpenCommentList(final CommentListInfo info) {
        if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            Navigator.INSTANCE.openComment(this, this.articleId);
        }
    }

    // The page's reply link opens the reply input for comment info.id; a sent reply reloads the page
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onOpenCommentDialog(final CommentDialogInfo info) {
        if (!getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            return;
        }
        // Level 2 and a fixed prefix before info.data label the dialog as a reply to that comment.
        new CommentDialog(2, "\u56de\u590d: " + info.data, new CommentDialog.SendListener() {
            @Override
            public void sendComment(final int level, final String content) {
                // The reply is posted as an opttype/jdata form with the partner signature header,
                // the same shape as the collect requests.
                final RequestParams requestParams = new RequestParams(AppUrl.APP_URL);
                requestParams.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getPartnerSign());
                requestParams.addBodyParameter("opttype", ApiConstants.ApiKeys.getCommentTwoAdd());
                // The body wraps the user's open id, this article's id, the typed text and the
                // parent comment id in a BaseRequest.
                requestParams.addBodyParameter("jdata", new Gson().toJson(new BaseRequest<AddCommentRequest>(new AddCommentRequest(getUserOpenId(), articleId, content, info.id))));
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    public void onSuccess(final String s) {
                        // Any successful HTTP reply reloads the page, whatever its content says,
                        // so the new reply shows up; errors and cancellations give no feedback.
                        webView.reload();
                    }

                    public void onFinished() {
                    }

                    public void onCancelled(final Callback.CancelledException ex) {
                    }

                    public void onError(final Throwable t, final boolean b) {
                    }
                });
            }
        }).show(getSupportFragmentManager(), "commentDialog");
    }

    /**
     * Shows a one-page guide over the comment bar when a GuideEntity event arrives; tapping the
     * highlighted area opens the share dialog through showShareDialog.
     */
    @Subscribe
    public final void showArticleShareGuide(final GuideEntity guideEntity) {
        Intrinsics.checkNotNullParameter(guideEntity, "entity");
        this.mPrint(this, this.TAG, "\u65b0\u624b\u7ea2\u5305\u5f15\u5bfc::\u6587\u7ae0\u8be6\u60c5::" + guideEntity.getType());
        // Both the fade-in and the fade-out take 600 ms and keep their final alpha (fillAfter)
        // until the guide layer is removed.
        final AlphaAnimation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(600L);
        enterAnimation.setFillAfter(true);
        final AlphaAnimation exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(600L);
        exitAnimation.setFillAfter(true);
        final HighlightOptions.Builder highlightBuilder = new HighlightOptions.Builder();
        // layout_web_detail_guide is placed above the highlighted comment bar (Gravity.TOP) with
        // no extra offset.
        highlightBuilder.setRelativeGuide(new RelativeGuide(R.layout.layout_web_detail_guide, Gravity.TOP, 0));
        highlightBuilder.setOnClickListener( (View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                WebDetailActivity.this.showShareDialog();
            }
        });
        final HighlightOptions highlightOptions = highlightBuilder.build();
        final GuidePage guidePage = GuidePage.newInstance();
        final LinearLayout mWebCommentLayout;
        if ((mWebCommentLayout = this.commentLayout) == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebCommentLayout");
        }
        guidePage.addHighLight( (View)mWebCommentLayout, highlightOptions);
        // The translucent dark mask drawn behind the highlight; showGuide uses a darker one.
        guidePage.setBackgroundColor(Color.parseColor("#50000000"));
        guidePage.setEnterAnimation(enterAnimation);
        guidePage.setExitAnimation(exitAnimation);
        guidePage.setEverywhereCancelable(true);
        final Builder guideBuilder = NewbieGuide.with(this);
        guideBuilder.setLabel("art_web_read_share_guide");
        // onShowed stores the controller so showShareDialog can dismiss this guide before opening
        // the dialog.
        guideBuilder.setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onRemoved(final Controller guideController) {
                Intrinsics.checkNotNullParameter(guideController, "controller");
                Log.i(WebDetailActivity.this.TAG, "onRemoved: \u9690\u85cf\u5566 \u5f15\u5bfc\u5c42");
            }

            @Override
            public void onShowed(final Controller guideController) {
                Intrinsics.checkNotNullParameter(guideController, "controller");
                Log.i(WebDetailActivity.this.TAG, "onShowed: \u663e\u793a\u5566 \u5f15\u5bfc\u5c42");
                WebDetailActivity.this.guideController = guideController;
            }
        });
        guideBuilder.addGuidePage(guidePage);
        // alwaysShow(true) makes the guide appear even when its label has been shown before.
        guideBuilder.alwaysShow(true);
        guideBuilder.show();
    }

    /**
     * Only changes the toolbar menu's text between the collected and uncollected labels;
     * isCollected itself is set by the callers.
     */
    public final void updateCollectMenu(final boolean b) {
        if (b) {
            this.mPrint(this, this.TAG, "\u8981\u53d8\u6210\u6536\u85cf");
            final TextView tool_bar_normal_menu;
            if ((tool_bar_normal_menu = (TextView)_$_findCachedViewById( R.id.tool_bar_normal_menu )) != null) {
                tool_bar_normal_menu.setText( (CharSequence)"\u5df2\u6536\u85cf");
            }
        }
        else {
            this.mPrint(this, this.TAG, "\u8981\u53d8\u6210\u672a\u6536\u85cf");
            final TextView tool_bar_normal_menu2;
            if ((tool_bar_normal_menu2 = (TextView)_$_findCachedViewById( R.id.tool_bar_normal_menu )) != null) {
                tool_bar_normal_menu2.setText( (CharSequence)"\u6536\u85cf");
            }
        }
    }

    /**
     * Makes the share tips layout bob 20 px up and back down without end.
     */
    public final void showShareTipsAnimation() {
        // The keyframes 0, -20, 0 make each cycle start and end at rest, so repeats join smoothly.
        final ObjectAnimator translationY = ObjectAnimator.ofFloat( (FrameLayout)_$_findCachedViewById( R.id.web_detail_share_tips_layout), "translationY", new float[] { 0.0f, -20.0f, 0.0f });
        Intrinsics.checkNotNullExpressionValue(translationY, "ObjectAnimator.ofFloat(w\u2026nslationY\", 0f, -20f, 0f)");
        // The repeat count is set on the child animator, because the AnimatorSet on its own would
        // play the sequence only once.
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        final AnimatorSet set;
        (set = this.shareTipsAnimator = new AnimatorSet()).playTogether(new Animator[] { (Animator)translationY });
        // The set's duration applies to its child, so each up-and-down cycle takes 1.5 s at a
        // constant speed (linear interpolator).
        set.setDuration( 1500L);
        set.setInterpolator((TimeInterpolator)new LinearInterpolator());
        set.start();
    }

    /**
     * Posts a collect request and, only on a parsed "ok" reply, marks the article collected,
     * relabels the menu and shows a success toast.
     */
    public final void addCollect() {
        this.mPrint(this, this.TAG, "mReqId = " + this.requestId);
        // The request carries the open id, classification, article id, an empty fourth field and
        // the request id; stringPlus with "" turns a null value into the text "null" rather than
        // failing.
        final AddArtCollectRequest addArtCollectRequest = new AddArtCollectRequest("" + this.getUserOpenId(), Intrinsics.stringPlus(this.artClassify, ""), Intrinsics.stringPlus(this.articleId, ""), "", String.valueOf(this.requestId));
        final String json = new Gson().toJson((Object)new BaseRequest<AddArtCollectRequest>(addArtCollectRequest));
        this.mPrint(this, this.TAG, "jdata = " + json);
        final RequestParams requestParams = new RequestParams(AppUrl.APP_URL);
        // In debug mode an extra header is added to the request.
        if (AppSettings.isDebugMode()) {
            requestParams.setHeader("wzreqhk2020", "1");
        }
        requestParams.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getPartnerSign());
        requestParams.addBodyParameter("opttype", ApiConstants.ApiKeys.getStoreAdd());
        requestParams.addBodyParameter("jdata", json);
        x.http().post((RequestParams)requestParams, (Callback.CommonCallback)new Callback.CommonCallback<String>() {
            public void onSuccess(final String s) {
                final BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                // Anything other than ret "ok" counts as failure; when the body cannot be parsed
                // into a response, the toast shows the raw body instead of return_msg.
                if (baseResponse != null && Intrinsics.areEqual(baseResponse.getRet(), "ok")) {
                    WebDetailActivity.this.isCollected = true;
                    final WebDetailActivity activity = WebDetailActivity.this;
                    activity.updateCollectMenu(activity.isCollected);
                    ToastUtils.showToast("\u6536\u85cf\u6210\u529f");
                }
                else {
                    ToastUtils.showToast("\u6536\u85cf\u5931\u8d25:" + ((baseResponse != null) ? baseResponse.getReturn_msg() : s));
                }
            }
            
            public void onFinished() {
            }
            
            public void onCancelled(final Callback.CancelledException ex) {
            }
            
            // Network errors only show a toast; isCollected stays as it was, so the next tap sends
            // the same request again.
            public void onError(final Throwable t, final boolean b) {
                ToastUtils.showToast("\u6536\u85cf\u5931\u8d25:" + ((t != null) ? t.getMessage() : null));
            }
        });
    }

    /**
     * Mirrors addCollect with the same body but the delete opttype; on "ok" it clears isCollected
     * and relabels the menu.
     */
    public final void cancelCollect() {
        final AddArtCollectRequest addArtCollectRequest = new AddArtCollectRequest("" + this.getUserOpenId(), Intrinsics.stringPlus(this.artClassify, ""), Intrinsics.stringPlus(this.articleId, ""), "", String.valueOf(this.requestId));
        final String json = new Gson().toJson((Object)new BaseRequest<AddArtCollectRequest>(addArtCollectRequest));
        final RequestParams requestParams = new RequestParams(AppUrl.APP_URL);
        if (AppSettings.isDebugMode()) {
            requestParams.setHeader("wzreqhk2020", "1");
        }
        requestParams.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getPartnerSign());
        requestParams.addBodyParameter("opttype", ApiConstants.ApiKeys.getStoreDel());
        requestParams.addBodyParameter("jdata", json);
        x.http().post((RequestParams)requestParams, (Callback.CommonCallback)new Callback.CommonCallback<String>() {
            public void onSuccess(final String s) {
                final BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                if (baseResponse != null && Intrinsics.areEqual(baseResponse.getRet(), "ok")) {
                    WebDetailActivity.this.isCollected = false;
                    final WebDetailActivity activity = WebDetailActivity.this;
                    activity.updateCollectMenu(activity.isCollected);
                    ToastUtils.showToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                }
                else {
                    ToastUtils.showToast("\u53d6\u6d88\u6536\u85cf\u5931\u8d25:" + ((baseResponse != null) ? baseResponse.getReturn_msg() : s));
                }
            }
            
            public void onFinished() {
            }
            
            public void onCancelled(final Callback.CancelledException ex) {
            }
            
            public void onError(final Throwable t, final boolean b) {
                ToastUtils.showToast("\u53d6\u6d88\u6536\u85cf\u5931\u8d25:" + ((t != null) ? t.getMessage() : null));
            }
        });
    }

    /**
     * Claims the new-user share red packet. It runs from onResume after a share made during the
     * guide, posting "fxwz" with the user id from AppConfig.
     */
    public final void openShareRedPacket() {
        final String json = new Gson().toJson((Object)new BaseRequest<GuideOpenRedPackageRequest>(new GuideOpenRedPackageRequest("fxwz", AppConfig.INSTANCE.getUserId())));
        this.mPrint(this, this.TAG, "\u5f00\u5206\u4eab\u6587\u7ae0 url = " + AppUrl.APP_URL + "?optttype=OPEN_RED_PACKET&jdata=" + json);
        final RequestParams requestParams = new RequestParams(AppUrl.APP_URL);
        if (AppSettings.isDebugMode()) {
            requestParams.setHeader("wzreqhk2020", "1");
        }
        requestParams.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getPartnerSign());
        requestParams.addBodyParameter("opttype", ApiConstants.ApiKeys.getOpenRedPacket());
        requestParams.addBodyParameter("jdata", json);
        // The callback methods are in a different order than in the collect requests; only onError
        // and onSuccess react.
        x.http().post((RequestParams)requestParams, (Callback.CommonCallback)new Callback.CommonCallback<String>() {
            public void onError(final Throwable t, final boolean b) {
                ToastUtils.showToast("\u5206\u4eab:" + ((t != null) ? t.getMessage() : null));
            }
            
            public void onFinished() {
            }
            
            public void onCancelled(final Callback.CancelledException ex) {
            }
            
            public void onSuccess(final String s) {
                final GuideNewUserResponse guideNewUserResponse = new Gson().fromJson(s, GuideNewUserResponse.class);
                if (guideNewUserResponse != null) {
                    // A parsed reply whose ret is not "ok" shows return_msg in a toast; a body
                    // that parses to null is ignored silently.
                    if (Intrinsics.areEqual("ok", guideNewUserResponse.getRet())) {
                        // Clearing the guide text and setting the show flag to 0 stops
                        // onPageFinished from showing the new-user guide on later page loads.
                        MyApplication.Companion.setNewUserTaskWebDetailGuideText((String)null);
                        MyApplication.Companion.setNewUserTaskWebDetailShowGuide(0);
                        // A fresh Handler is used, so finish() does not cancel this post; the
                        // isFinishing check prevents opening home from an activity that is
                        // closing. It waits 500 ms, then opens home with "2".
                        new Handler().postDelayed((Runnable)new Runnable() {
                            public final void run() {
                                if (!WebDetailActivity.this.isFinishing()) {
                                    Navigator.INSTANCE.openHome(WebDetailActivity.this, "2", false);
                                }
                            }
                        }, 500L);
                    }
                    else {
                        ToastUtils.showToast("\u5206\u4eab\u5931\u8d25:" + guideNewUserResponse.getReturn_msg());
                    }
                }
            }
        });
    }

    /**
     * Removes any guide still on screen so it does not cover the dialog, then offers four fixed
     * share targets.
     */
    public final void showShareDialog() {
        final Controller webDetailGuideController = this.guideController;
        if (webDetailGuideController != null) {
            webDetailGuideController.remove();
        }
        // Leftover null guard: onInitView already replaces a missing sqq value with "0", and the
        // list below does not use the flag.
        if (this.shareQqFlag == null) {
            this.shareQqFlag = "0";
        }
        // Each ShareItem tag ("weixin", "weixintmline", "copylink", "system") is passed unchanged
        // to requestArticleShareData as the share target.
        final ArrayList<ShareItem> list = new ArrayList<ShareItem>();
        final ShareItem shareTarget = new ShareItem("weixin", R.drawable.share_wechat, "\u5fae\u4fe1");
        final ShareItem shareTarget2 = new ShareItem("weixintmline", R.drawable.share_tmline, "\u670b\u53cb\u5708");
        final ShareItem shareTarget3 = new ShareItem("copylink", R.drawable.share_copylink, "\u590d\u5236\u94fe\u63a5");
        final ShareItem shareTarget4 = new ShareItem("system", R.drawable.share_system, "\u7cfb\u7edf\u5206\u4eab");
        list.add(shareTarget);
        list.add(shareTarget2);
        list.add(shareTarget3);
        list.add(shareTarget4);
        new ShareDialog(this, list, (ShareTargetCallback)new ShareTargetCallback() {
            @Override
            public void onTargetSelected(final Dialog dialog, final String tag) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                Intrinsics.checkNotNullParameter(tag, "tag");
                // As in onClick, the target is recorded only while the guide is active, so only
                // guided shares lead to the red-packet request on resume.
                if (WebDetailActivity.this.isGuideShowing) {
                    WebDetailActivity.this.shareTarget = String.valueOf(tag);
                }
                WebDetailActivity.this.requestArticleShareData(tag);
            }
        }).show();
    }

    /**
     * Sets up the web view (storage, JavaScript and the "mobile" bridge), installs the chrome and
     * page clients, then sets the user cookie and loads url.
     */
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    public final void initWebSettings() {
        final WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        final WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "this");
        // File access, DOM storage, app cache and JavaScript are turned on before any page loads,
        // because changes after loadUrl do not apply to a page that is already loading.
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no size limit on the app cache; the cache, database and
        // geolocation data live in app-private directories created by getDir with mode 0.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        final File dir = this.getDir("appcache", 0);
        settings.setAppCachePath((dir != null) ? dir.getPath() : null);
        final File databaseDir = this.getDir("databases", 0);
        settings.setDatabasePath((databaseDir != null) ? databaseDir.getPath() : null);
        final File geolocationDir = this.getDir("geolocation", 0);
        settings.setGeolocationDatabasePath((geolocationDir != null) ? geolocationDir.getPath() : null);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        final FrameLayout webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        webView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        // Exposes JsBridge to page scripts as window.mobile; its last argument is false here.
        webView3.addJavascriptInterface((Object)new JsBridge(this, this, false), "mobile");
        final WebView webView4 = this.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        // Besides the base behaviour, this client copies each page title into the toolbar title.
        webView4.setWebChromeClient(new BaseWebChromeClient(this, this) {
            @Override
            public void onReceivedTitle(final WebView webView, final String text) {
                super.onReceivedTitle(webView, text);
                final TextView tool_bar_normal_text;
                if ((tool_bar_normal_text = (TextView)WebDetailActivity.this._$_findCachedViewById( R.id.tool_bar_normal_text )) != null) {
                    tool_bar_normal_text.setText( (CharSequence)text);
                }
            }
        });
        final WebView webView5 = this.webView;
        if (webView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        // The base client receives the launch url; the overrides add logging, show the guide after
        // each load, block non-http schemes and switch to the error layout on failures.
        webView5.setWebViewClient(new BaseWebViewClient(this.url, this, false) {
            @Override
            public void onPageFinished(final WebView webView, final String url) {
                super.onPageFinished(webView, url);
                final WebDetailActivity activity = WebDetailActivity.this;
                WebDetailActivity.this.mPrint(activity, activity.TAG, "onPageFinished::[url = " + url + "]");
                // These app-wide flags decide the guide on every page load, a reload included;
                // openShareRedPacket clears them once the red packet is claimed.
                final int newUserTaskWebDetailShowGuide = MyApplication.Companion.getNewUserTaskWebDetailShowGuide();
                final String newUserTaskWebDetailGuideText = MyApplication.Companion.getNewUserTaskWebDetailGuideText();
                // The guide needs both flag 1 and non-empty text; otherwise isGuideShowing is
                // reset to false, which also turns off target recording for later shares.
                if (newUserTaskWebDetailShowGuide == 1 && newUserTaskWebDetailGuideText != null && !Intrinsics.areEqual(newUserTaskWebDetailGuideText, "")) {
                    WebDetailActivity.this.isGuideShowing = true;
                    WebDetailActivity.this.showGuide(newUserTaskWebDetailGuideText, "art_guide_tag");
                }
                else {
                    WebDetailActivity.this.isGuideShowing = false;
                }
                // Classification "1" makes the page's autoPlayVideo function run 1 s after
                // loading; it goes through the shared handler so finish() can cancel it.
                if (Intrinsics.areEqual(WebDetailActivity.this.artClassify, "1")) {
                    try {
                        WebDetailActivity.this.handler.postDelayed((Runnable)new Runnable() {
                            public final void run() {
                                if (!WebDetailActivity.this.isFinishing()) {
                                    WebDetailActivity.this.webView.loadUrl("javascript:autoPlayVideo()");
                                }
                            }
                        }, 1000L);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                final WebDetailActivity activity = WebDetailActivity.this;
                WebDetailActivity.this.mPrint(activity, activity.TAG, "onPageStarted::[url = " + url + "]");
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                // Returning true cancels the navigation; a null url is simply dropped.
                if (url == null) {
                    return true;
                }
                // Any link that does not start with "http" (for example a tel: or app-scheme link)
                // is cancelled inside the web view and is not handed to another app here.
                if (!StringsKt.startsWith(url, "http", false) && !StringsKt.startsWith(url, "https", false)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
            
            @Override
            public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                final WebDetailActivity activity = WebDetailActivity.this;
                WebDetailActivity.this.mPrint(activity, activity.TAG, "onReceivedError::errorCode = " + errorCode + " , description = " + description);
                // A load error swaps the web view for the tap-to-reload layout and sets a fixed
                // toolbar title; onClick undoes the swap on tap.
                WebDetailActivity.this.netDisLayout.setVisibility(View.VISIBLE);
                WebDetailActivity.this.webView.setVisibility(View.GONE);
                final TextView tool_bar_normal_text;
                if ((tool_bar_normal_text = (TextView)WebDetailActivity.this._$_findCachedViewById( R.id.tool_bar_normal_text )) != null) {
                    tool_bar_normal_text.setText( (CharSequence)"\u7cbe\u5f69\u6587\u7ae0");
                }
            }
            
            // The base handler runs first; then the handler is cancelled, so a page with a
            // certificate error does not load.
            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }
        });
        // With an empty url there is nothing to load and no cookie is set; the web view stays
        // blank.
        if (!Intrinsics.areEqual(this.url, "")) {
            final CookieManager instance = CookieManager.getInstance();
            // The cookie value joins the open id, the text "!android!" and the app version, e.g.
            // key k, id u1 and version 2.0 give "k=u1!android!2.0".
            instance.setCookie(this.url, ApiConstants.ApiKeys.getZfbAppKey() + '=' + this.getUserOpenId() + "!android!" + ToastUtils.getVersionName());
            instance.setCookie(this.url, "domain=share.example");
            // Before Lollipop, cookies are persisted through CookieSyncManager; from Lollipop on,
            // CookieManager.flush() does it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this);
                CookieSyncManager.getInstance().sync();
            }
            else {
                CookieManager.getInstance().flush();
            }
            this.mPrint(this, this.TAG, "\u52a0\u8f7durl \u6d4b\u8bd5cookie = " + CookieManager.getInstance().getCookie(this.url));
            final WebView webView6 = this.webView;
            if (webView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
            webView6.loadUrl(this.url);
        }
    }

    /**
     * Shows the new-user share guide over the comment bar using layout_web_detail_guide, whose
     * head and sub text come from guideText; removing it in any way starts a share.
     */
    public final void showGuide(final String guideText, final String tag) {
        final AlphaAnimation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(600L);
        enterAnimation.setFillAfter(true);
        final AlphaAnimation exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(600L);
        exitAnimation.setFillAfter(true);
        final HighlightOptions.Builder highlightBuilder = new HighlightOptions.Builder();
        // Tapping the highlighted comment bar only removes the guide; the share then starts from
        // onRemoved.
        highlightBuilder.setOnClickListener( (View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final Controller controller = WebDetailActivity.this.guideController;
                if (controller != null) {
                    controller.remove();
                }
            }
        });
        final HighlightOptions highlightOptions = highlightBuilder.build();
        final GuidePage guidePage = GuidePage.newInstance();
        final LinearLayout mWebCommentLayout;
        if ((mWebCommentLayout = this.commentLayout) == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebCommentLayout");
        }
        guidePage.addHighLight( (View)mWebCommentLayout, highlightOptions);
        // A darker mask than the article share guide, so the new-user prompt stands out.
        guidePage.setBackgroundColor(Color.parseColor("#99000000"));
        guidePage.setEnterAnimation(enterAnimation);
        guidePage.setExitAnimation(exitAnimation);
        // The two extra ids are views inside the guide layout that dismiss the guide when tapped,
        // which in turn triggers onRemoved.
        guidePage.setLayoutRes(R.layout.layout_web_detail_guide, R.id.ll_article_share_wx, R.id.ll_article_share_pyq);
        guidePage.setEverywhereCancelable(true);
        // GuideTextListener fills the inflated layout's head and sub text from guideText.
        guidePage.setOnLayoutInflatedListener(new GuideTextListener(guideText));
        final Builder guideBuilder = NewbieGuide.with(this);
        // The label is derived from tag, e.g. "art_guide_tag" gives "art_guide_tag_art_guide";
        // alwaysShow(true) keeps it showing on every qualifying page load.
        guideBuilder.setLabel(tag + "_art_guide");
        guideBuilder.addGuidePage(guidePage);
        guideBuilder.alwaysShow(true);
        guideBuilder.setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onRemoved(final Controller guideController) {
                Intrinsics.checkNotNullParameter(guideController, "controller");
                Log.i(WebDetailActivity.this.TAG, "onRemoved: \u9690\u85cf\u5566 \u5f15\u5bfc\u5c42");
                // Every way of removing the guide leads to a "weixin" share;
                // requestArticleShareData then also records shareTarget, so onResume asks for the
                // red packet.
                if (!WebDetailActivity.this.isFinishing()) {
                    WebDetailActivity.this.requestArticleShareData("weixin");
                }
            }
            
            @Override
            public void onShowed(final Controller guideController) {
                Intrinsics.checkNotNullParameter(guideController, "controller");
                Log.i(WebDetailActivity.this.TAG, "onShowed: \u663e\u793a\u5566 \u5f15\u5bfc\u5c42");
                WebDetailActivity.this.guideController = guideController;
            }
        });
        guideBuilder.show();
    }

    /**
     * Hands sharing to the page: runs its initAndroidShareParmFunc with the target and
     * classification, e.g. "weixin" and "0" give
     * javascript:initAndroidShareParmFunc('weixin','0').
     */
    public final void requestArticleShareData(final String target) {
        this.mPrint(this, this.TAG, "requestArticleShareData::target=[" + target + "]");
        // Once a guide has been shown and the new-user guide is active, shareTarget is forced to
        // "weixin" whatever target was passed, which arms the red-packet request in onResume.
        if (this.guideController != null && this.isGuideShowing) {
            this.shareTarget = "weixin";
        }
        // The target and classification are inserted between single quotes as they are, with no
        // escaping.
        final StringBuilder sb = new StringBuilder();
        sb.append("javascript:initAndroidShareParmFunc('");
        sb.append(target);
        sb.append("','");
        sb.append(this.artClassify);
        sb.append("')");
        final String string = sb.toString();
        final WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
        }
        webView.loadUrl(string);
    }

    /**
     * Returns the id loaded once by UserIdLoader; later changes in AppConfig are not seen by this
     * activity.
     */
    public final String getUserOpenId() {
        return (String)this.userIdHolder.getValue();
    }

    /**
     * Empties the view cache so the next lookups search the layout again.
     */
    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Looks a view up once per id and reuses the result afterwards.
     */
    @Override
    public View _$_findCachedViewById(final int n) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cachedView;
        // A null result is stored too, but it reads back as null, so ids that are not found are
        // searched again on every call.
        if ((cachedView = (View)this.viewCache.get((Object)n)) == null) {
            cachedView = this.findViewById(n);
            this.viewCache.put((Object)n, (Object)cachedView);
        }
        return cachedView;
    }
    
    /**
     * Layout resource for this screen, supplied to BaseActivity.
     */
    @Override
    public int onInflaterLayout() {
        return R.layout.activity_web_detail;
    }
    
    @Override
    public void onInitData() {
    }

    /**
     * Holds the user id loaded once through UserIdLoader.INSTANCE; getUserOpenId reads it.
     */
    public final Lazy userIdHolder;

    /**
     * Stateless loader shared through INSTANCE; each call to invoke reads the current user id from
     * AppConfig.
     */
    public static final class UserIdLoader extends Lambda<String> implements Function0<String> {
        public static final UserIdLoader INSTANCE;

        @Override
        public final String invoke() {
            return AppConfig.INSTANCE.getUserId();
        }

        public UserIdLoader() {
            super(0);
        }

        static {
            INSTANCE = new UserIdLoader();
        }
    }

    /**
     * Fills the inflated guide layout's head and sub text from one guideText string.
     */
    public static final class GuideTextListener implements OnLayoutInflatedListener {
        public final String guideText;

        // Guide text is "head|sub"; the part of head between the first and last '/' is highlighted
        @Override
        public final void onLayoutInflated(final View view, final Controller guideController) {
            if (view != null) {
                final TextView headText = (TextView)view.findViewById(R.id.guide_head_text);
                final TextView subText = (TextView)view.findViewById(R.id.guide_sub_text);
                // Text without a "|" leaves both views as the layout defines them.
                if (StringsKt.contains((CharSequence)this.guideText, (CharSequence)"|", false)) {
                    final List parts;
                    // Splitting on "|" with limit 0 keeps every part; only the first two are used,
                    // so "a|b|c" shows "a" and "b".
                    if ((parts = StringsKt.split((CharSequence)this.guideText, new String[] { "|" }, false, 0)).size() > 1) {
                        final String str;
                        // A head without "/" is shown as it is; otherwise the slashes are removed
                        // and the text between the first and last one is coloured.
                        if (StringsKt.contains((CharSequence)(str = (String)parts.get(0)), (CharSequence)"/", false)) {
                            // Example: "Get /5 coins/ now" has length 17 and its first slash at 4;
                            // without slashes it is "Get 5 coins now" (length 15). The last slash
                            // at 12, less 1 for the earlier slash, gives 11.
                            final int length = str.length();
                            final int firstIndex = StringsKt.indexOf((CharSequence)str, "/", 0, false);
                            final String replace = StringsKt.replace(str, "/", "", false);
                            // Each slash before the last one moves it one place left in the text without slashes
                            final int lastIndex = StringsKt.lastIndexOf((CharSequence)str, "/", StringsKt.getLastIndex((CharSequence)str), false) - (length - replace.length() - 1);
                            final int textEnd = replace.length();
                            // With those numbers, [4,11) is coloured "#FCFF00" ("5 coins") and
                            // [11,15) "#FFFFFF". A slash at the very end makes lastIndex equal
                            // textEnd, and the plain text is shown.
                            if (textEnd > lastIndex) {
                                final SpannableString text = new SpannableString((CharSequence)replace);
                                final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                                // With only one slash, firstIndex equals lastIndex, so the yellow
                                // span is empty and only the white span from the slash position to
                                // the end applies.
                                text.setSpan(new ForegroundColorSpan(Color.parseColor("#FCFF00")), firstIndex, lastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                text.setSpan(foregroundColorSpan, lastIndex, textEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                if (headText != null) {
                                    headText.setText((CharSequence)text);
                                }
                            }
                            else if (headText != null) {
                                headText.setText((CharSequence)replace);
                            }
                        }
                        else if (headText != null) {
                            headText.setText((CharSequence)str);
                        }
                        // The part after the first "|" goes to the sub text, e.g. "tap to share"
                        // from "Get /5 coins/ now|tap to share".
                        if (subText != null) {
                            subText.setText((CharSequence)parts.get(1));
                        }
                    }
                }
            }
        }

        /**
         * Keeps the raw guide text; it is parsed only when the layout is inflated.
         */
        public GuideTextListener(final String guideText) {
            this.guideText = guideText;
        }
    }
}
