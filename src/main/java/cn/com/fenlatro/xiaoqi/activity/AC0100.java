/*
 * Title-and-back screen: the base class shows this layout and title, and the back button closes
 * it.
 */
package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 试题库。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0100 extends TitleBackActivity {

    public AC0100() {
        super(R.layout.activity_ac0100, R.string.title_activity_ac0100);
    }
}
