/*
 * A pair of two Strings, subCd and subNm, with no lookup or validation of the code.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0050;

import java.io.Serializable;

public class Wt0050MCodeDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 次区分
	 */
	public String subCd;
	/**
	 * 内容
	 */
	public String subNm;

}
