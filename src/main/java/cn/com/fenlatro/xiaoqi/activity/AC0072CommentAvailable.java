/*
 * Yes/no chooser for whether a resource may be discussed. It hands its layout, title, two option
 * labels and result key to AC0072FlagChooser.
 */
package cn.com.fenlatro.xiaoqi.activity;

import zenlaria.tea.a.R;

/**
 * 是否可以讨论资源。
 * 现在的值:extra "pf"(int 0/1)。选择后返回"df"(int 0:否 1:是)。返回时不返回数据。
 */
public class AC0072CommentAvailable extends AC0072FlagChooser {

    public AC0072CommentAvailable() {
        super(R.layout.activity_ac0072_comment_available, R.string.title_activity_ac0072_comment_available, R.string.common_can, R.string.common_can_not, "df");
    }
}
