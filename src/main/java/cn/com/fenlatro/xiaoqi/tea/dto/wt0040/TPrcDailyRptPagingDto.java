/*
 * Pairs a list of TPrcDailyRpt entities with an int totalPageNo in public fields that callers set
 * and read directly.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import cn.com.fenlatro.framework.db.entity.TPrcDailyRpt;

import java.io.Serializable;
import java.util.List;

public class TPrcDailyRptPagingDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<TPrcDailyRpt> detailDtoList;
    public int totalPageNo;

}
