/*
 * Checks AxonSdkHelper's calls and the Axon3dSdkCallback handlers by the engine calls they record,
 * the dialogs they show and what the SDK logs under its tag. The SDK's own results are fired
 * straight through callback or sdkCallback. Pay, charge and role reports read tab-separated
 * payinfo.txt and extendData.txt, which engineWrites leaves in the app's files folder.
 */
package com.pelsator.csxy.starjoys_qd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import com.garneto.axonlib.sdk.AxonSdkHelper;
import com.garneto.sdk.Axon3dSdkCallback;
import com.starjoys.msdk.SJoyMsdkCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

public class SdkJobsTest extends GameTestBase {
    /**
     * Each failed pay here gives the failure followed by an engine pause and resume.
     */
    static final List<String> PAY_FAILED = List.of("sdkCallback_nativePayFail()", "nativeOnPause()", "nativeOnResume()");
    /**
     * Thirteen tab-separated fields; the pay test expects field 1 as role_id, 2 as role_name, 3 as
     * role_level, 8 as server_id, 9 as server_name, 10 as order_name, 11 as money, 12 as order_no
     * and 13 as order_ext.
     */
    static final String PAY_INFO = "r1\tHero\t30\tv2\tsvc\tsid\tacct\ts7\tServer7\tGems\t6.00\tord11\text12";
    /**
     * Twelve tab-separated fields with the report type in field 11; the role test reads field 5
     * back as timeLevelUp for type 2, field 6 as partyName, field 9 as serverId and field 12 as
     * lastRoleName.
     */
    static final String EXTEND_DATA = "r1\tHero\t30\ts7-Server7\t1700000000\tGuild\t500\tv2\ts7\tServer7\t%s\tOldHero";

    Axon3dSdkCallback callback() {
        return (Axon3dSdkCallback) AxonSdkHelper.getInstance().getCallback();
    }

    /**
     * The SDK-facing callback inside Axon3dSdkCallback, through which tests fire SDK results
     * directly.
     */
    SJoyMsdkCallback sdkCallback() {
        return callback().mThirdSDKCallback;
    }

    /** The engine inits the SDK before it asks for anything else. */
    void initSdk() throws InterruptedException {
        AxonSdkHelper.initSdk();
        engine();
    }

    static String sdkLog() {
        // Messages under the SDK's tag, one per line; an empty string means the SDK was never
        // reached.
        return ShadowLog.getLogsForTag("SJoyMSDK").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    static Message result(int arg1) {
        Message msg = new Message();
        // The init tests pass -1 as a failed result.
        msg.arg1 = arg1;
        return msg;
    }

    static void assertLoginSuccess(String call) {
        // The token is 36 hex digits and dashes, followed by an empty second argument.
        assertTrue(call, call.matches("sdkCallback_nativeLoginSuccess\\([0-9a-f-]{36}, \\)"));
    }

    @Test
    public void initReportsTheSdkInfo() throws InterruptedException {
        AxonSdkHelper.initSdk();
        assertEquals(List.of("sdkCallback_nativeInitSuccess(1001;1;1;1.0)"), engine());
    }

    @Test
    public void initWithoutNetworkShowsTheBlockingDialog() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init sends the engine nothing and shows a dialog that cannot be
        // cancelled.
        shadowOf(cm).setActiveNetworkInfo(null);
        AxonSdkHelper.initSdk();
        assertEquals(List.of(), engine());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败,请检查网络连接", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void initFailureOnChannel111IsReportedAsSuccessWithError() throws InterruptedException {
        // A failed init whose second ';' field is 111 is reported as success with ';error'
        // appended; any other value, or an empty string, is an init failure.
        callback().onInit(activity, result(-1), "a;111;b;c");
        assertEquals(List.of("sdkCallback_nativeInitSuccess(a;111;b;c;error)"), engine());
        callback().onInit(activity, result(-1), "a;5;b;c");
        callback().onInit(activity, result(-1), "");
        assertEquals(List.of("sdkCallback_nativeInitFail()", "sdkCallback_nativeInitFail()"), engine());
    }

    @Test
    public void loginHandsTheEngineAToken() throws InterruptedException {
        initSdk();
        AxonSdkHelper.login();
        List<String> calls = engine();
        assertEquals(1, calls.size());
        assertLoginSuccess(calls.get(0));
    }

    @Test
    public void loginCancelSendsNothingAndFailureSendsLoginFail() throws InterruptedException {
        // login_cancel is dropped; any other message becomes a login failure.
        sdkCallback().onLoginFail("login_cancel");
        assertEquals(List.of(), engine());
        sdkCallback().onLoginFail("network error");
        assertEquals(List.of("sdkCallback_nativeLoginFail()"), engine());
    }

    @Test
    public void logoutSwitchesToANewUser() throws InterruptedException {
        initSdk();
        AxonSdkHelper.login();
        String firstLogin = engine().get(0);
        AxonSdkHelper.logout();
        List<String> calls = engine();
        // Logout reports 1 and then logs a new user in, with a token unlike the first.
        assertEquals(2, calls.size());
        assertEquals("sdkCallback_nativeLogout(1)", calls.get(0));
        assertLoginSuccess(calls.get(1));
        assertFalse(calls.get(1).equals(firstLogin));
    }

    @Test
    public void switchFailureLogsOutAndFailsLogin() throws InterruptedException {
        // switch_cancel is dropped; any other switch failure logs out with -1 and fails the login.
        sdkCallback().onUserSwitchFail("switch_cancel");
        assertEquals(List.of(), engine());
        sdkCallback().onUserSwitchFail("server error");
        assertEquals(List.of("sdkCallback_nativeLogout(-1)", "sdkCallback_nativeLoginFail()"), engine());
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheGame() throws InterruptedException {
        // With the debug flag false, as the base class sets it, exit asks first; the negative
        // button closes the dialog once the main looper runs.
        AxonSdkHelper.exit();
        engine();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认离开游戏?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitThroughTheSdkFinishesTheActivity() throws InterruptedException {
        initSdk();
        // With the flag true and the SDK ready, exit goes through the SDK and finishes the
        // activity.
        AxonSdkHelper.setSdkDebugFlag(true);
        AxonSdkHelper.exit();
        assertEquals(List.of(), engine());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payHandsTheSdkTheOrderAndReportsUnpaid() throws IOException, InterruptedException {
        initSdk();
        engineWrites("payinfo.txt", PAY_INFO);
        // The argument is empty: the order comes from payinfo.txt, and each field shows in the
        // SDK's log, while the engine still gets PAY_FAILED.
        AxonSdkHelper.pay("");
        assertEquals(PAY_FAILED, engine());
        String order = sdkLog();
        for (String field : new String[]{"role_id=r1", "role_name=Hero", "role_level=30", "server_id=s7",
                "server_name=Server7", "order_name=Gems", "money=6.00", "order_no=ord11", "order_ext=ext12"}) {
            assertTrue(order, order.contains(field));
        }
    }

    @Test
    public void chargeHandsTheSdkTheOrderAndReportsUnpaid() throws IOException, InterruptedException {
        initSdk();
        engineWrites("payinfo.txt", PAY_INFO);
        AxonSdkHelper.charge("");
        assertEquals(PAY_FAILED, engine());
        assertTrue(sdkLog().contains("order_no=ord11"));
    }

    @Test
    public void payWithAShortOrMissingFileFailsWithoutTheSdk() throws IOException, InterruptedException {
        // No file, then a file of three fields: both fail without reaching the SDK, which logs
        // nothing.
        AxonSdkHelper.pay("");
        assertEquals(PAY_FAILED, engine());
        engineWrites("payinfo.txt", "r1\tHero\t30");
        AxonSdkHelper.charge("");
        assertEquals(PAY_FAILED, engine());
        assertEquals("", sdkLog());
    }

    @Test
    public void payCancelStillFails() throws InterruptedException {
        // Unlike a cancelled login, a cancelled pay still reports failure.
        sdkCallback().onPayFail("pay_cancel");
        assertEquals(PAY_FAILED, engine());
    }

    @Test
    public void roleReportsMapTheirType() throws IOException, InterruptedException {
        initSdk();
        // Types 1 to 4 each name the report the SDK logs; type 1 sends timeLevelUp as -1, and type
        // 2 carries field 5.
        String[][] cases = {{"1", "roleCreate", "timeLevelUp=-1"}, {"2", "roleEnterGame", "timeLevelUp=1700000000"},
                {"3", "roleUpgrade", "partyName=Guild"}, {"4", "roleUpdate", "lastRoleName=OldHero"}};
        for (String[] c : cases) {
            // Clearing the log keeps each case's report apart.
            ShadowLog.clear();
            engineWrites("extendData.txt", String.format(EXTEND_DATA, c[0]));
            AxonSdkHelper.submitExtendData("");
            assertEquals(List.of("sdkCallback_nativeSubmitExtendData(1)"), engine());
            String report = sdkLog();
            assertTrue(report, report.startsWith(c[1] + " ") && report.contains(c[2]) && report.contains("serverId=s7"));
        }
    }

    @Test
    public void roleReportOfUnknownTypeOrShortFile() throws IOException, InterruptedException {
        engineWrites("extendData.txt", String.format(EXTEND_DATA, "9"));
        // An unknown type still reports 1 to the engine but sends no report.
        AxonSdkHelper.submitExtendData("");
        assertEquals(List.of("sdkCallback_nativeSubmitExtendData(1)"), engine());
        assertEquals("", sdkLog());
        engineWrites("extendData.txt", "r1\tHero");
        // A file of two fields reports -1.
        AxonSdkHelper.submitExtendData("");
        assertEquals(List.of("sdkCallback_nativeSubmitExtendData(-1)"), engine());
    }

    @Test
    public void userCenterIsLogged() throws InterruptedException {
        // Sends the engine nothing and only logs a message under the callback's TAG.
        AxonSdkHelper.enterUserCenter();
        assertEquals(List.of(), engine());
        assertTrue(ShadowLog.getLogsForTag(Axon3dSdkCallback.TAG).stream().anyMatch(l -> l.msg.equals("开始进入usercenter")));
    }
}
