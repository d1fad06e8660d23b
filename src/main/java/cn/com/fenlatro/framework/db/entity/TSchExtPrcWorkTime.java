package cn.com.fenlatro.framework.db.entity;

import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040WorkTimeDto;

/**
 * A student's internship sign-in/sign-out record for one day. It is the same record as
 * Wt0040WorkTimeDto (stuId, workDate "yyyyMMdd", beginTime, endTime, check-in/out positions), so
 * it takes all its fields from there and adds none.
 */
public class TSchExtPrcWorkTime extends Wt0040WorkTimeDto {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;

}
