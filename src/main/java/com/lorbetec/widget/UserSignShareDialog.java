/*
 * Reads UserSignShareEvent.Data from the "mData" argument and loads its picture into the common
 * layout's image slot. It turns the two buttons into share targets. Either button hands the same
 * URL to SocialShareHelper and then runs shared, which posts UserSignSucEvent and closes the
 * dialog.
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

import org.greenrobot.eventbus.EventBus;

import app.core.data.UserSignShareEvent;
import app.core.data.UserSignSucEvent;
import app.core.share.SocialShareHelper;

/**
 * 签到分享: shows the sign-in picture and shares it to a WeChat friend or Moments; a share counts as the day's
 * sign-in (UserSignSucEvent: MainActivity then asks for the reward).
 */
public class UserSignShareDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UserSignShareEvent.Data data = (UserSignShareEvent.Data) requireArguments().getSerializable("mData");
        // A null Data gives the empty string. A null picture URL inside Data becomes the text
        // "null" through the concatenation.
        final String picUrl = data == null ? "" : "" + data.getInPicUrl();
        View view = inflater.inflate(R.layout.dialog_widget_common, new FrameLayout(requireContext()), true); // in a frame, the root keeps its width
        ((TextView) view.findViewById(R.id.widget_dialog_title)).setText(R.string.widget_share_title);
        ImageView image = view.findViewById(R.id.widget_dialog_image);
        // Made visible here because this dialog, unlike the other users of dialog_widget_common in
        // this package, shows a picture.
        image.setVisibility(View.VISIBLE);
        Glide.with(this).load(picUrl).into(image);
        // The cancel and ok slots of the common layout are reused as the two share buttons, so
        // this dialog has no close button.
        Button session = view.findViewById(R.id.widget_dialog_cancel);
        session.setText(R.string.widget_share_session);
        session.setOnClickListener(v -> {
            SocialShareHelper.INSTANCE.shareImageUrlToSession(picUrl);
            shared();
        });
        Button timeline = view.findViewById(R.id.widget_dialog_ok);
        timeline.setText(R.string.widget_share_timeline);
        timeline.setOnClickListener(v -> {
            SocialShareHelper.INSTANCE.shareImageUrlToTimeline(picUrl);
            shared();
        });
        return view;
    }

    private void shared() {
        // Runs as soon as the share call returns. It does not wait for any result from the share
        // itself.
        EventBus.getDefault().post(new UserSignSucEvent());
        dismissAllowingStateLoss();
    }
}
