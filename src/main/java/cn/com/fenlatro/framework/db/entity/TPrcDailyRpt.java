package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * Practice daily report row, carried by TPrcDailyRptPagingDto; no field of it is read.
 */
public class TPrcDailyRpt implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;

}
