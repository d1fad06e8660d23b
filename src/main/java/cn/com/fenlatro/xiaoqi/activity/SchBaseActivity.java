/*
 * Base for teacher screens: it hands onCreate over to onIcCreate and keeps the login state in the
 * default SharedPreferences. The teacher and student records are stored there as JSON under their
 * class simple names, and the token and timestamp under fixed keys. Every getter rereads and
 * reparses the preferences on each call, so values saved elsewhere are seen at once.
 * setRequestHeader adds the stored token and timestamp to each web service request.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.net.HttpURLConnection;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

/**
 * 学校(教师)画面的基类。
 * onCreate只调用onIcCreate，initView、initData、setOnClickListener由各画面自己调用。
 */
public abstract class SchBaseActivity extends BaseActivity {

    /** 身份:教师 */
    private static final String IDENTITY_TEA = "02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, as Activity requires, before the subclass builds its views.
        this.onIcCreate(savedInstanceState);
    }

    /**
     * 画面生成时的处理。
     */
    public abstract void onIcCreate(Bundle savedInstanceState);

    /** 初始化画面 */
    public abstract void initView(Bundle savedInstanceState);

    /** 读取初期画面数据 */
    public abstract void initData(Bundle savedInstanceState);

    /** 设置监听 */
    public abstract void setOnClickListener();

    /**
     * 取得默认的SharedPreferences。
     */
    public SharedPreferences getSharedPreferences(Context context) {
        // Overloads rather than overrides Activity.getSharedPreferences(String, int); any context
        // gives the same app-wide default file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 取得登录的教师信息。
     */
    public UserTeaDto getTeaDto() {
        String json = getSharedPreferences(this).getString(UserTeaDto.class.getSimpleName(), null);
        // Returns null when nothing is stored, e.g. before login or after clearUserData, so
        // callers that dereference the result need a logged-in teacher.
        return json == null ? null : WSHelper.getResData(json, UserTeaDto.class);
    }

    /**
     * 取得登录的学生信息。
     */
    public UserStuDto getStuDto() {
        String json = getSharedPreferences(this).getString(UserStuDto.class.getSimpleName(), null);
        return json == null ? null : WSHelper.getResData(json, UserStuDto.class);
    }

    /** 身份("01":学生 "02":教师) */
    public String getIdentity() {
        // Fixed to the teacher value, whatever record is stored.
        return IDENTITY_TEA;
    }

    public String getSchId() {
        UserTeaDto dto = getTeaDto();
        // null both when no teacher is stored and when the stored record has no school id.
        return dto == null ? null : dto.schId;
    }

    public String getInSchId() {
        UserTeaDto dto = getTeaDto();
        return dto == null ? null : dto.inSchId;
    }

    /** 当前位置(没有取得时为null) */
    public String getAddress() {
        return getSharedPreferences(this).getString("XQ_ADDRESS", null);
    }

    /**
     * 设置请求头部的令牌。
     */
    @Override
    public void setRequestHeader(HttpURLConnection request) {
        SharedPreferences spf = getSharedPreferences(this);
        // A missing token or timestamp is sent as an empty header value rather than left out.
        request.setRequestProperty("XQ_TOKEN", spf.getString("XQ_TOKEN", ""));
        request.setRequestProperty("XQ_TIMESTAMP", spf.getString("XQ_TIMESTAMP", ""));
    }

    /**
     * 清除登录信息。
     */
    public void clearUserData() {
        // commit writes synchronously, so a redirectLogin that follows already sees the data
        // removed.
        getSharedPreferences(this).edit()
                .remove("XQ_TOKEN")
                .remove("XQ_TIMESTAMP")
                .remove(UserTeaDto.class.getSimpleName())
                .remove("XQ_HEAD_PHOTO")
                .remove("XQ_LOCAL_HEAD_PHOTO")
                .remove("pwd")
                .commit();
    }

    /**
     * 返回登录画面。
     */
    public void redirectLogin() {
        Intent intent = new Intent(this, AC0010.class);
        // CLEAR_TOP removes the screens above an existing login screen in the task; finish also
        // closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 把对象转换成json字符串。
     */
    public String changeToJsonStr(Object obj) {
        return WSHelper.toJsonStr(obj);
    }

    /**
     * 在输入框中以红色提示错误。
     */
    public void showErrHint(EditText field, String msg) {
        // The text is cleared because a hint is only shown while the field is empty.
        field.setText("");
        field.setHint(msg);
        field.setHintTextColor(Color.RED);
    }

    /**
     * 设置应用的meta-data(第三方服务的key)。
     */
    public void setMetaData(String name, String value) {
        ApplicationInfo appInfo = getApplicationInfo();
        // metaData is null when the manifest declares no meta-data, so a Bundle is created before
        // the value is stored.
        if (appInfo.metaData == null) {
            appInfo.metaData = new Bundle();
        }
        appInfo.metaData.putString(name, value);
    }
}
