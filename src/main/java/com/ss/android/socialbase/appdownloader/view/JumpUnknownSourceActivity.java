package com.ss.android.socialbase.appdownloader.view;

import app.download.taskdialog.UnknownSourceCancelListener;
import app.download.taskdialog.UnknownSourceClickListener;
import app.download.taskdialog.UnknownSourceConfirmListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unknown-source install guide: asks to allow this app to install apps before the APK of the
 * download (extras "intent", the install intent, "id" and "config", the guide's JSON) is installed.
 */
public class JumpUnknownSourceActivity extends Activity {
    /**
     * The APK's install intent; may be null.
     */
    public Intent installIntent;
    /**
     * The download id.
     */
    public int downloadId;
    /**
     * The guide's config, e.g. show_unknown_source_on_startup.
     */
    public JSONObject guideConfig = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installIntent = getIntent().getParcelableExtra("intent");
        downloadId = getIntent().getIntExtra("id", 0);
        String config = getIntent().getStringExtra("config");
        if (config != null) {
            try {
                guideConfig = new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("安装未知应用")
                .setMessage("请允许本应用安装未知来源的应用")
                .setPositiveButton("去设置", new UnknownSourceConfirmListener(this))
                .setNegativeButton("直接安装", new UnknownSourceClickListener(this))
                .setOnCancelListener(new UnknownSourceCancelListener(this))
                .show();
    }
}
