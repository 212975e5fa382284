/*
 * Receives lifecycle events from the buoy SDK: it logs init, show and hide results, shows the
 * small buoy window once init succeeds, and offers an update dialog when an update check reports
 * new features. The context given at construction is used for both the buoy window and the dialog,
 * and it must be an Activity, since the update path casts it. GlobalParam.hwBuoy and
 * GlobalParam.showUpdateFlag are shared with the manager that creates and later destroys the buoy.
 * The dialog appears only while the flag is true, so it shows once per reset of that flag.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;

/**
 * <p>
 * 浮标SDK回调
 * </p>
 */
public class GameCallBack implements IGameCallBack {
    public static String TAG = GameCallBack.class.getSimpleName();


    private Context dialogContext = null;
    private Button loginBtn = null;
    private Button initBtn = null;

    /**
     * Being protected, only code in this package or a subclass can construct it; HuaweiSdkManager
     * passes its stored activity when it initialises the buoy after login.
     */
    protected GameCallBack(Context activity) {
        this.dialogContext = activity;
    }

    /**
     * <p>
     * 初始化开始时调用
     * </p><br>
     */
    @Override
    public void onInitStarted() {
    }

    /**
     * <p>
     * 初始化失败后调用，返回错误码
     * </p><br>
     */
    @Override
    public void onInitFailed(int errorcode) {
        Log.d("Unity", "GameCallBack onInitFailed errorcode = " + errorcode);
    }

    /**
     * <p>
     * 初始化成功后调用
     * </p><br>
     */
    @Override
    public void onInitSuccessed() {
        Log.d("Unity", "GameCallBack onInitSuccessed");
        // The buoy may already have been destroyed and set to null by the manager's onDestroy, so
        // the check keeps this from using a released instance; the lock serialises with the same
        // lock in the manager's resume path.
        if (null != GlobalParam.hwBuoy) {
            synchronized (GlobalParam.hwBuoy) {
                Log.d("Unity", "GameCallBack onInitSuccessed show small window");
                GlobalParam.hwBuoy.showSmallWindow(dialogContext);
            }
        }
    }

    /**
     * <p>
     * 显示浮标成功调用
     * </p><br>
     */
    @Override
    public void onShowSuccssed() {
        Log.d("Unity", "GameCallBack onShowSuccssed ");
    }

    /**
     * <p>
     * 显示浮标失败调用，返回错误码
     * </p><br>
     */
    @Override
    public void onShowFailed(int errorcode) {
        Log.d("Unity", "GameCallBack onShowFailed errorcode = " + errorcode);
    }

    /**
     * <p>
     * 隐藏浮标成功调用
     * </p><br>
     */
    @Override
    public void onHidenSuccessed() {
    }

    /**
     * <p>
     * 隐藏浮标失败调用，返回错误码
     * </p><br>
     */
    @Override
    public void onHidenFailed(int errorcode) {
        Log.d("Unity", "GameCallBack onHidenFailed errorcode = " + errorcode);
    }

    /**
     * <p>
     * 销毁浮标后调用
     * </p><br>
     */
    @Override
    public void onDestoryed() {
    }

    /**
     * <p>
     * 版本更新检测完成
     * </p><br>
     */
    @Override
    public void onUpdateCheckFinished(UpdateInfo updateInfo) {
        // Each early return below leaves showUpdateFlag untouched, so a later check that has
        // feature text can still show the dialog.
        if (updateInfo != null) {
            // A null or empty feature text means there is nothing to offer, so no dialog appears.
            if (updateInfo.getNewFeatures() == null || "".equals(updateInfo.getNewFeatures())) {
                return;
            }
            if (dialogContext == null) {
                return;
            }
            // The cast requires the context to be an Activity, and a finishing one should not host
            // a new dialog.
            if (((Activity) dialogContext).isFinishing()) {
                return;
            }
            if (GlobalParam.showUpdateFlag) {
                // The flag is cleared before showing, so further check results show nothing until
                // the manager's onDestroy sets it back to true.
                GlobalParam.showUpdateFlag = false;
                AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
                dialog.setTitle("更新提示")
                        .setMessage(updateInfo.getNewFeatures())
                        .setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (null != GlobalParam.hwBuoy) {
                                    // This object is passed as the callback, so the update's
                                    // results come back through this class's methods.
                                    GlobalParam.hwBuoy.updateApp(dialogContext.getApplicationContext(), GameCallBack.this);
                                }
                            }
                        })
                        .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The dialog is non-cancelable, so a back press or an outside tap cannot close it;
                // the user must pick update or cancel.
                dialog.setCancelable(false).show();
            }
        }
    }

    /**
     * <p>
     * 版本更新失败
     * </p><br>
     */
    @Override
    public void onUpdateError(int errorcode) {
    }

    /**
     * <p>
     * 鉴权（登录认证）失败
     * </p><br>
     */
    @Override
    public void onValidFail() {
    }

}
