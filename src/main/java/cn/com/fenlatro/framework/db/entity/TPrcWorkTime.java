package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * Practice work time row, carried by At0040CheckWorkDto; no field of it is read.
 */
public class TPrcWorkTime implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;

}
