/*
 * Page result built through one of two constructors, so that it carries either rows or a no-data
 * message. The message constructor leaves totalPageNo at 0 and detailDtoList null; the rows
 * constructor leaves noData null.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;
import java.util.List;

public class Wt0100TrainingInfoPagingDto2 implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // 总页数
    public int totalPageNo;

    //信息列表
    public List<Wt0100TrainingInfoDto> detailDtoList;

    public String noData;
    
    // 无记录时定义
    public Wt0100TrainingInfoPagingDto2(String noData) {
        this.noData = noData;
    }
    
    // 有记录时定义
    public Wt0100TrainingInfoPagingDto2(int totalPageNo, List<Wt0100TrainingInfoDto> detailDtoList) {
        this.totalPageNo = totalPageNo;
        this.detailDtoList = detailDtoList;
    }
}
