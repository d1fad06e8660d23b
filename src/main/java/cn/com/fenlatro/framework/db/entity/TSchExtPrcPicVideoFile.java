package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * A picture or video attached to an internship report; videoFlg "1" means video. The paths are
 * relative to the server address.
 */
public class TSchExtPrcPicVideoFile implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 文件名*/
    public String fileName;
    /** 保存路径*/
    public String savePath;
    /** 缩略图路径*/
    public String thumbPath;
    /** 视频标识("1":视频)*/
    public String videoFlg;

}
