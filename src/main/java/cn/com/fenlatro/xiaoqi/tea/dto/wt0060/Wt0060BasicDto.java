/*
 * Pairs a TSchTeaWorkTime entity with serviceTime held as a String, so any arithmetic on it needs
 * parsing first.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0060;

import cn.com.fenlatro.framework.db.entity.TSchTeaWorkTime;

import java.io.Serializable;

public class Wt0060BasicDto implements Serializable {

    private static final long serialVersionUID = 1L;

    // 老师工作时间表
    public TSchTeaWorkTime tSchTeaWorkTime;
    // 服务时数
    public String serviceTime;

}
