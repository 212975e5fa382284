package com.dalverex.dddmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.service.BelreLinToolbarService;
import com.belrelin.android.belrelin.gamesdk.util.MDActivityManager;
import com.belrelin.android.belrelin.gamesdk.util.MDCommonUtil;

import com.android.huawei.pay.plugin.PayPlugin;
import com.dalverex.dddmj.sdk.GlobalParam;
import com.dalverex.dddmj.sdk.QihuSdkManager;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.hwid.openapi.OpenHwID;
import com.meizu.gamecenter.sdk.MzGameCenterPlatform;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;
import com.belrelin.android.belrelin.gamesdk.entity.BelreLinUserInfo;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinLoginActivity;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * The phone the program runs on: Robolectric's application, the platform server stand-in on
 * loopback, and the activities the program starts, each built as the system would build it.
 */
public class Device {
    public final PlatformServer server;
    public final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private ServiceController<BelreLinToolbarService> toolbar;
    private int logins;

    public Device() throws Exception {
        server = new PlatformServer("YOUR_GAME_KEY", "YOUR_GAME_SECRET");
        System.setProperty("belrelin.host", server.url());
        System.setProperty("belrelin.pay.host", server.url());
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as tapping the icon does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the launcher to the game's activity, the version check passing. */
    public dddmjActivity startGame() {
        launch();
        return next(dddmjActivity.class);
    }

    /** The platform's user, as the SDK holds it. */
    public static BelreLinUserInfo user() {
        return platform().getUserInfo();
    }

    /** Waits until a login has ended and the game has heard of it (a new "login" message to Unity). */
    public BelreLinUserInfo awaitLoginDone() {
        waitFor(() -> callbacks("login").size() > logins);
        logins = callbacks("login").size();
        return user();
    }

    /** The platform SDK's entry point, as the program holds it. */
    public static BelreLinCommplatform platform() {
        return BelreLinCommplatform.getInstance(app());
    }

    /** A string resource by name. */
    public static String string(String name) {
        return app().getString(MDResourceUtil.getString(name));
    }

    /** A view of an activity, dialog or view, found by its resource name. */
    public static <T extends View> T view(Object owner, String id) {
        int res = MDResourceUtil.getId(id);
        if (owner instanceof Activity) {
            return ((Activity) owner).findViewById(res);
        } else if (owner instanceof Dialog) {
            return ((Dialog) owner).findViewById(res);
        }
        return ((View) owner).findViewById(res);
    }

    /** The text of a TextView found by its resource name. */
    public static String text(Object owner, String id) {
        return ((TextView) view(owner, id)).getText().toString();
    }

    /** The controller of an activity the device built. */
    public ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not built here: " + activity);
    }

    /** Clicks a view of the activity found by its resource name, a moment after the last click. */
    public static void click(Activity activity, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.findViewById(MDResourceUtil.getId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into an EditText of the activity found by its resource name. */
    public static void type(Activity activity, String id, String text) {
        ((TextView) activity.findViewById(MDResourceUtil.getId(id))).setText(text);
    }

    /** The game started and a user logged in on the login page with a code sent to the number. */
    public dddmjActivity startWithPhone(String number) {
        dddmjActivity game = startGame();
        Activity login = next(BelreLinLoginActivity.class);
        type(login, "et_phonenum", number);
        server.lastSmsCode = null;
        click(login, "btn_getpasswd");
        waitFor(() -> server.lastSmsCode != null);
        type(login, "et_passwd", server.lastSmsCode);
        click(login, "btn_login");
        awaitLoginDone();
        return game;
    }

    /** The game started and a guest logged in through the login page. */
    public dddmjActivity startAsGuest() {
        dddmjActivity game = startGame();
        Activity login = next(BelreLinLoginActivity.class);
        click(login, "btn_tryplay");
        awaitLoginDone();
        return game;
    }

    /** Builds the toolbar service the program has asked for. */
    public BelreLinToolbarService startToolbar() {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null || !BelreLinToolbarService.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("toolbar not started: " + intent);
        }
        toolbar = Robolectric.buildService(BelreLinToolbarService.class, intent).create().startCommand(0, 1);
        return toolbar.get();
    }

    /** The system ends the toolbar service. */
    public void stopToolbar() {
        toolbar.destroy();
        toolbar = null;
    }

    /** Waits for the next activity the program starts, builds it and returns it. */
    public <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return start(started[0]);
    }

    /** Runs the main looper until the condition holds, as the program's threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Each message sent to Unity, as "object.method message". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ")) {
                messages.add(item.msg.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    /** The data of each callback of this type sent to "SdkCenter", in order. */
    public static List<String> callbacks(String type) {
        List<String> data = new ArrayList<String>();
        for (String message : unityMessages()) {
            if (message.startsWith("SdkCenter.onCallbackMessage ")) {
                try {
                    JSONObject json = new JSONObject(message.substring("SdkCenter.onCallbackMessage ".length()));
                    if (type.equals(json.getString("callbackType"))) {
                        data.add(json.getString("data"));
                    }
                } catch (JSONException e) {
                    throw new AssertionError(message, e);
                }
            }
        }
        return data;
    }

    /** The data of the only callback of this type, as JSON. */
    public static JSONObject callback(String type) throws JSONException {
        List<String> data = callbacks(type);
        if (data.size() != 1) {
            throw new AssertionError(type + " sent " + data.size() + " times");
        }
        return new JSONObject(data.get(0));
    }

    /** The process ends: the server stops and the program's singletons go with it. */
    public void close() throws Exception {
        server.stop();
        endProcess();
    }

    /** The process ends and the application starts again; the server and the phone's storage stay. */
    public void restart() throws Exception {
        endProcess();
        app().onCreate();
    }

    private void endProcess() throws Exception {
        if (toolbar != null) {
            stopToolbar();
        }
        reset(BelreLinCommplatform.class, "instance", null);
        BelreLinToolbarService.toolbarHandler = null;
        reset(MDCommonUtil.class, "lastClickTime", 0L);
        MDActivityManager.getAppManager().finishAllActivity();
        set(QihuSdkManager.getInstance(), "isAccessTokenValid", false);
        reset(BuoyOpenSDK.class, "instance", null);
        GlobalParam.hwBuoy = null;
        GlobalParam.accessToken = "";
        GlobalParam.userID = "";
        GlobalParam.showUpdateFlag = true;
        BuoyOpenSDK.nextUpdateFeatures = null;
        OpenHwID.nextLoginStatus = "1";
        PayPlugin.nextReturnCode = "30000";
        PayPlugin.lastOrder = null;
        reset(GameCenterSDK.class, "instance", null);
        GameCenterSDK.nextLoginSucceeds = true;
        GameCenterSDK.nextPayPaid = false;
        Matrix.nextLoginSucceeds = true;
        Matrix.nextPayErrorCode = 1;
        Matrix.nextQuitWhich = 0;
        Matrix.lastIntent = null;
        MzGameCenterPlatform.nextLoginCode = 0;
        MzGameCenterPlatform.nextPayCode = 1;
        MzGameCenterPlatform.lastBuyInfo = null;
        MzwApiFactory.nextLoginCode = 1;
        MzwApiFactory.nextPayCode = 0;
        MzwApiFactory.getInstance().lastOrder = null;
    }

    static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
