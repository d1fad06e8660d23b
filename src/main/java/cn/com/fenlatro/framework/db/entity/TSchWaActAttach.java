package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * A file attached to a workflow application; filePath is relative to the server address.
 */
public class TSchWaActAttach implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 文件名*/
    public String fileNm;
    /** 文件路径*/
    public String filePath;

}
