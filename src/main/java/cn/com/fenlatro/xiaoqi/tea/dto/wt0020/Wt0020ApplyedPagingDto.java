/*
 * Wraps one page of Wt0020FlowInfoDto rows with the total page count, which stays 0 unless set,
 * and a no-data marker.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;
import java.util.List;

public class Wt0020ApplyedPagingDto implements Serializable {

    private static final long   serialVersionUID = 1L;

    /**
     * 返回数据dto
     */
    public List<Wt0020FlowInfoDto> detailDtoList;
    
    /**
     * 总页数
     */
    public int totalPageNo;
 
    /**
     * モバイル端返回无数据
     */
    public String noData;
}
