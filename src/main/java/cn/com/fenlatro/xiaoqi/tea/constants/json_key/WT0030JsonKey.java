package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>zenlaria </p>
 *
  */
public interface WT0030JsonKey {

    /** 资产信息*/
    String ASSET_INFO                   = "assetInfo";



}
