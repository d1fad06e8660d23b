/*
 * Gathers the wt0070 resource constants: major keys, an approval status code, delete dialog texts,
 * open-course flags, file type codes 10 and 20, and a photo request code 4.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT007xConst {

    public static final String MAJOR_ID = "majorId";
    public static final String MAJOR_NM = "majorNm";

    public static final String RES_TYPE = "resType";
    // 审批状态:审批中
    public static final String APPROVE_STATUS = "01";

    // 删除确认弹窗
    public static final String CANCEL = "容我想想";
    /**
     * Dialog texts: cancel reads roughly "let me think", OK "don't want it", and the message asks
     * whether to discard this one.
     */
    public static final String OK = "不要了吧";
    public static final String CONFIRM_MSG = "确认不要这张了吗？";
    public static final String DIALOG_TITLE = "删除";

    // 开放课程 0:否
    public static final String OPEN_NO = "0";
    // 开放课程 1:是
    public static final String OPEN_YES = "1";

    // 文件类型 10:图片
    public static final int TYPE_PIC = 10;
    // 文件类型 20:视频
    public static final int TYPE_VIDEO = 20;

    /**
	 * 页面标识
	 */
	public static final String PRG_ID = "wt0070";

    public interface IntentKey {

    }

    public interface StartActivityForResult {
        public static final int REQUEST_TAKE_PHOTOS = 4;
    }
}
