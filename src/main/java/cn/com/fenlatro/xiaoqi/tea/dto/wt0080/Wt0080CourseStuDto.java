/*
 * Holds Strings classId, classNm, majorNm and attendRecId with a nested list of Wt0080ClassStuDto,
 * making a two-level structure.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0080;

import java.io.Serializable;
import java.util.List;

public class Wt0080CourseStuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String classId;
    public String classNm;
    public String majorNm;
    public List<Wt0080ClassStuDto> classStuList;
    public String attendRecId;

}
