/*
 * Wraps a list of Wt0040RptInfoDto with a String noData and an int totalPageNo; beginDate and
 * endDate are Strings, so this class neither parses nor checks their format.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;
import java.util.List;

public class Wt0040RptInfoPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Wt0040RptInfoDto> detailDtoList;
    public String beginDate;
    public String endDate;
    public String noData;
    public int totalPageNo;
}
