package cn.com.fenlatro.common.user.dto;

import java.io.Serializable;

/**
 * The logged-in student; the teacher app only reads its name when the identity is "01".
 */
public class UserStuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 学生姓名 */
    public String name;

}
