/*
 * Bundles a list of Wt0080CourseStuDto and a list of Wt0080StuAbsentReasonDto into one
 * serializable object with public fields.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0080;

import java.io.Serializable;
import java.util.List;

public class Wt0080At0081Dto implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Wt0080CourseStuDto> courseStuList;

    public List<Wt0080StuAbsentReasonDto> stuAbsentReasonList;
}
