/*
 * Tests the login form AC0010 and the home screen AT0010, which logs in again on its own. They
 * share state through the Robolectric application's default preferences, where a login leaves the
 * password, the token and the teacher's data. Each test reads those keys and the stub server's
 * store to tell a stored login from a refused one. Home screens are judged by which function tiles
 * carry click listeners.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.xiaoqi.AppTestBase;
import cn.com.fenlatro.xiaoqi.activity.AC0010;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;
import zenlaria.tea.a.R;

/** 登录(AC0010)和主页(AT0010)的自动登录。 */
public class LoginTest extends AppTestBase {

    /** 主页的功能按钮(functionId 01-14的顺序)。 */
    static final int[] TILES = { R.id.ll_At0050_Attendance, R.id.llLessonSchedule, R.id.ll_At0050_Roll_The_Call,
            R.id.llResource, R.id.ll_At0050_Learning_Courses, R.id.ll_At0050_With_Pat, R.id.ll_At0050_Task,
            R.id.ll_At0050_Address_Book, R.id.ll_At0050_Community, R.id.ll_At0050_Practice,
            R.id.ll_At0050_Add_Training, R.id.ll_At0050_Question, R.id.ll_At0050_Add_Circle,
            R.id.ll_At0050_Find_Events };

    /** 可以点击的功能按钮的功能ID("01"-"14")。 */
    static List<String> clickableTiles(AT0010 home) {
        // Index i of TILES stands for function id i+1, so a tile's place in the array is its id:
        // index 6 gives "07". Reordering TILES would change every id.
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < TILES.length; i++) {
            // A tile counts as clickable as soon as a click listener is set on it; its visibility
            // is not checked.
            if (home.findViewById(TILES[i]).hasOnClickListeners()) {
                codes.add(String.format("%02d", i + 1));
            }
        }
        return codes;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void manualLoginOpensHomeWithTheTeachersTiles() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent home = login("T001");
        assertEquals(AT0010.class.getName(), home.getComponent().getClassName());
        // Both extras are true after a manual login; the automatic path in
        // secondStartLogsInAgainAutomatically sends "1" as false, so "1" tells the two apart.
        assertTrue(home.getBooleanExtra("1", false));
        assertTrue(home.getBooleanExtra("2", false));
        assertEquals("123456", prefs().getString("pwd", null));
        // The stored token must map to a teacher in the stub server's store, so it is a token the
        // server issued.
        assertNotNull(server.getStore().teacherByToken(prefs().getString("XQ_TOKEN", null)));
        UserTeaDto tea = WSHelper.getResData(prefs().getString("UserTeaDto", null), UserTeaDto.class);
        assertEquals("王建国", tea.name);
        assertEquals(14, clickableTiles(open(AT0010.class, home)).size());

        // A second login as T002 replaces T001's stored login; T002's home enables only functions
        // 01 and 07, while rlMyself stays clickable.
        Intent home2 = login("T002");
        AT0010 at0010 = open(AT0010.class, home2);
        assertEquals(Arrays.asList("01", "07"), clickableTiles(at0010));
        assertTrue(at0010.findViewById(R.id.rlMyself).hasOnClickListeners());
    }

    @Test
    public void refusedOrIncompleteLoginStaysAndStoresNothing() {
        AC0010 ac0010 = open(AC0010.class, new Intent());
        type(ac0010, R.id.tvSchool, "S001");
        type(ac0010, R.id.etUserName, "T001");
        click(ac0010, R.id.btnLogin);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(ac0010, R.id.etPassword, "wrong");
        click(ac0010, R.id.btnLogin);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A refused login starts nothing, keeps the form open and leaves the preferences without
        // any key.
        assertNull(started(ac0010));
        assertFalse(ac0010.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void secondStartLogsInAgainAutomatically() {
        login("T002");
        String oldToken = prefs().getString("XQ_TOKEN", null);

        AC0010 again = open(AC0010.class, new Intent());
        // With a stored login, a freshly opened form finishes at once and starts the home screen
        // with "1" false and "2" true.
        Intent home = started(again);
        assertTrue(again.isFinishing());
        assertFalse(home.getBooleanExtra("1", true));
        assertTrue(home.getBooleanExtra("2", false));

        AT0010 at0010 = open(AT0010.class, home);
        // The home screen logs in again with the stored credentials, so the token changes while
        // still belonging to T002.
        String newToken = prefs().getString("XQ_TOKEN", null);
        assertNotEquals(oldToken, newToken);
        assertEquals("T002", server.getStore().teacherByToken(newToken).get("inSchId").getAsString());
        // the school's service keys from the login reply are applied as meta-data
        assertEquals("S001-map-key", at0010.getApplicationInfo().metaData.getString("com.amap.api.v2.apikey"));
        assertEquals(Arrays.asList("01", "07"), clickableTiles(at0010));
    }

    @Test
    public void refusedAutomaticLoginClearsTheLoginAndReturnsToLogin() {
        login("T002");
        // A stored password that no longer matches makes the automatic login fail on the server.
        prefs().edit().putString("pwd", "changed").commit();
        AT0010 at0010 = open(AT0010.class, started(open(AC0010.class, new Intent())));
        // On that refusal the home screen drops the stored user and token, starts the login form,
        // finishes itself and enables no tile.
        assertNull(prefs().getString("UserTeaDto", null));
        assertNull(prefs().getString("XQ_TOKEN", null));
        assertEquals(AC0010.class.getName(), started(at0010).getComponent().getClassName());
        assertTrue(at0010.isFinishing());
        assertTrue(clickableTiles(at0010).isEmpty());
    }

    @Test
    public void exitFlagClosesTheApp() {
        login("T001");
        // exitFlg makes AC0010 finish without starting anything, even though T001's stored login
        // would otherwise skip the form.
        Intent exit = new Intent().putExtra("exitFlg", true);
        AC0010 ac0010 = open(AC0010.class, exit);
        assertTrue(ac0010.isFinishing());
        assertNull(started(ac0010));
    }
}
