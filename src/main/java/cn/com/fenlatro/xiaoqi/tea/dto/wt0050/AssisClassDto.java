/*
 * A minimal pairing of two public Strings, with no equals, hashCode or ordering defined.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0050;

import java.io.Serializable;

public class AssisClassDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 班级id
	 */
	public String classId;
	/**
	 * 班级名称
	 */
	public String classNm;
}
