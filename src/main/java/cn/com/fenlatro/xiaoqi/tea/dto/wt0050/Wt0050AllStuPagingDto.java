/*
 * Wraps a list of Wt0050AllStuBelongToTeaDto with a String noData and an int totalPageNo.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0050;

import java.io.Serializable;
import java.util.List;

public class Wt0050AllStuPagingDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Wt0050AllStuBelongToTeaDto> detailDtoList;
	public String noData;
	public int totalPageNo;
}
