/*
 * Drives the app from its launcher entry the way the system would, and checks which screen the
 * start-up chain ends on. launch() resolves and creates the package's launcher activity and lets
 * its delayed work run. It then keeps opening whatever the current activity started until nothing
 * is left, and the test expects the login form AC0010 at the end.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0010;

public class LaunchTest extends AppTestBase {

    /** Starts the launcher activity as Android does and follows it to the screen it reaches. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; with no launcher activity in the package the list is empty
        // and get(0) throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<?> cls = Class.forName(found.get(0).activityInfo.name);
        Activity activity = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), main).setup().get();
        // Advances the main looper's clock by two seconds, so runnables the first screen posted
        // with a delay of up to that long run before its started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next;
        // Each started intent names the next activity class; that activity is built and set up,
        // and the loop then asks it for its own next start.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(c, next).setup().get();
            settle();
        }
        return activity;
    }

    @Test
    public void launcherReachesLogin() throws Exception {
        Activity reached = launch();
        assertEquals(AC0010.class, reached.getClass());
    }
}
