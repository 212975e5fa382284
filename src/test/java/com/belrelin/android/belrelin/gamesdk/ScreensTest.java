/*
 * Drives the SDK's screens under Robolectric. Each test starts the game through a Device, which
 * launches the program, logs a guest or phone user in against a local PlatformServer, and builds
 * each activity and service the program asks for. Tests press views found by resource name and
 * read the intents that the application records as started. They idle the main looper by hand so
 * posted work and timers run. A fresh Device per test, closed afterwards, keeps the server and the
 * SDK's static state from carrying over between tests.
 */
package com.belrelin.android.belrelin.gamesdk;

import static com.dalverex.dddmj.Device.click;
import static com.dalverex.dddmj.Device.platform;
import static com.dalverex.dddmj.Device.string;
import static com.dalverex.dddmj.Device.text;
import static com.dalverex.dddmj.Device.view;
import static com.dalverex.dddmj.Device.user;
import static com.dalverex.dddmj.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrelin.android.belrelin.gamesdk.http.web.MDJsExtend;
import com.belrelin.android.belrelin.gamesdk.http.web.MDJsWrapperApp;
import com.belrelin.android.belrelin.gamesdk.http.web.MDJsWrapperUser;
import com.belrelin.android.belrelin.gamesdk.service.BelreLinToolbarService;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinBindPhoneActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinChangePhoneActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinFeedbackActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinLoginActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinPayWeb;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinTipsDialog;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinUserCenterActivity;
import com.belrelin.android.belrelin.gamesdk.ui.view.BelreLinLoadingDialog;
import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDSharedPreferencesUtil;
import com.dalverex.dddmj.Device;
import com.dalverex.dddmj.dddmjActivity;
import com.dalverex.dddmj.sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import platformserver.PlatformServer;

/**
 * The platform SDK's screens: toolbar, user centre, tips, pay page, exit dialog, phone call and
 * the loading dialog, each reached from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Order JSON handed to SdkManager.pay. The pay test expects USER_NAME and PRODUCT_PRICE back
     * in the order URL as role_name=hero and pay_money=6.0, and PRODUCT_NAME on the served page as
     * desc: gems.
     */
    private static final String PAY = "{\"PRODUCT_PRICE\":\"6\",\"SERVER_ID\":\"s1\",\"USER_NAME\":\"hero\","
            + "\"EXTEND_DATA\":\"x1\",\"PRODUCT_NAME\":\"gems\"}";
    /**
     * Built before each test and closed after it, so every test gets its own server and freshly
     * reset SDK statics.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Constructing the Device starts the server and points both SDK hosts at its URL through
        // system properties, so this must happen before any test touches the platform.
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server, stops the toolbar if one is held, and clears the SDK's singletons and
        // static flags. Without this, one test's login or toolbar would leak into the next.
        device.close();
    }

    private static void idle(long millis) {
        // Runs main-looper tasks due within the span while advancing Robolectric's clock. Delayed
        // posts, such as those awaited with idle(500) below, fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A page's call to a bridge, made on the bridge's own thread as the web view makes it; then the main looper runs. */
    private static <T> T fromPage(Callable<T> call) throws Exception {
        // The FutureTask carries the call's result or exception back to the test thread; get
        // blocks until the bridge thread has finished the call.
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task, "JavaBridge").start();
        T result = task.get();
        // Bridge methods may post UI work to the main looper; idling 10 ms lets that work run
        // before the test asserts on dialogs or loaded URLs.
        idle(10);
        return result;
    }

    private static Intent nextStarted() {
        // Removes and returns the next recorded activity start, so each call consumes one intent.
        // It returns null when none are left, which tests use to prove nothing was started.
        return shadowOf(Device.app()).getNextStartedActivity();
    }

    private static View toolbarView(BelreLinToolbarService service) throws Exception {
        // The toolbar view is a private field of the service, read by reflection; renaming that
        // field breaks every toolbar test here.
        java.lang.reflect.Field f = BelreLinToolbarService.class.getDeclaredField("toolbar");
        f.setAccessible(true);
        return (View) f.get(service);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time share one timestamp; the last argument is the meta state, left
        // at zero.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private PlatformServer.User phoneUser(String number, int balance) {
        // Puts the user straight into the server's table, keyed by its uuid, so a later SMS login
        // with this number lands on an account with this balance. The number also serves as the
        // user name, which the user-centre test reads back.
        PlatformServer.User u = new PlatformServer.User();
        u.mobile = number;
        u.userName = number;
        u.balance = balance;
        device.server.users.put(u.uuid, u);
        return u;
    }

    @Test
    public void toolbarWelcomesOpensClosesHidesAndShows() throws Exception {
        device.startAsGuest();
        BelreLinToolbarService service = device.startToolbar();
        View tip = ShadowToast.getLatestToast().getView();
        // The welcome toast joins two resource strings around the logged-in user's name.
        assertEquals(string("welcome_dear") + user().getUserName() + string("welcome"), text(tip, "md_tips_tv"));
        View toolbar = toolbarView(service);
        assertEquals(View.VISIBLE, view(toolbar, "md_toolbar_panel").getVisibility());

        // Closing collapses the panel to the float icon. The 500 ms idle lets the delayed change
        // finish before visibility and the static isOpen flag are checked.
        view(toolbar, "md_btn_toolbar_close").performClick();
        idle(500);
        assertEquals(View.GONE, view(toolbar, "md_toolbar_panel").getVisibility());
        assertEquals(View.VISIBLE, view(toolbar, "md_btn_floaticon").getVisibility());
        assertFalse(BelreLinToolbarService.isOpen);
        view(toolbar, "md_btn_floaticon").performClick();
        idle(500);
        assertEquals(View.VISIBLE, view(toolbar, "md_toolbar_panel").getVisibility());
        assertTrue(BelreLinToolbarService.isOpen);

        platform().hideToolbar();
        idle(10);
        assertEquals(View.GONE, toolbar.getVisibility());
        // The real sleep lets the background timer tick between hiding and showing, so the show is
        // checked after at least one pass of it.
        Thread.sleep(600);
        idle(10);
        platform().showToolbar();
        idle(10);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    private static void setForeground(boolean foreground) {
        // Replaces the process list that ActivityManager reports with one entry for this package,
        // marked either foreground or cached; the next test uses it to send the program to the
        // background and back.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(Device.app().getPackageName(), 1, null);
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(Device.app().getSystemService(ActivityManager.class)).setProcesses(java.util.Collections.singletonList(info));
    }

    @Test
    public void toolbarLeavesTheWindowInTheBackgroundComesBackAndStopsThere() throws Exception {
        device.startAsGuest();
        View toolbar = toolbarView(device.startToolbar());
        view(toolbar, "md_btn_toolbar_close").performClick();
        idle(500);
        // The toolbar window is attached while the program is in front; a null parent later means
        // its view has left the window manager.
        assertNotNull(toolbar.getParent());
        // Each change waits over two ticks of the 500 ms timer before the main looper runs.
        setForeground(false);
        Thread.sleep(1200);
        waitFor(() -> toolbar.getParent() == null);
        setForeground(true);
        Thread.sleep(1200);
        waitFor(() -> toolbar.getParent() != null);
        setForeground(false);
        Thread.sleep(600);
        waitFor(() -> toolbar.getParent() == null);
        // stopToolbar also clears the held controller, so close at teardown does not destroy the
        // service a second time.
        device.stopToolbar();
    }

    @Test
    public void toolbarDragsDocksAndTapsStayClicks() throws Exception {
        device.startAsGuest();
        View toolbar = toolbarView(device.startToolbar());
        View close = view(toolbar, "md_btn_toolbar_close");
        // The application's static window params, whose x and y the drag updates in place, so
        // reading them shows where the window went.
        WindowManager.LayoutParams params = BelreLinGameSdkApplication.getWindowParams();
        int width = Device.app().getSystemService(WindowManager.class).getDefaultDisplay().getWidth();

        // Down at (10,10) then a move to (width-20,150) shifts the window by the difference,
        // giving x = width-30 and y = 140. Releasing there docks it to the right edge, so x =
        // width.
        touch(close, MotionEvent.ACTION_DOWN, 10, 10);
        touch(close, MotionEvent.ACTION_MOVE, width - 20, 150);
        assertEquals(width - 30, params.x);
        assertEquals(140, params.y);
        touch(close, MotionEvent.ACTION_UP, width - 20, 150);
        assertEquals(width, params.x);

        // A release after moving (20,50) counts as a drag, not a tap: the window docks left to x =
        // 0 and the panel stays open.
        touch(close, MotionEvent.ACTION_DOWN, 10, 10);
        touch(close, MotionEvent.ACTION_UP, 30, 60);
        assertEquals(0, params.x);
        idle(500);
        assertTrue(BelreLinToolbarService.isOpen);

        // A move of only (5,8) is taken as a tap, so it reaches the close button and the panel
        // shuts.
        touch(close, MotionEvent.ACTION_DOWN, 10, 10);
        touch(close, MotionEvent.ACTION_UP, 15, 18);
        idle(500);
        assertFalse(BelreLinToolbarService.isOpen);
    }

    @Test
    public void toolbarButtonsOpenUserCentreWhenLoggedInAndFeedback() throws Exception {
        device.startAsGuest();
        View toolbar = toolbarView(device.startToolbar());
        // Feedback opens whatever the login state. btn1 opens the user centre only while the user
        // is logged in; otherwise nothing is started.
        view(toolbar, "md_toolbar_btn3").performClick();
        assertEquals(BelreLinFeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        view(toolbar, "md_toolbar_btn1").performClick();
        assertEquals(BelreLinUserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        user().setLogin(false);
        view(toolbar, "md_toolbar_btn1").performClick();
        assertNull(nextStarted());
    }

    @Test
    public void noToolbarWhenTheSettingsDoNotWantIt() {
        // Set before the start, so the program never asks for the toolbar service.
        platform().getMdGameSdkSettings().setNeedToolbar(false);
        device.startAsGuest();
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }

    @Test
    public void userCentreForAGuestOffersBindingTheCoinTipsAndTheServiceNumber() {
        device.startAsGuest();
        platform().openUserCenter();
        Activity centre = device.next(BelreLinUserCenterActivity.class);
        assertEquals(string("user_center_try_play_acount_name"), text(centre, "user_tv"));
        assertEquals("0", text(centre, "dou_tv"));
        assertEquals(string("user_center_bind_phone"), text(centre, "phone_btn"));
        click(centre, "aiyou_tips");
        // The coin tips open as the tips activity with action 24.
        assertEquals(24, nextStarted().getIntExtra("action", 0));
        click(centre, "phone_num");
        // Tapping the service number asks first; only the positive button starts an intent whose
        // data is tel: plus the number shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Uri.parse("tel:" + text(centre, "phone_num")), nextStarted().getData());
        click(centre, "phone_btn");
        // Binding starts the bind flow flagged bind_phone_number and finishes the centre.
        assertEquals("bind_phone_number", nextStarted().getStringExtra("Flag"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void userCentreForAPhoneUserShowsNameCoinsAndChangePhone() {
        phoneUser("13512345678", 88);
        device.startWithPhone("13512345678");
        platform().openUserCenter();
        Activity centre = device.next(BelreLinUserCenterActivity.class);
        assertEquals("13512345678", text(centre, "user_tv"));
        assertEquals("88", text(centre, "dou_tv"));
        assertEquals(string("user_center_change_phone"), text(centre, "phone_btn"));
        click(centre, "phone_btn");
        assertEquals(BelreLinChangePhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }

    private Activity tips(int action) {
        // Builds the tips activity directly; the action extra chooses which part of its layout is
        // shown.
        Intent intent = new Intent(Device.app(), BelreLinTipsDialog.class).putExtra("action", action);
        return device.start(intent);
    }

    @Test
    public void tipsShowTheirPartAndTheirButtonsWork() {
        device.startGame();
        // The game's start of the login page is still queued; consuming it keeps the later checks
        // reading only the starts made by the tips.
        nextStarted();
        assertEquals(View.VISIBLE, view(tips(1), "md_update_layout").getVisibility());

        Activity needLogin = tips(21);
        assertEquals(View.VISIBLE, view(needLogin, "md_need_login_layout").getVisibility());
        click(needLogin, "md_btn_tips_need_login");
        assertEquals(BelreLinLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(needLogin.isFinishing());

        Activity agreement = tips(23);
        assertEquals(string("agreement3"), text(agreement, "md_title"));
        assertTrue(text(agreement, "md_tv_agreement").contains("用户协议"));
        click(agreement, "md_btn_agreement");
        assertTrue(agreement.isFinishing());

        Activity coins = tips(24);
        assertEquals(string("aiyou_coin_tips_title"), text(coins, "md_title"));
        assertEquals(string("aiyou_coin_tips"), text(coins, "md_tv_agreement"));
        click(coins, "md_close_btn");
        assertTrue(coins.isFinishing());

        // Once the user is logged in, action 21 shows the bind part instead of the need-login
        // part.
        user().setLogin(true);
        Activity bind = tips(21);
        assertEquals(View.VISIBLE, view(bind, "md_bind_layout").getVisibility());
        assertEquals(View.GONE, view(bind, "md_need_login_layout").getVisibility());
        click(bind, "md_btn_tips_bind");
        assertEquals("bind_phone_number", nextStarted().getStringExtra("Flag"));
    }

    @Test
    public void payWithoutAPhoneOpensTips21() {
        device.startAsGuest();
        // A guest has no phone, so pay opens the tips with action 21 instead of the pay page.
        SdkManager.pay(PAY);
        Intent tips = nextStarted();
        assertEquals(BelreLinTipsDialog.class.getName(), tips.getComponent().getClassName());
        assertEquals(21, tips.getIntExtra("action", 0));
    }

    @Test
    public void payOpensTheSignedOrderPageWithItsBridgesAndAsksBeforeLeaving() throws Exception {
        phoneUser("13512345679", 0);
        device.startWithPhone("13512345679");
        SdkManager.pay(PAY);
        Intent intent = nextStarted();
        String url = intent.getStringExtra("url");
        assertTrue(url.startsWith(device.server.url() + "/order/order/genorder?"));
        assertTrue(url.contains("role_name=hero") && url.contains("pay_money=6.0") && url.contains("uuid=" + user().getUuid()));
        String page;
        // Fetching the order URL shows that the server takes its parameters and renders the order
        // as unpaid.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("status: unpaid") && page.contains("desc: gems"));

        BelreLinPayWeb pay = device.start(intent);
        WebView web = view(pay, "md_wv");
        // The pay page loads exactly the URL from the intent and registers its bridge objects by
        // name. The user bridge answers the user's uuid while the order page is loaded.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        MDJsExtend js = (MDJsExtend) shadowOf(web).getJavascriptInterface("MDJsExtend");
        MDJsWrapperUser jsUser = (MDJsWrapperUser) shadowOf(web).getJavascriptInterface("MDGameSdkUser");
        assertEquals(user().getUuid(), fromPage(jsUser::getUuid));

        // After a load error, refreshPage reloads the failing URL, and getUuid then answers null
        // for that page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://failing.example/pay");
        fromPage(() -> { jsUser.refreshPage(); return null; });
        assertEquals("http://failing.example/pay", shadowOf(web).getLastLoadedUrl());
        assertNull(fromPage(jsUser::getUuid));

        ShadowDialog.reset();
        MDJsWrapperApp jsApp = (MDJsWrapperApp) shadowOf(web).getJavascriptInterface("MDGameSdkApp");
        // closeWindow asks before leaving, and cancelling keeps the page. Once the page has marked
        // paydone as 1, back closes it without asking.
        fromPage(() -> { jsApp.closeWindow(0); return null; });
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(string("paycenter_exit"), text(leave, "had_bind_tx"));
        view(leave, "cancel_btn").performClick();
        assertFalse(pay.isFinishing());
        js.set("paydone", "1");
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageLeftBeforePayingAfterConfirming() {
        phoneUser("13512345670", 0);
        device.startWithPhone("13512345670");
        SdkManager.pay(PAY);
        BelreLinPayWeb pay = device.start(nextStarted());
        ShadowDialog.reset();
        // The close button raises the same question, and its next button leaves the unpaid page.
        click(pay, "md_close_btn");
        view(ShadowDialog.getLatestDialog(), "next_btn").performClick();
        assertTrue(pay.isFinishing());
    }

    private Dialog exitDialog() {
        // Resets the dialog record so the latest dialog is the one showExit shows, given an empty
        // JSON object.
        ShadowDialog.reset();
        SdkManager.showExit("{}");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitDialogStatesAndBind() {
        device.startGame();
        Dialog notLoggedIn = exitDialog();
        assertEquals(View.VISIBLE, view(notLoggedIn, "exit_app_tv").getVisibility());
        assertEquals(View.GONE, view(notLoggedIn, "exit_bind_phone_btn").getVisibility());
        assertEquals(View.GONE, view(notLoggedIn, "exit_logout_btn").getVisibility());
        notLoggedIn.cancel();

        user().setLogin(true);
        Dialog guest = exitDialog();
        assertEquals(View.GONE, view(guest, "exit_app_tv").getVisibility());
        assertEquals(View.VISIBLE, view(guest, "exit_bind_phone_btn").getVisibility());
        assertEquals(View.GONE, view(guest, "exit_logout_btn").getVisibility());
        // Drains the login page's start queued by startGame, so the next check sees only the bind
        // activity.
        nextStarted();
        view(guest, "exit_bind_phone_btn").performClick();
        assertEquals(BelreLinBindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With a phone bound, the dialog offers logout and exit in place of binding.
        user().setHasMobile(true);
        Dialog phone = exitDialog();
        assertEquals(View.GONE, view(phone, "exit_bind_phone_btn").getVisibility());
        assertEquals(View.VISIBLE, view(phone, "exit_logout_btn").getVisibility());
        assertEquals(View.VISIBLE, view(phone, "exit_btn").getVisibility());
    }

    @Test
    public void logoutForgetsTheUserStopsTheToolbarAndClosesEverything() {
        phoneUser("13512345671", 0);
        dddmjActivity game = device.startWithPhone("13512345671");
        device.startToolbar();
        platform().openFeedback();
        Activity feedback = device.next(BelreLinFeedbackActivity.class);
        // Logout clears the stored uuid, drops the login, stops the toolbar service, and finishes
        // both open activities, the game's included.
        view(exitDialog(), "exit_logout_btn").performClick();
        assertEquals("", MDSharedPreferencesUtil.getParam(Device.app(), "uuid", ""));
        assertFalse(user().isLogin());
        assertEquals(BelreLinToolbarService.class.getName(), shadowOf(Device.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(feedback.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitClosesEverythingAndKeepsTheLogin() {
        dddmjActivity game = device.startAsGuest();
        device.startToolbar();
        // Exit also finishes the game and stops the service, but it keeps the stored uuid and the
        // login for the next start.
        view(exitDialog(), "exit_btn").performClick();
        assertFalse("".equals(MDSharedPreferencesUtil.getParam(Device.app(), "uuid", "")));
        assertTrue(user().isLogin());
        assertNotNull(shadowOf(Device.app()).getNextStoppedService());
        assertTrue(game.isFinishing());
    }

    @Test
    public void phoneCallConfirmOpensTheDialerAlsoFromThePayPage() throws Exception {
        phoneUser("13512345672", 0);
        dddmjActivity game = device.startWithPhone("13512345672");
        platform().phoneCall(game, "4000000000");
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts ACTION_DIAL with the tel: URI, which opens the dialer rather
        // than placing the call.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());

        SdkManager.pay(PAY);
        BelreLinPayWeb pay = device.start(nextStarted());
        ShadowAlertDialog.reset();
        WebView web = view(pay, "md_wv");
        MDJsWrapperApp jsApp = (MDJsWrapperApp) shadowOf(web).getJavascriptInterface("MDGameSdkApp");
        // From the pay page, the app bridge raises the same dialog, and declining starts nothing.
        // After the web view loads another URL, the bridge shows no dialog at all.
        fromPage(() -> { jsApp.phoneCall("4000000001"); return null; });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertNull(nextStarted());
        ShadowAlertDialog.reset();
        web.loadUrl("http://other.example/");
        fromPage(() -> { jsApp.phoneCall("4000000002"); return null; });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loadingDialogShowsWhileARequestRuns() {
        device.startGame();
        Activity login = device.next(BelreLinLoginActivity.class);
        ((TextView) view(login, "et_phonenum")).setText("13512345673");
        // Asking for a code shows the loading dialog at once. The wait ends only when the server
        // has recorded an SMS code and the dialog is gone.
        view(login, "btn_getpasswd").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof BelreLinLoadingDialog);
        assertTrue(loading.isShowing());
        waitFor(() -> device.server.lastSmsCode != null && !loading.isShowing());
    }
}
