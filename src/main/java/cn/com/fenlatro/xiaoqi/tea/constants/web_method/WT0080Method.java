/*
 * Names the action keys for roll call: loading the course schedule, getting a course, listing
 * students and submitting the roll call.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

public interface WT0080Method {
	/**
	 * 点名.
	 */
	String SUBMIT_STU_MISS = "submitStuMiss";
	
	/**
	 * 获取学生数据.
	 */
	String GET_STU_LIST = "getStuList";
	
    /**
     * 查看学生名单时获取课程.
     */
    String GET_COURSE = "getCourse";
    
	/**
	 * 初始化课程列表
	 */
    String INIT_COURSE_SCHEDULE = "initCourseSchedule";
}
