/*
 * Drives the app's start-up and then two login paths in one Robolectric test. It reads the account
 * name, starts StandInServer at the server URL ModulesManager holds, and gives the device a random
 * Android id and a Google account. It then builds the launcher activity through setup. Next it
 * writes the account as one string, hands it to MsgMgr as message 10036, and reads the engine's
 * reply fields in order. Last it runs the guest login scene and waits until its listener fills a
 * shared reference.
 */
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import backend.StandInServer;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCGuestLoginScene;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.syvitia.bzbee.magiccarddeluxe.engine.GameEngine;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import support.Async;

/**
 * The app's start under Robolectric, as Android runs it (GlobalApplication, then the launcher
 * activity from the manifest), with the stand-in server as backend. It then plays the engine's
 * part once, posting a login request for -Daccount, and logs in once as a guest through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Falls back to a fixed default when the account system property is unset.
        String account = System.getProperty("account", "owner@gmail.com");
        Application app = RuntimeEnvironment.getApplication();
        // Started before the launcher activity is built, so a server is listening at the SDK's URL
        // before any start-up request is sent.
        StandInServer.start(ModulesManager.getServerUrl());
        // A new random Android id each run; GPCLogin's device binding sends this value as its
        // token, so each run binds a different device token.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // Registered under the account type com.google, with no password and no extras.
        AccountManager.get(app).addAccountExplicitly(new Account(account, "com.google"), null, null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so the manifest needs a launcher
        // activity that is an Activity subclass. setup() takes the activity through create, start
        // and resume.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        System.out.println("started " + app.getClass().getName() + ", then " + launch.getComponent().getClassName());

        ByteArrayOutputStream request = new ByteArrayOutputStream();
        // writeUTF writes a two-byte length and then the modified UTF-8 bytes; the request payload
        // is that one string alone.
        new DataOutputStream(request).writeUTF(account);
        MsgMgr.getInstance().onMessage(10036, request.toByteArray());
        // Waits at most ten seconds for the engine's next message.
        GameEngine.Message message = GameEngine.nextMessage(10, TimeUnit.SECONDS);
        // The reply is read as an int result and then three strings (account, token, message), and
        // this order must match the order they were written in.
        RawDataInputStream in = new RawDataInputStream(message.data);
        System.out.println("engine received message " + message.msgId + ": result=" + in.readInt()
            + " account=" + in.readUTF() + " token=" + in.readUTF() + " message=" + in.readUTF());

        // Set once from the login listener, which may run on another thread; AtomicReference makes
        // the write visible to the waiting test thread.
        AtomicReference<Object[]> login = new AtomicReference<>();
        GPCGuestLoginScene scene = new GPCGuestLoginScene(new GPCLogin());
        // The branch depends on the bound flag the check reports: a bound device logs in, and any
        // other is created and then logged in.
        scene.checkCandidate((e, hasBound, userId) -> {
            GPCGuestLoginScene.GPCGuestLoginListener done = (error, session) -> login.set(new Object[] {error, session});
            if (hasBound) {
                scene.login(done);
            } else {
                scene.createAndLogin(done::onComplete);
            }
        });
        // Blocks until the listener has stored its pair, with the error at index 0 and the session
        // at index 1.
        Async.await(() -> login.get() != null);
        GPCSession session = (GPCSession) login.get()[1];
        System.out.println("guest login: error=" + login.get()[0] + " user id=" + session.getUserId()
            + " access key=" + session.getAccesskey() + " new account=" + session.isAccountNewlyCreated());
    }
}
