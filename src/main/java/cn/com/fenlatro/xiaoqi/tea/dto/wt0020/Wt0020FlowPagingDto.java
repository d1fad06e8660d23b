/*
 * Wraps one page of Wt0020FlowDto items with the total page count, which stays 0 unless set.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;
import java.util.List;

public class Wt0020FlowPagingDto implements Serializable {

    private static final long   serialVersionUID = 1L;

    /**
     * 返回数据dto
     */
    public List<Wt0020FlowDto>  detailDtoList;
    /**
     * 总页数
     */
    public int                  totalPageNo;
}
