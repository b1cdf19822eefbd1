/*
 * Pages through pop-ups described by four parallel string lists taken from the arguments, and
 * keeps the current one in index. show draws one entry, next advances or dismisses after the last,
 * and open navigates and then advances. The picture list sets the count, and a shorter title, link
 * or option list yields blanks at the missing positions.
 */
package com.lorbetec.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.lorbetec.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.common.Navigator;

/**
 * 运营弹框: shows the pop-ups one after the other (picture and title). Open goes where the pop-up points: a
 * tab for opttype home/video/task/me/st, else its link; Close moves to the next pop-up.
 */
public class NewUserTaskDialog extends DialogFragment {

    /**
     * Each name's position here is the tab number passed to openTab, so reordering the list
     * changes which tab opens: st is 2 and task is 4.
     */
    private static final List<String> TABS = Arrays.asList("home", "video", "st", "me", "task");

    private List<String> pics, links, opts, titles;
    private int index;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        pics = list(args, "picList");
        links = list(args, "linkList");
        opts = list(args, "optList");
        titles = list(args, "titleList");
        view = inflater.inflate(R.layout.dialog_widget_common, new FrameLayout(requireContext()), true); // in a frame, the root keeps its width
        Button close = view.findViewById(R.id.widget_dialog_cancel);
        close.setText(R.string.widget_close);
        close.setOnClickListener(v -> next());
        Button open = view.findViewById(R.id.widget_dialog_ok);
        open.setText(R.string.widget_popup_open);
        open.setOnClickListener(v -> open());
        view.findViewById(R.id.widget_dialog_image).setOnClickListener(v -> open());
        show(0);
        return view;
    }

    /**
     * A missing key gives an empty list instead of null, so the size checks later need no null
     * test.
     */
    private static List<String> list(Bundle args, String key) {
        ArrayList<String> list = args.getStringArrayList(key);
        return list == null ? new ArrayList<>() : list;
    }

    private void show(int i) {
        index = i;
        ImageView image = view.findViewById(R.id.widget_dialog_image);
        image.setVisibility(View.VISIBLE);
        // Past the end of the picture list, Glide is given null and loads no picture.
        Glide.with(this).load(i < pics.size() ? pics.get(i) : null).into(image);
        ((android.widget.TextView) view.findViewById(R.id.widget_dialog_title)).setText(i < titles.size() ? titles.get(i) : "");
    }

    private void next() {
        // With three pictures, Close on index 2 dismisses instead of showing index 3; with no
        // pictures, the first Close dismisses.
        if (index + 1 < pics.size()) show(index + 1);
        else dismissAllowingStateLoss();
    }

    private void open() {
        String opt = index < opts.size() ? opts.get(index) : "";
        String link = index < links.size() ? links.get(index) : "";
        if (TABS.contains(opt)) {
            Navigator.INSTANCE.openTab(requireActivity(), String.valueOf(TABS.indexOf(opt)), true);
        } else if (!link.isEmpty() && !"null".equals(link)) {
            Navigator.INSTANCE.openWebView(requireActivity(), link);
        } else {
            return;
        }
        next();
    }
}
