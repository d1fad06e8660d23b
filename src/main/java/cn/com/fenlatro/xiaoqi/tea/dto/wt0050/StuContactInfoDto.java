/*
 * A plain holder of ten public String fields; enterSchYear is text rather than a number, and no
 * field is checked or given a default, so callers must handle null for any value left unset.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0050;

import java.io.Serializable;

public class StuContactInfoDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 学生姓名
	 */
	public String name;
	/**
	 * 学生电话NO
	 */
	public String mobileNo;
	/**
	 * 学生QQID
	 */
	public String qqId;
	/**
	 * 学生微信ID
	 */
	public String wechatId;
	/**
	 * 学生相片
	 */
	public String photoPath;
	/**
	 * 系名
	 */
	public String deptNm;
	/**
	 * 班级名
	 */
	public String classNm;
	/**
	 * 专业名
	 */
	public String majorNm;
	/**
	 * 说说
	 */
	public String profile;
	/**
	 * 入学年份
	 */
	public String enterSchYear;
}
