/*
 * Binds the game's SDK calls to the HwID login and game buoy SDKs. Login runs on the UI thread,
 * registers LoginCallBack as the login proxy and opens the login screen. When the buoy reports a
 * successful login, the user ID and access token are stored in GlobalParam and sent to the game as
 * the "login" message, and the buoy is initialised with a GameCallBack, which shows its small
 * window once init succeeds. Pay checks the JSON request and the price format before handing the
 * order to GameBoxUtil.startPay. Resume, pause and destroy show, hide and release the shared
 * GlobalParam.hwBuoy.
 */
package com.dalverex.dddmj.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.huawei.pay.plugin.IPayHandler;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.out.IHwIDCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiSdkManager extends SdkBase {

    private static final String TAG = "dddmj huawei";

    private Activity _activity;

    private ChangeUserReceiver changeUserReceiver = null;

    /**
     * Only logs the pay result map; nothing is passed back to the game.
     */
    private IPayHandler payHandler = new IPayHandler() {
        @Override
        public void onFinish(Map<String, String> payResult) {
            Log.d("Unity", "pay" + payResult.toString());
        }
    };

    /**
     * Returns the lazily built singleton held by SingletonHolder at the end of the class.
     */
    public static HuaweiSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void setActivity(Activity a) {
        _activity = a;
    }

    @Override
    void showExit(String msgJson) {

    }

    @Override
    void initSdk() {
    }

    @Override
    void exitSdk() {
    }

    @Override
    void login(String loginMsgJson) {
        // The work is posted to the activity's UI thread, so login() can be called from any
        // thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("Unity", "login run start");
                Bundle bundle = new Bundle();
                // The proxy is set right before each login, so every login call registers a new
                // LoginCallBack to receive the user info.
                OpenHwID.setLoginProxy(_activity, "YOUR_APP_ID",
                        new LoginCallBack(), bundle);
                // 弹出登录界面
                OpenHwID.login(new Bundle());
            }
        });
    }

    @Override
    void logout(String logoutMsgJson) {
    }

    @Override
    void pay(final String payMsgJson) {
        // The work is posted to the UI thread because doPay may show toasts from the activity.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("Unity", "login pay start");
                doPay(payMsgJson);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast; payment
     * starts only when every check passes.
     */
    public void doPay(String payMsgJson) {
        String amount;
        String userName;
        String productName;
        String productDesc;
        String uid;
        try {
            JSONObject obj = new JSONObject(payMsgJson);
            amount = obj.getString("PRODUCT_PRICE");
            // These reads only require the keys to exist and their values are unused, but a
            // missing key throws and aborts the payment.
            obj.getString("PASSPORT_TOKEN");
            obj.getString("EXTEND_DATA");
            obj.getString("PAY_CALLBACK_URL");
            obj.getString("PAY_ITEM");
            uid = obj.getString("UID");
            productName = obj.getString("PRODUCT_NAME");
            productDesc = "钻石";
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        // The price is expected as a whole number and gets two decimals, so "6" becomes "6.00",
        // which the format check below accepts.
        amount = amount + ".00";
        userName = "Example Studio";
        // Built from characters 0–5 and 11–16 of the UID plus the current time in milliseconds.
        // The UID needs at least 17 characters, or substring throws an uncaught
        // StringIndexOutOfBoundsException.
        String requestId = uid.substring(0, 6) + uid.substring(11, 17)
                + Long.toString(System.currentTimeMillis());

        Log.d("Unity", "pay requestId = " + requestId);
        Log.d("Unity", "price amout=" + amount);

        boolean priceChceckRet = Pattern.matches("^\\d+.\\d{2}$", amount);
        if (!priceChceckRet) {
            Log.d("Unity", "price check fail amout=" + amount);
            Toast.makeText(_activity.getApplicationContext(), "价格必填且精确到小数点后两位", Toast.LENGTH_SHORT).show();
        } else if ("".equals(productName)) {
            Toast.makeText(_activity.getApplicationContext(), "道具名称必填", Toast.LENGTH_SHORT).show();
        } else if (Pattern.matches("[#\\$\\^&*)=|\",/<>\\?:]",
                productName)) {
            Toast.makeText(_activity.getApplicationContext(), "道具名称不能存在  #$^&*)=|\",/<>\\?:", Toast.LENGTH_LONG)
                    .show();
        } else if ("".equals(productDesc)) {
            Toast.makeText(_activity.getApplicationContext(), "道具描述必填", Toast.LENGTH_SHORT).show();
        } else if (Pattern.matches("[#\\$\\^&*)=|\",/<>\\\\?\\^:]",
                productDesc)) {
            Toast.makeText(_activity.getApplicationContext(), "道具描述不能存在  #$^&*)=|\",/<>\\?:", Toast.LENGTH_LONG)
                    .show();
        } else {
            // Receives the checked amount, names and request id, with payHandler passed along as
            // the result handler.
            GameBoxUtil.startPay(_activity, amount, productName,
                    productDesc, requestId, userName, payHandler);
        }
    }

    @Override
    void switchPassport(String logoutMsgJson) {
    }

    @Override
    void submitExtendData(String dataJson) {
    }

    @Override
    void onResume() {
        if (null != GlobalParam.hwBuoy) {
            // The access token is set only after a successful login, so the small window is shown
            // only for a logged-in user; the lock matches the one in GameCallBack.onInitSuccessed.
            if (!"".equals(GlobalParam.accessToken)) {
                synchronized (GlobalParam.hwBuoy) {
                    Log.d("Unity", "onResume show small window");
                    GlobalParam.hwBuoy.showSmallWindow(_activity.getApplicationContext());
                }
            }

        }
    }

    @Override
    void onPause() {
        // Both windows are hidden on pause, but only the small one is shown again on resume.
        if (null != GlobalParam.hwBuoy) {
            GlobalParam.hwBuoy.hideSmallWindow(_activity.getApplicationContext());
            GlobalParam.hwBuoy.hideBigWindow(_activity.getApplicationContext());
        }
    }

    @Override
    void onDestroy() {
        // 重置显示更新标志
        GlobalParam.showUpdateFlag = true;
        // 销毁登录资源
        OpenHwID.releaseResouce();

        // The shared reference is cleared after destroy, so the next login creates a fresh
        // instance and the other null checks skip the released one.
        if (null != GlobalParam.hwBuoy) {
            GlobalParam.hwBuoy.destroy(_activity.getApplicationContext());
            GlobalParam.hwBuoy = null;
        }
    }

    @Override
    void queryAddiction(String msgJson) {

    }

    @Override
    void registerRealName(String msgJson) {

    }

    /**
     * <p>
     * 登录回调接口
     * </p>
     *
     */
    private class LoginCallBack implements IHwIDCallBack{
        private static final String TAG = "logincallback";

        /**
         * Called by the login SDK with the raw user info; the buoy takes that string and reports
         * the login state through dealUserInfo.
         */
        @Override
        public void onUserInfo(String userInfo) {

            // 开始浮标的初始化配置
            if (null == GlobalParam.hwBuoy) {
                GlobalParam.hwBuoy = BuoyOpenSDK.getIntance();
            }

            // 浮标SDK：登录结果设置
            boolean userResult = GlobalParam.hwBuoy.onUserInfo(userInfo, new UserInfo() {
                @Override
                public void dealUserInfo(HashMap<String, String> map) {
                    Log.d("Unity", "login dealUserInfo start");
                    // Only loginStatus "1" counts as success; a null map or any other value does
                    // nothing and sends no login message.
                    if (null != map && "1".equals(map.get("loginStatus"))) {

                        GlobalParam.userID = map.get("userID");
                        GlobalParam.accessToken = map.get("accesstoken");

                        String mUserId = map.get("userID");
                        String mToken = map.get("accesstoken");
                        // Because of makeLoginJson's parameter order, the user ID is sent as
                        // "token" and the access token as "ssid"; the name is left empty.
                        String json = makeLoginJson(mUserId, mToken, "");
                        Log.d("Unity", "login   json_str: " + json);
                        SdkCallbackManager.callback("login", json);

                        // 浮标SDK：登录成功之后，初始化
                        GlobalParam.hwBuoy = BuoyOpenSDK.getIntance();
                        InitParams initParm = new InitParams("YOUR_APP_ID", "YOUR_CP_ID", GlobalParam.BUO_SECRET, new GameCallBack(_activity));
                        GlobalParam.hwBuoy.setShowType(2);
                        // 初始化浮标
                        GlobalParam.hwBuoy.init(_activity, initParm);
                    }
                }
            }, _activity);

            // A false result is only logged, and the game gets no callback in that case.
            if (!userResult) {
                DebugConfig.e(TAG, "Fail to login on");
            }
        }
    }

    /**
     * Puts the three values under token, ssid and name; a failed put is printed and the partly
     * built JSON is still returned.
     */
    private String makeLoginJson(String token, String session, String name) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("ssid", session);
            obj.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    // 单例类
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; JVM class initialisation makes this creation
         * thread-safe.
         */
        static final HuaweiSdkManager INSTANCE = new HuaweiSdkManager();
    }
}
