/*
 * Lists the string keys for the learning-status log actions: setting and reading daily, weekly and
 * monthly records, process-evaluation views, per-student reports, term weeks, share links and
 * sign-in data. Each value is the constant's name written in camel case.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

/**
 * 学情日志method定义.
 */
public interface WT0040Method {

	// 设置每日记录表
	String SET_DAILY_INFO = "setDailyInfo";

	// 初始化基础信息
	String INIT_BASIC_INFO = "initBasicInfo";

	// 设置每周记录表
	String SET_WEEKLY_INFO = "setWeeklyInfo";

	// 设置每月记录表
	String SET_MONTHLY_INFO = "setMonthlyInfo";

	// 获取每日学情信息
	String GET_DAILY_INFO = "getDailyInfo";

	// 获取每周学情信息
	String GET_WEEKLY_INFO = "getWeeklyInfo";

	// 获取每月学情信息
	String GET_MONTHLY_INFO = "getMonthlyInfo";

	// 获取过程评价每日学情信息
	String GET_PRC_DAILY_INFO = "getPrcDailyInfo";

	// 获取过程评价周学情信息
	String GET_PRC_WEEKLY_INFO = "getPrcWeeklyInfo";

	// 获取过程评价月学情信息
	String GET_PRC_MONTHLY_INFO = "getPrcMonthlyInfo";

	// 获取过程学期工作时间
	String GET_PRC_WORK_TIME_INFO = "getPrcWorkTimeInfo";

	// 获取学生日学情信息
	String GET_STU_INFO = "getStuInfo";

	// 获取学生日报
	String GET_STU_DAILY_INFO = "getStuDailyInfo";

	// 获取学生周报
	String GET_STU_WEEKLY_INFO = "getStuWeeklyInfo";

	// 获取学生月报
	String GET_STU_MONTHLY_INFO = "getStuMonthlyInfo";

	// 获取学期所有周数
	String GET_TERM_WEEKS = "getTermWeeks";

	/**
	 * Share-link keys for the daily, weekly and monthly reports; the weekly and monthly values
	 * spell Week and Month, not the Weekly and Monthly used by the other keys.
	 */
	String GET_SHARE_DAILY_RPT_URL = "getShareDailyRptUrl";
	String GET_SHARE_WEEK_RPT_URL = "getShareWeekRptUrl";
	String GET_SHARE_MONTH_RPT_URL = "getShareMonthRptUrl";
	
	//获取学生签到信息
	String GET_STU_SIGN_INFO = "getStuSignInfo";
        
        // 获取学生签到历史
	String GET_STU_SIGN_HISTORY = "getStuSignHistory";
}
