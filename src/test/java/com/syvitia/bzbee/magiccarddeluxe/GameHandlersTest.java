/*
 * Robolectric tests that launch the MagicCardDeluxe activity and check how it answers the engine's
 * login message, uploads its ADM push registration and keeps its notify setting. startGame runs
 * before each test and does four things in order: it starts the local HTTP server, gives the
 * device a fresh android_id, adds two com.google accounts and only then builds the activity, so
 * the activity finds the accounts and the id when it sets up. login writes the account name with
 * writeUTF and hands it to MsgMgr as message 10036. response then takes the engine's next message
 * and decodes the 10037 reply.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;


import backend.StandInServer;

import com.amazon.device.messaging.ADM;
import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCGuestLoginScene;
import com.syvitia.bzbee.magiccarddeluxe.engine.GameEngine;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class GameHandlersTest {
    /**
     * The Robolectric application; setup and the asserts both reach the content resolver and
     * account manager through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MagicCardDeluxe activity;

    @Before
    public void startGame() throws Exception {
        Async.startServer();
        // A new random id for each test, so the android_id asserted in the ADM test always belongs
        // to this run.
        String androidId = UUID.randomUUID().toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // A device answers android_id from System too (moved to Secure); Robolectric's settings don't forward it.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Two Google accounts, added in this order; the first test expects DataLayer to publish
        // them joined by | in this same order.
        AccountManager accounts = AccountManager.get(app);
        accounts.addAccountExplicitly(new Account("owner@gmail.com", "com.google"), null, null);
        accounts.addAccountExplicitly(new Account("second@gmail.com", "com.google"), null, null);
        // setup() drives the activity through create, start and resume, so its start-up work is
        // done before any test body runs, including publishing accounts and giving ADM an id.
        activity = Robolectric.buildActivity(MagicCardDeluxe.class).setup().get();
    }

    /** Posts message 10036 as the engine does and answers the engine's response: result, account, token, message. */
    private Object[] login(String account) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(account);
        // Checking the true return makes an unhandled message fail here at once, instead of after
        // response's 10-second wait.
        assertTrue(MsgMgr.getInstance().onMessage(10036, bytes.toByteArray()));
        return response();
    }

    private Object[] response() throws Exception {
        // Waits at most 10 seconds for the next engine message. The reads below must follow the
        // order the reply is written: an int result, then the account, the token and the message
        // as UTF strings.
        GameEngine.Message message = GameEngine.nextMessage(10, TimeUnit.SECONDS);
        assertEquals(10037, message.msgId);
        RawDataInputStream in = new RawDataInputStream(message.data);
        return new Object[] {in.readInt(), in.readUTF(), in.readUTF(), in.readUTF()};
    }

    @Test
    public void startPublishesGoogleAccountsAndAnswersLoginWithToken() throws Exception {
        // The device's Google accounts come back as one string, joined by | in the order startGame
        // added them.
        assertEquals("owner@gmail.com|second@gmail.com", DataLayer.getAccounts());
        Object[] first = login("owner@gmail.com");
        // Result 1 marks success; the failure cases below expect 3.
        assertEquals(1, first[0]);
        assertEquals("owner@gmail.com", first[1]);
        assertFalse(((String) first[2]).isEmpty());
        assertEquals("success", first[3]);
        // A second login for the same account must give back the very same token.
        assertEquals(first[2], login("owner@gmail.com")[2]);
    }

    @Test
    public void emptyOrUnknownAccountAnswersFailure() throws Exception {
        // An empty name is refused with its own message. An account the device lacks is also
        // refused with 3, and the reply carries an empty token.
        Object[] empty = login("");
        assertEquals(3, empty[0]);
        assertEquals("empty account name", empty[3]);
        Object[] unknown = login("stranger@gmail.com");
        assertEquals(3, unknown[0]);
        assertEquals("", unknown[2]);
    }

    @Test
    public void activityResultRetriesLastAccountOrAnswersFailure() throws Exception {
        Object[] first = login("second@gmail.com");
        // Request code 1001 with RESULT_OK retries the login for the account asked last, so the
        // answer repeats the second account and its earlier token.
        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        Object[] retried = response();
        assertEquals(1, retried[0]);
        assertEquals("second@gmail.com", retried[1]);
        assertEquals(first[2], retried[2]);
        // RESULT_CANCELED does not retry: it answers 3 with an empty account.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        Object[] failed = response();
        assertEquals(3, failed[0]);
        assertEquals("", failed[1]);
        assertEquals("activity result failed", failed[3]);
    }

    @Test
    public void admRegistrationUploadsNewIdOnceWithCurrentUser() throws Exception {
        // A guest login through the SDK makes a user id exist; the uploaded registration must
        // carry that id as iggid.
        AtomicReference<GPCSession> session = new AtomicReference<>();
        new GPCGuestLoginScene(new GPCLogin()).createAndLogin((e, s) -> session.set(s));
        Async.await(() -> session.get() != null);
        String registrationId = new ADM(app).getRegistrationId();
        assertNotNull("startRegister gave the device an id", registrationId);
        // The server's registration list is static and keeps growing across tests, so this count
        // marks where this test's entries begin.
        int before = StandInServer.registrations().size();
        // The next starts find the id that startRegister gave: the first uploads it, the second skips it.
        HandlerAdm.getInstance().initialize(activity);
        HandlerAdm.getInstance().initialize(activity);
        // A new id passed to registerRequest is uploaded even though an id was already sent; it
        // becomes the second new entry.
        HandlerAdm.getInstance().registerRequest("another-id");
        // Exactly two uploads are expected: the first initialize and the registerRequest. The
        // second initialize adds none.
        Async.await(() -> StandInServer.registrations().size() == before + 2);
        Map<String, String> sent = StandInServer.registrations().get(before);
        assertEquals(registrationId, sent.get("reg_id"));
        assertEquals(session.get().getUserId(), sent.get("iggid"));
        // The upload always sends game_id 1051 and platform 3, whatever the user or device.
        assertEquals("1051", sent.get("game_id"));
        assertEquals("3", sent.get("platform"));
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), sent.get("android_id"));
        // DataLayer must report the same android_id that went into the upload.
        assertEquals(sent.get("android_id"), DataLayer.getAndroidId());
        assertEquals("another-id", StandInServer.registrations().get(before + 1).get("reg_id"));
    }

    @Test
    public void notifySettingIsKept() {
        // Notifications start out enabled; after enableNotify(false), isNotifyEnable must read
        // false.
        assertTrue(HandlerAdm.getInstance().isNotifyEnable(activity));
        HandlerAdm.getInstance().enableNotify(false);
        assertFalse(HandlerAdm.getInstance().isNotifyEnable(activity));
    }
}
