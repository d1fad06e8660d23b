/*
 * Fixes the setup order for simple screens. The subclass constructor supplies the layout and title
 * ids; onIcCreate inflates the layout and then calls initView, initData and setOnClickListener.
 * Subclasses override these and call super first, so the title and back button are found before
 * they are filled and wired.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 只有标题和返回按钮的画面(本应用只打开的画面)的基类。
 */
public abstract class TitleBackActivity extends SchBaseActivity {

    /** 画面的布局 */
    private final int mLayoutId;
    /** 标题 */
    private final int mTitleId;
    /** 标题 */
    private TextView mtvTitle;
    /** 返回按钮 */
    private ImageButton mibBackOrMenu;

    protected TitleBackActivity(int layoutId, int titleId) {
        mLayoutId = layoutId;
        mTitleId = titleId;
    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must contain tvTitle and ibBackOrMenu; without them initData and
        // setOnClickListener fail on null views.
        setContentView(mLayoutId);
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
        mtvTitle.setText(getResources().getString(mTitleId));
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            // Other ids are ignored here; subclasses handle their own views and pass the rest
            // down.
            onBackPressed();
        }
    }
}
