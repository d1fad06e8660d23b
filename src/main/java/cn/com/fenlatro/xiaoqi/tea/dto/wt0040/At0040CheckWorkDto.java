/*
 * Bundles a list of TPrcWorkTime entities with an int firstLoadCount and a boolean isLastTime, all
 * as public fields with no accessors.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import cn.com.fenlatro.framework.db.entity.TPrcWorkTime;

import java.io.Serializable;
import java.util.List;

public class At0040CheckWorkDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<TPrcWorkTime> retList;
    public int firstLoadCount;
    public boolean isLastTime;

}
