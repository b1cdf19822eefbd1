/*
 * Shows the current user's uploaded articles in a vertical list. Once the view exists it connects
 * a RecyclerView to an adapter over mListData and fetches the list, and it fetches again each time
 * the fragment is un-hidden. Each fetch sends a user-id request as JSON through the shared
 * ApiHttpClient service. On success it refills the list and notifies the adapter; failures and
 * empty results appear as toasts. Tapping a row opens the article URL only when its status equals
 * the approved text, and otherwise toasts the status.
 */
package com.lorbetec.activity.upload.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.MyUploadAdapter;
import com.lorbetec.base.BaseFragment;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.client.ApiHttpClient;
import com.lorbetec.net.client.ApiResponse;
import com.lorbetec.net.client.NetworkScheduler;
import com.lorbetec.net.request.MineInfoRequest;
import com.lorbetec.net.response.MyUploadResponse;
import com.lorbetec.widget.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.listener.ItemClickListener;
import app.core.common.AppConfig;
import app.core.common.Navigator;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;

public final class MyUploadFragment extends BaseFragment implements ItemClickListener {

    public RecyclerView mRecyclerView;
    /**
     * Created in onCreate, which the fragment lifecycle runs before onViewCreated, so the adapter
     * is never built over a null list.
     */
    public List<MyUploadResponse.DatasBean> mListData;
    public MyUploadAdapter mAdapter;

    public ProgressBar mProgressBar;

    /**
     * Created lazily by _$_findCachedViewById and emptied in onDestroyView, so no views are kept
     * from a destroyed layout.
     */
    public HashMap<Integer, View> findViewCache;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.article_my_upload_process_bar);
        mRecyclerView = view.findViewById(R.id.article_my_upload_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //设置分割线
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mAdapter = new MyUploadAdapter(getContext(), mListData);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Loads the list as soon as the adapter is attached, so the first page shows without
        // waiting for a visibility change.
        requestListData();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_upload, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mPrint(this, "TAG", "onHiddenChanged:" + hidden);
        // Runs a new request on every hidden-to-shown change, so the list reflects uploads made
        // while the fragment was hidden.
        if (!hidden)
            requestListData();
    }

    /**
     * 获取我的上传列表
     */
    public final void requestListData() {

        // The user id is read at call time, so each request uses whichever user is current at that
        // moment.
        final MineInfoRequest request = new MineInfoRequest(AppConfig.INSTANCE.getUserId());

        final BaseRequest<MineInfoRequest> baseRequest = new BaseRequest<>(request);
        // Gson serializes the whole wrapper, so the server receives the request nested inside
        // BaseRequest's JSON rather than the bare MineInfoRequest.
        final String requestJson = new Gson().toJson(baseRequest);

        final ApiHttpClient apiHttpClient = ApiHttpClient.getInstance();

        apiHttpClient.getApiService()
                .requestMyUpload(ApiConstants.ApiKeys.getImportArtKey(), requestJson)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<MyUploadResponse>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The progress bar is hidden on failure as well as on success, so a failed
                        // request does not leave the spinner running.
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtils.show("请求我的上传失败:" + errorMsg);
                    }

                    @Override
                    public void onReqSuccess(MyUploadResponse result) {
                        mProgressBar.setVisibility(View.GONE);
                        // A null result only hides the spinner: no toast appears and the existing
                        // rows stay as they were.
                        if (result != null) {
                            if ("ok".equals(result.getRet())) {
                                if (result.getDatas() != null && result.getDatas().size() > 0) {
                                    if (mListData == null) {
                                        mListData = new ArrayList<>();
                                    }
                                    // The list is cleared and refilled in place rather than
                                    // replaced, so the refreshed rows take the place of the old
                                    // ones instead of being appended after them.
                                    mListData.clear();
                                    mListData.addAll(result.getDatas());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.show("还没有上传过文章");
                                }
                            } else {
                                ToastUtils.show("还没有上传过文章");
                            }
                        }
                    }

                    @Override
                    public void onReqComplete() {
                    }
                });
    }


    @Override
    public void onRecyclerViewClick(View view, int position) {
        // Guards against positions past the end; for example, with 3 rows loaded, position 3
        // returns without doing anything.
        if (mListData == null || mListData.size() <= position) {
            return;
        }

        final MyUploadResponse.DatasBean dataBean = mListData.get(position);
        if (dataBean == null) {
            return;
        }

        // Only an exact match with the approved status opens the link; any other status text is
        // shown to the user instead.
        if ("审核通过".equals(dataBean.getStt())) {
            //审核通過，打開url
            if (getActivity() != null && !getActivity().isFinishing()) {
                Navigator.INSTANCE.openWebView(getActivity(), String.valueOf(dataBean.getUrl()));
            }
        } else {
            //显示审核状态
            ToastUtils.show("您上传的文章:" + dataBean.getStt());
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    /**
     * Looks up the id in the cache first. On a miss it searches the current root view and stores
     * the result. It returns null when the fragment has no view yet.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }
}
