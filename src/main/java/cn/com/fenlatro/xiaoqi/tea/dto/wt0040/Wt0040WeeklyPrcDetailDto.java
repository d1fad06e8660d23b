/*
 * Groups one TSchExtPrcWeeklyRpt entity with a list of TSchExtPrcRptFile and a list of
 * TSchExtPrcPicVideoFile entities so they pass as one serializable object; both lists stay null
 * until a caller assigns them.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcPicVideoFile;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcRptFile;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcWeeklyRpt;

import java.io.Serializable;
import java.util.List;

public class Wt0040WeeklyPrcDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public TSchExtPrcWeeklyRpt tPrcWeeklyRpt;
    public List<TSchExtPrcRptFile> fileList;
    public List<TSchExtPrcPicVideoFile> picList;

}
