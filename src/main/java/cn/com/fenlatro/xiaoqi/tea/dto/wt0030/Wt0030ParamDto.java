/*
 * Carries an asset number and school ID as request parameters; assetId matches the field of that
 * name in Wt0030AssetInfoDto.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0030;

import java.io.Serializable;

public class Wt0030ParamDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 设备编号
     */
    public String   assetId;

    /**
     * 学校
     */
    public String   schId;

}
