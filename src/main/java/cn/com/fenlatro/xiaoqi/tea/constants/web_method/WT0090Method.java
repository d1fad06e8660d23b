/*
 * Lists the string keys for the training log: filter and choice lists of academies, rooms, majors
 * and classes, log search, detail loading, writing and changing logs, and picking students.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

/**
 * Several values, such as getFilterAcademyInfo, getMajorInfo and getClassInfo, also appear in
 * WT0050Method, and ten of these fourteen appear in WT0100Method, so one string serves as a key in
 * more than one interface.
 */
public interface WT0090Method {

    /**
     * 搜索日志筛选学院信息
     */
    String GET_FILTER_ACADEMY_INFO = "getFilterAcademyInfo";

    /**
     * 搜索日志筛选教房信息
     */
    String GET_FILTER_ROOM_INFO = "getFilterRoomInfo";

    /**
     * 选择日志填写所要提交学院信息
     */
    String GET_CHOOSE_ACADEMY_INFO = "getChooseAcademyInfo";

    /**
     * 选择日志填写所要提交教房信息
     */
    String GET_CHOOSE_ROOM_INFO = "getChooseRoomInfo";

    /**
     * 专业日志筛选专业信息
     */
    String GET_MAJOR_INFO = "getMajorInfo";

    /**
     * 班级日志筛选班级信息
     */
    String GET_CLASS_INFO = "getClassInfo";

    /**
     * 日志数据获取
     */
    String GET_TRAINING_INFO = "getTrainingInfo";

    /**
     * 填写日志信息初始化
     */
    String INIT_TRAINING_LOG_INFO = "initTrainingLogInfo";

    /**
     * 撤回实训日志详细信息初始化
     */
    String GET_MODIFY_DETAIL_INFO = "getModifyDetailInfo";

    /**
     * 修改实训日志详细信息初始化
     */
    String GET_LOG_DETAIL_INFO = "getLogDetailInfo";

    /**
     * 填写日志保存
     */
    String WRITE_RPT = "writeRpt";

    /**
     * 修改日志
     */
    String MODIFY_RPT = "modifyRpt";

    /**
     * 填写日志，表彰处分选择学生获取
     */
    String GET_IN_STU_INFO = "getInStuInfo";

    /**
     * 填写日志，处分选择所有范围学生获取
     */
    String GET_OUT_STU_INFO = "getOutStuInfo";
}
