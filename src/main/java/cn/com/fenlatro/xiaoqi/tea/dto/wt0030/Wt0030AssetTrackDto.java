/*
 * Holds an asset's tracking details, from name, price, serial number and brand to place, rooms,
 * loan date and return flag, all as Strings; with no serialVersionUID declared, Java derives one
 * from the class shape.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0030;

import java.io.Serializable;

public class Wt0030AssetTrackDto implements Serializable {

     public String borrIntent;
     
    public String assetNm;
    
    public String price;
    
    public String serialNum;
    
    public String brand;
    
    public String purchaseDate;
    
    public String specModel;
    
    public String manufacturer;

    public String place;

    public String traRoomNm;

    public String adoptTeaNm;
    
    public String borrowPlace;

    public String borrTraRoomNm;
    
    public String mngTeaNm;
    
    public String retFlg;
    
    public String loanDt;
    
    public String agentTeaNm;
    
    public String remarks;
}
