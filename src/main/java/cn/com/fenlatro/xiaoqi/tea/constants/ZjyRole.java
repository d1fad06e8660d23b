/*
 * System roles, each pairing an id code with a Chinese display name. The static arrays group roles
 * into fixed sets, and getById maps an id code back to its constant.
 */
package cn.com.fenlatro.xiaoqi.tea.constants;

/**
 * <p>zenlaria </p>
 *
 * <p> 系统角色</p>
 *
 */
public enum ZjyRole {

    PTJS("01", "教学"),
    SXSGLJS("01_2", "实训室管理员"),
    XNZDJS("01_3", "校内指导教师"),
    LWZDJS("01_4", "论文指导教师"),
    FDY("03", "辅导员"),
    JXDD("04", "教学督导"),
    EJXYGL("05", "二级学院管理"),
    JWC("06", "教务处"),
    XQB("07", "校企办");

    /**
     * Lists all nine roles in declaration order.
     */
    public static final ZjyRole[] ALL = {PTJS, SXSGLJS,XNZDJS,LWZDJS,FDY,JXDD,EJXYGL,JWC,XQB};
    public static final ZjyRole[] CAN_SET_ROLE = {PTJS,EJXYGL,JWC};
    public static final ZjyRole[] EXCEL_CAN_SET_ROLE = {EJXYGL,JWC};
    /**
     * JXDD and XQB appear in neither CAN_SET_ROLE nor this array.
     */
    public static final ZjyRole[] CAN_NOT_SET_ROLE = {SXSGLJS,XNZDJS,LWZDJS,FDY};

    /**  角色id**/
    private String roleId;
    /**  角色名称**/
    private String roleNm;

    ZjyRole(String roleId, String roleNm) {
        this.roleId = roleId;
        this.roleNm = roleNm;
    }

    @Override
    public String toString() {
        // Returns the id code, not the display name, so string concatenation and logging show
        // values such as "01_2".
        return this.roleId;
    }

    public String getName() {
        return this.roleNm;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleNm() {
        return this.roleNm;
    }



    /**
     * Matches only the nine exact id codes and returns null for any other string. A null argument
     * throws NullPointerException, because Java switches on a String.
     */
    public static ZjyRole getById(String roleId) {
        switch (roleId){
            case "01":
                return PTJS;
            case "03":
                return FDY;
            case "04":
                return JXDD;
            case "05":
                return EJXYGL;
            case "06":
                return JWC;
            case "07":
                return XQB;
            case "01_2":
                return SXSGLJS;
            case "01_3":
                return XNZDJS;
            case "01_4":
                return LWZDJS;
        }
        return null;
    }
}
