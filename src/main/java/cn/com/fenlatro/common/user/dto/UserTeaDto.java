package cn.com.fenlatro.common.user.dto;

import cn.com.fenlatro.framework.db.entity.MThirdServiceKeyInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in teacher, as the login reply gives it. Stored whole as JSON in the default shared
 * preferences under this class's simple name, so the class must stay named UserTeaDto.
 */
public class UserTeaDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 令牌(请求头XQ_TOKEN) */
    public String appTokenKey;
    /** 更新日时(请求头XQ_TIMESTAMP) */
    public String updateDt;
    /** 头像路径(小) */
    public String photoPathS;
    /** 学校名称 */
    public String schNm;
    /** 学校ID */
    public String schId;
    /** 校内ID */
    public String inSchId;
    /** 教师姓名 */
    public String name;
    /** 学年ID */
    public String schYear;
    /** 学期ID */
    public String termId;
    /** 学期名称 */
    public String termNm;
    /** 上传图片的最大size(byte数的文字列) */
    public String ulMaxImgSize;
    /** 上传文件的最大size(byte数的文字列) */
    public String ulMaxFileSize;
    /** 可用的功能 */
    public List<UserFunctionId> functionIdList;
    /** 角色ID列表(ZjyRole) */
    public List<String> actorList;
    /** 所属部门 */
    public List<UserBelongDto> teaBelongDtoList;
    /** 第三方服务的key */
    public MThirdServiceKeyInfo mThirdServiceKeyInfo;

}
