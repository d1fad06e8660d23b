/*
 * A plain screen whose constructor only hands its layout and title resource ids to
 * TitleBackActivity.
 */
package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 发现活动。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0040 extends TitleBackActivity {

    public AC0040() {
        super(R.layout.activity_ac0040, R.string.title_activity_ac0040);
    }
}
