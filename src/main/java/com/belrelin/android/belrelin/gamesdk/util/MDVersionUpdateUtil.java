/*
 * Asks the server for the latest app version, stores the parsed version info on the platform
 * singleton, and then either runs the start-game callback (auto check) or opens the update page
 * (manual check). Every outcome leads to one of these two routes, including failed or refused
 * requests. startUpdate and updateVersion run the update itself: a prompt, then a progress dialog
 * plus an ongoing notification, both fed by one download callback. That callback reads the
 * notification, views and progress widgets that buildUpdateDialog and buildUpdateNotifi store in
 * fields. On success it launches the package installer; on failure it offers a retry.
 */
package com.belrelin.android.belrelin.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.api.OnCheckUpdateDoneListener;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinVersionInfo;
import com.belrelin.android.belrelin.gamesdk.http.MDAsyncHttpResponseHandler;
import com.belrelin.android.belrelin.gamesdk.http.api.MDCheckUpdateMethod;
import com.belrelin.android.belrelin.gamesdk.util.download.DownLoadCallback;
import com.belrelin.android.belrelin.gamesdk.util.download.DownloadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MDVersionUpdateUtil {

	/**
	 * Shared by buildUpdateNotifi and the download callbacks, which change its flags, ticker and
	 * views and then re-post it.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private RemoteViews contentView;
	private Activity activity;
	private BelreLinVersionInfo versionInfo;
	private AlertDialog updateDialog;
	/**
	 * pb and tv come from the inflated progress layout, and the loading and success callbacks
	 * write to them.
	 */
	private ProgressBar pb;
	private TextView tv;
	/**
	 * Set only by the two-argument overload and called when an update flow ends without a forced
	 * update.
	 */
	private OnCheckUpdateDoneListener checkDoneListener;
	/**
	 * Chooses the route after the check: true runs the start-game callback, false opens the update
	 * page.
	 */
	private boolean isAuto;
	
	public MDVersionUpdateUtil(Activity activity){
		this.activity = activity;
	}
	
	
	/**
	 * Stores the mode and sends the request; the outcome arrives later in the response handler
	 * built by httptask.
	 */
	public void checkAppUpdate(boolean isAuto) {

		this.isAuto = isAuto;
		httptask();

	}
	
	
	/**
	 * Stores the listener first, so it is in place before any dialog callback can call it.
	 */
	public void checkAppUpdate(boolean isAuto,OnCheckUpdateDoneListener checkDoneListener){
		this.checkDoneListener = checkDoneListener;
		checkAppUpdate(isAuto);
	}

	/**
	 * The handler never returns a value; each branch ends by routing to start-game or the update
	 * page, directly or through onFailure.
	 */
	private void httptask() {
		MDCheckUpdateMethod method = new MDCheckUpdateMethod();
		method.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				JSONObject jo = null;
				try {
					jo = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}  finally{
					// an unparsable response still continues the flow
					if (jo == null) {
						if(isAuto){
							BelreLinCommplatform.getInstance(activity).getStartGameListener().startGameCallBack(activity);
						}else{
							BelreLinCommplatform.getInstance(activity).goUpdatePage(activity);
						}
					}
				}
				if (jo != null) {
					// optInt yields 0 when "code" is missing, so a reply without a code takes the
					// non-200 branch.
					int code = jo.optInt("code");
					if (200 == code) {
						JSONObject joData = jo.optJSONObject("data");
						// no data goes on as a failed check does
						if (joData == null) {
							onFailure(null);
							return;
						}
						// Missing fields fall back to the opt defaults: 0 for the force flag and
						// version, an empty string for url, size, versionName and log.
						versionInfo = new BelreLinVersionInfo();
						versionInfo.setForceUpdate(joData
								.optInt("force"));
						versionInfo.setVersionCode(joData
								.optInt("version"));
						versionInfo.setDownloadUrl(joData
								.optString("url"));
						versionInfo.setSize(joData
								.optString("size"));
						versionInfo.setVersionName(joData
								.optString("versionName"));
						versionInfo
								.setUpdateLog(joData.optString("log"));
						// Stored on the singleton before routing, so the update page or start-game
						// step can read it.
						BelreLinCommplatform.getInstance(activity).setVersionInfo(versionInfo);
						if(isAuto){
							BelreLinCommplatform.getInstance(activity).getStartGameListener().startGameCallBack(activity);
						}else{
							BelreLinCommplatform.getInstance(activity).goUpdatePage(activity);
						}
					} else {

						// Shows the server's "msg" text; an absent msg shows an empty toast.
						Toast.makeText(BelreLinGameSdkApplication.getApplication(),
								jo.optString("msg"), Toast.LENGTH_SHORT)
								.show();
						// a refused check goes on as a failed one does
						onFailure(null);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Called both by the HTTP layer with a real error and from onSuccess with null;
				// either way it takes the same isAuto route.
				super.onFailure(error);
				if(isAuto){
					BelreLinCommplatform.getInstance(activity).getStartGameListener().startGameCallBack(activity);
				}else{
					BelreLinCommplatform.getInstance(activity).goUpdatePage(activity);
				}
			}
		});

	}
	
	
	/**
	 * Builds a prompt that cannot be dismissed with back, so the user has to press one of its
	 * buttons.
	 */
	private void startUpdate(boolean isAuto) {

		class UpdateDialogListener implements OnClickListener {
			public void onClick(DialogInterface dialog, int w) {
				switch (w) {
				case Dialog.BUTTON_POSITIVE:
					// Queues the download before updateVersion registers the progress callback on
					// the same DownloadManager.
					DownloadManager.getDownloadManager().addHandler(
							versionInfo.getDownloadUrl());
					updateVersion(activity);
					break;
				case Dialog.BUTTON_NEGATIVE:
					// A force flag of 1 makes the negative button do nothing further, so the user
					// stays in the update flow.
					if(1 != versionInfo
							.getForceUpdate()){
						checkDoneListener.checkDoneCallBack();
						activity.finish();
					}
					break;
				}
			}
		}
		UpdateDialogListener updateDialogListener = new UpdateDialogListener();
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		alertDialog.setTitle("new version");
		
		String updateLog = versionInfo
				.getUpdateLog();
		alertDialog.setMessage(updateLog);
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, "updatenow",
				updateDialogListener);
		// Force flag 2 labels the negative button "updatelater"; any other value takes its label
		// from a string resource.
		if (2 == versionInfo
				.getForceUpdate())
			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "updatelater",
					updateDialogListener);
		else
			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getResources().getString(MDResourceUtil.getString(activity, "string")),
					updateDialogListener);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * The dialog goes up first and registers the download callback; the notification fields that
	 * callback uses are filled in right after, in this same call.
	 */
	private void updateVersion(Context ctx) {
		buildUpdateDialog(ctx);
		buildUpdateNotifi(ctx);
	}

	private void buildUpdateNotifi(Context ctx) {
		notificationManager = (NotificationManager) BelreLinGameSdkApplication.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Targets the current activity's own class with SINGLE_TOP, so a tap returns to that
		// activity if it is already on top instead of stacking a new copy.
		Intent intent = new Intent(ctx, ctx.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(ctx, 0,
				intent, 0);
		notification = new Notification(MDResourceUtil.getDrawable(ctx, "ic_launcher"),
				"\u59dd\uff45\u6e6a\u93c7\u5b58\u67ca", 0L);
		contentView = new RemoteViews(BelreLinGameSdkApplication.getApplication().getPackageName(),
				MDResourceUtil.getLayout(ctx, "md_notification_version"));
		// Ongoing, so it cannot be swiped away while the download runs; the success and failure
		// handlers switch it to auto-cancel.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = contentView;
		contentView.setTextViewText(MDResourceUtil.getId(ctx, "n_text"),
				"\u8930\u64b3\u58a0\u6769\u6d98\u5bb3\u951b\ufffd0% ");
		notification.contentIntent = pendingIntent;
		// The download URL's hash is the notification id, so later notices posted for the same URL
		// replace this one instead of adding more.
		notificationManager.notify(
				versionInfo.getDownloadUrl()
						.hashCode(),
				notification);
	}

	private void buildUpdateDialog(final Context ctx) {
		LinearLayout ll = (LinearLayout) View.inflate(ctx,
				MDResourceUtil.getLayout(ctx,"md_download_progress"), null);
		pb = (ProgressBar) ll
				.findViewById(MDResourceUtil.getId(ctx, "down_pb"));
		tv = (TextView) ll.findViewById(MDResourceUtil.getId(ctx, "down_tv"));
		updateDialog = new AlertDialog.Builder(ctx).create();
		updateDialog.setView(ll);
		updateDialog.setTitle("\u93c7\u5b58\u67ca\u6769\u6d98\u5bb3");
		updateDialog.setCancelable(false);
		updateDialog.setButton(Dialog.BUTTON_NEUTRAL, "\u935a\u5ea1\u5f74\u6d93\u5b2d\u6d47",
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (1 != versionInfo
								.getForceUpdate())
							dialog.dismiss();
					}
				});
		updateDialog.show();
		DownloadManager.getDownloadManager().setDownLoadCallback(
				new DownLoadCallback() {
					@Override
					public void onLoading(String url, long totalSize,
							long currentSize, long speed) {
						super.onLoading(url, totalSize, currentSize, speed);
						// The multiply happens in long before the int cast, so large files do not
						// overflow; for example, 3,500,000 of 7,000,000 bytes gives 350,000,000 /
						// 7,000,000 = 50.
						int downloadPercent = (int) (currentSize * 100 / totalSize);
						pb.setProgress(downloadPercent);
						tv.setText("\u5bb8\u8e6d\u7b05\u675e\ufffd" + downloadPercent + "%");
						contentView.setTextViewText(
								MDResourceUtil.getId(ctx, "n_text"),
								"\u5bb8\u8e6d\u7b05\u675e\ufffd" + downloadPercent + "%");
						contentView.setProgressBar(
								MDResourceUtil.getId(ctx, "n_pb"), 100,
								downloadPercent, false);
						notification.contentView = contentView;
						notificationManager.notify(url.hashCode(),
								notification);
					}

					@Override
					public void onSuccess(String url) {
						super.onSuccess(url);

						tv.setText("\u7039\u5c7e\u579a");
						pb.setProgress(100);
						// The root path and file name are joined with no separator added, so the
						// root path has to end with one for this to match the saved file.
						File file = new File(DownloadManager
								.getDownloadManager().getRootPath()
								+ MDStringUtils
										.getFileNameFromUrl(url));
						Uri uri = Uri.fromFile(file);

						installApk(uri);

						contentView.setTextViewText(
								MDResourceUtil.getId(ctx, "n_text"),
								"\u7039\u5c7e\u579a ");
						contentView.setProgressBar(
								MDResourceUtil.getId(ctx, "n_pb"), 100,
								100, false);
						notification.tickerText = "\u6d93\u5b2d\u6d47\u93b4\u612c\u59db";
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.contentView = contentView;
						// The finished notice opens the installer when tapped, in case the direct
						// launch above was dismissed.
						Intent installIntent = getInstallIntent(uri);
						pendingIntent = PendingIntent.getActivity(ctx, 0,
								installIntent, 0);
						notification.contentIntent = pendingIntent;
						notificationManager.notify(url.hashCode(),
								notification);
						// The activity is finished after the installer starts, which ends the
						// update flow.
						checkDoneListener.checkDoneCallBack();
						((Activity)ctx).finish();
					}

					@Override
					public void onFailure(final String url, String strMsg) {
						super.onFailure(url, strMsg);
						if (updateDialog.isShowing())
							updateDialog.dismiss();
						OnClickListener click = new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:
									// Retry reruns the full server check in manual mode, so it
									// leads to the update page and not straight to a new download.
									checkAppUpdate(false);
									break;
								case Dialog.BUTTON_NEGATIVE:
									updateDialog.dismiss();
									// As with the prompt, a force flag of 1 keeps the user here
									// instead of ending the flow.
									if (1 != versionInfo
											.getForceUpdate()) {
										checkDoneListener.checkDoneCallBack();
										((Activity)ctx).finish();										
									}
									break;
								}
							}
						};
						new AlertDialog.Builder(ctx)
								.setTitle("\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6")
								.setPositiveButton("\u95b2\u5d88\u762f", click)
								.setNegativeButton("\u6769\u65bf\u6d16", click).show();
						contentView.setTextViewText(
								MDResourceUtil.getId(ctx, "n_text"),
								"\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6 ");
						notification.tickerText = "\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6";
						notification.contentView = contentView;
						Intent intent = new Intent(ctx, ctx.getClass());
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						pendingIntent = PendingIntent.getActivity(ctx, 0,
								intent, 0);
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notificationManager.notify(url.hashCode(),
								notification);
					}
				});
	}

	private Intent getInstallIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because installApk starts this intent from the application context,
		// not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type is what makes the system's package installer handle the
		// file.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}

	private void installApk(Uri uri) {
		Intent install = getInstallIntent(uri);
		BelreLinGameSdkApplication.getApplication().startActivity(install);
	}

}
