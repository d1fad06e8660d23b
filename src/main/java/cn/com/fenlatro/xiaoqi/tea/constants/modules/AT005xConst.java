/*
 * Supplies the constants of the wt0050 student search screen. These are request codes for choosing
 * an academy, major and class, intent keys for the chosen ids and names, keys for list rows, and
 * Chinese texts. The texts are a search hint naming name, phone, QQ and WeChat, and prompts
 * requiring a department before a major.
 */
package cn.com.fenlatro.xiaoqi.tea.constants.modules;

public interface AT005xConst {
    String PRG_ID = "wt0050";

    /**
     * The codes rise with the depth of the choice: 2 for academy, 3 for major and 4 for class.
     */
    public interface StartActivityForResult {
        // 离开页面时,标识选择了学院
        int KBN_ACADEMY = 2;
        // 离开页面时,标识选择了专业
        int KBN_MAJOR = 3;
        // 离开页面时,标识选择了班级
        int KBN_CLASS = 4;
    }

    public interface IntentKey {
        // 选择学院Intent Key
        public static final String ACADEMY = "academy";
        // 选择学院异步请求后Name
        public static final String ACADEMY_TEXT = "academyText";
        // 选择专业Intent Key
        public static final String MAJOR = "major";
        // 选择专业异步请求后Name
        public static final String MAJOR_TEXT = "majorText";
        // 选择班级Intent Key
        public static final String CLASS = "class";
        // 选择班级异步请求后Name
        public static final String CLASS_TEXT = "classText";
    }

    // 院系ID Intent Key
    public static final String DEPT_ID = "deptId";

    // 专业ID Intent 
    public static final String MAJOR_ID = "majorId";

    // 班级ID Intent
    public static final String CLASS_ID = "classId";

    // 搜索值 Intent Key
    public static final String NAME = "name";

    // ListView字段名
    public static final String ADAPTER_KEY_NAME = "tvName";
    public static final String ADAPTER_KEY_PHOTO = "imagePath";
    public static final String ADAPTER_KEY_IN_SCH_ID = "tvInSchId";
    public static final String ADAPTER_KEY_SCH_ID = "tvSchId";
    public static final String ADAPTER_KEY_DEPT_NM = "tvDeptNm";
    /**
     * The value has a capital J, tvMaJorNm, and a row map must use this exact spelling.
     */
    public static final String ADAPTER_KEY_MAJOR_NM = "tvMaJorNm";
    public static final String ADAPTER_KEY_CLASS_NM = "tvClassNm";
    
    // 搜索查询条件
    public static final String SEARCH_VALUE = "姓名，电话，qq，微信";
    // 待选择院系和专业
    public static final String CHOOSE_DEPT_MAJOR_FIRST = "请先选择院系和专业";
    // 待选择院系
    public static final String CHOOSE_DEPT_FIRST = "请先选择院系";
}
