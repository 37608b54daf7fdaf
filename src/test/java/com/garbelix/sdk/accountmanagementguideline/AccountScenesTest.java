/*
 * Robolectric tests of the account scenes against a local server from support.Async. Guest,
 * third-party and passport login are each checked for a bound account, then created, then logged
 * into, and passport binding to the current session is tested too. Each test uses a fresh
 * ANDROID_ID and random tokens, so every account starts unknown to the server. Passport steps are
 * driven by hand: the scene starts the sign-in activity, passportAnswer checks that intent and
 * builds its result, and the test passes it to onActivityResult with 19002 for login or 19003 for
 * binding. Listener arguments land in one shared AtomicReference, which Async.take reads.
 */
package com.garbelix.sdk.accountmanagementguideline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.sdk.accountmanagementguideline.bindscene.GPCPassportBindingScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCGuestLoginScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCPassportLoginResult;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCPassportLoginScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCThirdPartyAccountLoginScene;
import com.garbelix.sdk.error.GPCException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import support.Async;

@RunWith(RobolectricTestRunner.class)
public class AccountScenesTest {
    /**
     * One GPCLogin shared by every scene built in a test.
     */
    private final GPCLogin gpcLogin = new GPCLogin();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Async.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new device id per test, so the guest check starts unbound.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    private static GPCThirdPartyAuthorizationProfile profile(String platform) {
        GPCThirdPartyAuthorizationProfile profile = new GPCThirdPartyAuthorizationProfile();
        profile.setPlatform(platform);
        // A random token per profile, so the server has no account for it yet.
        profile.setToken(UUID.randomUUID().toString());
        return profile;
    }

    /** The passport sign-in screen's answer to the request started with requestCode. */
    private Intent passportAnswer(int requestCode, String token, boolean accountNewlyCreated) {
        // Asserts that the scene really started the passport sign-in activity, and takes that
        // start off the queue so the next call finds the next one.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GPCPassportLoginManager.ACTION_LOGIN, started.getAction());
        // A null token gives an empty result intent, which the scene treats as a sign-in without a
        // result.
        return token == null ? new Intent() : new Intent().putExtra(GPCPassportLoginManager.EXTRA_TOKEN, token)
            .putExtra(GPCPassportLoginManager.EXTRA_ACCOUNT_NEWLY_CREATED, accountNewlyCreated);
    }

    @Test
    public void guestChecksCreatesAndLogsIn() throws Exception {
        GPCGuestLoginScene scene = new GPCGuestLoginScene(gpcLogin);
        AtomicReference<Object[]> got = new AtomicReference<>();
        scene.checkCandidate((e, hasBound, userId) -> got.set(new Object[] {e, hasBound, userId}));
        Object[] unbound = Async.take(got);
        // An unbound guest check reports false with an empty user id, not null.
        assertEquals(false, unbound[1]);
        assertEquals("", unbound[2]);

        scene.createAndLogin((e, session) -> got.set(new Object[] {e, session}));
        GPCSession created = (GPCSession) Async.take(got)[1];
        assertTrue(created.isAccountNewlyCreated());
        // createAndLogin also makes the new session the current one in GPCSessionManager.
        assertEquals(created, GPCSessionManager.sharedInstance().currentSession());

        scene.checkCandidate((e, hasBound, userId) -> got.set(new Object[] {e, hasBound, userId}));
        Object[] bound = Async.take(got);
        assertEquals(true, bound[1]);
        // After creation, the same device is bound to the created user id.
        assertEquals(created.getUserId(), bound[2]);

        scene.login((e, session) -> got.set(new Object[] {e, session}));
        Object[] login = Async.take(got);
        assertFalse(((GPCException) login[0]).isOccurred());
        assertEquals(created.getUserId(), ((GPCSession) login[1]).getUserId());
        // A plain login of the existing account succeeds and isn't flagged as newly created.
        assertFalse(((GPCSession) login[1]).isAccountNewlyCreated());
    }

    @Test
    public void thirdPartyLoginRefusedUntilCreatedThenLogsIn() throws Exception {
        GPCThirdPartyAccountLoginScene scene = new GPCThirdPartyAccountLoginScene(gpcLogin);
        GPCThirdPartyAuthorizationProfile profile = profile("facebook");
        AtomicReference<Object[]> got = new AtomicReference<>();
        scene.checkCandidate(profile, (e, hasBound, userId) -> got.set(new Object[] {e, hasBound, userId}));
        Object[] unbound = Async.take(got);
        assertEquals(false, unbound[1]);
        // Unlike the guest check, an unbound third-party check answers with a null user id.
        assertNull(unbound[2]);

        scene.login(profile, (e, session) -> got.set(new Object[] {e, session}));
        Object[] refused = Async.take(got);
        // Logging in before the account exists fails with 110202, yet the listener still gets a
        // session object.
        assertEquals(110202, ((GPCException) refused[0]).getCodeInteger());
        assertNotNull("a session even on error", refused[1]);

        scene.createAndLogin(profile, (e, session) -> got.set(new Object[] {e, session}));
        GPCSession created = (GPCSession) Async.take(got)[1];
        assertTrue(created.isAccountNewlyCreated());

        scene.checkCandidate(profile, (e, hasBound, userId) -> got.set(new Object[] {e, hasBound, userId}));
        // Once created, the same profile is bound to, and logs into, the created user id.
        assertEquals(created.getUserId(), Async.take(got)[2]);
        scene.login(profile, (e, session) -> got.set(new Object[] {e, session}));
        assertEquals(created.getUserId(), ((GPCSession) Async.take(got)[1]).getUserId());
    }

    @Test
    public void passportCheckThenContextCreatesAndLogsIn() throws Exception {
        GPCPassportLoginScene scene = new GPCPassportLoginScene(gpcLogin);
        String token = UUID.randomUUID().toString();
        AtomicReference<Object[]> got = new AtomicReference<>();
        scene.checkCandidate(activity, (e, result) -> got.set(new Object[] {e, result}));
        // checkCandidate only starts the sign-in activity; its listener is answered once this
        // result, with request code 19002 and RESULT_OK, comes back.
        scene.onActivityResult(19002, Activity.RESULT_OK, passportAnswer(19002, token, false));
        GPCPassportLoginResult first = (GPCPassportLoginResult) Async.take(got)[1];
        assertFalse(first.isHasBound());

        first.getContext().createAndLogin((e, session) -> got.set(new Object[] {e, session}));
        GPCSession created = (GPCSession) Async.take(got)[1];
        // Here the flag comes from the server, since the passport answer said false.
        assertTrue("the server's flag", created.isAccountNewlyCreated());

        scene.checkCandidate(activity, (e, result) -> got.set(new Object[] {e, result}));
        scene.onActivityResult(19002, Activity.RESULT_OK, passportAnswer(19002, token, true));
        GPCPassportLoginResult second = (GPCPassportLoginResult) Async.take(got)[1];
        assertTrue(second.isHasBound());
        assertEquals(created.getUserId(), second.getUserId());

        second.getContext().login((e, session) -> got.set(new Object[] {e, session}));
        GPCSession login = (GPCSession) Async.take(got)[1];
        assertEquals(created.getUserId(), login.getUserId());
        // The account already existed, but the passport answer said newly created, and login keeps
        // that flag.
        assertTrue("the passport's flag overrides the server's", login.isAccountNewlyCreated());
    }

    @Test
    public void passportCancelledOrWithoutResultIsAnError() throws Exception {
        GPCPassportLoginScene scene = new GPCPassportLoginScene(gpcLogin);
        AtomicReference<Object[]> got = new AtomicReference<>();
        scene.checkCandidate(activity, (e, result) -> got.set(new Object[] {e, result}));
        // The login scene ignores request code 19003, so the listener isn't called.
        scene.onActivityResult(19003, Activity.RESULT_CANCELED, null);
        assertNull("another request's result", got.get());
        scene.onActivityResult(19002, Activity.RESULT_CANCELED, null);
        // The answer came synchronously inside onActivityResult, so got is read and cleared
        // directly, without waiting.
        Object[] cancelled = got.getAndSet(null);
        // A cancelled sign-in is an occurred exception with no result.
        assertTrue(((GPCException) cancelled[0]).isOccurred());
        assertNull(cancelled[1]);

        scene.checkCandidate(activity, (e, result) -> got.set(new Object[] {e, result}));
        scene.onActivityResult(19002, Activity.RESULT_OK, passportAnswer(19002, null, false));
        GPCException noResult = (GPCException) got.get()[0];
        // RESULT_OK without a token yields code 114101, chained onto a cause with the same code.
        assertEquals("114101", noResult.getCode());
        assertEquals("114101", ((GPCException) noResult.getCause()).getCode());
    }

    @Test
    public void passportBindsToCurrentSessionOrIsRefused() throws Exception {
        AtomicReference<Object[]> got = new AtomicReference<>();
        // The guest account created here is the session the passport binds to.
        new GPCGuestLoginScene(gpcLogin).createAndLogin((e, session) -> got.set(new Object[] {e, session}));
        GPCSession owner = (GPCSession) Async.take(got)[1];
        GPCAccountManagementGuideline guideline = new GPCAccountManagementGuideline();
        GPCPassportBindingScene scene = new GPCPassportBindingScene(guideline);
        String token = UUID.randomUUID().toString();

        scene.bind(activity, (e, userId) -> got.set(new Object[] {e, userId}));
        // The binding scene answers to request code 19003.
        scene.onActivityResult(19003, Activity.RESULT_OK, passportAnswer(19003, token, true));
        Object[] bound = Async.take(got);
        assertFalse(((GPCException) bound[0]).isOccurred());
        assertEquals(owner.getUserId(), bound[1]);
        // The guideline now lists the passport binding, with platform gpcaccount, first.
        assertEquals("gpcaccount", guideline.getUserBindingProfiles().get(0).getPlatform());

        // Another device's account is the current session now: the passport is bound to the first.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // A new device id makes this guest account a new one, and it is now the current session.
        new GPCGuestLoginScene(gpcLogin).createAndLogin((e, session) -> got.set(new Object[] {e, session}));
        Async.take(got);
        scene.bind(activity, (e, userId) -> got.set(new Object[] {e, userId}));
        scene.onActivityResult(19003, Activity.RESULT_OK, passportAnswer(19003, token, false));
        Object[] refused = Async.take(got);
        // The token is already bound to the first account, so binding it to the second fails with
        // 110204 and no user id.
        assertEquals(110204, ((GPCException) refused[0]).getCodeInteger());
        assertNull(refused[1]);
        // The guideline reports two binding profiles after the refused bind.
        assertEquals(2, guideline.getUserBindingProfiles().size());
    }
}
