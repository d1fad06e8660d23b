package cn.com.fenlatro.xiaoqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 教师详情(申请人)。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0062 extends SchBaseActivity {

    /** 标题 */
    private TextView mtvTitle;
    /** 返回按钮 */
    private ImageButton mibBackOrMenu;
    /** 教师ID */
    private TextView mtvTeaId;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0062);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTeaId = (TextView) findViewById(R.id.tvTeaId);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0062));
        // 申请人的教师ID(AT0021)
        mtvTeaId.setText(getIntent().getStringExtra("teaId"));
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }
    }
}
