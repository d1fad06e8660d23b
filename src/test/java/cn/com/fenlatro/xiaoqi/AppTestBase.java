package cn.com.fenlatro.xiaoqi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

import cn.com.fenlatro.xiaoqi.activity.AC0010;
import cn.com.fenlatro.xiaoqi.activity.BaseActivity;
import stub.server.XiaoqiServer;
import zenlaria.tea.a.R;

/**
 * The one shared test helper: starts the server replacement in-process for each test, points the
 * app's serverUrl at it, and drives screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected XiaoqiServer server;

    @Before
    public void startServer() throws Exception {
        server = new XiaoqiServer();
        int port = server.start(0);
        BaseActivity.serverUrl = "http://127.0.0.1:" + port;
        BaseActivity.SERVER_FILE_ADDR = BaseActivity.serverUrl;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper and the app's thread pool until both are quiet (server replies handled). */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseActivity.asyncThreadPool;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                if (++quiet >= 3) {
                    return;
                }
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the app did not settle");
    }

    /** Builds the activity with the intent its caller built, and lets its first requests finish. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? null : intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup();
        settle();
        return c.get();
    }

    /** The screen the activity started last (null: none). */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs a seeded teacher (school S001, password 123456) in through AC0010; returns the intent it started (AT0010). */
    public static Intent login(String inSchId) {
        AC0010 ac0010 = open(AC0010.class, new Intent());
        type(ac0010, R.id.tvSchool, "S001");
        type(ac0010, R.id.etUserName, inSchId);
        type(ac0010, R.id.etPassword, "123456");
        click(ac0010, R.id.btnLogin);
        Intent next = started(ac0010);
        assertNotNull("login refused", next);
        return next;
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
