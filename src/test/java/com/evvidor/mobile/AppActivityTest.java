/*
 * Robolectric tests that launch AppActivity and drive it through JavaHelper's static calls,
 * checking toasts, started intents, stored preferences, pay switches and the callbacks sent to the
 * game. ShadowJavaHelper replaces the two game callbacks with a recorder, so each test compares
 * recorded strings. Answers posted to the main looper, such as OperatorPay's, only run when idle()
 * is called, so tests idle before asserting on them. PayFactory's static fields outlive a test, so
 * a swapped pay is always put back.
 */
package com.evvidor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.evvidor.mobile.jni.JavaHelper;
import com.evvidor.mobile.pay.IPay;
import com.evvidor.mobile.pay.IPayListener;
import com.evvidor.mobile.pay.PayFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The game's calls into JavaHelper, through the launched AppActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.ShadowJavaHelper.class)
public class AppActivityTest {

    /**
     * The toast expected when a bill comes back unpaid.
     */
    private static final String PAY_FAILED = "购买未成功，请检查手机卡或者网络，稍后再试!";
    /**
     * Same text AppActivity toasts for WHAT_PAYRUNNING.
     */
    private static final String PAY_RUNNING = "正在支付，请稍候!";

    /** Records the calls into the game's native code, which is not rebuilt. */
    @Implements(JavaHelper.class)
    public static class ShadowJavaHelper {
        /**
         * Static, so it spans tests and setUp clears it; entries read like "init true 2" or
         * "billing true bill2 3 false".
         */
        static final List<String> calls = new ArrayList<>();

        /**
         * Stands in for JavaHelper's callback with the same signature and records the success flag
         * and operator code as one string.
         */
        @Implementation
        protected static void callbackInitFinished(boolean isSucess, int operatorType) {
            calls.add("init " + isSucess + " " + operatorType);
        }

        /**
         * Records all four billing arguments, space-separated, in the order given.
         */
        @Implementation
        protected static void callbackBillingFinished(boolean isSucess, String payCode, int payType, boolean isRemove) {
            calls.add("billing " + isSucess + " " + payCode + " " + payType + " " + isRemove);
        }
    }

    /**
     * Shadow of the app's TelephonyManager, through which each test sets the ids that the code
     * under test reads.
     */
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        // Granted first, so the telephony shadow lets the subscriber and device id reads through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        ShadowJavaHelper.calls.clear();
    }

    /**
     * The subscriber id is set before launch so onCreate sees it; setupActivity then takes the
     * activity through create, start and resume.
     */
    private AppActivity start(String subscriberId) {
        telephony.setSubscriberId(subscriberId);
        return Robolectric.setupActivity(AppActivity.class);
    }

    /**
     * Runs whatever has been posted to the main looper, such as OperatorPay's unpaid answer.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The default preferences file, which SharedPreferencesUtils also writes, so stored values are
     * read back here.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startReadsManifestPlayTimeAndOperator() {
        // The manifest turns canPayTel on and canPayUnicom off, and the launch must store a
        // positive play time.
        start("460030000000001");
        assertTrue(PayFactory.isCanPayTel());
        assertFalse(PayFactory.isCanPayUnicom());
        assertTrue(preferences().getLong(Constants.PLAY_LAST_TIME, 0) > 0);
        assertEquals(JavaHelper.OperatorType.TELECOM, JavaHelper.getOperatorType());
        // Each relaunch with another subscriber id is expected to give the operator asserted after
        // it.
        start("460010000000001");
        assertEquals(JavaHelper.OperatorType.UNICOM, JavaHelper.getOperatorType());
        start("460000000000001");
        assertEquals(JavaHelper.OperatorType.MM, JavaHelper.getOperatorType());
    }

    @Test
    public void exitGameFinishesTheActivity() {
        AppActivity activity = start(null);
        JavaHelper.exitGame();
        // The exit is checked only after idle, so one posted to the main looper has run;
        // AppActivity finishes on WHAT_GAMEEXIT.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreMessageOpensTheGameSite() {
        AppActivity activity = start(null);
        JavaHelper.moreMessage(0);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://m.play.cn", intent.getDataString());
    }

    @Test
    public void callsDialAndTheDialogDialsOnlyOnItsPositiveButton() {
        AppActivity activity = start(null);
        // Given a number through JavaHelper, the call is placed at once as ACTION_CALL with a tel:
        // URI.
        JavaHelper.showCallDailog("4008001234");
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        // With no argument, the activity shows a dialog that dials the number given above.
        // getNextStartedActivity removes what it returns, so the null after the negative button
        // means nothing new started.
        activity.showCallDailog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.showCallDailog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:4008001234", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appInfoComesFromTheManifestAndDeviceIdFallsBack() {
        start("460010000000001");
        assertEquals("10000000", JavaHelper.getMetaData("EGAME_CHANNEL"));
        assertEquals("play_cn", JavaHelper.getChanelId());
        assertEquals("1.0", JavaHelper.getAppVersion());
        assertEquals("com.evvidor.mobile", JavaHelper.getAppPackage());
        assertEquals("460010000000001", JavaHelper.getDeviceId());
        // The ids change after launch, so getDeviceId must read them on every call: the device id
        // next, then a random UUID once both are null.
        telephony.setSubscriberId(null);
        telephony.setDeviceId("860000000000001");
        assertEquals("860000000000001", JavaHelper.getDeviceId());
        telephony.setDeviceId(null);
        // fromString throws IllegalArgumentException, failing the test, unless the fallback is a
        // well-formed UUID.
        UUID.fromString(JavaHelper.getDeviceId());
    }

    @Test
    public void appNameIsTheManifestLabel() {
        start(null);
        assertEquals("Game", JavaHelper.getAppName());
    }

    @Test
    public void sendWeixinSharesThePageToWeChat() {
        AppActivity activity = start(null);
        // Each row is title, description and page URL; the row index is also the WeChat scene.
        String[][] shares = {{"Chat", "To a friend", "http://m.play.cn/a"}, {"Moments", "To the timeline", "http://m.play.cn/b"}};
        for (int scene = 0; scene < 2; scene++) {
            JavaHelper.sendWeixin(shares[scene][0], shares[scene][1], shares[scene][2], scene);
            // No idle here: the share intent must already be started when sendWeixin returns.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
            assertEquals(shares[scene][0], intent.getStringExtra("_wxobject_title"));
            assertEquals(shares[scene][1], intent.getStringExtra("_wxobject_description"));
            assertEquals(shares[scene][2], intent.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals(scene, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
    }

    @Test
    public void updateHeartsMovesTheLastTimeOnlyOnRefresh() {
        start(null);
        // With refresh false only the maximum and count are stored, and the last-time key stays
        // absent.
        JavaHelper.updateHearts(5, 3, false);
        assertEquals(5, preferences().getInt(Constants.HEART_MAX, 0));
        assertEquals(3, preferences().getInt(Constants.HEART_NUM, 0));
        assertFalse(preferences().contains(Constants.HEART_LAST_TIME));
        JavaHelper.updateHearts(5, 4, true);
        assertEquals(4, preferences().getInt(Constants.HEART_NUM, 0));
        assertTrue(preferences().getLong(Constants.HEART_LAST_TIME, 0) > 0);
    }

    @Test
    public void initPaySendsTheOperatorOnlyWhenAPaySwitchIsOn() {
        // The same subscriber id as in the manifest test, so canPayTel starts on.
        start("460030000000001");
        JavaHelper.initPay("appId", "appKey");
        idle();
        // With both switches now off, the second init must send a different operator code: "init
        // true 2" and then "init true 1".
        PayFactory.setCanPayTel(false);
        JavaHelper.initPay("appId", "appKey");
        idle();
        assertEquals(List.of("init true 2", "init true 1"), ShadowJavaHelper.calls);
    }

    @Test
    public void unpaidBillShowsFailureAndIsGuardedOnlyUntilItsAnswer() {
        start(null);
        // This second call comes before idle, while the first bill's answer is still pending, so
        // it only shows the running toast.
        JavaHelper.startPay("bill1", 1);
        JavaHelper.startPay("bill1", 1);
        // Idle delivers OperatorPay's unpaid answer, which shows the failure toast.
        idle();
        assertTrue(ShadowToast.showedToast(PAY_RUNNING));
        assertEquals(PAY_FAILED, ShadowToast.getTextOfLatestToast());
        // Once answered, the same bill can start again, so the three toasts are running, failed
        // and failed.
        JavaHelper.startPay("bill1", 1);
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(PAY_FAILED, ShadowToast.getTextOfLatestToast());
        // An unpaid bill sends no billing callback to the game.
        assertTrue(ShadowJavaHelper.calls.isEmpty());
    }

    @Test
    public void paidBillReachesTheGame() throws Exception {
        start(null);
        // PayFactory's private singleton is swapped by reflection for an IPay that reports success
        // at once, on the calling thread.
        Field pay = PayFactory.class.getDeclaredField("pay");
        pay.setAccessible(true);
        pay.set(null, new IPay() {
            @Override
            public void init(String appId, String appKey, IPayListener listener) {
            }

            @Override
            public void pay(String billId, int payType, IPayListener listener) {
                listener.onPayEnd(billId, payType, true);
            }
        });
        // The finally block clears the field, even after a failed assertion, so later tests get a
        // fresh OperatorPay from getPay.
        try {
            JavaHelper.startPay("bill2", 3);
            idle();
            // The bill id and pay type arrive unchanged, with isRemove false.
            assertEquals(List.of("billing true bill2 3 false"), ShadowJavaHelper.calls);
        } finally {
            pay.set(null, null);
        }
    }
}
