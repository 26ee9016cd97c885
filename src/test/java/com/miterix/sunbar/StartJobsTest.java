/*
 * Drives the app's start chain under Robolectric and checks each step by the screens it starts. It
 * covers the application wiring its services and database, and the splash screen choosing the
 * guide, start or main screen from the guide flag and the stored refresh token. It also covers the
 * guide's last image and the start screen's two buttons. Each test builds its activity with
 * setup(), reads started intents back through nextStarted() and waits on background answers with
 * idleUntil. Account state is arranged beforehand through SpManager, UacDataInstance, Config and
 * the in-process backend Store.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.UacSpManager;
import com.miterix.sunbar.activity.GuideActivity;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.SplashActivity;
import com.miterix.sunbar.activity.login.LoginActivity;
import com.miterix.sunbar.activity.login.RegisterActivity;
import com.miterix.sunbar.activity.login.StartActivity;
import com.miterix.sunbar.base.BaseApplication;
import com.miterix.sunbar.bean.db.PushData;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.database.DBServer;
import com.miterix.sunbar.utils.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Store;

/** J1–J4: the app's start chain, from the Application to the login start screen. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void j1ApplicationInitialisesServices() {
        // Robolectric creates the manifest's application through its Test-prefixed subclass, so
        // both the runtime's application and the app's own singleton must be MyApplication
        // instances.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(BaseApplication.getInstance() instanceof MyApplication);
        assertEquals("https://open.platform.example/api/v1/", UacDataInstance.getServerUrl());
        // the greenDAO database really opened: a row goes in and comes back
        PushData row = new PushData();
        row.setMyId("me");
        // The count of 1 holds only if the table was empty before this insert, so each test must
        // start on a fresh database.
        DBServer.getPushDataDao().insert(row);
        assertEquals(1, DBServer.getPushDataDao().count());
    }

    @Test
    public void j2FirstRunOpensGuideAndFetchesAppToken() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the guide flag is still set, so the splash goes to the guide and finishes
        // itself; the later tests call disableGuidePage to get past this branch.
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The app token arrives asynchronously from the server, so the test idles until it is
        // stored before checking that the backend issued that same string as an access token.
        assertTrue(idleUntil(() -> !TextUtils.isEmpty(UacSpManager.getAppToken())));
        assertTrue(store().accessTokens.containsKey(UacSpManager.getAppToken()));
        // the API goes over TLS
        synchronized (SERVER.requests) {
            assertTrue(SERVER.requests.stream().filter(r -> r.contains("/api/v1/"))
                    .allMatch(r -> r.startsWith("TLS ")));
        }
    }

    @Test
    public void j2WithoutRefreshTokenOpensStart() {
        // With the guide skipped and the refresh token blank, the splash has no way to log in, so
        // its first started screen is the start screen.
        SpManager.disableGuidePage();
        UacDataInstance.setRefreshToken("");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j2StoredRefreshTokenLogsInToMain() {
        Store.User u = newUser("returning");
        String refresh = "r-" + u.id;
        // The refresh token is registered under the store lock and mapped to the new user's id, so
        // the backend will accept it.
        synchronized (store()) {
            store().refreshTokens.put(refresh, u.id);
        }
        // Clearing the cached user first means the wait below can only succeed if the splash logs
        // in anew with the stored token.
        Config.setUserInfo(null);
        SpManager.disableGuidePage();
        UacDataInstance.setRefreshToken(refresh);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(idleUntil(() -> Config.getUserInfo() != null));
        assertEquals(u.id, Config.getMyId());
        // Other screens may be started before MainActivity, so intents are read until MainActivity
        // appears or none remain, in which case next is null and the assertion fails.
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
    }

    @Test
    public void j2RefusedRefreshTokenFallsBackToStart() {
        SpManager.disableGuidePage();
        UacDataInstance.setRefreshToken("no-such-token");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The backend refuses the unknown token, and the splash finishes only after handling that
        // answer, so the test waits for finishing before reading the started intents.
        assertTrue(idleUntil(splash::isFinishing));
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && !StartActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
    }

    @Test
    public void j3OnlyTheLastGuideImageOpensStart() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Tapping the first image must start nothing and leave the guide open; only position 2,
        // the last page here, leads on to the start screen.
        guideImage(guide, 0).performClick();
        assertNull(nextStarted());
        assertFalse(guide.isFinishing());
        guideImage(guide, 2).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void j4StartOpensRegisterAndLogin() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        start.findViewById(R.id.start_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The guide's page view that shows the image at the given position. */
    private static ImageView guideImage(Activity guide, int position) throws Exception {
        // The search starts at the decor view, so the guide's pages must already be attached to
        // the window; a missing page fails with its position in the message.
        ImageView found = findImage(guide.getWindow().getDecorView(), position);
        assertNotNull("no page for image " + position, found);
        return found;
    }

    /**
     * Depth-first search for an ImageView whose tag object has an int field named position equal
     * to the argument, read by reflection so a private field also works; the first match in child
     * order wins, and null means none. A tagged ImageView whose tag lacks that field throws
     * NoSuchFieldException instead of being skipped.
     */
    private static ImageView findImage(View v, int position) throws Exception {
        if (v instanceof ImageView && v.getTag() != null) {
            Field f = v.getTag().getClass().getDeclaredField("position");
            f.setAccessible(true);
            if (f.getInt(v.getTag()) == position) return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView in = findImage(((ViewGroup) v).getChildAt(i), position);
                if (in != null) return in;
            }
        }
        return null;
    }
}
