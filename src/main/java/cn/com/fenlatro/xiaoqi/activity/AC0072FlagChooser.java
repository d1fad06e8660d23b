/*
 * Shows a yes/no choice whose layout, title, option labels and result key come from the subclass
 * constructor. The option to preselect comes from the incoming "pf" extra, and the screen finishes
 * with the picked value as soon as either option is tapped. The TitleBackActivity flow runs
 * initView, initData and setOnClickListener in that order, so the radio buttons are found before
 * their text is set and before their listeners are attached.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import zenlaria.tea.a.R;

/**
 * 资源上传(AT0070)的是/否选择画面的基类。
 * 现在的值:extra "pf"(int 0/1)。选择后以结果的键返回(int 0:否 1:是)。返回时不返回数据。
 */
public abstract class AC0072FlagChooser extends TitleBackActivity {

    /** 是的文字 */
    private final int mYesTextId;
    /** 否的文字 */
    private final int mNoTextId;
    /** 结果的键 */
    private final String mResultKey;
    /** 是(1) */
    private RadioButton mrbAvaiable;
    /** 否(0) */
    private RadioButton mrbDisable;

    /**
     * The two text ids are string resources resolved in initData; resultKey is the extra name the
     * caller reads the 0/1 answer from.
     */
    protected AC0072FlagChooser(int layoutId, int titleId, int yesTextId, int noTextId, String resultKey) {
        super(layoutId, titleId);
        mYesTextId = yesTextId;
        mNoTextId = noTextId;
        mResultKey = resultKey;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The subclass layout must contain rbAvaiable and rbDisable; otherwise these fields stay
        // null and initData fails.
        mrbAvaiable = (RadioButton) findViewById(R.id.rbAvaiable);
        mrbDisable = (RadioButton) findViewById(R.id.rbDisable);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mrbAvaiable.setText(getResources().getString(mYesTextId));
        mrbDisable.setText(getResources().getString(mNoTextId));
        // Only an explicit 0 preselects no; a missing extra (default 1) or any other number, e.g.
        // 2, preselects yes.
        if (getIntent().getIntExtra("pf", 1) == 0) {
            mrbDisable.setChecked(true);
        } else {
            mrbAvaiable.setChecked(true);
        }
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        mrbAvaiable.setOnClickListener(this);
        mrbDisable.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping an option returns at once, even when that option was already checked, so there
        // is no separate confirm step.
        if (v.getId() == R.id.rbAvaiable) {
            returnFlg(1);
        } else if (v.getId() == R.id.rbDisable) {
            returnFlg(0);
        } else {
            // 返回按钮:不返回数据
            super.onClick(v);
        }
    }

    /**
     * 返回选择的值。
     */
    private void returnFlg(int flg) {
        Intent intent = new Intent();
        intent.putExtra(mResultKey, flg);
        setResult(RESULT_OK, intent);
        finish();
    }
}
