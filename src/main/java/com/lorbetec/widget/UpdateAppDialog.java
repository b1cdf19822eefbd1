/*
 * All input comes from the arguments bundle: the APK address, the force flag, the changelog and
 * downType. The fragment has to be shown with arguments set, because requireArguments throws
 * without them. The Update handler either queues an in-app download with DownloadManager or sends
 * the same URI to a viewer. Only a dialog that is not forced closes itself afterwards.
 */
package com.lorbetec.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

/**
 * 版本更新: shows the changelog; Update fetches the new APK, in the app (downType 1, DownloadManager) or in
 * the browser. A forced update (updateForce 1) has no Cancel and cannot be closed.
 */
public class UpdateAppDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final String apkPath = args.getString("updateNewApkPath", "");
        // A missing int reads as 0, so an absent updateForce or downType means not forced and
        // browser download.
        final boolean force = args.getInt("updateForce") == 1;
        final int downType = args.getInt("downType");
        // setCancelable(false) blocks the back press and outside touches. Together with the hidden
        // Cancel and the guard on dismiss below, this keeps a forced dialog open.
        setCancelable(!force);
        View view = inflater.inflate(R.layout.dialog_widget_common, new FrameLayout(requireContext()), true); // in a frame, the root keeps its width
        ((TextView) view.findViewById(R.id.widget_dialog_title)).setText(R.string.widget_update_title);
        ((TextView) view.findViewById(R.id.widget_dialog_message)).setText(args.getString("updateMsg"));
        Button cancel = view.findViewById(R.id.widget_dialog_cancel);
        cancel.setText(R.string.widget_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        Button ok = view.findViewById(R.id.widget_dialog_ok);
        ok.setText(R.string.widget_update_now);
        ok.setOnClickListener(v -> {
            Uri uri = Uri.parse(apkPath);
            if (downType == 1) {
                DownloadManager dm = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // The system notification stays up after the download completes, so the downloaded
                // file can be opened from it.
                dm.enqueue(new DownloadManager.Request(uri)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
            } else {
                // Any downType other than 1, including 0 when it is absent, hands the URI to
                // whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            if (!force) dismissAllowingStateLoss();
        });
        return view;
    }
}
