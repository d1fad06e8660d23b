/*
 * Five public String fields with no accessors; this class checks nothing about missLessonCtg or
 * leaveExplain.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0080;

import java.io.Serializable;

public class Wt0080ClassStuDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public String stuId;
    public String photoPathS;
    public String name;
    public String missLessonCtg;
    public String leaveExplain;

}
