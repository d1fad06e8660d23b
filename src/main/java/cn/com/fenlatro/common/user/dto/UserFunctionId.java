package cn.com.fenlatro.common.user.dto;

import java.io.Serializable;

/**
 * One function the teacher may use; subCd is its code ("01" attendance … "14" activities).
 */
public class UserFunctionId implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 功能代码 */
    public String subCd;

}
