/*
 * Seven public String fields: those of StuInfoOfClassDto plus photoPathS. It shares no supertype
 * with that class, so moving data between them means copying each field.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0050;

import java.io.Serializable;

public class Wt0050AllStuBelongToTeaDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public String schId;
	/**
	 * 学生相片
	 */
	public String photoPathS;
	/**
	 * 学生在校ID
	 */
	public String inSchId;
	/**
	 * 学生姓名
	 */
	public String name;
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
