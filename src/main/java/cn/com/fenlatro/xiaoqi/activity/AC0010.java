/*
 * Runs the login screen. On start it does one of three things: it closes the whole task when
 * exitFlg is set, goes straight to the home screen when a saved teacher JSON exists, or waits for
 * the login button. login() checks the three fields, builds a JSON request and runs it on
 * asyncThreadPool through WebServiceTool. The reply comes back to onResultReceived, which saves
 * token, timestamp, teacher DTO and password in the shared preferences before toHome opens AT0010
 * and closes this screen. The DTO is saved under the same key that initData checks, so after a
 * successful login later starts skip this screen.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.xiaoqi.bis.tea.AT0010;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;
import cn.jpush.android.api.JPushInterface;

import zenlaria.tea.a.R;

/**
 * 登录画面。
 * 学校ID、工号、密码登录后进入老师主页(AT0010)。
 * 已有登录信息时直接进入AT0010(由AT0010自动登录)；exitFlg=true时关闭应用。
 */
public class AC0010 extends SchBaseActivity {

    /** 学校ID */
    private EditText metSchool;
    /** 工号 */
    private EditText metUserName;
    /** 密码 */
    private EditText metPassword;
    /** 登录按钮 */
    private Button mbtnLogin;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0010);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        metSchool = (EditText) findViewById(R.id.tvSchool);
        metUserName = (EditText) findViewById(R.id.etUserName);
        metPassword = (EditText) findViewById(R.id.etPassword);
        mbtnLogin = (Button) findViewById(R.id.btnLogin);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 主页按两次返回时:关闭应用(同一任务中的画面全部关闭)
        if (getIntent().getBooleanExtra("exitFlg", false)) {
            // The exit check runs first and returns, so an exit request never falls through to the
            // home-screen jump, even when login data is saved.
            finishAffinity();
            return;
        }
        // 已有登录信息时:直接进入主页，由主页自动登录
        String teaJson = getSharedPreferences(this).getString(UserTeaDto.class.getSimpleName(), null);
        // isEmpty covers both a missing key (the null default) and an empty stored string, and in
        // either case the form stays on screen.
        if (!StringUtil.isEmpty(teaJson)) {
            toHome(false);
        }
    }

    @Override
    public void setOnClickListener() {
        mbtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            login();
        }
    }

    /**
     * 输入检查后发送登录请求。空的项目提示消息，不发送。
     */
    private void login() {
        // School ID and staff number are trimmed, but the password is taken exactly as typed, so
        // spaces in it count.
        String schId = metSchool.getText().toString().trim();
        String inSchId = metUserName.getText().toString().trim();
        String password = metPassword.getText().toString();
        // The checks follow field order and stop at the first empty field, so only one message
        // shows. With school and password both empty, only the school message appears.
        if (StringUtil.isEmpty(schId)) {
            showErrorMsg(getMessage("_0001", getString(R.string.school)));
            return;
        }
        if (StringUtil.isEmpty(inSchId)) {
            showErrorMsg(getMessage("_0001", getString(R.string.in_sch_id)));
            return;
        }
        if (StringUtil.isEmpty(password)) {
            showErrorMsg(getMessage("_0001", getString(R.string.password)));
            return;
        }
        JSONObject reqObj = new JSONObject();
        setJSONObjectItem(reqObj, "schId", schId);
        setJSONObjectItem(reqObj, "inSchId", inSchId);
        setJSONObjectItem(reqObj, "password", password);
        String loginDeviceNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setJSONObjectItem(reqObj, "loginDeviceNo", loginDeviceNo);
        setJSONObjectItem(reqObj, "loginOs", Build.VERSION.RELEASE);
        setJSONObjectItem(reqObj, "loginDeviceType", "02");
        // 手动登录标识=0
        setJSONObjectItem(reqObj, "autoLoginFlg", "0");
        // The request runs on the pool, and its reply arrives in this activity's onResultReceived
        // because the activity registers itself as the listener.
        WebServiceTool wst = new WebServiceTool(this, reqObj, "wc0010", "loginBySchTea");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // "SYSTEM_ERR" is the only failure value checked here; any other reply is parsed as a
        // UserTeaDto.
        if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            showErrorMsg(getMessage("_0011", getString(R.string.login)));
            return;
        }
        //初始化推送
        JPushInterface.init(getApplicationContext());
        UserTeaDto dto = WSHelper.getResData(retJson, UserTeaDto.class);
        SharedPreferences.Editor spfEdit = getSharedPreferences(this).edit();
        //记录关键信息(与AT0010自动登录时相同)
        spfEdit.putString("XQ_TOKEN", dto.appTokenKey);
        spfEdit.putString("XQ_TIMESTAMP", dto.updateDt);
        spfEdit.putString(UserTeaDto.class.getSimpleName(), WSHelper.toJsonStr(dto));
        spfEdit.putString("XQ_HEAD_PHOTO", dto.photoPathS);
        // 本地头像
        spfEdit.putString("XQ_LOCAL_HEAD_PHOTO", "");
        // 自动登录用密码
        spfEdit.putString("pwd", metPassword.getText().toString());
        // commit writes synchronously, so everything is stored before AT0010 starts and reads it.
        spfEdit.commit();

        toHome(true);
    }

    /**
     * 进入老师主页。
     *
     * @param isManualLogin true:手动登录 false:由主页自动登录
     */
    private void toHome(boolean isManualLogin) {
        Intent intent = new Intent(this, AT0010.class);
        // Extra "1" carries isManualLogin, and extra "2" is true from both callers. finish() drops
        // this screen so Back from the home screen does not return here.
        intent.putExtra("1", isManualLogin);
        intent.putExtra("2", true);
        startActivity(intent);
        finish();
    }
}
