package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

/**
 * 通讯录method定义.
 */
public interface WT0050Method {

    // 获取老师学校专业班级根据查询关键词筛选的所有学生
    String GET_STU_ALL_BY_TEA_AND_SEARCH_KEY_WORD = "getStuAllByTeaAndSearchKeyWord";

    // 获取筛选学院信息
    String GET_FILTER_ACADEMY_INFO = "getFilterAcademyInfo";

    // 获取专业信息
    String GET_MAJOR_INFO = "getMajorInfo";

    // 获取班级信息
    String GET_CLASS_INFO = "getClassInfo";

    // 获取学生联系方式
    String GET_STU_CONTACT_WAY = "getStudentContactWay";
}
