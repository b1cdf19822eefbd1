/*
 * Shows a province picker whose rows each lead on to a city list. On view init, setupViews sets up
 * the toolbar, shows the province and county cached in preferences, attaches a RecyclerView over
 * cityList and then posts an area-list request. A successful level-1 response replaces cityList
 * and refreshes the adapter. Tapping a row stores that province's id and name and opens the city
 * list through Navigator. When that screen returns a city, the stored province and the returned
 * city go out on EventBus as a ProvinceEvent and a CityEvent, and this activity closes.
 */
package com.lorbetec.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorbetec.R;
import com.lorbetec.adapter.LocationCityAdapter;
import com.lorbetec.base.BaseActivity;
import com.lorbetec.base.BaseRequest;
import com.lorbetec.base.MyApplication;
import com.lorbetec.net.AppUrl;
import com.lorbetec.net.request.AreaListRequest;
import com.lorbetec.net.response.AreaListResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.core.common.PrefsUtil;
import app.core.common.Navigator;
import app.core.common.AppSettings;
import app.core.common.ToastUtils;
import app.core.common.ApiConstants;
import app.util.data.CityEvent;
import app.util.data.ProvinceEvent;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;
import app.core.listener.ItemClickListener;

public final class LocationActivity extends BaseActivity implements View.OnClickListener {
    public TextView currentCityView;
    public RecyclerView listView;
    public LocationCityAdapter adapter;
    /**
     * Maps a view id to its View; stays null until the first _$_findCachedViewById call creates
     * it.
     */
    public HashMap viewCache;

    /**
     * Passed to the adapter's constructor and refilled in place by applyAreaData, which then
     * notifies the adapter; the row click handler reads it by position.
     */
    public List<AreaListResponse.DatasBean.AreaBean.ListBean> cityList = new ArrayList<>();

    /**
     * These start empty and are set only when a row is tapped; onActivityResult reads them to
     * build both events.
     */
    public String provinceName = "";
    public String provinceId = "";

    @Override
    public int onInflaterLayout() {
        // layout resource id
        return R.layout.activity_location;
    }

    @Override
    public void onInitView() {
        // All setup, including starting the network load, runs from here, so onInitData has
        // nothing left to do.
        setupViews();
    }

    @Override
    public void onInitData() {
    }

    public final void setupViews() {
        // Toolbar views go through the id cache; each is null-checked, so a layout without a
        // toolbar is tolerated.
        TextView toolbarAdd = (TextView) _$_findCachedViewById(R.id.tool_bar_normal_menu);
        if (toolbarAdd != null) {
            toolbarAdd.setVisibility(View.GONE);
        }
        ImageView toolbarBack = (ImageView) _$_findCachedViewById(R.id.tool_bar_normal_back);
        if (toolbarBack != null) {
            toolbarBack.setVisibility(View.VISIBLE);
        }
        // This second lookup of the same id is answered from viewCache.
        ImageView toolbarBack2 = (ImageView) _$_findCachedViewById(R.id.tool_bar_normal_back);
        if (toolbarBack2 != null) {
            toolbarBack2.setOnClickListener(this);
        }
        TextView toolbar = (TextView) _$_findCachedViewById(R.id.tool_bar_normal_text);
        if (toolbar != null) {
            toolbar.setText("选择城市");
        }

        // Locate sub-views
        View currentCityView = findViewById(R.id.location_city_current_view);
        // Throws at once if the layout lacks this id, instead of failing later on a null view.
        Intrinsics.checkNotNullExpressionValue(currentCityView, "findViewById(R.id.location_city_current_view)");
        this.currentCityView = (TextView) currentCityView;
        View listView = findViewById(R.id.location_city_list_view);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById(R.id.location_city_list_view)");
        this.listView = (RecyclerView) listView;

        // 本地缓存的省份名称
        String cacheProvinceName = PrefsUtil.getString(MyApplication.Companion.getMappContext(), ApiConstants.ApiKeys.getUserInCityProvinceNameKey(), "");
        // Both lookups default to an empty string when nothing is stored, so the formatted label
        // then has blank parts.
        String cacheCountyName = PrefsUtil.getString(MyApplication.Companion.getMappContext(),ApiConstants.ApiKeys.getUserInCityCountyNameKey(), "");
        // Set text with formatted string
        TextView textView = this.currentCityView;
        if (textView != null) {
            textView.setText(getString(R.string.location_city_format, cacheProvinceName, cacheCountyName));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentCityView");
            throw null;
        }

        // Set up list
        LinearLayoutManager manager = new LinearLayoutManager(this);
        RecyclerView recyclerView = this.listView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(manager);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
            throw null;
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.shape_news_item_divider);
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        RecyclerView recyclerView2 = this.listView;
        if (recyclerView2 != null) {
            recyclerView2.addItemDecoration(dividerItemDecoration);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
            throw null;
        }

        RecyclerView recyclerView3 = this.listView;
        if (recyclerView3 != null) {
            recyclerView3.setNestedScrollingEnabled(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
            throw null;
        }

        RecyclerView recyclerView4 = this.listView;
        if (recyclerView4 != null) {
            recyclerView4.setHasFixedSize(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mListView");
            throw null;
        }

        // Created before the listener is set and before the load starts, so applyAreaData always
        // finds a non-null adapter.
        this.adapter = new LocationCityAdapter(this, cityList);

        LocationCityAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setListener(new ItemClickListener() {
                @Override
                public void onRecyclerViewClick(@Nullable View view, int index) {
                    // Guards against a position beyond the current list, so a tap landing while
                    // the list is shorter does nothing.
                    if (LocationActivity.this.cityList.size() > index) {
                        LocationActivity.this.provinceId = String.valueOf(LocationActivity.this.cityList.get(index).getId());
                        LocationActivity activity = LocationActivity.this;
                        activity.provinceName = activity.cityList.get(index).getName();

                        // The chosen city comes back through onActivityResult, which acts only on
                        // Navigator.REQUEST_CITY.
                        Navigator.INSTANCE.openCityList(LocationActivity.this, LocationActivity.this.provinceId);
                    }
                }
            });
            RecyclerView recyclerView5 = this.listView;
            if (recyclerView5 != null) {
                recyclerView5.setAdapter(adapter);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mListView");
                throw null;
            }

            // !!! Load data
            this.loadAreaList();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    /**
     * 地区信息
     */
    public final void loadAreaList() {
        AreaListRequest areaListRequest = new AreaListRequest(1);
        // The request object is wrapped in BaseRequest, serialized with Gson and sent as the
        // "jdata" body field.
        BaseRequest<AreaListRequest> request = new BaseRequest<>(areaListRequest);
        Gson gson = new Gson();
        String json = gson.toJson(request);

        // Every call goes to the single AppUrl.APP_URL endpoint; the "opttype" body field selects
        // the area-list operation.
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        // This extra header is added only when the setting is on; the sign header below is always
        // sent.
        if (AppSettings.isWzHeaderEnabled()) {
            params.setHeader("wzreqhk2020", "1");
        }
        params.setHeader(ApiConstants.ApiKeys.getAppSignKey(), ApiConstants.ApiKeys.getPartnerSign());
        params.addBodyParameter("opttype", ApiConstants.ApiKeys.getAreaList());
        params.addBodyParameter("jdata", json);

        // Asynchronous POST. onSuccess parses the body with the same Gson instance used to build
        // the request.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(LocationActivity.this, "TAG", "获取省市成功: " + result);
                // A null body, or a parse that yields null, shows no toast and leaves the list
                // unchanged.
                if (result != null) {
                    AreaListResponse mJson = gson.fromJson(result, AreaListResponse.class);
                    if (mJson != null) {
                        // The list is applied only when ret equals "ok"; a null ret fails this
                        // test and falls through to the failure toast.
                        if (Intrinsics.areEqual("ok", mJson.getRet())) {
                            if (mJson.getDatas() != null) {
                                LocationActivity activity = LocationActivity.this;
                                AreaListResponse.DatasBean datas = mJson.getDatas();
                                Intrinsics.checkNotNullExpressionValue(datas, "mJson.datas");
                                activity.applyAreaData(datas);
                            } else {
                                ToastUtils.showToast("获取省市数据解析失败: data=null");
                            }
                        } else {
                            String retMsg = mJson.getReturn_msg();
                            ToastUtils.showToast("获取省市数据失败: " + retMsg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error message is both logged and shown; a null throwable yields the text
                // "null".
                mPrint(LocationActivity.this, "TAG", "获取省市失败: " + (ex != null ? ex.getMessage() : null));
                ToastUtils.showToast("获取省市数据失败: " + (ex != null ? ex.getMessage() : null));
            }

            // Cancel and finish are no-ops, because no loading state is shown that would need
            // clearing.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public final void applyAreaData(AreaListResponse.DatasBean data) {
        if (data.getArea() != null) {
            // Only level 1 is applied; a response with any other level is ignored without a
            // message.
            int flag = data.getArea().getLevel();
            if (1 == flag) {
                Collection result = data.getArea().getList();
                // flag is reused here: 0 means the list is non-empty, 1 means it is null or empty.
                // An empty list keeps the previous entries.
                flag = result != null && !result.isEmpty() ? 0 : 1;
                if (flag == 0) {
                    // Clearing before addAll makes a repeated load replace the entries instead of
                    // appending to them.
                    cityList.clear();
                    cityList.addAll(result);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // A null view gives a null id. Only the toolbar back button is handled, and it closes the
        // activity.
        Integer viewId = v != null ? v.getId() : null;

        if (viewId != null) {
            if (viewId.intValue() == R.id.tool_bar_normal_back) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled or data-less return leaves this screen open
        // for another pick.
        if (Navigator.REQUEST_CITY == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            String city = data.getStringExtra("city");
            String cityId = data.getStringExtra("id");
            mPrint(this, "TAG", "选中的省份名称: " + this.provinceName + " , id = " + this.provinceId + " , 城市名称: " + city + " , id = " + cityId);
            // String.valueOf turns a missing extra into the text "null". Both events carry the
            // same province name, city name and city id.
            EventBus.getDefault().post(new ProvinceEvent(String.valueOf(this.provinceName), String.valueOf(city), String.valueOf(cityId)));
            EventBus.getDefault().post(new CityEvent(String.valueOf(this.provinceName), String.valueOf(city), String.valueOf(cityId)));
            // Closes only after both events are posted, so subscribers receive them before this
            // screen leaves.
            finish();
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // Empties the cache but keeps the map, so later lookups refill it.
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // A missing view is stored as null and then read back as null, so its lookup repeats on
        // every call instead of being cached.
        View v = (View) this.viewCache.get(viewId);
        if (v == null) {
             v = findViewById(viewId);

            this.viewCache.put(viewId, v);
        }

        return v;
    }
}
