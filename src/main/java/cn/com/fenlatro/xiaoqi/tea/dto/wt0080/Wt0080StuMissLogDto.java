/*
 * Pairs one TSchStuMissClassRec entity with a list of TSchStuMissClassRecD entities; nothing here
 * ties the list items to that record.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0080;

import cn.com.fenlatro.framework.db.entity.TSchStuMissClassRec;
import cn.com.fenlatro.framework.db.entity.TSchStuMissClassRecD;

import java.io.Serializable;
import java.util.List;

public class Wt0080StuMissLogDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public TSchStuMissClassRec tSchStuMissClassRec;
    public List<TSchStuMissClassRecD> stuMissList;

}
