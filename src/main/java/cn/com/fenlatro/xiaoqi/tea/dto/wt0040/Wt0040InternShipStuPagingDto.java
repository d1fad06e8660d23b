/*
 * Wraps a list of Wt0040InternShipStuDto with an int totalPageNo and a String noData, all public
 * fields.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;
import java.util.List;

public class Wt0040InternShipStuPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<Wt0040InternShipStuDto> detailDtoList;
    public int totalPageNo;
    public String noData;

}
