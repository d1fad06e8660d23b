/*
 * Serializable pair of strings, subCd and subNm, used as list items by the wt0100 DTOs.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;

public class Wt0100MCodeDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String subCd;
    
    public String subNm;
}
