/*
 * Splash screen that opens AC0010 and finishes itself as soon as onIcCreate runs. initData holds a
 * second route to AC0010, taken when a saved XQ_TOKEN exists. onResume can schedule the same jump
 * two seconds later while mIsLogin is false.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.fenlatro.xiaoqi.activity.AC0010;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import zenlaria.tea.a.R;

/**
 * 广告页面
 */
public class AdActivity extends SchBaseActivity {

    private Intent  mIntent;
    private boolean mIsLogin = true;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);
        Intent intent = new Intent(AdActivity.this, AC0010.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The token comes from the base class's shared preferences; a null or empty value skips
        // the jump.
        String tokenKey = this.getSharedPreferences(this).getString("XQ_TOKEN", null);

        // 画面迁移页面
        mIntent = new Intent(AdActivity.this, AC0010.class);

        if (!StringUtil.isEmpty(tokenKey)) {
            mIsLogin = true;
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        if (!mIsLogin) {
            // Task定义,用于两秒之后执行
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    startActivity(mIntent);
                    finish();
                }
            };
            Timer timer = new Timer();
            // This is a one-shot Timer whose run() executes on the Timer's own background thread,
            // 2000 ms after onResume.
            timer.schedule(tt, 2000);
        }
        super.onResume();
    }

}
