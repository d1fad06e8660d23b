/*
 * Has the same six String fields as StuInfoOfClassDto but is a separate type, so a value of one
 * cannot be passed where the other is expected.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0050;

import java.io.Serializable;

public class TraineeContactDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public String schId;
	/**
	 * 学生姓名
	 */
	public String name;
	/**
	 * 学生在校ID
	 */
	public String inSchId;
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

}
