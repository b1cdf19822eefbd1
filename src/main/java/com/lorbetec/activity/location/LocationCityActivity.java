/*
 * Presents a city picker: it reads a parent area id from the launching intent, sets up the toolbar
 * and a vertical list, then posts an area-list request for that parent. The list's adapter and the
 * click handler share the same cities list, which updateCities refills in place so the adapter can
 * be notified without being replaced. Tapping a row returns that city's name and id to the caller
 * as an OK result and closes the screen. The back arrow closes it without setting a result.
 */
package com.lorbetec.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.LocationCityAdapter;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.request.AreaListRequest;
import com.lorbetec.net.response.AreaListResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.core.common.AppSettings;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;

import app.core.listener.ItemClickListener;

/**
 * desc:选择城市
 */
public final class LocationCityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parent area id sent with the request; replaced by the intent's "id" extra, which
     * getStringExtra returns as null when absent.
     */
    public String parentId = "-1";
    public RecyclerView mListView;
    /**
     * Backing list owned by this activity and handed to the adapter, so it must be mutated in
     * place rather than reassigned.
     */
    public List<AreaListResponse.DatasBean.AreaBean.ListBean> cities = new ArrayList<>();
    public LocationCityAdapter mAdapter;

    @Override
    public int onInflaterLayout() {

        return R.layout.activity_location_city;
    }

    @Override
    public void onInitView() {
        Intent intent = getIntent();
        if (intent != null) {
            parentId = intent.getStringExtra("id");
        }

        // Builds the views and adapter, and initViews also starts the request, so the adapter
        // exists before any response can call updateCities.
        initViews();
    }

    @Override
    public void onInitData() {

    }

    /**
     * 加载省份城市数据
     */
    public final void requestAreaList() {

        // Asks for level-2 areas under parentId; updateCities only accepts responses whose area
        // level is also 2.
        final AreaListRequest request = new AreaListRequest(2, parentId);
        BaseRequest data = new BaseRequest<>(request);
        // The request is wrapped in BaseRequest and sent as JSON in the "jdata" form field,
        // alongside the operation type in "opttype".
        String jdata = new Gson().toJson(data);

        RequestParams params = new RequestParams(AppUrl.APP_URL);
        if (AppSettings.shouldSendWzHeader()) {
            params.setHeader("wzreqhk2020", "1");
        }
        params.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getPartnerSign());
        params.addBodyParameter("opttype", ApiConstants.ApiKeys.getAreaList());
        params.addBodyParameter("jdata", jdata);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                mPrint(LocationCityActivity.this, "TAG", "获取省市成功: " + result);
                // A null body or an unparseable-to-null response ends silently with no toast; only
                // a non-"ok" ret or missing datas is reported.
                if (null != result) {
                    AreaListResponse mJson = new Gson().fromJson(result, AreaListResponse.class);
                    if (null != mJson) {
                        if ("ok".equals(mJson.getRet())) {
                            if (null != mJson.getDatas()) {
                                updateCities(mJson.getDatas());
                            } else {
                                ToastUtils.showToast("获取省市数据解析失败: data=null");
                            }
                        } else {
                            ToastUtils.showToast("获取省市数据失败: " + mJson.getReturn_msg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback failures are both logged and shown to the user, with "null"
                // in the message when no exception is given.
                mPrint(LocationCityActivity.this, "TAG", "获取省市失败: " + (ex != null ? ex.getMessage() : null));
                ToastUtils.showToast("获取省市数据失败: " + (ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public final void initViews() {
        TextView mToolbarMenu = findViewById(R.id.tool_bar_normal_menu);
        if (null != mToolbarMenu) {
            mToolbarMenu.setVisibility(View.GONE);
        }
        ImageView mToolbarBack = findViewById(R.id.tool_bar_normal_back);
        if (null != mToolbarBack) {
            mToolbarBack.setVisibility(View.VISIBLE);
        }
        if (null != mToolbarBack) {
            mToolbarBack.setOnClickListener(this);
        }
        TextView mToolbarText = findViewById(R.id.tool_bar_normal_text);
        if (null != mToolbarText) {
            mToolbarText.setText("选择城市");
        }

        this.mListView = findViewById(R.id.location_city_select_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.mListView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.shape_news_item_divider);
        if (null != dividerDrawable) {
            divider.setDrawable(dividerDrawable);
        }
        this.mListView.addItemDecoration(divider);
        // Nested scrolling is turned off and the size is not fixed, since the item count changes
        // after the response arrives.
        this.mListView.setNestedScrollingEnabled(false);
        this.mListView.setHasFixedSize(false);

        mAdapter = new LocationCityAdapter(this, cities);
        mAdapter.setListener(new ItemClickListener() {
            @Override
            public void onRecyclerViewClick(View v, int position) {

                // Ignores positions past the current list size, for example a click reported after
                // the list changed.
                if (cities.size() > position) {
                    String cityName = cities.get(position).getName();
                    String cityId = String.valueOf(cities.get(position).getId());
                    setResultAndFinish(cityName, cityId);
                }
            }
        });
        this.mListView.setAdapter(mAdapter);

        requestAreaList();
    }

    public final void updateCities(AreaListResponse.DatasBean data) {
        // A response at any other level, or without an area, is dropped and the current list stays
        // unchanged.
        if (data.getArea() != null && 2 == data.getArea().getLevel()) {
            List<AreaListResponse.DatasBean.AreaBean.ListBean> mList = data.getArea().getList();
            // An empty or null list also leaves the previously shown cities in place instead of
            // clearing them.
            if (null != mList && !mList.isEmpty()) {
                cities.clear();
                cities.addAll(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The id is boxed so a null view yields null and skips the comparison instead of throwing.
        Integer id = v != null ? v.getId() : null;
        if (null != id && R.id.tool_bar_normal_back == id) {
            finish();
        }
    }

    /**
     * 结束activity并且设置返回数据
     *
     * @param cityName 选择的城市名称
     * @param cityId   选择的城市ID
     */
    public final void setResultAndFinish(String cityName, String cityId) {

        Intent intent = new Intent();
        // String.valueOf turns a null name into the text "null", so the caller always receives a
        // non-null "city" extra. The id is already a string built from the numeric id.
        intent.putExtra("city", String.valueOf(cityName));
        intent.putExtra("id", String.valueOf(cityId));
        // The caller reads the "city" and "id" extras only with RESULT_OK; the back button
        // finishes without setting a result.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
