package cn.com.fenlatro.webservice.common.dto;

import cn.com.fenlatro.xiaoqi.tea.dto.wt0030.Wt0030ParamDto;

/**
 * What an asset QR code holds: the asset id and its school id, passed to the asset screen as JSON.
 * It is the same pair as Wt0030ParamDto, so it takes assetId and schId from there and adds none.
 */
public class CommonScanDto extends Wt0030ParamDto {

    private static final long serialVersionUID = 1L;

}
