/*
 * Downloads an APK in a started service and shows its progress in one notification. onStartCommand
 * reads the "titleId" and "url" extras, picks the target file on external storage, posts the
 * notification and starts updateRunnable on a new thread. The runnable calls downloadUpdateFile
 * and checks the file's package name and signature with isSignedLikeThisApp. It then sends one
 * Message to updateHandler, which turns the notification into an install link or a failure note
 * and stops the service. The fields are shared: the worker thread writes progress through the same
 * notification objects that the handler later updates.
 */
package com.pelronia.tianhong.app_uptate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.AfterServiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 升级更新服务
 * 完成初始化和启动下载功能
 */
public class UpdateAPKServer extends Service {
    //文件存储
    private File updateDir = null;
    /**
     * updateDir and updateFile are set only when external storage is mounted. Otherwise they stay
     * null, the worker's updateDir.exists() throws, and the catch reports DOWNLOAD_FAIL.
     */
    private File updateFile = null;
    //通知栏
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    //通知栏跳转Intent
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    /**
     * Values for Message.what, sent from updateRunnable to updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private String downloadUrl, titleId;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound, so every download
        // begins from a startService intent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        titleId = intent.getStringExtra("titleId");
        downloadUrl = intent.getStringExtra("url");
        //判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            updateDir = new File(Environment.getExternalStorageDirectory(), "app");
            // The file name comes from titleId. VersionUpdate passes the app name, so every update
            // writes to the same app/<name>.apk file.
            updateFile = new File(updateDir.getPath(), titleId + ".apk");
        }

        //创建通知栏
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new Notification();

        //设置通知栏跳转事件
        updateIntent = new Intent(this, AfterServiceActivity.class);
        // Until the download finishes, tapping the notification opens AfterServiceActivity. The
        // failure branch keeps this intent, and only completion replaces it.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        updateNotification.icon = R.drawable.app_icon;
        updateNotification.tickerText = "开始下载";
        updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
        // Every notify uses id 0, so each progress, completion or failure update replaces the
        // single notification. FLAG_ONGOING_EVENT keeps the user from swiping it away while the
        // download runs; completion and failure clear it.
        updateNotification.setLatestEventInfo(this, titleId + "", "0%", updatePendingIntent);
        //发出通知
        updateNotificationManager.notify(0, updateNotification);

        //开启一个新的线程下载
        new Thread(new updateRunnable()).start();//这个是下载的重点，是下载的过程
        // 进程被杀后系统重新送来原 intent（不是 null），下载重新开始
        return START_REDELIVER_INTENT;
    }

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the creating thread.
     * A service is created on the main thread, so the notification changes and stopSelf run there,
     * not on the download thread.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    //点击安装APP
                    Uri uri = Uri.fromFile(updateFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The package-archive MIME type makes the system installer handle the tap on
                    // the finished notification.
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updatePendingIntent = PendingIntent.getActivity(UpdateAPKServer.this, 0, intent, 0);

                    updateNotification.defaults = Notification.DEFAULT_SOUND;//铃声提醒
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL;//下载结束，通知可以清除
                    updateNotification.setLatestEventInfo(UpdateAPKServer.this, titleId + "", "下载完成,点击安装。", updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);

                    //停止服务
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    //下载失败
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL;//下载结束，通知可以清除
                    updateNotification.setLatestEventInfo(UpdateAPKServer.this, titleId + "", "下载失败。", updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                    stopSelf();
                    break;
                // Any other what value stops the service without changing the notification.
                default:
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * 下载包含进度显示
     */
    public long downloadUpdateFile(String url, File saveFile) throws Exception {
        // Progress is sent only at about 10% steps, and only when the length is known. downloadCount
        // is the last reported step.
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL downloadUrl = new URL(url);
            httpConnection = (HttpURLConnection) downloadUrl.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength returns -1 when the server sends no length. updateTotalSize is then
            // not positive, so no percentage is ever shown.
            updateTotalSize = httpConnection.getContentLength();
            // Only a 404 status is turned into an exception here before the body is read.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // append=false truncates any file left by an earlier run, so a redelivered intent
            // restarts the download from byte 0.
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                // totalSize is a long, so totalSize * 100 is computed in long arithmetic. For
                // example, 40960 bytes of 102400 gives 40.
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
                if (updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount)) {
                    // downloadCount grows by only 10 per notify. After a jump from 10% to 55%, the
                    // next chunks notify at counts 10, 20, 30 and 40 until 55 - 10 > downloadCount
                    // is no longer true.
                    downloadCount += 10;
                    updateNotification.setLatestEventInfo(UpdateAPKServer.this, "正在下载", (int) (totalSize * 100 / updateTotalSize) + "%", updatePendingIntent);
                    //发出通知
                    updateNotificationManager.notify(0, updateNotification);
                }
            }
        } finally {
            // The finally block releases the connection, stream and file on success and on
            // failure. Any exception still propagates to updateRunnable.run.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // The value is the number of bytes written. run uses it only to check that something
        // arrived.
        return totalSize;
    }

    /**
     * 实现文件下载
     */
    class updateRunnable implements Runnable {
        /**
         * One Message per runnable. Each run sends it at most once: on success what stays
         * DOWNLOAD_COMPLETE, and on any exception it is switched to DOWNLOAD_FAIL first.
         */
        Message message = new Message();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                long downloadSize = downloadUpdateFile(downloadUrl, updateFile);
                if (downloadSize > 0) {
                    // The file is checked before success is reported. A file with the wrong
                    // package name or signature is deleted, and the thrown exception routes to the
                    // catch, which reports DOWNLOAD_FAIL.
                    if (!isSignedLikeThisApp(updateFile)) {
                        updateFile.delete();
                        throw new Exception("fail!");
                    }
                    //下载成功
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                //下载失败
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null for a file that cannot be parsed as an APK, which
            // makes the check false.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // All four conditions must hold. Arrays.equals compares the Signature entries one by
            // one, so the archive must carry the same signatures in the same order as the
            // installed app.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Only getPackageInfo for this app's own package throws this exception; it is treated
            // as a mismatch.
            return false;
        }
    }
}
