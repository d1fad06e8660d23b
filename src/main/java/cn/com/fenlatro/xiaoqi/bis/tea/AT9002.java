/*
 * Home-page search screen: the user types text and taps the search button to open AC0070 with that
 * text, or goes back. onIcCreate looks up the views first, then initData makes the box focusable
 * and setOnClickListener wires both buttons.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.fenlatro.xiaoqi.activity.AC0070;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT9002Const;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import java.net.HttpURLConnection;

import zenlaria.tea.a.R;

/**
 * 首页的搜索功能
 */
public class AT9002 extends SchBaseActivity implements AT9002Const, View.OnClickListener {

    /** 搜索框输入内容 */
    private EditText    metSearchCon;
    /** 搜索按钮 */
    private ImageButton mibSearch;
    /** 返回前页按钮 */
    private ImageButton mibBackOrMenu;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_search);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        metSearchCon = (EditText) findViewById(R.id.etSearch);
        metSearchCon.setHint(getResources().getString(R.string.at9002_homepage_search));

        // The search button reuses the title bar's ibAddOrEdit id, which onClick matches on.
        mibSearch = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //激活输入框
        metSearchCon.setFocusable(true);
        metSearchCon.setFocusableInTouchMode(true);

    }

    @Override
    public void setOnClickListener() {
        // 搜索按钮
        mibSearch.setOnClickListener(this);
        // 返回按钮
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 搜索按钮
        if (v.getId() == R.id.ibAddOrEdit) {
            // Blank input, as judged by StringUtil.isBlank, does nothing, and the screen stays
            // open.
            if (!StringUtil.isBlank(metSearchCon.getText().toString())) {
                // 获取用户输入的搜索值
                String searchCon = metSearchCon.getText().toString();
                // 带着 用户输入的搜索值 到搜索结果画面
                Intent intent = new Intent(AT9002.this, AC0070.class);
                // The text travels under the key "FT-XIAOQI_WS", which the result screen must use
                // to read it.
                intent.putExtra("FT-XIAOQI_WS", searchCon);
                startActivity(intent);
                //关闭搜索框
                finish();
            }
            // 返回按钮
        } else if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed(), so it is in place when the screen
        // closes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Left empty: this screen adds no request headers, clears no user data and performs no login
     * redirect when the base calls these hooks.
     */
    @Override
    public void setRequestHeader(HttpURLConnection request) {
    }

    @Override
    public void clearUserData() {
    }

    @Override
    public void redirectLogin() {
    }
}
