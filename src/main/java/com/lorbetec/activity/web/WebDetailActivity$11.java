package com.lorbetec.activity.web;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.List;

import kotlin.text.StringsKt;

public final class WebDetailActivity$11 implements OnLayoutInflatedListener {
    public final String val$title;
    
    // Guide text is "head|sub"; the part of head between the first and last '/' is highlighted
    @Override
    public final void onLayoutInflated(final View view, final Controller guideController) {
        if (view != null) {
            final TextView textView = (TextView)view.findViewById(2131230989);
            final TextView textView2 = (TextView)view.findViewById(2131230988);
            if (StringsKt.contains((CharSequence)this.val$title, (CharSequence)"|", false)) {
                final List parts;
                if ((parts = StringsKt.split((CharSequence)this.val$title, new String[] { "|" }, false, 0)).size() > 1) {
                    final String str;
                    if (StringsKt.contains((CharSequence)(str = (String)parts.get(0)), (CharSequence)"/", false)) {
                        final int length = str.length();
                        final int firstIndex = StringsKt.indexOf((CharSequence)str, "/", 0, false);
                        final int lastSlash;
                        final int lastIndex = (lastSlash = StringsKt.lastIndexOf((CharSequence)str, "/", StringsKt.getLastIndex((CharSequence)str), false)) - 1;
                        final String replace = StringsKt.replace(str, "/", "", false);
                        final int textEnd = length - 2;
                        if (textEnd > lastIndex) {
                            final SpannableString text = new SpannableString((CharSequence)replace);
                            final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                            final Object highlightSpan;
                            text.setSpan(highlightSpan = new ForegroundColorSpan(Color.parseColor("#FCFF00")), firstIndex, lastIndex, 17);
                            text.setSpan(foregroundColorSpan, lastIndex, textEnd, 17);
                            if (textView != null) {
                                textView.setText((CharSequence)text);
                            }
                        }
                        else if (textView != null) {
                            textView.setText((CharSequence)replace);
                        }
                    }
                    else if (textView != null) {
                        textView.setText((CharSequence)str);
                    }
                    if (textView2 != null) {
                        textView2.setText((CharSequence)parts.get(1));
                    }
                }
            }
        }
    }
    
    public WebDetailActivity$11(final String val$title) {
        this.val$title = val$title;
    }
}
