package com.miterix.sunbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.sunbar.net.APIRequest;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;
import backend.Store;

/**
 * Shared set-up of the app's tests: one backend stand-in for the whole run, the app's own server
 * address pointed at it through the JVM's proxy setting, sign-in of a test user, and the waits
 * for the main looper (Retrofit and AndroidSchedulers post their answers there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        try {
            // Retrofit posts its answers to the main looper only on a Dalvik VM, as on the phone
            System.setProperty("java.vm.name", "Dalvik");
            BackendServer server = new BackendServer().start();
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
            }
            // the stand-in's certificate for the app's host is the one trusted
            System.setProperty("javax.net.ssl.trustStore", server.keyStore().getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.keyStorePassword());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Glide keeps its view tag id in a static field, refuses a second setTagId (which
     * MyApplication.onCreate calls once per process) and, once a request has set a view tag with no
     * id, refuses any setTagId for good. Under Robolectric every test creates the application anew
     * in the same class loader, so TestMyApplication clears both right before MyApplication.onCreate.
     */
    static void clearGlideGuards() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                java.lang.reflect.Field f = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("tagId") ? null : false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the test as a process ends: calls still in flight are cancelled and awaited, so that
     * their answers are posted before Robolectric empties the main looper between tests and never
     * reach the next test; then the other process-wide state below is reset.
     */
    @After
    public void endProcess() throws Exception {
        okhttp3.Dispatcher[] dispatchers = {
                com.miterix.sunbar.net.retrofit.ServiceFactory.getShttpClient().dispatcher(),
                com.miterix.androidhelper.uac.retrofit.UacServiceFactory.getShttpClient().dispatcher()};
        for (okhttp3.Dispatcher d : dispatchers) {
            d.cancelAll();
        }
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        for (okhttp3.Dispatcher d : dispatchers) {
            while (d.runningCallsCount() + d.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        }
        // ButterKnife's click guard is static too: a test ending right after a click would leave it shut
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
        // a new process starts without a chat session
        com.hyphenate.chat.EMClient.getInstance().logout(true, null);
    }

    protected static Store store() {
        return SERVER.store();
    }

    /** How long a wait lasts at most: long enough for a slow or busy machine. */
    private static final long WAIT_MILLIS = 30_000;

    /** Runs the main looper until the condition holds or WAIT_MILLIS pass; returns the condition. */
    protected static boolean idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for the given time, so that pending answers arrive. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** A new user in the backend, with its phone and password "123456". */
    protected static Store.User newUser(String nickName) {
        Store.User u = new Store.User();
        u.id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        u.userName = "u" + u.id;
        u.nickName = nickName;
        u.mobile = "138" + String.valueOf(Math.abs(u.id.hashCode()) % 100000000 + 100000000).substring(1);
        u.password = "123456";
        u.firstSetting = false;
        synchronized (store()) {
            store().users.put(u.id, u);
        }
        return u;
    }

    /** Signs the user in as a completed login does: tokens stored, profile fetched into Config (no navigation). */
    protected static void signIn(Store.User u) {
        String access = "t" + UUID.randomUUID();
        String refresh = "r" + UUID.randomUUID();
        synchronized (store()) {
            store().accessTokens.put(access, u.id);
            store().refreshTokens.put(refresh, u.id);
        }
        UacDataInstance.setUserToken(access);
        UacDataInstance.setRefreshToken(refresh);
        com.miterix.sunbar.constans.Config.setUserInfo(null);
        APIRequest.getMyInfo(new RetrofitCallback<ResponseDto>(false) {
            @Override
            public void onStandardSucceed(retrofit2.Call<ResponseDto> call, ResponseDto body) {
                com.miterix.sunbar.constans.Config.setUserInfo((com.miterix.sunbar.bean.UserInfo) body.getPayload());
            }
        });
        idleUntil(() -> com.miterix.sunbar.constans.Config.getUserInfo() != null);
    }

    /** Whether any request of the run so far carried a password in its URL (logged by servers and proxies). */
    protected static boolean passwordSentInAUrl() {
        synchronized (SERVER.requests) {
            return SERVER.requests.stream().anyMatch(r -> r.toLowerCase().contains("password="));
        }
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger tap at the middle of the view, delivered to root (a window's decor view, a list) as touches are. */
    protected static void tap(View root, View v) {
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float y = at[1] - origin[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idleFor(50);
    }

    protected static void tap(Activity a, View v) {
        idleFor(50);
        tap(a.getWindow().getDecorView(), v);
    }

    /** Every shown text of the activity's views, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
