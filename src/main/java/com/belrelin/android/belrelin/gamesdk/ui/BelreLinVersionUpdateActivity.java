/*
 * Shows the SDK's version-update screen, choosing its text and buttons from the version info held
 * by the platform singleton, then continuing to login, rechecking, or downloading and installing a
 * new APK. onCreate inflates the layout and then runs findViews, initViews and setListeners in
 * that order, because the later two read the view fields the first fills. Accepting an update
 * switches to the download layout, posts a status-bar notification and starts the download. The
 * download callback then drives both the on-screen progress bar and the notification's RemoteViews
 * through shared fields. On success it launches the package installer and closes; on failure it
 * offers a retry that restarts the download.
 */
package com.belrelin.android.belrelin.gamesdk.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinVersionInfo;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDStringUtils;
import com.belrelin.android.belrelin.gamesdk.util.MDVersionUpdateUtil;
import com.belrelin.android.belrelin.gamesdk.util.download.DownLoadCallback;
import com.belrelin.android.belrelin.gamesdk.util.download.DownloadManager;

import java.io.File;

/**
 * 版本更新界面
 */
public class BelreLinVersionUpdateActivity extends BelreLinBaseActivity {
    private LinearLayout md_titlebar;
    private TextView md_title;
    private Button md_btn_alertdialog_sure, md_btn_alertdialog_cancel;
    private ImageView md_back_btn, md_close_btn;
    private Button md_btn_background;
    private ProgressBar md_down_pb;
    private TextView md_aliertdialog_content, md_down_tv;
    private LinearLayout md_update_layout, md_download_layout;
    /**
     * Null means the platform has no version info, meaning the check failed; the button listeners,
     * startUpdate and buildUpdateNotifi all read this field.
     */
    private BelreLinVersionInfo versionInfo = null;
    /**
     * These four are created together in buildUpdateNotifi and then rewritten by every download
     * callback, so buildUpdateNotifi must run before startUpdate.
     */
    private PendingIntent pendingIntent;
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews contentView;
    /**
     * Set only in initViews and true only for an optional update (forceUpdate 2); every other case
     * leaves it false, so onBackPressed ignores the back key.
     */
    private boolean canCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout, like every id and string here, is resolved by name at runtime through
        // MDResourceUtil.
        View contentView = View.inflate(this, MDResourceUtil.getLayout(this, "md_versionupdate_activity"), null);
        setContentView(contentView);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findViews();
        initViews();
        setListeners();
    }

    /**
     * The title, back and close views are looked up inside md_titlebar, so md_titlebar has to be
     * found first; the rest come from the whole window.
     */
    private void findViews() {
        md_titlebar = (LinearLayout) this.findViewById(MDResourceUtil.getId("md_titlebar"));
        md_title = (TextView) md_titlebar.findViewById(MDResourceUtil.getId("md_title"));
        md_btn_alertdialog_sure = (Button) this.findViewById(MDResourceUtil.getId("md_btn_alertdialog_sure"));
        md_btn_alertdialog_cancel = (Button) this.findViewById(MDResourceUtil.getId("md_btn_alertdialog_cancel"));
        md_back_btn = (ImageView) md_titlebar.findViewById(MDResourceUtil.getId("md_back_btn"));
        md_close_btn = (ImageView) md_titlebar.findViewById(MDResourceUtil.getId("md_close_btn"));
        md_aliertdialog_content = (TextView) this.findViewById(MDResourceUtil.getId("md_aliertdialog_content"));
        md_update_layout = (LinearLayout) this.findViewById(MDResourceUtil.getId("md_update_layout"));
        md_download_layout = (LinearLayout) this.findViewById(MDResourceUtil.getId("md_download_layout"));
        md_down_pb = (ProgressBar) this.findViewById(MDResourceUtil.getId("md_down_pb"));
        md_btn_background = (Button) this.findViewById(MDResourceUtil.getId("md_btn_background"));
        md_down_tv = (TextView) this.findViewById(MDResourceUtil.getId("md_down_tv"));

    }

    /**
     * Branches on forceUpdate: 1 shows a forced prompt with only the confirm button, 2 shows an
     * optional prompt with a later button, and 0 skips the screen entirely. Any other value leaves
     * the layout's own texts and canCancel false.
     */
    private void initViews() {
        // 判断版本更新信息等于空
        versionInfo = BelreLinCommplatform.getInstance(this).getVersionInfo();
        if (versionInfo == null) {
            canCancel = false;
            // 检查更新失败
            md_title.setText(MDResourceUtil.getString("check_update_fail"));
            md_aliertdialog_content.setText(MDResourceUtil.getString("check_update_fail"));
            md_btn_alertdialog_sure.setText(MDResourceUtil.getString("retry"));
            md_back_btn.setVisibility(View.GONE);
            md_close_btn.setVisibility(View.GONE);//关闭按钮
            md_btn_alertdialog_cancel.setText(MDResourceUtil.getString("back"));
        } else {
            if (versionInfo.getForceUpdate() == 1) { // 强制更新
                canCancel = false;
                md_title.setText(MDResourceUtil.getString("important_update"));
                md_aliertdialog_content.setText(MDResourceUtil.getString("force_update_tips"));
                md_btn_alertdialog_sure.setText(MDResourceUtil.getString("update_now"));
                md_btn_alertdialog_cancel.setVisibility(View.GONE);
                md_back_btn.setVisibility(View.GONE);
                md_close_btn.setVisibility(View.GONE);
            } else if (versionInfo.getForceUpdate() == 2) { // 可更新可不更新
                canCancel = true;
                md_title.setText(MDResourceUtil.getString("found_new_version"));
                md_aliertdialog_content.setText(MDResourceUtil.getString("found_new_version_tips"));
                md_btn_alertdialog_sure.setText(MDResourceUtil.getString("now_update"));
                md_btn_alertdialog_cancel.setText(MDResourceUtil.getString("update_later"));
                md_back_btn.setVisibility(View.GONE);//返回按键
                md_close_btn.setVisibility(View.GONE);//关闭按钮
            } else if (versionInfo.getForceUpdate() == 0) { // 不需要更新
                // With nothing to update, login starts at once with the configured loading
                // background and this screen closes before the user sees it.
                BelreLinCommplatform.getInstance(this).goLogin(BelreLinCommplatform.getInstance(this).getLoginLoadingDialogBackground());
                BelreLinVersionUpdateActivity.this.finish();
            }
        }
    }

    private void setListeners() {

        // Confirm: with no version info it triggers a fresh update check and closes; with a
        // non-empty download URL it starts the download; with an empty URL it just closes without
        // starting login.
        md_btn_alertdialog_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (versionInfo == null) { // 等于null，需要重新检查更新
                    new MDVersionUpdateUtil(BelreLinVersionUpdateActivity.this).checkAppUpdate(false);
                    BelreLinVersionUpdateActivity.this.finish();
                } else {
                    if (versionInfo.getDownloadUrl().length() != 0) { // 有下载路径，需要执行更新
                        updateVersion(BelreLinVersionUpdateActivity.this);
                    } else {
                        BelreLinVersionUpdateActivity.this.finish(); // 下载路径为空，直接退出
                    }
                }

            }
        });

        // Cancel: when the check failed or the update is optional, it records the ignore-update
        // flag in the SDK settings and proceeds to login. In a forced update the button is hidden,
        // and clicks under any other forceUpdate value do nothing.
        md_btn_alertdialog_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (versionInfo == null) { // 取消
                    BelreLinCommplatform.getInstance(BelreLinVersionUpdateActivity.this).getMdGameSdkSettings().setIgnoreUpdate(true);
                    BelreLinCommplatform.getInstance(BelreLinVersionUpdateActivity.this).goLogin(BelreLinCommplatform.getInstance(BelreLinVersionUpdateActivity.this).getLoginLoadingDialogBackground());
                    BelreLinVersionUpdateActivity.this.finish();
                } else { // 可选更新时稍后更新
                    if (versionInfo.getForceUpdate() == 2) {
                        BelreLinCommplatform.getInstance(BelreLinVersionUpdateActivity.this).getMdGameSdkSettings().setIgnoreUpdate(true);
                        BelreLinCommplatform.getInstance(BelreLinVersionUpdateActivity.this).goLogin(BelreLinCommplatform.getInstance(BelreLinVersionUpdateActivity.this).getLoginLoadingDialogBackground());
                        BelreLinVersionUpdateActivity.this.finish();
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Orientation is reapplied from the SDK settings on every resume, before super.onResume;
        // any value other than the portrait constant yields landscape.
        if (BelreLinCommplatform.getInstance(this).getMdGameSdkSettings().getScreenOrientation() == BelreLinConstants.SCREEN_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    // 开始更新
    private void updateVersion(final Context ctx) {
        // Swaps the prompt area for the progress area. The notification is built before
        // startUpdate because the download callbacks write into it.
        md_update_layout.setVisibility(View.GONE);
        md_download_layout.setVisibility(View.VISIBLE);
        md_btn_alertdialog_sure.setText("鍚庡彴涓嬭浇");
        buildUpdateNotifi(ctx);
        startUpdate(ctx);
    }

    /**
     * Registers the URL with the shared DownloadManager and replaces its callback; the retry
     * button calls this again, re-adding the handler and callback.
     */
    private void startUpdate(final Context ctx) {
        DownloadManager.getDownloadManager().addHandler(versionInfo.getDownloadUrl());
        DownloadManager.getDownloadManager().setDownLoadCallback(new DownLoadCallback() {

            /**
             * 下载正在进行时回调
             */
            public void onLoading(String LoadingUrl, long totalSize, long currentSize, long speed) {
                super.onLoading(LoadingUrl, totalSize, currentSize, speed);
                // Multiplying before dividing keeps integer precision: 500,000 of 2,000,000 bytes
                // gives 50,000,000 / 2,000,000 = 25.
                int percent = (int) (currentSize * 100 / totalSize);
                md_down_pb.setProgress(percent);
                md_down_tv.setText("\u5bb8\u8e6d\u7b05\u675e\ufffd" + percent + "%");
                contentView.setTextViewText(MDResourceUtil.getId(ctx, "n_text"), "\u5bb8\u8e6d\u7b05\u675e\ufffd" + percent + "%");
                contentView.setProgressBar(MDResourceUtil.getId(ctx, "n_pb"), 100, percent, false);
                notification.contentView = contentView;
                // The notification id is the URL's hashCode, which matches the id
                // buildUpdateNotifi used whenever the callback passes the same URL string, so the
                // existing entry is updated instead of a new one being added.
                notificationManager.notify(LoadingUrl.hashCode(), notification);
            }

            public void onSuccess(String successUrl) {
                super.onSuccess(successUrl);
                md_down_tv.setText("瀹屾垚");
                md_down_pb.setProgress(100);
                // The path is the root path with the URL's file name appended and no separator
                // added, so the root path must end with one.
                File updateFile = new File(DownloadManager.getDownloadManager().getRootPath() + MDStringUtils.getFileNameFromUrl(successUrl));
                Uri uri = Uri.fromFile(updateFile);
                // The installer opens immediately; the notification below also gets an install
                // intent, so tapping it later opens the installer again.
                installApk(uri);
                contentView.setTextViewText(MDResourceUtil.getId(ctx, "n_text"), "瀹屾垚 ");
                contentView.setProgressBar(MDResourceUtil.getId(ctx, "n_pb"), 100, 100, false);
                notification.tickerText = "涓嬭浇鎴愬姛";
                // Replaces the ongoing flag, so the finished notification can be dismissed and
                // clears itself when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                notification.contentView = contentView;

                Intent installIntent = getInstallIntent(uri);
                pendingIntent = PendingIntent.getActivity(ctx, 0, installIntent, 0);
                notification.contentIntent = pendingIntent;
                notificationManager.notify(successUrl.hashCode(), notification);
                ((Activity) ctx).finish();
            }

            // Hides the progress bar and turns the background button into a retry button; retry
            // shows the bar again and restarts the download.
            public void onFailure(String failureUrl, String strMsg) {
                super.onFailure(failureUrl, strMsg);
                md_title.setText("\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6");
                md_down_pb.setVisibility(View.GONE);

                md_btn_background.setText("閲嶈瘯");
                md_btn_background.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        md_down_pb.setVisibility(View.VISIBLE);
                        startUpdate(ctx);
                    }
                });
                contentView.setTextViewText(MDResourceUtil.getId(ctx, "n_text"), "\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6 ");

                notification.tickerText = "\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6";
                notification.contentView = contentView;

                Intent intent = new Intent(ctx, ctx.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(failureUrl.hashCode(), notification);

            }
        });
    }

    // 构建更新通知
    @SuppressWarnings("deprecation")
    private void buildUpdateNotifi(Context ctx) {
        // The service comes from the application object rather than this activity.
        notificationManager = (NotificationManager) BelreLinGameSdkApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(ctx, ctx.getClass());
        // SINGLE_TOP makes a tap reuse this activity when it is already on top instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

        notification = new Notification(MDResourceUtil.getDrawable(ctx, "ic_launcher"), "姝ｅ湪鏇存柊", 0);
        contentView = new RemoteViews(BelreLinGameSdkApplication.getApplication().getPackageName(), MDResourceUtil.getLayout(ctx, "md_notification_version"));
        // An ongoing notification cannot be swiped away while the download runs; onSuccess later
        // swaps this for auto-cancel.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notification.contentView = contentView;

        contentView.setTextViewText(MDResourceUtil.getId(ctx, "n_text"), "\u8930\u64b3\u58a0\u6769\u6d98\u5bb3\u951b\ufffd0% ");

        notification.contentIntent = pendingIntent;

        // Posted under the download URL's hashCode, the id the success and loading callbacks
        // reuse.
        notificationManager.notify(versionInfo.getDownloadUrl().hashCode(), notification);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back only closes an optional-update prompt. Unlike the cancel button, it neither sets the
     * ignore-update flag nor starts login.
     */
    public void onBackPressed() {
        if (canCancel) {
            finish();
        }
    }

    /**
     * Builds an ACTION_VIEW intent with the APK MIME type. FLAG_ACTIVITY_NEW_TASK is needed
     * because installApk starts it from the application context, which has no task of its own.
     */
    private Intent getInstallIntent(Uri uri) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * Started through the application context, which is why getInstallIntent adds the new-task
     * flag.
     */
    private void installApk(Uri uri) {
        BelreLinGameSdkApplication.getApplication().startActivity(getInstallIntent(uri));
    }
}
