/*
 * Builds the panel in code: a white RecyclerView grid with 16dp vertical padding, fed by a
 * BottomShareAdapter over the items, inside a transparent, full-width window anchored to the
 * bottom. Every show() call creates a new Dialog. A tap calls ShareTargetCallback before dismiss,
 * so the callback receives the dialog while it is still showing.
 */
package app.util.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetec.adapter.BottomShareAdapter;

import java.util.List;

import app.core.callback.ShareTargetCallback;

/**
 * The bottom share panel: show() opens a Dialog at the bottom of the screen with one grid cell per
 * item. A tap tells the callback the item's tag and the dialog, then closes the dialog.
 */
public class ShareDialog {
    public final Context context;
    public final List<ShareItem> items;
    public final ShareTargetCallback callback;

    public ShareDialog(Context context, List<ShareItem> items, ShareTargetCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView grid = new RecyclerView(context);
        grid.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels; at density 3.0 this gives 48px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        grid.setPadding(0, pad, 0, pad);
        // Column count is the item count, capped at 4 and floored at 1. For example, 2 items give
        // 2 columns and 7 give 4. An empty list still gives 1, because GridLayoutManager rejects a
        // span count below 1.
        grid.setLayoutManager(new GridLayoutManager(context, Math.max(1, Math.min(4, items.size()))));
        BottomShareAdapter adapter = new BottomShareAdapter(context, items);
        adapter.setClickListener((view, position) -> {
            // Passes the tapped view's tag, as set by BottomShareAdapter; String.valueOf turns a
            // missing tag into the text "null".
            callback.onTargetSelected(dialog, String.valueOf(view.getTag()));
            dialog.dismiss();
        });
        grid.setAdapter(adapter);
        dialog.setContentView(grid);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
