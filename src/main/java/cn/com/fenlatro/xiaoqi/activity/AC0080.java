/*
 * Title-and-back screen: the base class shows this layout and title, and the back button closes
 * it.
 */
package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 我的。
 * 本应用只打开此画面:显示标题和返回按钮。
 */
public class AC0080 extends TitleBackActivity {

    public AC0080() {
        super(R.layout.activity_ac0080, R.string.title_activity_ac0080);
    }
}
