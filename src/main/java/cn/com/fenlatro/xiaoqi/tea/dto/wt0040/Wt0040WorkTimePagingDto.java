/*
 * Wraps a list of Wt0040WorkTimeDto with an int totalPageNo, a String noData, and beginDate and
 * endDate kept as Strings.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;
import java.util.List;

public class Wt0040WorkTimePagingDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<Wt0040WorkTimeDto> detailDtoList;
    public int totalPageNo;
    public String beginDate;
    public String endDate;
    public String noData;

}
