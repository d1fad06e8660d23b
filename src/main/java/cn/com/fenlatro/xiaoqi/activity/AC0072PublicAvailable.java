/*
 * Configures the yes/no chooser for public availability, reading and returning the answer under
 * the same "pf" key.
 */
package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 是否公开资源。
 * 现在的值:extra "pf"(int 0/1)。选择后返回"pf"(int 0:否 1:是)。返回时不返回数据。
 */
public class AC0072PublicAvailable extends AC0072FlagChooser {

    public AC0072PublicAvailable() {
        super(R.layout.activity_ac0072_public_available, R.string.title_activity_ac0072_public_available, R.string.yes, R.string.no, "pf");
    }
}
