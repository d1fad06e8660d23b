/*
 * A pair of public Strings, absentCode and absentNm, with no validation.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0080;

import java.io.Serializable;

public class Wt0080StuAbsentReasonDto implements Serializable {

    private static final long serialVersionUID = 1L;
    public String absentCode;
    public String absentNm;

}
