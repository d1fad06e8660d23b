/*
 * Lets the user type a search text and hands it back to the calling screen. The search button
 * finishes with result code 1 and the text; the back button and system back both finish with
 * RESULT_CANCELED and an empty Intent. The class extends SchBaseActivity directly, so onIcCreate
 * sets its own layout and runs the three setup steps itself.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import zenlaria.tea.a.R;

/**
 * 共通检索画面。
 * 提示文字由extra "1"指定。检索时返回结果码1和检索文字("FT-XIAOQI_WS")，返回时返回结果码0。
 */
public class CommonSearch extends SchBaseActivity {

    /** 检索框 */
    private EditText metSearch;
    /** 检索按钮 */
    private ImageButton mibSearch;
    /** 返回按钮 */
    private ImageButton mibBackOrMenu;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // initView must run before initData and setOnClickListener, because both use the views it
        // finds.
        setContentView(R.layout.activity_common_search);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        metSearch = (EditText) findViewById(R.id.etSearch);
        // 头部的ibAddOrEdit作为检索按钮
        mibSearch = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 调用方指定的提示文字(例:"实训室名")
        String hint = getIntent().getStringExtra("1");
        if (hint != null) {
            metSearch.setHint(hint);
        }
        // Both calls are needed for the field to take focus from a touch as well as from key
        // input.
        metSearch.setFocusable(true);
        metSearch.setFocusableInTouchMode(true);
    }

    @Override
    public void setOnClickListener() {
        mibSearch.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibAddOrEdit) {
            // 检索:结果码1，带着检索文字返回
            Intent intent = new Intent();
            // The text is sent as typed, untrimmed and possibly empty; the caller decides what an
            // empty search means.
            intent.putExtra("FT-XIAOQI_WS", metSearch.getText().toString());
            setResult(1, intent);
            finish();
        } else if (v.getId() == R.id.ibBackOrMenu) {
            // Delegating here makes the back button and system back return the same result.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // 返回:结果码0(调用方取data时不为null)
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
