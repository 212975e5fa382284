/*
 * Drives the platform SDK's account flows end to end under Robolectric. Each test builds a Device
 * that starts the app against the test's PlatformServer. The test then walks version checks,
 * login, phone binding and changing, feedback and status reports through the pages by view id. The
 * host the SDK talks to is switched through the belrelin.host system property. Server fields such
 * as latestVersion, force, updateFileServed and lastSmsCode steer or observe each flow. Background
 * work is awaited with waitFor, and pages are taken in launch order with device.next.
 */
package com.belrelin.android.belrelin.gamesdk;

import static com.dalverex.dddmj.Device.click;
import static com.dalverex.dddmj.Device.platform;
import static com.dalverex.dddmj.Device.string;
import static com.dalverex.dddmj.Device.text;
import static com.dalverex.dddmj.Device.type;
import static com.dalverex.dddmj.Device.user;
import static com.dalverex.dddmj.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.belrelin.android.belrelin.gamesdk.ui.BelreLinBindPhoneActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinChangePhoneActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinFeedbackActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinLoginActivity;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinTipsDialog;
import com.belrelin.android.belrelin.gamesdk.ui.BelreLinVersionUpdateActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import platformserver.PlatformServer;

/**
 * The platform SDK's account jobs, from the program's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Loopback port 1, used where a test needs every request to fail to connect, as the
     * check_update_fail and tips-page cases expect.
     */
    private static final String NOBODY = "http://127.0.0.1:1/";
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own Device and server, so fields such as latestVersion or lastSmsCode
        // set in one test stay there.
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    /**
     * Reads a view's visibility on a page by resource name, for the comparisons with View.VISIBLE
     * and View.GONE below.
     */
    private static int visibility(Activity activity, String id) {
        return Device.view(activity, id).getVisibility();
    }

    /**
     * With the host unreachable, the version check fails and the update page shows
     * check_update_fail. Sure closes that page and opens a new one for the retry. Cancel on the
     * retry closes it, marks updates as ignored in the settings and lets the login page open.
     */
    @Test
    public void failedCheckOffersRetryThenBackIgnoresUpdates() {
        System.setProperty("belrelin.host", NOBODY);
        device.startGame();
        Activity page = device.next(BelreLinVersionUpdateActivity.class);
        assertEquals(string("check_update_fail"), text(page, "md_title"));
        click(page, "md_btn_alertdialog_sure");
        assertTrue(page.isFinishing());
        Activity again = device.next(BelreLinVersionUpdateActivity.class);
        click(again, "md_btn_alertdialog_cancel");
        assertTrue(again.isFinishing());
        assertTrue(platform().getMdGameSdkSettings().isIgnoreUpdate());
        device.next(BelreLinLoginActivity.class);
    }

    @Test
    public void retryAfterRefusedCheckReachesLoginWhenUpToDate() throws Exception {
        // This server holds another game key than the app, so it answers the check with "sign
        // error".
        PlatformServer refusing = new PlatformServer("ANOTHER_GAME_KEY", "YOUR_GAME_SECRET");
        System.setProperty("belrelin.host", refusing.url());
        try {
            device.startGame();
            Activity page = device.next(BelreLinVersionUpdateActivity.class);
            assertEquals("sign error", ShadowToast.getTextOfLatestToast());
            // The host is switched to the test's own server before sure is pressed, so the retried
            // check succeeds. With no newer version, the new update page closes by itself and
            // login opens.
            System.setProperty("belrelin.host", device.server.url());
            click(page, "md_btn_alertdialog_sure");
            Activity checked = device.next(BelreLinVersionUpdateActivity.class);
            assertTrue(checked.isFinishing());
            device.next(BelreLinLoginActivity.class);
        } finally {
            // The extra server is stopped even when an assertion fails.
            refusing.stop();
        }
    }

    @Test
    public void forcedUpdateCannotBeLeftAndDownloadsThenInstalls() {
        // latestVersion 2 with force 1 gives a forced update: the cancel button is hidden and back
        // leaves the page open.
        device.server.latestVersion = 2;
        device.server.force = 1;
        device.startGame();
        Activity page = device.next(BelreLinVersionUpdateActivity.class);
        assertEquals(string("important_update"), text(page, "md_title"));
        assertEquals(View.GONE, visibility(page, "md_btn_alertdialog_cancel"));
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // Sure shows the progress area and one notification. The page closes only when the
        // download ends, with the bar at 100 and an install intent for an apk whose length matches
        // the server's update file.
        click(page, "md_btn_alertdialog_sure");
        assertEquals(View.VISIBLE, visibility(page, "md_download_layout"));
        NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        waitFor(page::isFinishing);
        assertEquals(100, ((ProgressBar) page.findViewById(MDResourceUtil.getId("md_down_pb"))).getProgress());
        Intent install = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(device.server.updateFile.length, new File(install.getData().getPath()).length());
    }

    @Test
    public void optionalUpdateLaterIgnoresAndFailedDownloadOffersRetry() {
        // force 2 gives an optional update whose cancel reads update_later; pressing it sets
        // ignoreUpdate and goes on to login.
        device.server.latestVersion = 2;
        device.server.force = 2;
        device.startGame();
        Activity page = device.next(BelreLinVersionUpdateActivity.class);
        assertEquals(string("update_later"), text(page, "md_btn_alertdialog_cancel"));
        click(page, "md_btn_alertdialog_cancel");
        assertTrue(page.isFinishing());
        assertTrue(platform().getMdGameSdkSettings().isIgnoreUpdate());
        device.next(BelreLinLoginActivity.class);

        // With the file withheld, the download from a reopened update page fails: the bar hides
        // and the page stays open. Once the file is served again, pressing md_btn_background lets
        // the page finish.
        device.server.updateFileServed = false;
        platform().goUpdatePage(Device.app());
        Activity update = device.next(BelreLinVersionUpdateActivity.class);
        click(update, "md_btn_alertdialog_sure");
        waitFor(() -> visibility(update, "md_down_pb") == View.GONE);
        assertFalse(update.isFinishing());
        device.server.updateFileServed = true;
        click(update, "md_btn_background");
        waitFor(update::isFinishing);
    }

    @Test
    public void loginPageSendsCodeCountsDownAndLogsInByPhone() throws Exception {
        device.startGame();
        Activity login = device.next(BelreLinLoginActivity.class);
        // An empty number only toasts and sends no code.
        click(login, "btn_getpasswd");
        assertEquals(string("mobile_cantempty_tips"), ShadowToast.getTextOfLatestToast());
        assertNull(device.server.lastSmsCode);

        // A filled-in number gets a code and a success toast. One second on the main looper brings
        // the countdown to 59 on a disabled button.
        type(login, "et_phonenum", "13812345678");
        click(login, "btn_getpasswd");
        waitFor(() -> device.server.lastSmsCode != null);
        waitFor(() -> string("sendcode_success").equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Button getCode = login.findViewById(MDResourceUtil.getId("btn_getpasswd"));
        assertEquals(string("change_phone_reget_code") + "(59)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // An empty code also only toasts. The sent code logs in, closes the page, marks the phone
        // bound and stores the uuid under "uuid".
        click(login, "btn_login");
        assertEquals(string("password_cantempty_tips"), ShadowToast.getTextOfLatestToast());
        type(login, "et_passwd", device.server.lastSmsCode);
        click(login, "btn_login");
        assertEquals("13812345678", device.awaitLoginDone().getBindPhoneNum());
        assertTrue(login.isFinishing());
        assertTrue(user().isHasMobile());
        assertEquals(user().getUuid(), MDSharedPreferencesUtil.getParam(Device.app(), "uuid", ""));
        // Once the toolbar runs, the game's login callback carries the uuid as its token.
        device.startToolbar();
        assertEquals(user().getUuid(), Device.callback("login").getString("token"));
    }

    @Test
    public void guestPlayAgreementAndTheGameHearsOfTheLoginItAskedForAtStart() throws Exception {
        device.startGame();
        // The game asks for login before anyone has logged in, so no callback arrives yet.
        SdkManager.login("{}");
        Activity login = device.next(BelreLinLoginActivity.class);
        assertTrue(Device.callbacks("login").isEmpty());
        // The agreement link opens BelreLinTipsDialog with action 23.
        click(login, "md_tv_agreement");
        Intent agreement = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(BelreLinTipsDialog.class.getName(), agreement.getComponent().getClassName());
        assertEquals(23, agreement.getIntExtra("action", 0));

        // Try-play logs in a guest without a phone, and the login asked for earlier is now
        // answered with that user name.
        click(login, "btn_tryplay");
        assertTrue(device.awaitLoginDone().getUserName().startsWith("guest"));
        assertFalse(user().isHasMobile());
        assertEquals(user().getUserName(), Device.callback("login").getString("name"));
        // A second login request is answered with the same data as the first.
        SdkManager.login("{}");
        assertEquals(Device.callbacks("login").get(0), Device.callbacks("login").get(1));
    }

    /** A user the server knows, saved on the phone by an earlier login. */
    private void saveUser(String name) {
        PlatformServer.User saved = new PlatformServer.User();
        saved.userName = name;
        // The user goes into the server's table, and its uuid and ssid go under the same
        // preference keys a login writes, so the next start can sign in with them.
        device.server.users.put(saved.uuid, saved);
        MDSharedPreferencesUtil.setParam(Device.app(), "uuid", saved.uuid);
        MDSharedPreferencesUtil.setParam(Device.app(), "ssid", saved.ssid);
    }

    @Test
    public void savedUuidLogsInWithoutThePage() {
        // A stored uuid the server knows logs in at start without opening any page.
        saveUser("saved");
        device.startGame();
        assertEquals("saved", device.awaitLoginDone().getUserName());
        assertTrue(user().isLogin());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        device.startToolbar();
    }

    @Test
    public void refusedUuidOpensLoginPageWithoutTryPlay() {
        // A stored uuid the server does not know brings "login expired" and a login page without
        // the try-play option.
        MDSharedPreferencesUtil.setParam(Device.app(), "uuid", "gone");
        MDSharedPreferencesUtil.setParam(Device.app(), "ssid", "gone");
        device.startGame();
        Activity login = device.next(BelreLinLoginActivity.class);
        assertEquals("login expired", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(login, "layout_login_notryplay"));
        assertEquals(View.GONE, visibility(login, "layout_login_tryplay"));
    }

    @Test
    public void noServerOpensTips22WhoseRetryLogsIn() {
        saveUser("saved");
        // The game activity is started by hand after the host is cut, so the first login fails and
        // the tips page offers a login button. With the host restored, that button signs the saved
        // user in.
        device.launch();
        final Intent[] game = new Intent[1];
        waitFor(() -> (game[0] = shadowOf(Device.app()).getNextStartedActivity()) != null);
        System.setProperty("belrelin.host", NOBODY);
        device.start(game[0]);
        Activity tips = device.next(BelreLinTipsDialog.class);
        assertEquals(View.VISIBLE, visibility(tips, "md_login_layout"));
        System.setProperty("belrelin.host", device.server.url());
        click(tips, "md_btn_tips_login");
        assertTrue(tips.isFinishing());
        assertEquals("saved", device.awaitLoginDone().getUserName());
    }

    @Test
    public void bindPhoneChecksTheNumberThenBinds() {
        // A guest's bind page rejects 12812345678 without sending a code, while 15912345678 gets
        // one.
        device.startAsGuest();
        platform().bindPhone();
        Activity bind = device.next(BelreLinBindPhoneActivity.class);
        assertEquals(string("exit_app_bind_phone"), text(bind, "md_title"));
        type(bind, "phone_et", "12812345678");
        click(bind, "get_code_btn");
        assertEquals(string("bind_phone_phonenumber_error"), ShadowToast.getTextOfLatestToast());
        assertNull(device.server.lastSmsCode);

        type(bind, "phone_et", "15912345678");
        click(bind, "get_code_btn");
        waitFor(() -> device.server.lastSmsCode != null);
        // Submit without the code only toasts. With the code, the page closes and the server
        // stores the number for this user.
        click(bind, "submit_btn");
        assertEquals(string("change_phone_code"), ShadowToast.getTextOfLatestToast());
        type(bind, "code_et", device.server.lastSmsCode);
        click(bind, "submit_btn");
        waitFor(bind::isFinishing);
        assertEquals(string("bind_phone_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(user().isHasMobile());
        assertEquals("15912345678", device.server.users.get(user().getUuid()).mobile);
    }

    @Test
    public void numberBoundElsewhereAsksToConfirmAndDecliningCloses() {
        // Another server user already holds 13912345678, so asking for a code opens a confirm
        // dialog.
        PlatformServer.User other = new PlatformServer.User();
        other.mobile = "13912345678";
        device.server.users.put(other.uuid, other);
        device.startAsGuest();

        platform().bindPhone();
        Activity declined = device.next(BelreLinBindPhoneActivity.class);
        type(declined, "phone_et", "13912345678");
        // Reset so that getLatestDialog can only return the dialog this click opens.
        ShadowDialog.reset();
        click(declined, "get_code_btn");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Declining closes the bind page.
        ShadowDialog.getLatestDialog().findViewById(MDResourceUtil.getId("cancel_btn")).performClick();
        assertTrue(declined.isFinishing());

        platform().bindPhone();
        Activity bind = device.next(BelreLinBindPhoneActivity.class);
        type(bind, "phone_et", "13912345678");
        // Cleared so the code typed next is the one sent after confirming.
        device.server.lastSmsCode = null;
        ShadowDialog.reset();
        click(bind, "get_code_btn");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(MDResourceUtil.getId("next_btn")).performClick();
        type(bind, "code_et", device.server.lastSmsCode);
        click(bind, "submit_btn");
        waitFor(bind::isFinishing);
        assertEquals("13912345678", device.server.users.get(user().getUuid()).mobile);
        // Binding moves the number: this user now holds it, and the other user's number becomes
        // "".
        assertEquals("", other.mobile);
    }

    @Test
    public void changePhoneChecksACodeToTheBoundNumberThenOpensBindInChangeModeAndKeepsTheSession() throws Exception {
        device.startWithPhone("13612345678");
        platform().changePhone();
        Activity change = device.next(BelreLinChangePhoneActivity.class);
        assertEquals("13612345678", text(change, "current_phone"));
        // Next without a code only toasts.
        click(change, "next_btn");
        assertEquals(string("change_phone_code"), ShadowToast.getTextOfLatestToast());
        // Cleared so the code read next is the one sent to the bound number.
        device.server.lastSmsCode = null;
        click(change, "get_code_btn");
        waitFor(() -> device.server.lastSmsCode != null);
        type(change, "code_et", device.server.lastSmsCode);
        // A right code closes this page and opens the bind page with the change-phone title and
        // intro.
        click(change, "next_btn");
        Activity bind = device.next(BelreLinBindPhoneActivity.class);
        assertTrue(change.isFinishing());
        assertEquals(string("user_center_change_phone"), text(bind, "md_title"));
        assertEquals(string("change_phone_intro"), text(bind, "bind_phone_intro"));

        // After a restart, the saved session logs in again with the same number and no page opens.
        device.restart();
        device.startGame();
        assertEquals("13612345678", device.awaitLoginDone().getBindPhoneNum());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void feedbackReachesTheServerAndEmptyTextOnlyToasts() {
        device.startAsGuest();
        platform().openFeedback();
        Activity feedback = device.next(BelreLinFeedbackActivity.class);
        // Empty text only toasts. Text typed after that reaches the server's suggestions and
        // closes the page with a success toast.
        click(feedback, "submit_btn");
        assertEquals(string("feedback_no_content"), ShadowToast.getTextOfLatestToast());
        type(feedback, "content_et", "more levels please");
        click(feedback, "submit_btn");
        waitFor(feedback::isFinishing);
        assertEquals("more levels please", device.server.suggestions.get(0));
        assertEquals(string("feedback_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusIsReportedOnlyWhileTheToolbarRuns() {
        dddmjActivity game = device.startAsGuest();
        // Before the toolbar starts, pause and resume report nothing.
        device.controller(game).pause().resume();
        assertTrue(device.server.statusRecords.isEmpty());
        device.startToolbar();
        // After that, pause reports 1 and resume 2. The last pause, stop and destroy add 1 and 3,
        // for four records in order.
        device.controller(game).pause();
        waitFor(() -> device.server.statusRecords.size() == 1);
        device.controller(game).resume();
        waitFor(() -> device.server.statusRecords.size() == 2);
        device.controller(game).pause().stop().destroy();
        waitFor(() -> device.server.statusRecords.size() == 4);
        assertEquals("[1, 2, 1, 3]", device.server.statusRecords.toString());
    }

    @Test
    public void channelParametersReachEveryRequestAndSignIt() {
        // The application's parameters are in getParamsMap, and the first request carries the
        // ucode.
        assertEquals("YOUR_GAME_ID", BelreLinGameSdkApplication.getParamsMap().get("game_id"));
        assertEquals("YOUR_GAME_SECRET", BelreLinGameSdkApplication.getParamsMap().get("game_secret"));
        device.startGame();
        assertEquals("YOUR_UCODE", device.server.requests.get(0).get("ucode"));

        Activity login = device.next(BelreLinLoginActivity.class);
        BelreLinGameSdkApplication application = (BelreLinGameSdkApplication) Device.app();
        // With a wrong game key, the server refuses try-play with "sign error" and nobody is
        // logged in. finally restores the key even if an assertion fails.
        application.setGameKey("not the key");
        try {
            click(login, "btn_tryplay");
            waitFor(() -> "sign error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(user().isLogin());
        } finally {
            application.setGameKey("YOUR_GAME_KEY");
        }
    }
}
