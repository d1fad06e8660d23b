/*
 * Carries three public String fields; weeks is text, not a number, so callers must parse it.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;

public class Wt0040TermWeeksDto implements Serializable {

	private static final long serialVersionUID = 1L;
	// 学期ID
	public String termId;
	// 学期名称
	public String termNm;
	// 周数
	public String weeks;
}
