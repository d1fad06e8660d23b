/*
 * Holds action keys for uploading a resource and listing majors.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.web_method;

public interface WT0070Method {
	
	/**
	 * 上传资源.
	 */
	String UPLOAD_RES = "uploadRes";
	
	/**
     * 获取专业列表.
     */
    String GET_MAJOR_LIST = "getMajorList";
}
