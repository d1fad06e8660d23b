/*
 * One page of report-list results: totalPageNo, the Wt0100TrainingInfoDto rows, a role string and
 * noData; totalPageNo starts at 0 and the rest at null.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;
import java.util.List;

public class Wt0100TrainingInfoPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // 总页数
    public int totalPageNo;

    //信息列表
    public List<Wt0100TrainingInfoDto> detailDtoList;

    //标注当为 班级管理为测试教师时，权限设置为1：可以编辑所有实训报告2：可以查看所有实训报告
    public String role;
    
    public String noData;
}
