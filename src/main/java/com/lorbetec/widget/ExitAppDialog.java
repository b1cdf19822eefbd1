/*
 * Inflates the exit prompt, binds an adapter to the shared list, and wires leave, stay and row
 * taps. It then posts one request whose reply fills that same list. Rows appear only after the
 * reply arrives; a failed or cancelled request leaves the list empty while the buttons still work.
 */
package com.lorbetec.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.ExitAppAdapter;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.request.MineInfoRequest;
import com.lorbetec.net.response.ExitAppResponse;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import app.core.common.ApiConstants;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.util.data.ExitAppEvent;
import app.util.data.ExitDialogDismissEvent;

/**
 * 退出弹框: offers articles to read (ART_LIST_EXIT_APP) before leaving. Leave posts ExitAppEvent (MainActivity
 * ends the app), an article opens it, and closing the dialog posts ExitDialogDismissEvent.
 */
public class ExitAppDialog extends DialogFragment {

    /**
     * The adapter holds this same list, so adding to it and notifying is how rows appear; it
     * starts empty each time the view is created.
     */
    private final List<ExitAppResponse.DatasBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because attachToRoot is true, inflate returns the FrameLayout, which becomes the
        // dialog's content.
        View view = inflater.inflate(R.layout.dialog_exit_app, new FrameLayout(requireContext()), true); // in a frame, the root keeps its width
        RecyclerView recyclerView = view.findViewById(R.id.widget_exit_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final ExitAppAdapter adapter = new ExitAppAdapter(getContext(), list);
        adapter.setListener((v, position) -> {
            // The bounds check guards a tap for a position the list does not hold.
            if (position < list.size()) {
                // Prefixing with an empty string turns a null art_url into the text "null" instead
                // of passing null.
                Navigator.INSTANCE.openArt(requireActivity(), "" + list.get(position).getArt_url());
                dismissAllowingStateLoss();
            }
        });
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.widget_exit_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        // Leave does not dismiss the dialog, so this tap alone does not post
        // ExitDialogDismissEvent.
        view.findViewById(R.id.widget_exit_confirm).setOnClickListener(v -> EventBus.getDefault().post(new ExitAppEvent()));

        RequestParams params = new RequestParams(AppUrl.APP_URL);
        // The request carries the partner sign header, the opttype for the exit article list, and
        // jdata, which is the user id wrapped in BaseRequest and serialized to JSON.
        params.setHeader(ApiConstants.getAppSignKey(), ApiConstants.partnerSign);
        params.addBodyParameter("opttype", ApiConstants.getArtListExitApp());
        params.addBodyParameter("jdata", new Gson().toJson(new BaseRequest<>(new MineInfoRequest(AppConfig.INSTANCE.getUserId()))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ExitAppResponse response = new Gson().fromJson(result, ExitAppResponse.class);
                // Only a ret of "ok" with a non-null datas adds rows; any other reply leaves the
                // list as it was.
                if (response != null && "ok".equals(response.getRet()) && response.getDatas() != null) {
                    list.addAll(response.getDatas());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismiss, whether from cancel, a row tap or the back key, so listeners
        // learn the dialog is gone whatever closed it.
        EventBus.getDefault().post(new ExitDialogDismissEvent());
    }
}
