/*
 * Reads the share fields and the reward from its arguments and fills the shared common layout.
 * Share hands the values to SocialShareHelper for the chosen target, then closes. Any other
 * target, including a missing one, falls to the session share.
 */
package com.lorbetec.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.lorbetec.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.core.share.SocialShareHelper;

/**
 * 新人收徒结果: shows the reward the page won and shares the invitation (title, text, picture, link) to the
 * target the page chose (weixin, weixintmline, qq).
 */
public class PassNewUserDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Prefixing with an empty string turns a missing argument into the text "null", so the
        // share calls never receive null.
        final String title = "" + args.getString("shareTitle"), desc = "" + args.getString("shareDesc");
        final String image = "" + args.getString("shareImage"), url = "" + args.getString("shareUrl");
        final String target = "" + args.getString("shareTarget");
        View view = inflater.inflate(R.layout.dialog_widget_common, new FrameLayout(requireContext()), true); // in a frame, the root keeps its width
        ((TextView) view.findViewById(R.id.widget_dialog_title)).setText(getString(R.string.widget_pass_title, args.getString("rewardNum")));
        ((TextView) view.findViewById(R.id.widget_dialog_message)).setText(title + "\n" + desc);
        ImageView imageView = view.findViewById(R.id.widget_dialog_image);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(image).into(imageView);
        Button close = view.findViewById(R.id.widget_dialog_cancel);
        close.setText(R.string.widget_close);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        Button share = view.findViewById(R.id.widget_dialog_ok);
        share.setText(R.string.widget_pass_share);
        share.setOnClickListener(v -> {
            // A switch on a String compares with equals and would throw on null, which the prefix
            // above rules out.
            switch (target) {
                case "weixintmline":
                    SocialShareHelper.INSTANCE.shareWebpageToTimeline(url, title, desc, image);
                    break;
                case "qq":
                    // The QQ share needs the activity and a listener; this listener ignores every
                    // outcome, so success, error and cancel all look the same here.
                    SocialShareHelper.INSTANCE.shareToQq(requireActivity(), title, desc, url, image, new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                        }

                        @Override
                        public void onError(UiError e) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                default:
                    SocialShareHelper.INSTANCE.shareWebpageToSession(url, title, desc, image);
            }
            // The dialog closes right after the share starts, without waiting for the QQ callback.
            dismissAllowingStateLoss();
        });
        return view;
    }
}
