/*
 * Shows the app's about screen and runs a self-update. onCreate binds the views, loads the round
 * logo, shows a hint icon when AppConstant.VERSION_CODE is higher than the installed version code,
 * and wires the click handlers. Tapping update repeats that comparison, asks for confirmation,
 * then downloads the package through a Retrofit interface into external storage while a spinner
 * dialog shows. After the copy, the spinner is closed on the main thread. The file goes to the
 * system installer only if its package name and signature set match the running app; otherwise it
 * is deleted.
 */
package com.dalreza.client.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.utils.AppUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;

public class AboutTeamActivity extends BaseActivity {
    /**
     * These fields are filled when onCreate calls ButterKnife.inject and cleared in onDestroy, so
     * they are null outside that window.
     */
    @InjectView(R.id.tv_app_version)
    protected TextView tvVersion;
    @InjectView(R.id.ll_agreement)
    protected LinearLayout llAgreement;
    @InjectView(R.id.iv_applogo)
    protected ImageView ivAppLogo;
    @InjectView(R.id.rl_welcome)
    protected RelativeLayout rlWelcome;
    @InjectView(R.id.rl_function)
    protected RelativeLayout rlFunction;
    @InjectView(R.id.rl_update_version)
    protected RelativeLayout rlUpdate;
    @InjectView(R.id.rl_system_inform)
    protected RelativeLayout rlSystemInform;
    @InjectView(R.id.iv_hint)
    protected ImageView ivHint;
    @InjectView(R.id.mrlWelcome)
    protected MaterialRippleLayout mrlWelcome;
    @InjectView(R.id.mrlUpdate)
    protected MaterialRippleLayout mrlUpdate;

    /**
     * Created only when the user confirms the update. downFile, down and the failure path all use
     * it, so they depend on the confirm handler having run first.
     */
    private ProgressDialog pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_team);
        // Must follow setContentView, because the views are looked up in the inflated layout;
        // every later line uses the injected fields.
        ButterKnife.inject(this);
        ImageUtil.loadCircleLocalImage(this, R.mipmap.logo, ivAppLogo);
        // A higher code in AppConstant than the installed one, for example 5 against 4, reveals
        // the hint. An equal or lower code leaves the icon as the layout set it.
        if (AppConstant.VERSION_CODE > AppUtil.getVerCode(this)) {
            ivHint.setVisibility(View.VISIBLE);
        }
        tvVersion.setText(AppUtil.getVerName(this));
        pressEvent();
    }

    private void pressEvent() {
        mrlWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inWel = new Intent(AboutTeamActivity.this, WelcomeActivity.class);
                inWel.putExtra("fromAbout", true);
                startActivity(inWel);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                // Finishing here removes the about screen from the back stack, so pressing back on
                // the welcome screen does not return to it.
                finish();
            }
        });
        mrlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same comparison as in onCreate, so the toast shows exactly when onCreate did not
                // reveal the hint; for example, 4 against an installed 4 gives the toast.
                if (AppConstant.VERSION_CODE <= AppUtil.getVerCode(AboutTeamActivity.this)) {
                    Toast.makeText(AboutTeamActivity.this, "当前已是最新版本",
                            Toast.LENGTH_SHORT).show();
                } else {
                    doNewVersionUpdate();
                }
            }
        });
        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inWeb = new Intent(AboutTeamActivity.this, WebViewActivity.class);
                inWeb.putExtra("fromAbout", true);
                startActivity(inWeb);
                // Unlike the welcome handler, this one does not finish, so pressing back returns
                // to the about screen.
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
    }

    /**
     * Builds a two-button confirmation. Only the positive button leads to a download; the negative
     * one just dismisses the dialog.
     */
    private void doNewVersionUpdate() {
        StringBuffer sb = new StringBuffer();
        sb.append("是否更新?");
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("更新",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh dialog is built on each confirmation and stored in pBar
                                // before downFile, which shows it at once.
                                pBar = new ProgressDialog(AboutTeamActivity.this);
                                pBar.setTitle("正在下载");
                                pBar.setMessage("请稍候...");
                                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                downFile();
                            }
                        })
                .setNegativeButton("暂不更新",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();

        dialog.show();
    }

    /**
     * Shows the spinner, then issues the asynchronous GET declared by DownFile. The endpoint comes
     * from the client.endpoint system property, with a built-in default. On success the callback
     * copies the response body to disk; on failure it closes the spinner and reports the error.
     */
    private void downFile() {
        pBar.show();

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(System.getProperty("client.endpoint", "http://app-bucket.example")).build();

        DownFile df = restAdapter.create(DownFile.class);
        df.getFile(new Callback<Response>() {
            public void success(Response response, Response rp) {
                long downloadSize;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    downloadSize = 0;
                    long fileSize = response.getBody().length();
                    is = response.getBody().in();
                    if (is != null) {
                        // The name is built from the installed version name, and updateApp
                        // rebuilds exactly this path, so the two places must stay in step.
                        File file = new File(Environment.getExternalStorageDirectory(), "yulin_" + AppUtil.getVerName(AboutTeamActivity.this) + ".apk");
                        fileOutputStream = new FileOutputStream(file);
                        // Copies in 1 KB chunks until read returns -1. Each pass writes only the
                        // ch bytes actually read, so a final 300-byte read writes 300 bytes, not
                        // 1024.
                        byte[] buf = new byte[1024];
                        int ch = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            downloadSize += ch;
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                    // Reached only when the copy finished without an IOException; if one is
                    // thrown, the error is only logged.
                    down();
                } catch (IOException e) {
                    Logger.e(e.toString());
                }
            }

            public void failure(RetrofitError error) {
                Logger.e(error.toString());
                // Posting to a Handler on the main looper runs the dialog and toast work on the UI
                // thread, whichever thread delivered the callback.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pBar.cancel();
                        Toast.makeText(AboutTeamActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void down() {
        // Moves to the main thread, closes the spinner, then starts the package check and install.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pBar.cancel();
                updateApp();
            }
        });
    }

    private void updateApp() {
        File apk = new File(Environment.getExternalStorageDirectory(), "yulin_" + AppUtil.getVerName(this) + ".apk");
        // The downloaded file is kept only if it passes the package and signature comparison;
        // otherwise it is removed and nothing is launched.
        if (!isSignedLikeThisApp(apk)) {
            apk.delete();
            return;
        }
        // ACTION_VIEW with the package-archive MIME type asks the system to open the file with its
        // package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Rejects the archive if it cannot be parsed, if it names a package other than this app, or if
     * it carries no signatures. It then compares the installed app's signatures with the archive's
     * as sets, so order and duplicates do not matter: {A,B} matches {B,A}, but {A} does not match
     * {A,B}.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Public, with a single View parameter, which is the signature Android needs for an
     * android:onClick handler named in a layout. It leaves with the same reverse slide that the
     * back key uses.
     */
    public void aboutToMypage(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here so it plays the reverse slide while finishing; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields after the superclass teardown.
        ButterKnife.reset(this);
    }

    /**
     * Retrofit builds the implementation at runtime. A void method with a Callback parameter makes
     * the call asynchronous, and the path is resolved against the endpoint set in downFile.
     */
    private interface DownFile {
        @GET("/yulin.apk")
        void getFile(Callback<Response> cb);
    }
}
