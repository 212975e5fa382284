/*
 * Plays the part of the game's Unity scripts against several channels. Most tests build
 * dddmjActivity through setup, point SdkManager at it with a channel type and run initSdk. They
 * then call SdkManager's entry points with JSON strings and check what reaches the channel SDK
 * classes' static fields, Device's recorded Unity callbacks, toasts and dialogs. Lifecycle steps
 * on the activity controller (pause, resume, stop, destroy) check that each channel's hooks follow
 * the game. Work posted to the main looper is only seen after idle, so calls whose results arrive
 * that way are followed by it.
 */
package com.dalverex.dddmj.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.huawei.pay.plugin.PayPlugin;
import com.dalverex.dddmj.Device;
import com.dalverex.dddmj.dddmjActivity;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.hwid.openapi.OpenHwID;
import com.meizu.gamecenter.sdk.MzBuyInfo;
import com.meizu.gamecenter.sdk.MzGameCenterPlatform;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's Unity scripts, calling SdkManager on each channel from the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBridgeTest {
    /**
     * The pay request most tests send. It is used to trace amounts: price 6 becomes 600 for OPPO,
     * "600.0" for Qihoo, "6.00" for Huawei and 6 for Muzhiwan. PAY_ITEM 60 becomes OPPO's
     * goodsCount, and EXTEND_DATA "u42|s1" becomes OPPO's attach and Meizu's user_info.
     * PASSPORT_TOKEN and PASSPORT_SSID become Qihoo's user id and access token.
     */
    private static final String PAY = "{\"PRODUCT_PRICE\":\"6\",\"PASSPORT_TOKEN\":\"qid\",\"PASSPORT_SSID\":\"qtoken\","
            + "\"USER_NAME\":\"hero\",\"EXTEND_DATA\":\"u42|s1\",\"PAY_CALLBACK_URL\":\"http://cb\",\"PAY_ITEM\":\"60\","
            + "\"PRODUCT_ID\":\"p1\",\"PRODUCT_NAME\":\"gems\",\"UID\":\"12345678901234567890\",\"SERVER_ID\":\"s1\"}";
    /**
     * A new Device for each test, closed in tearDown, so recorded callbacks and server requests do
     * not carry over between tests.
     */
    private Device device;
    /**
     * Kept as a controller rather than an activity so tests can drive pause, resume, stop and
     * destroy and check the channel hooks that run on each step.
     */
    private ActivityController<dddmjActivity> game;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        game = Robolectric.buildActivity(dddmjActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /**
     * Sets the activity and channel type before initSdk, so that initSdk runs with the chosen
     * channel. Every channel test calls this before its first SdkManager call.
     */
    private void channel(int type) {
        SdkManager.setActivity(game.get(), type);
        SdkManager.initSdk();
    }

    /**
     * Runs everything queued on the main looper. Without it, dialog clicks and callbacks posted
     * there would not have happened yet when the next assertion runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns PAY with one key dropped. It is used to show that a pay request missing a required
     * field sends no order, such as PAY_CALLBACK_URL for OPPO or PAY_ITEM for Huawei.
     */
    private static String without(String key) throws Exception {
        JSONObject json = new JSONObject(PAY);
        json.remove(key);
        return json.toString();
    }

    /**
     * Needs no initSdk: getPasstype only reads the type set by setActivity, so even type 99
     * reports "99".
     */
    @Test
    public void passtypeAndChannelsWithoutSdk() throws Exception {
        int[] types = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 99};
        for (int type : types) {
            SdkManager.setActivity(game.get(), type);
            SdkManager.getPasstype(null);
        }
        // The i-th getPasstype callback must name the i-th type, which shows that each call
        // records exactly one callback, in call order.
        for (int i = 0; i < types.length; i++) {
            assertEquals(String.valueOf(types[i]), new JSONObject(Device.callbacks("getPasstype").get(i)).getString("channel"));
        }
        // Types 0, 8 and 99 fall back to SdkCommon, while each named SdkType gets its own manager
        // class.
        assertEquals(SdkCommon.class, SdkFactory.getSdk(0).getClass());
        assertEquals(SdkCommon.class, SdkFactory.getSdk(8).getClass());
        assertEquals(SdkCommon.class, SdkFactory.getSdk(99).getClass());
        assertEquals(UcSdkManager.class, SdkFactory.getSdk(SdkType.SDK_TYPE_UC).getClass());
        assertEquals(XiaomiSdkManager.class, SdkFactory.getSdk(SdkType.SDK_TYPE_XIAOMI).getClass());
        assertEquals(BaiduSdkManager.class, SdkFactory.getSdk(SdkType.SDK_TYPE_BAIDU).getClass());
        assertEquals(VivoSdkManager.class, SdkFactory.getSdk(SdkType.SDK_TYPE_VIVO).getClass());
        assertEquals(AmigoSdkManager.class, SdkFactory.getSdk(SdkType.SDK_TYPE_AMIGO).getClass());
        assertEquals(YoukuSdkManager.class, SdkFactory.getSdk(SdkType.SDK_TYPE_YOUKU).getClass());
    }

    /**
     * Xiaomi uses the common exit prompt. The negative button must leave the game running, and a
     * second prompt's positive button must finish it.
     */
    @Test
    public void commonExitPromptConfirmFinishesCancelOnlyCloses() {
        channel(SdkType.SDK_TYPE_XIAOMI);
        SdkManager.showExit("{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.get().isFinishing());
        SdkManager.showExit("{}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void oppoLoginSpriteSwitchPayAndRoleData() throws Exception {
        // The ssid is built from the OPPO access token "k1=v1&k2=v2" as "v1|v2", the values joined
        // with a bar. The name comes from the nickname in the user info.
        channel(SdkType.SDK_TYPE_OPPO);
        SdkManager.login("{}");
        JSONObject login = Device.callback("login");
        String[] token = GameCenterSDK.getInstance().doGetAccessToken().split("&");
        assertEquals(token[0].split("=")[1] + "|" + token[1].split("=")[1], login.getString("ssid"));
        assertEquals(new JSONObject(fetchUser()).getString("nickname"), login.getString("name"));

        // A switch of account from the SDK side must reach Unity as switchPassport carrying a
        // token different from the login's.
        GameCenterSDK.getInstance().switchAccount();
        JSONObject switched = Device.callback("switchPassport");
        assertFalse(switched.getString("token").equals(login.getString("token")));

        // The amount is the price multiplied by 100, so price 6 gives 600. goodsCount is PAY_ITEM
        // (60), and attach is EXTEND_DATA unchanged.
        SdkManager.pay(PAY);
        assertEquals(600, GameCenterSDK.getInstance().lastPayment.amount);
        assertEquals(60, GameCenterSDK.getInstance().lastPayment.goodsCount);
        assertEquals("u42|s1", GameCenterSDK.getInstance().lastPayment.attach);
        // Cleared so that a null after the next pay proves that the request without
        // PAY_CALLBACK_URL sent no payment, rather than leaving the earlier one behind.
        GameCenterSDK.getInstance().lastPayment = null;
        SdkManager.pay(without("PAY_CALLBACK_URL"));
        assertNull(GameCenterSDK.getInstance().lastPayment);

        // The role data becomes a query string in the order game id, then SERVER_ID as service,
        // USER_NAME as role and ROLE_LEVEL as grade.
        SdkManager.sendExtData("{\"SERVER_ID\":\"s1\",\"USER_NAME\":\"hero\",\"ROLE_LEVEL\":\"9\"}");
        assertEquals("gameId=YOUR_OPPO_GAME_ID&service=s1&role=hero&grade=9", GameCenterSDK.getInstance().lastExtendInfo);

        // The floating sprite is removed when the game pauses and shown again when it resumes.
        game.pause();
        assertNull(GameCenterSDK.getInstance().sprite);
        game.resume();
        assertNotNull(GameCenterSDK.getInstance().sprite);
    }

    /**
     * Returns null unless the callback runs before doGetUserInfo returns, because the value is
     * read straight after the call.
     */
    private static String fetchUser() {
        final String[] user = new String[1];
        GameCenterSDK.getInstance().doGetUserInfo(new com.nearme.gamecenter.open.api.ApiCallback() {
            public void onSuccess(String content, int code) {
                user[0] = content;
            }

            public void onFailure(String content, int code) {
            }
        }, null);
        return user[0];
    }

    @Test
    public void qihuLoginSwitchAndPayNeedAValidToken() throws Exception {
        // Pay before any login must send no Qihoo intent, because no valid token is held yet.
        channel(SdkType.SDK_TYPE_360);
        assertTrue(Matrix.initialised);
        SdkManager.pay(PAY);
        assertNull(Matrix.lastIntent);

        // A failed login must send no login callback. idle is needed because the login result
        // arrives on the main looper.
        Matrix.nextLoginSucceeds = false;
        SdkManager.login("{}");
        idle();
        assertTrue(Device.callbacks("login").isEmpty());

        Matrix.nextLoginSucceeds = true;
        SdkManager.login("{}");
        idle();
        assertFalse(Device.callback("login").getString("accessToken").isEmpty());

        // Pay uses function code 1025 and the amount as price times 100 in float form ("600.0").
        // It takes the access token from PASSPORT_SSID and the user id from PASSPORT_TOKEN.
        SdkManager.pay(PAY);
        assertEquals(1025, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertEquals("600.0", Matrix.lastIntent.getStringExtra("amount"));
        assertEquals("qtoken", Matrix.lastIntent.getStringExtra("access_token"));
        assertEquals("qid", Matrix.lastIntent.getStringExtra("qihoo_user_id"));
        // The error code applies to the next pay. After that pay's result is delivered (idle), the
        // token counts as invalid, so the pay after it must send nothing. lastIntent is cleared
        // first to prove this.
        Matrix.nextPayErrorCode = 4010201;
        idle();
        SdkManager.pay(PAY);
        idle();
        Matrix.lastIntent = null;
        SdkManager.pay(PAY);
        assertNull(Matrix.lastIntent);

        // Switching account logs in again, giving a second login callback, and restores a token,
        // so pay sends an intent once more.
        SdkManager.switchPassport("{}");
        idle();
        assertEquals(2, Device.callbacks("login").size());
        SdkManager.pay(PAY);
        assertNotNull(Matrix.lastIntent);
    }

    @Test
    public void qihuAntiAddictionRealNameQuitAndDestroy() throws Exception {
        // Anti-addiction state is "0" before real-name registration and "3" after it. Registering
        // also reports doQueryAddiction once.
        channel(SdkType.SDK_TYPE_360);
        SdkManager.queryAddiction("{\"PASSPORT_TOKEN\":\"qid\",\"PASSPORT_SSID\":\"qtoken\"}");
        idle();
        assertEquals("0", Device.callback("addictionResult").getString("state"));
        SdkManager.registerRealName("{\"PASSPORT_TOKEN\":\"qid\"}");
        idle();
        assertEquals(1, Device.callbacks("doQueryAddiction").size());
        SdkManager.queryAddiction("{\"PASSPORT_TOKEN\":\"qid\",\"PASSPORT_SSID\":\"qtoken\"}");
        idle();
        assertEquals("3", new JSONObject(Device.callbacks("addictionResult").get(1)).getString("state"));

        // exitSdk opens Qihoo's quit screen (function code 2050) without finishing the game. Only
        // a quit answer of 1 to showExit finishes it.
        SdkManager.exitSdk();
        idle();
        assertEquals(2050, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertFalse(game.get().isFinishing());
        Matrix.nextQuitWhich = 1;
        SdkManager.showExit("{}");
        idle();
        assertTrue(game.get().isFinishing());

        // Destroying the game must undo Matrix's initialisation.
        game.destroy();
        assertFalse(Matrix.initialised);
    }

    @Test
    public void meizuLoginPaySignAndGameBar() throws Exception {
        // initSdk creates the Meizu game bar. A login code other than 0 shows a failure toast and
        // sends no login callback.
        channel(SdkType.SDK_TYPE_MEIZU);
        MeizuSdkManager meizu = MeizuSdkManager.getInstance();
        assertEquals("created", meizu.mzGameBarPlatform.state);
        MzGameCenterPlatform.nextLoginCode = 2;
        SdkManager.login("{}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登陆失败"));
        assertTrue(Device.callbacks("login").isEmpty());
        MzGameCenterPlatform.nextLoginCode = 0;
        SdkManager.login("{}");
        assertFalse(Device.callback("login").getString("token").isEmpty());

        // The sign is the MD5 of the order fields sorted by key and joined with &, followed by ":"
        // and the app secret. With price 6 and one item, buy_amount is 1 and total_price is 6. The
        // uid u42 is the part of EXTEND_DATA before the bar, and the order id ends with it.
        SdkManager.pay(PAY);
        MzBuyInfo order = MzGameCenterPlatform.lastBuyInfo;
        assertTrue(order.orderId.endsWith("u42"));
        String signed = "app_id=YOUR_MEIZU_APP_ID&buy_amount=1&cp_order_id=" + order.orderId + "&create_time=" + order.createTime
                + "&pay_type=0&product_body=gems&product_id=p1&product_per_price=6&product_subject=gems"
                + "&product_unit=gems&total_price=6&uid=u42&user_info=u42|s1:YOUR_MEIZU_APP_SECRET";
        assertEquals(MeizuSdkManager.MD5(signed), order.sign);
        assertEquals("支付失败：unpaid", ShadowToast.getTextOfLatestToast());

        // The game bar follows the game's pause, resume and destroy.
        game.pause();
        assertEquals("paused", meizu.mzGameBarPlatform.state);
        game.resume();
        assertEquals("resumed", meizu.mzGameBarPlatform.state);
        game.pause().stop().destroy();
        assertEquals("destroyed", meizu.mzGameBarPlatform.state);
    }

    @Test
    public void huaweiLoginStartsBuoyAndWindowsFollowTheGame() throws Exception {
        // Login status "0" must give no callback and must not show the small window, even across a
        // pause and resume.
        channel(SdkType.SDK_TYPE_HUAWEI);
        OpenHwID.nextLoginStatus = "0";
        SdkManager.login("{}");
        assertTrue(Device.callbacks("login").isEmpty());
        game.pause().resume();
        assertFalse(GlobalParam.hwBuoy.smallWindowShown);

        // On status "1", the token is the Huawei user id and the ssid is the access token, both
        // kept in GlobalParam. Login shows the small window, which then hides on pause and shows
        // on resume.
        OpenHwID.nextLoginStatus = "1";
        SdkManager.login("{}");
        JSONObject login = Device.callback("login");
        assertEquals(GlobalParam.userID, login.getString("token"));
        assertEquals(GlobalParam.accessToken, login.getString("ssid"));
        assertTrue(GlobalParam.hwBuoy.smallWindowShown);
        game.pause();
        assertFalse(GlobalParam.hwBuoy.smallWindowShown);
        game.resume();
        assertTrue(GlobalParam.hwBuoy.smallWindowShown);

        // Set false first so that the assertion below proves destroy sets it back to true. Destroy
        // also drops the buoy.
        GlobalParam.showUpdateFlag = false;
        game.pause().stop().destroy();
        assertNull(GlobalParam.hwBuoy);
        assertTrue(GlobalParam.showUpdateFlag);
    }

    @Test
    public void huaweiPayChecksPriceNameAndKeys() throws Exception {
        // The price is sent with two decimals ("6.00"), and the first 12 characters of requestId
        // must match a fixed prefix.
        channel(SdkType.SDK_TYPE_HUAWEI);
        SdkManager.pay(PAY);
        assertEquals("6.00", PayPlugin.lastOrder.get("amount"));
        assertEquals("123456234567", PayPlugin.lastOrder.get("requestId").substring(0, 12));
        assertEquals("gems", PayPlugin.lastOrder.get("productName"));

        // Cleared so that the final null shows that none of the four rejected requests
        // (one-decimal price, empty name, name with "#", missing PAY_ITEM) sent an order. The
        // first three each show their own toast.
        PayPlugin.lastOrder = null;
        SdkManager.pay(PAY.replace("\"PRODUCT_PRICE\":\"6\"", "\"PRODUCT_PRICE\":\"6.5\""));
        assertEquals("价格必填且精确到小数点后两位", ShadowToast.getTextOfLatestToast());
        SdkManager.pay(PAY.replace("\"PRODUCT_NAME\":\"gems\"", "\"PRODUCT_NAME\":\"\""));
        assertEquals("道具名称必填", ShadowToast.getTextOfLatestToast());
        SdkManager.pay(PAY.replace("\"PRODUCT_NAME\":\"gems\"", "\"PRODUCT_NAME\":\"#\""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("道具名称不能存在"));
        SdkManager.pay(without("PAY_ITEM"));
        assertNull(PayPlugin.lastOrder);
    }

    /**
     * Login starts the buoy, whose update check opens a dialog only when there are update
     * features. The first login has none, so it shows no dialog.
     */
    @Test
    public void huaweiUpdateDialogShowsOncePerSession() throws Exception {
        channel(SdkType.SDK_TYPE_HUAWEI);
        SdkManager.login("{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        BuoyOpenSDK.nextUpdateFeatures = "new levels";
        SdkManager.login("{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("new levels", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts one update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, GlobalParam.hwBuoy.updatesStarted);

        // After the reset, a further login must show no dialog, because the update prompt is shown
        // at most once while the game runs.
        ShadowAlertDialog.reset();
        SdkManager.login("{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void muzhiwanLoginLogoutPayAndDestroy() throws Exception {
        // Login code 0 gives "login error" and 4 gives "login cancel". Neither sends a login
        // callback.
        channel(SdkType.SDK_TYPE_MUZHIWAN);
        MzwApiFactory.nextLoginCode = 0;
        SdkManager.login("{}");
        assertEquals("login error", ShadowToast.getTextOfLatestToast());
        MzwApiFactory.nextLoginCode = 4;
        SdkManager.login("{}");
        assertEquals("login cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.callbacks("login").isEmpty());

        MzwApiFactory.nextLoginCode = 1;
        SdkManager.login("{}");
        assertEquals("YOUR_MUZHIWAN_APP_KEY", Device.callback("login").getString("appkey"));
        // Logout reports "logout" and is followed by a second login callback, leaving the Muzhiwan
        // API logged in.
        SdkManager.logout("{}");
        assertEquals("logout", Device.callbacks("logout").get(0));
        assertEquals(2, Device.callbacks("login").size());
        assertTrue(MzwApiFactory.getInstance().loggedIn);

        // The order's money is the price (6) and its description is the product name. The pay
        // result shows "pay error".
        SdkManager.pay(PAY);
        assertEquals(6, MzwApiFactory.getInstance().lastOrder.money);
        assertEquals("gems", MzwApiFactory.getInstance().lastOrder.productdesc);
        assertEquals("pay error", ShadowToast.getTextOfLatestToast());

        game.pause().stop().destroy();
        assertTrue(MzwApiFactory.getInstance().destroyed);
    }
}
