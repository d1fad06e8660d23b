package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>zenlaria </p>
 *
  */
public interface WT0050JsonKey {

    /** 学院 */
    String DEPT_ID                   = "deptId";

    /** 专业 */
    String MAJOR_ID                  = "majorId";

    /** 班级 */
    String CLASS_ID                  = "classId";

    /** 角色 */
    String ROLE_ID                   = "roleId";

    /** 搜索条件 */
    String SEARCH_KEY_WORD           = "searchKeyWord";

    /** 筛选范围内的班级ID */
    String CLASS_LIST = "classIdList";

    /** 排序方式 */
    String ORDER_TYPE                = "orderType";

    // 学院
    String FILTER_ACADEMY = "KEY_FILTER_ACADEMY";



}
