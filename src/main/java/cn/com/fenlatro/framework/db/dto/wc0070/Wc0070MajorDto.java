package cn.com.fenlatro.framework.db.dto.wc0070;

import java.io.Serializable;

/**
 * One major chosen for a resource upload; an empty majorId stands for "all majors". Passed in
 * intents as a list, so it is Serializable.
 */
public class Wc0070MajorDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 专业ID */
    public String majorId;
    /** 专业名称 */
    public String majorNm;

}
