/*
 * Shows the applicant's teacher ID, passed in the "teaId" extra, as plain text under the standard
 * title and back button.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.os.Bundle;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 教师详情(申请人)。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0062 extends TitleBackActivity {

    public AC0062() {
        super(R.layout.activity_ac0062, R.string.title_activity_ac0062);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 申请人的教师ID(AT0021)
        ((TextView) findViewById(R.id.tvTeaId)).setText(getIntent().getStringExtra("teaId"));
    }
}
