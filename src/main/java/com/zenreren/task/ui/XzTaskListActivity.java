package com.zenreren.task.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenreren.task.callback.IXzTaskProfitCallback;
import com.zenreren.task.entity.XzTaskEventTaskProfit;
import com.zenreren.task.http.XzTaskAppUrl;
import com.zenreren.task.http.callback.XzHttpCallback;
import com.zenreren.task.http.impl.XzHttpClient;
import com.zenreren.task.utils.XzTaskReportHelper;
import com.zenreren.task.utils.XzTaskSdkLogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务列表 (XzTaskAppUrl.CPA_LIST): each task with its state; "todo" reports it done (taskFinish),
 * "finished" claims its reward, "done" was claimed. The list reloads after each step.
 */
public class XzTaskListActivity extends Activity {

    public LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(listLayout);
        setContentView(scrollView);
        // Registered before the first load, so an event posted while the list is loading is not
        // missed.
        EventBus.getDefault().register(this);
        loadList();
    }

    @Override
    protected void onDestroy() {
        // Without unregistering, the bus would keep the destroyed activity and call it on later
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN makes the rebuild touch the views on the UI thread even when the event is
     * posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskFinish(XzTaskEventTaskProfit event) {
        loadList();
    }

    public void loadList() {
        // Null headers and params give a bare POST carrying only the client's fixed headers.
        XzHttpClient.get().post(XzTaskAppUrl.CPA_LIST, null, null, new XzHttpCallback() {
            @Override
            public void onError(String errorMsg) {
                XzTaskSdkLogUtils.e("任务列表失败:" + errorMsg);
                Toast.makeText(XzTaskListActivity.this, "任务列表加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data) {
                XzTaskSdkLogUtils.i("任务列表:" + data);
                // A reply that is not a JSON object throws here. A reply without "list" leaves the
                // current rows in place.
                JsonObject resp = JsonParser.parseString(data).getAsJsonObject();
                if (resp.has("list")) {
                    // The rows are cleared only once the new list is in hand, so a failed load
                    // keeps the old ones.
                    listLayout.removeAllViews();
                    for (JsonElement task : resp.getAsJsonArray("list")) {
                        addRow(task.getAsJsonObject());
                    }
                }
            }
        });
    }

    private void addRow(JsonObject task) {
        // Every field is read with get(...).getAsString(). A task missing one of them throws, and
        // the rows built before it stay on screen.
        final String scene = task.get("scene").getAsString();
        final String taskid = task.get("taskid").getAsString();
        final String apppackage = task.get("apppackage").getAsString();
        final String status = task.get("status").getAsString();
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The padding is in raw pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        TextView title = new TextView(this);
        title.setText(task.get("title").getAsString() + "  +" + task.get("profit").getAsString() + task.get("unit").getAsString());
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(this);
        button.setText("todo".equals(status) ? "去完成" : "finished".equals(status) ? "领取" : "已领取");
        // Only "done" disables the button. Any other unknown status shows the claimed label but
        // stays clickable, and a click on it claims the reward.
        button.setEnabled(!"done".equals(status));
        button.setOnClickListener(v -> {
            if ("todo".equals(status)) {
                // Sends empty ctxdata, and the row is not rebuilt here; the reload waits for the
                // XzTaskEventTaskProfit event.
                XzTaskReportHelper.get().reportAction(scene, taskid, "taskFinish", apppackage, "");
                return;
            }
            XzTaskReportHelper.get().profitAction(scene, taskid, apppackage, "", new IXzTaskProfitCallback() {
                @Override
                public void profitSuccess(String profit, String unit) {
                    Toast.makeText(XzTaskListActivity.this, "领取成功 +" + profit + unit, Toast.LENGTH_SHORT).show();
                    // Reloads so that the row shows the task's new state from the server.
                    loadList();
                }

                @Override
                public void profitFailed(String msg) {
                    Toast.makeText(XzTaskListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        });
        row.addView(button);
        listLayout.addView(row);
    }
}
