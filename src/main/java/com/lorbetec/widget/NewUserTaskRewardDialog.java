/*
 * A plain Dialog built from the shared common layout. The title comes from the guide's sign when
 * there is one, else from a default string. Go stores the guide state in MyApplication before
 * opening tab 0 of the given activity.
 */
package com.lorbetec.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorbetec.R;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.response.BottomMenuDataResponse;

import app.core.common.Navigator;

/**
 * 新用户首单红包: tells a new user how to get the red packet; Go turns on the article share guide and opens the
 * home tab, where the articles are.
 */
public class NewUserTaskRewardDialog extends Dialog {

    private final Activity activity;
    private final BottomMenuDataResponse.DatasBean.GuideBean guide;

    /**
     * context builds the dialog while activity is kept for navigation, so the two may differ;
     * guide may be null.
     */
    public NewUserTaskRewardDialog(Context context, Activity activity, BottomMenuDataResponse.DatasBean.GuideBean guide) {
        super(context);
        this.activity = activity;
        this.guide = guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_widget_common);
        // A null guide and a null sign both fall back to the default title; otherwise title and
        // money are joined with a space.
        BottomMenuDataResponse.DatasBean.GuideBean.SignBean sign = guide == null ? null : guide.getSign();
        ((TextView) findViewById(R.id.widget_dialog_title)).setText(sign == null ? getContext().getString(R.string.widget_reward_title) : sign.title + " " + sign.money);
        ((TextView) findViewById(R.id.widget_dialog_message)).setText(R.string.widget_reward_message);
        Button close = findViewById(R.id.widget_dialog_cancel);
        close.setText(R.string.widget_close);
        close.setOnClickListener(v -> dismiss());
        Button go = findViewById(R.id.widget_dialog_ok);
        go.setText(R.string.widget_reward_go);
        go.setOnClickListener(v -> {
            dismiss();
            // the next article read shows the share guide that leads to the red packet
            MyApplication.Companion.setNewUserTaskWebDetailShowGuide(1);
            // The guide text is null when the guide or its sign is missing, and it is stored
            // either way, replacing any earlier text.
            MyApplication.Companion.setNewUserTaskWebDetailGuideText(guide != null && guide.getSign() != null ? guide.getSign().text : null);
            // Tab "0" is the same number NewUserTaskDialog sends for home, the first entry of its
            // TABS.
            Navigator.INSTANCE.openTab(activity, "0", true);
        });
    }
}
