package cn.com.fenlatro.common.user.dto;

import java.io.Serializable;

/**
 * One department the teacher belongs to; mainFlg "1" marks the main one.
 */
public class UserBelongDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 部门ID */
    public String deptId;
    /** 部门名称 */
    public String deptNm;
    /** 主部门标识("1":主部门) */
    public String mainFlg;

}
