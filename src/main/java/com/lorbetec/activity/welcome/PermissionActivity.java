/*
 * Shows a welcome screen that asks for a fixed set of runtime permissions and then sends the user
 * on. A tap on either the confirm button or the action view collects the permissions still denied
 * and requests them. If none are missing, or the platform is older than API 23, it moves straight
 * on. The result callback moves on only when every result is granted; otherwise it shows a dialog
 * that opens the app's system settings page. The next screen is login or main, chosen from the
 * stored token.
 */
package com.lorbetec.activity.welcome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lorbetec.base.BaseActivity;
import com.lorbetec.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.AppConfig;
import app.core.common.Navigator;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so only this
     * activity's own request can lead to navigation.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x400;

    public TextView welcomeText;
    public TextView messageText;
    public TextView actionView;
    public Button confirmButton;

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_permission;
    }

    @Override
    public void onClick(@Nullable View view) {
        // Both clickable views share this listener and do the same thing, so either one starts the
        // permission flow.
        switch (view.getId()) {
            case R.id.confirmButton:
                requestRequiredPermissions();
                break;
            case R.id.actionView:
                requestRequiredPermissions();
                break;
        }
    }

    @Override
    public void onInitData() { }

    @Override
    public void onInitView() {
        initStatsBar(android.R.color.white);

        welcomeText = findViewById(R.id.welcomeText);
        messageText = findViewById(R.id.messageText);
        confirmButton = findViewById(R.id.confirmButton);
        actionView = findViewById(R.id.actionView);

        confirmButton.setOnClickListener(this);
        actionView.setOnClickListener(this);

        // Both texts append the app name from resources, so the greeting follows the app's label.
        welcomeText.setText("欢迎使用" + getString(R.string.app_name));
        messageText.setText("为了给您提供优质、个性化的服务\n" + getString(R.string.app_name) + "将向您请求以下手机权限:");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Navigation happens only for this request code with no denial. A different code or any
        // single denial falls through to the dialog branch.
        if (requestCode == REQUEST_CODE_PERMISSIONS && allPermissionsGranted(grantResults)) {
            navigateAfterPermissions();
        }else {
            // Ask the user to grant the missing permissions in the app's system settings
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("为了优化您的手机流量,请点击确定去设置中打开权限!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The settings page opened is for the package named in this URI, not one
                        // read from the running context.
                        Uri packageURI = Uri.parse("package:com.lorbetec");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    }
                });
                // Any exception while building or showing the dialog is caught and only printed,
                // so the activity stays on screen with no prompt.
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void navigateAfterPermissions() {
        // A token equal to the empty string opens login. Any other value, null included, opens the
        // main screen, because equals called on a literal does not throw.
        if("".equals(AppConfig.INSTANCE.getToken())) {
            Navigator.INSTANCE.openLogin(this);
        }else {
            Navigator.INSTANCE.openMain(this);
        }
    }

    public final void requestRequiredPermissions() {
        // Before API 23 permissions are granted at install time, so nothing is requested and the
        // flow moves on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only permissions still denied are collected. For example, if both storage
            // permissions are granted but the other three are not, three names are requested.
            List<String> permissionlist = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                permissionlist.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                permissionlist.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionlist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_DENIED) {
                permissionlist.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            // With nothing missing, no system dialog appears and onRequestPermissionsResult is
            // never called, so navigation has to happen here.
            if (permissionlist.size() == 0) {
                navigateAfterPermissions();
            } else {
                String[] permissions = permissionlist.toArray(new String[permissionlist.size()]);
                requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            navigateAfterPermissions();
        }
    }

    /**
     * Returns true for an empty array, so a result with no entries counts as full success. A
     * single denied entry is enough to return false.
     */
    public final boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
