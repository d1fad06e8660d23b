/*
 * Serializable pair of strings, subCd and subNm, used as the item type of the category lists in
 * the wt0090 report DTOs.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0090;

import java.io.Serializable;

public class Wt0090MCodeDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String subCd;
    
    public String subNm;
}
