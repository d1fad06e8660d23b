package cn.com.fenlatro.framework.db.dto.wc0070;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What the upload screen needs before a resource is uploaded: the majors to choose from, each a
 * map handed unchanged to the major chooser.
 */
public class Wc0070ResUploadPreparedDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 专业下拉列表 */
    public List<Map<String, String>> majorList;

}
