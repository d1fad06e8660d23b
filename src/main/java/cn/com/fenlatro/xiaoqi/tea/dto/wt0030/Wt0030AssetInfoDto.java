/*
 * Describes one asset: the school and room it belongs to, its number, category ID and name, its
 * name, brand, model and purchase date, all held as Strings.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0030;

import java.io.Serializable;

public class Wt0030AssetInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 学校
     */
    public String schNm;

    /**
     * 教房名称
     */
    public String traRoomNm;

    /**
     * 设备编号
     */
    public String assetId;

    /**
     * 设备分类ID
     */
    public String assetCtgId;

    /**
     * 设备分类名称
     */
    public String assetCtgNm;

    /**
     * 设备名称
     */
    public String assetNm;

    /**
     * 设备品牌
     */
    public String brand;

    /**
     * 设备型号
     */
    public String model;

    /**
     * 设备购买时间
     */
    public String purchaseDt;
}
