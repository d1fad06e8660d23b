package cn.com.fenlatro.xiaoqi.tea.constants.json_key;

/**
 * <p>zenlaria </p>
 *
  */
public interface WT0070JsonKey {

    /** 资料文件类型 */
    String RES_FILE_TYPE                   = "resFileType";

    /** 专业ID */
    String MAJOR_ID                  = "majorId";

    /** 资料标题 */
    String RES_TITLE                 = "resTitle";

    /** 图片名称 */
    String FILE_NAME                 = "fileName";

    /** 图片BYTE串 */
    String PHOTO_BYTE_STRING                 = "photoByteString";

    /** 说明 */
    String RES_EXPLAIN               = "resExplain";

    /** 是否开放 */
    String OPEN_FLG                  = "openFlg";

    /** 是否可下载 */
    String DOWNLOAD_FLG              = "downloadFlg";

    /** 是否各评论互评 */
    String DISCUSS_FLG               = "discussFlg";

    /** 上传人 */
    String UPLOAD_USER_NM            = "uploadUserNm";

    /** 是否需要审核 */
    String NEED_APPROVE              = "needApprove";


}
