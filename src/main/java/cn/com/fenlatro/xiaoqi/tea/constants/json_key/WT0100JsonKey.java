/*
 * Uses the same key values as WT0090JsonKey for every shared name and adds ROLE_ID.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>教务处-工作报表</p>
 *
 */
public interface WT0100JsonKey {
    // 已选学院
    String FILTER_ACADEMY = "KEY_FILTER_ACADEMY";

    // 已选专业
    String MAJOR_ID = "KEY_MAJOR_ID";

    // 已选班级
    String CLASS_ID = "KEY_CLASS_ID";

    // 工作报表
    String RPT_DTO = "KEY_RPT_DTO";

    // 正序逆序
    String ORDER_TYPE = "KEY_ORDER_TYPE";

    // 筛选开始时间
    String FILTER_BEGIN = "KEY_FILTER_BEGIN";
    // 筛选结束时间
    String FILTER_END = "KEY_FILTER_END";

    // 教师-已选评阅信息
    String FILTER_ROOM_SEARCH = "KEY_FILTER_ROOM_SEARCH";

    // 报表ID
    String RPT_ID = "KEY_RPT_ID";

    // 评阅信息
    String FILTER_ROOM = "KEY_FILTER_ROOM";

    /**
     * Value "KEY_DEPT_ID_LIST", the same value as the WT0090JsonKey constant of this name.
     */
    String DEPT_ID_LIST = "KEY_DEPT_ID_LIST";

    /**
     * Unlike the other keys here, this one has no "KEY_" prefix.
     */
    String ROLE_ID = "roleId";
}
