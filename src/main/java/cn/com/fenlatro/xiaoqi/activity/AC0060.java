package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 日程表。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0060 extends TitleBackActivity {

    public AC0060() {
        super(R.layout.activity_ac0060, R.string.title_activity_ac0060);
    }
}
