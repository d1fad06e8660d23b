/*
 * Declares the wt0100 training room constants. They match AT009xConst's request codes, keys and
 * labels value for value, except for the screen id wt0100. The nested intent keys add an academy
 * id, a room id stored as "roomId", and a no-data marker.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT010xConst {

    public interface StartActivityForResult {

        // 离开页面时,标识选择了实训室名时
        int KBN_ROOM_SEARCH = 1;

        // 离开页面时,标识选择了实训日期
        int KBN_DATE = 4;

        // 离开页面时,标识选择了实训室
        int KBN_ROOM = 3;

        // 离开页面时,标识选择了学院
        int KBN_ACADEMY = 2;

        // 离开页面时,标识选择了专业
        int KBN_MAJOR = 1;

        // 离开页面时,标识选择了班级
        int KBN_CLASS = 4;

        // 离开页面时,标识选择了实训学生
        int KBN_IN = 5;

        // 离开页面时,标识选择了实训配置
        int KBN_OUT = 6;
        
        // 离开页面时,标识选择了新建实训日志
        int KBN_NEW_RPT = 7;
    }

    /**
     * Strings such as "major" and "academy" equal those in AT005xConst.IntentKey, so a value
     * stored under one is read with the other.
     */
    public interface IntentKey {

        public static final String BEGIN_DATE = "beginDate";
        public static final String END_DATE = "endDate";
        // 选择专业
        public static final String MAJOR = "major";
        // 选择专业异步请求后Name
        public static final String MAJOR_TEXT = "majorText";
        // 选择实训室
        public static final String ROOM = "room";
        // 选择实训室异步请求后Name
        public static final String ROOM_TEXT = "roomText";
        // 选择学院
        public static final String ACADEMY = "academy";
        // 选择学院异步请求后Name
        public static final String ACADEMY_TEXT = "academyText";

        // 实训學生
        public static final String IN_STU = "inStu";
        // 实训报告ID
        public static final String RPT_ID = "rptId";
        // 离开时判断List是否有数据
        public static final String OUT_STU = "outStu";
        // 学院ID
        public static final String DEPT_ID = "deptId";
        // 实训室ID
        public static final String TRA_ROOM_ID = "roomId";
        // 离开时判断List是否有数据
        public static final String NO_DATA = "noData";
        // 班级ID
        public static final String CLASS_ID = "classId";

    }

    /**
     * Same pattern as AT009xConst: four-digit year, month as capital MM since lowercase mm means
     * minutes, then day.
     */
    public static final String DATE_FOMAT = "yyyy-MM-dd";
    public static final String GE = "个";
    public static final String PERSON = "人";
    public static final String ALL = "共";
    public static final String TO = "~";
    public static final String CANCLE = "取消";
    public static final String SURE = "确认";
    public static final String MODIFY = "修改";
    public static final String AUTHORIZATION = "授权";
    // 页面标识
    public static final String PRG_ID = "wt0100";
    // 实训报告Intent key
    public static final String TRAINING_RPT_ID = "trainingRptId";
    // 实训报告页面操作标志，1为编辑，0为详情信息
    public static final String TRAINING_EDIT_FLG = "trainingEditFlg";
    // 实训指导老师
    public static final String TRAINING_TEA = "trainingTea";
    // 班级
    public static final String TRAINING_CLASS = "trainingClass";
    // 实训室
    public static final String TRAINING_ROOM_NM = "trainingRoomNm";
    // 实训内容
    public static final String TRAINING_CONTENT = "trainingContent";
    // 实训日期
    public static final String TRAINING_DATE = "trainingDate";
    // 实训室搜索条件
    public static final String ROOM_NM = "实训室名";
}
