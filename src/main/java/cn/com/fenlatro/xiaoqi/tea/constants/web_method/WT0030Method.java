/*
 * Holds the single action key used to fetch asset information.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

public interface WT0030Method {
    
    //初始画面
    String GET_ASSET_INFO = "getAssetInfo";
    
}
