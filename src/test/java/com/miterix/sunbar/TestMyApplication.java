package com.miterix.sunbar;

/**
 * The application of the tests: Robolectric takes a class named "Test" + the manifest's
 * application class when there is one. It is MyApplication, created as in a new process: the
 * process-wide guards that an earlier test in the same class loader may have left set are cleared
 * first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        AppTestBase.clearGlideGuards();
        super.onCreate();
    }
}
