/*
 * Declares the operations each channel manager must implement, which SdkManager calls, and adds a
 * default exit confirmation dialog. Subclasses implement the abstract methods and may keep or
 * override setActivity and showExit. The default dialog uses _a, so setActivity must run first.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class SdkBase {
    protected Activity _a;
    abstract void initSdk();
    abstract void exitSdk();
    abstract void login(String json);
    abstract void logout(String json);
    abstract void pay (String json);
    abstract void submitExtendData (String json);
    abstract void switchPassport(String json);
    abstract void onResume();
    abstract void onPause();
    abstract void onDestroy();
    abstract void queryAddiction(String json);
    abstract void registerRealName(String json);

    /**
     * Static methods are hidden, not overridden, so this null comes back only when called on
     * SdkBase itself; subclasses declare their own getInstance.
     */
    static SdkBase getInstance(){
        return null;
    }
    void setActivity(Activity activity){
        this._a = activity;
    }
    /**
     * The positive button finishes the activity in _a; the negative button and any other value
     * only let the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
                    _a.finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both buttons share listener, which acts on the button id passed to onClick.
     */
    void showExit(String json){
        AlertDialog exitDialog = new AlertDialog.Builder(_a).create();
        // 设置对话框标题
        exitDialog.setTitle("\u934f\u62bd\u68f4\u5a13\u544a\u5799");
        // 设置对话框消息
        exitDialog.setMessage("\u7ead\ue1bc\u757e\u7455\u4f80\ufffd\ufffd\u9351\u70d8\u7236\u93b4\u5fd3\u60a7\u951b\ufffd");
        // 添加选择按钮并注册监听
        exitDialog.setButton("\u7ead\ue1bc\u757e", listener);
        exitDialog.setButton2("\u9359\u6828\u79f7", listener);
        // 显示对话框
        exitDialog.show();
    }

}
