/*
 * A plain screen whose constructor only hands its layout and title resource ids to
 * TitleBackActivity.
 */
package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 添加圈子。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0030 extends TitleBackActivity {

    public AC0030() {
        super(R.layout.activity_ac0030, R.string.title_activity_ac0030);
    }
}
