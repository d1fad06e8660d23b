/*
 * Lists the string keys for commendation and discipline logs: initialising the form, loading
 * details, saving and changing logs, picking students, and filter lists of academies, rooms,
 * majors and classes.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

/**
 * Ten of these twelve values equal keys in WT0090Method; only getAcademyInfo and getRoomInfo
 * differ.
 */
public interface WT0100Method {
	/**
	 * 初始化填写日志画面信息（B学年A学期+填写日志configgrade配置）
	 */
	String INIT_TRAINING_LOG_INFO = "initTrainingLogInfo";

	/**
	 * 填写表彰日志及处分日志初始化
	 */
	String GET_MODIFY_DETAIL_INFO = "getModifyDetailInfo";

	/**
	 * 历史日志撤回及修改初始化
	 */
	String GET_LOG_DETAIL_INFO = "getLogDetailInfo";

	/**
	 * 填写表彰日志及处分日志保存
	 */
	String WRITE_RPT = "writeRpt";
	
	/**
	 * 历史日志修改及撤回
	 */
	String MODIFY_RPT = "modifyRpt";
	
	/**
	 * 填写表彰日志，表彰学生选择（既定范围内）
	 */
	String GET_IN_STU_INFO = "getInStuInfo";
	
	/**
	 * 填写日志，表彰处分学生选择（所有范围内）
	 */
	String GET_OUT_STU_INFO = "getOutStuInfo";
	
	/**
	 * 日志筛选获取学院信息
	 */
	String GET_ACADEMY_INFO = "getAcademyInfo";
	
	/**
	 * 日志筛选获取教房信息
	 */
	String GET_ROOM_INFO = "getRoomInfo";
	
	/**
	 * 日志筛选获取学生信息
	 */
	String GET_TRAINING_INFO = "getTrainingInfo";
	
	/**
	 * 日志筛选获取专业信息
	 */
	String GET_MAJOR_INFO = "getMajorInfo";
	
	/**
	 * 日志筛选获取班级信息
	 */
	String GET_CLASS_INFO = "getClassInfo";
}
