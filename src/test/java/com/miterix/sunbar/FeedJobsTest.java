package com.miterix.sunbar;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miterix.androidhelper.widget.MainNavigateTabBar;
import com.miterix.sunbar.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class FeedJobsTest extends AppTestBase {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static Store.Blog blog(Store.User author, String content, String... photos) {
        Store.Blog b = new Store.Blog();
        synchronized (store()) {
            b.id = "b" + java.util.UUID.randomUUID().toString().substring(0, 8);
            b.userId = author.id;
            b.content = content;
            b.photos.addAll(java.util.Arrays.asList(photos));
            b.createTime = System.currentTimeMillis();
            store().blogs.put(b.id, b);
        }
        return b;
    }

    @Test
    public void explore() {
        Store.User me = newUser("Me");
        Store.User other = newUser("Other");
        blog(other, "hello from other");
        signIn(me);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        System.out.println("FEEDS texts " + visibleTexts(a));
        MainNavigateTabBar bar = (MainNavigateTabBar) a.findViewById(R.id.mainTabBar);
        System.out.println("FEEDS frags " + a.getFragmentManager().getFragments());
    }
}
