import android.app.Activity;
import android.content.Intent;

import com.miterix.sunbar.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the phone would: the backend stand-in runs (AppTestBase), the launcher
 * activity of the manifest opens, and each screen it leads to is opened in turn and printed
 * with its visible texts. Run with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 0; launch != null && screen < 6; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
            idleFor(1500);
            Activity activity = controller.get();
            System.out.println("== screen: " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            for (String text : visibleTexts(activity)) {
                System.out.println("   " + text);
            }
            launch = nextStarted();
        }
        System.out.println("== no further screen");
    }
}
