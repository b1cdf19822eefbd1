/*
 * Reads the serialized sign list from the arguments and counts the leading entries whose signed
 * field is "1". That count is both the number of days shown and the index of today's entry. Sign
 * closes the dialog first, then posts UserSignShareEvent with that entry's picture. Opening the
 * share screen is left to whoever subscribes to the event.
 */
package com.lorbetec.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorbetec.R;
import com.lorbetec.net.response.BottomMenuDataResponse.DatasBean.SignsBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.core.data.UserSignShareEvent;

/**
 * 签到提醒: shows the days signed so far; Sign opens the sign-in share (UserSignShareEvent), whose share
 * earns the day's reward.
 */
public class UserSignDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<?> signs = (List<?>) requireArguments().getSerializable("sign");
        int signed = 0;
        while (signs != null && signed < signs.size() && "1".equals(((SignsBean) signs.get(signed)).signed)) signed++;
        final int today = signed;
        View view = inflater.inflate(R.layout.dialog_widget_common, new FrameLayout(requireContext()), true); // in a frame, the root keeps its width
        ((TextView) view.findViewById(R.id.widget_dialog_title)).setText(R.string.widget_sign_title);
        ((TextView) view.findViewById(R.id.widget_dialog_message))
                .setText(getString(R.string.widget_sign_message, today));
        Button close = view.findViewById(R.id.widget_dialog_cancel);
        close.setText(R.string.widget_close);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        Button sign = view.findViewById(R.id.widget_dialog_ok);
        sign.setText(R.string.widget_sign_now);
        sign.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // the share picture comes with today's entry, the first day not signed yet
            String pic = signs != null && today < signs.size() ? ((SignsBean) signs.get(today)).getInPicUrl() : null;
            // When every entry is already signed, today equals the list size and the event carries
            // a null picture.
            EventBus.getDefault().post(new UserSignShareEvent(new UserSignShareEvent.Data(pic)));
        });
        return view;
    }
}
