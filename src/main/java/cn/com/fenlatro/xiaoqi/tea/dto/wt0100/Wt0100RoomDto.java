/*
 * Holds subCd and subNm like Wt0100MCodeDto, plus a place string, as public serializable fields.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0100;

import java.io.Serializable;

public class Wt0100RoomDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String subCd;
    
    public String subNm;
    
    //院系名称
    public String place;
}
