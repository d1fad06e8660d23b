package cn.com.fenlatro.xiaoqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 是否可以讨论资源。
 * 现在的值:extra "pf"(int 0/1)。选择后返回"df"(int 0:否 1:是)。返回时不返回数据。
 */
public class AC0072CommentAvailable extends SchBaseActivity {

    /** 标题 */
    private TextView mtvTitle;
    /** 返回按钮 */
    private ImageButton mibBackOrMenu;
    /** 是(1) */
    private RadioButton mrbAvaiable;
    /** 否(0) */
    private RadioButton mrbDisable;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0072_comment_available);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mrbAvaiable = (RadioButton) findViewById(R.id.rbAvaiable);
        mrbDisable = (RadioButton) findViewById(R.id.rbDisable);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0072_comment_available));
        mrbAvaiable.setText(getResources().getString(R.string.common_can));
        mrbDisable.setText(getResources().getString(R.string.common_can_not));
        if (getIntent().getIntExtra("pf", 1) == 0) {
            mrbDisable.setChecked(true);
        } else {
            mrbAvaiable.setChecked(true);
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mrbAvaiable.setOnClickListener(this);
        mrbDisable.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            // 不返回数据
            onBackPressed();
        } else if (v.getId() == R.id.rbAvaiable) {
            returnFlg(1);
        } else if (v.getId() == R.id.rbDisable) {
            returnFlg(0);
        }
    }

    /**
     * 返回选择的值。
     */
    private void returnFlg(int flg) {
        Intent intent = new Intent();
        intent.putExtra("df", flg);
        setResult(RESULT_OK, intent);
        finish();
    }
}
