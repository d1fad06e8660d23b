package cn.com.fenlatro.xiaoqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 资源库(也是首页检索的结果画面)。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0070 extends SchBaseActivity {

    /** 标题 */
    private TextView mtvTitle;
    /** 返回按钮 */
    private ImageButton mibBackOrMenu;
    /** 检索文字 */
    private TextView mtvQueryContent;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0070);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvQueryContent = (TextView) findViewById(R.id.tvQueryContent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0070));
        // 首页检索(AT9002)带来的检索文字，没有时不显示
        String searchCon = getIntent().getStringExtra("FT-XIAOQI_WS");
        if (searchCon != null) {
            mtvQueryContent.setText(searchCon);
            mtvQueryContent.setVisibility(View.VISIBLE);
        }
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
