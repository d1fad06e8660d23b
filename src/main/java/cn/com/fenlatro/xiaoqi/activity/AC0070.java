/*
 * Resource library screen; when opened from the home search it also shows the search text it was
 * given.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 资源库(也是首页检索的结果画面)。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0070 extends TitleBackActivity {

    public AC0070() {
        super(R.layout.activity_ac0070, R.string.title_activity_ac0070);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 首页检索(AT9002)带来的检索文字，没有时不显示
        String searchCon = getIntent().getStringExtra("FT-XIAOQI_WS");
        // Only a missing extra leaves the text hidden; an empty string still makes the TextView
        // visible.
        if (searchCon != null) {
            TextView tvQueryContent = (TextView) findViewById(R.id.tvQueryContent);
            tvQueryContent.setText(searchCon);
            tvQueryContent.setVisibility(View.VISIBLE);
        }
    }
}
