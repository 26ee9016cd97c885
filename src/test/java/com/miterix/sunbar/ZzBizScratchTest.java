package com.miterix.sunbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandInServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.miterix.androidhelper.widget.MainNavigateTabBar;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.view.CropCircleTransformation;
import com.miterix.sunbar.view.CstSwipeDelMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.bumptech.glide.Glide;

public class ZzBizScratchTest extends AppTestBase {

    @Test
    public void swipe() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CstSwipeDelMenu m = (CstSwipeDelMenu) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_notify, parent, false);
        m.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        m.layout(0, 0, 480, m.getMeasuredHeight());
        System.out.println("BIZ swipe h=" + m.getMeasuredHeight() + " del left=" + m.findViewById(R.id.btnDelete).getLeft() + " w=" + m.findViewById(R.id.btnDelete).getWidth() + " h=" + m.findViewById(R.id.btnDelete).getHeight());
        assertEquals(480, m.findViewById(R.id.btnDelete).getLeft());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void circle() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        CropCircleTransformation t = new CropCircleTransformation(RuntimeEnvironment.getApplication());
        Bitmap out = t.transform(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(b, Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool()), 20, 20).get();
        System.out.println("BIZ circle " + out.getWidth() + "x" + out.getHeight() + " corner=" + Integer.toHexString(out.getPixel(0, 0)) + " centre=" + Integer.toHexString(out.getPixel(10, 10)));
    }

    @Test
    public void mainTabs() {
        System.setProperty("java.vm.name", "Dalvik");
        Store_User();
        System.setProperty("sunbar.sonic.code", "{\"action\":\"url\",\"value1\":\"http://example.org/\",\"title\":\"Hi\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idleFor(1500);
        System.out.println("BIZ hx user=" + EMClient.getInstance().getCurrentUser());
        MainNavigateTabBar bar = (MainNavigateTabBar) a.findViewById(R.id.mainTabBar);
        bar.setCurrentSelectedTab(1);
        idleFor(1500);
        Intent next;
        while ((next = nextStarted()) != null) System.out.println("BIZ started " + next.getComponent() + " " + next.getExtras());
        System.clearProperty("sunbar.sonic.code");

        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom("someone");
        msg.addBody(new EMTextMessageBody("hello there"));
        System.out.println("BIZ delivered " + EMStandInServer.deliverMessage(msg));
        idleFor(500);
        bar.setCurrentSelectedTab(3);
        idleFor(1500);
        System.out.println("BIZ sms texts " + visibleTexts(a));
        bar.setCurrentSelectedTab(0);
        idleFor(1500);
        System.out.println("BIZ home texts " + visibleTexts(a));
        com.miterix.sunbar.business.PayHelper.callReward(a, null, "blog1");
        idleFor(1500);
        System.out.println("BIZ paydialog " + (com.miterix.sunbar.widget.PayDialog.alertDialog != null && com.miterix.sunbar.widget.PayDialog.alertDialog.isShowing()));
        com.miterix.sunbar.widget.PayDialog.alertDialog.findViewById(R.id.btn_go).performClick();
        idleFor(2000);
        System.out.println("BIZ toast " + lastToast());
        for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogs()) if (li.tag.contains("Pay") || li.tag.contains("Pingpp") || li.tag.contains("Retrofit")) System.out.println("BIZ log " + li.tag + " " + li.msg);
        while ((next = nextStarted()) != null) System.out.println("BIZ started2 " + next.getComponent() + " " + next.getExtras());
    }

    private void Store_User() {
        backend.Store.User u = newUser("Tester");
        String access = "t" + java.util.UUID.randomUUID();
        synchronized (store()) {
            store().accessTokens.put(access, u.id);
        }
        com.miterix.androidhelper.uac.UacDataInstance.setUserToken(access);
        com.miterix.sunbar.business.LoginHelper.getUserInfo();
        idleUntil(() -> com.miterix.sunbar.constans.Config.getUserInfo() != null);
    }
}
