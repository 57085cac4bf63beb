// Stand-in for Umeng update's UmengUpdateAgent under its obfuscated name c. Umeng's update server
// can't be had: a check asks the app's own backend (api_url in the app's assets/config) for the
// latest published version and compares its version code with the installed app's. The update
// listener hears, on the main thread, 0 with a response when the published version is newer, 1
// when it is not, 3 when the backend can't be reached. The update dialog's button downloads the
// published file and tells the download listener 1 (done) or 0 (failed).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

public class c {
    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_TIMEOUT = 3;

    private static d updateListener;
    private static b downloadListener;
    private static boolean updateOnlyWifi = true;
    private static boolean autoPopup = true;

    /** Checks for an update. */
    public static void a(Context context) {
        final Context app = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                f response = null;
                try {
                    Properties config = new Properties();
                    InputStream in = app.getAssets().open("config");
                    try {
                        config.load(in);
                    } finally {
                        in.close();
                    }
                    String reply = new String(read(config.getProperty("api_url") + "/public/app_version"), "UTF-8");
                    JSONObject data = new JSONObject(reply).getJSONObject("data");
                    int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                    if (data.getInt("version_code") > installed) {
                        response = new f(data.getString("version"), data.getString("notes"), data.getString("file"));
                        status = STATUS_UPDATE;
                    } else {
                        status = STATUS_NO_UPDATE;
                    }
                } catch (Exception e) {
                    status = STATUS_TIMEOUT;
                }
                final int result = status;
                final f update = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (updateListener != null) {
                            updateListener.a(result, update);
                        }
                    }
                });
            }
        });
    }

    /** Shows the update dialog for a response: the version and its notes, update or later. */
    public static void a(final Context context, final f response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.notes)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context.getApplicationContext(), response);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void download(final Context context, final f response) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    File file = new File(context.getCacheDir(), "update-" + response.version + ".apk");
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(read(response.file));
                    } finally {
                        out.close();
                    }
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    // failed: no path
                }
                final String done = path;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.a(done != null ? 1 : 0, done);
                        }
                    }
                });
            }
        });
    }

    private static byte[] read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void a(d listener) {
        updateListener = listener;
    }

    public static void a(b listener) {
        downloadListener = listener;
    }

    public static void b(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void c(boolean popup) {
        autoPopup = popup;
    }
}
