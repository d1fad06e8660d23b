package cn.com.fenlatro.xiaoqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 我的。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0080 extends SchBaseActivity {

    /** 标题 */
    private TextView mtvTitle;
    /** 返回按钮 */
    private ImageButton mibBackOrMenu;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0080);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0080));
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
