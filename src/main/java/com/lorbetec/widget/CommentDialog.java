/*
 * A DialogFragment whose level, hint and listener are fixed in the constructor. onCreateView wires
 * the input and the send button. onStart pins the window to the bottom of the screen at full
 * width.
 */
package com.lorbetec.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorbetec.R;

/**
 * 评论输入框 at the bottom: Send hands a non-empty text to the listener with the level it was opened with
 * (1 top-level, 2 reply) and closes.
 */
public class CommentDialog extends DialogFragment {

    public interface SendListener {
        void sendComment(int level, String content);
    }

    private final int level;
    private final String hint;
    private final SendListener listener;

    public CommentDialog(int level, String hint, SendListener listener) {
        this.level = level;
        this.hint = hint;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        EditText input = view.findViewById(R.id.widget_comment_input);
        input.setHint(hint);
        view.findViewById(R.id.widget_comment_send).setOnClickListener(v -> {
            // Trimming first means input made only of spaces counts as empty and is ignored, and
            // the dialog stays open.
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            if (listener != null) listener.sendComment(level, text);
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs after super.onStart has shown the dialog; the null checks cover a fragment
        // that has no dialog or window.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A MATCH_PARENT width and WRAP_CONTENT height make the input span the screen and take
            // only the height its layout needs.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
