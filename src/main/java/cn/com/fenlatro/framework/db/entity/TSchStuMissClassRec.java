/*
 * Holds one record as public string fields: school, course, year, term, lesson and class IDs, a
 * date, creator and updater stamps and a delete flag, keyed by attendRecId, which the per-student
 * entity also carries.
 */
package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

public class TSchStuMissClassRec implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 产生ID */
    public String attendRecId;
    /** スクールID*/
    public String schId;
    /** 課程ID*/
    public String courseId;
    /** 年度ID*/
    public String schYearId;
    /** 学期ID*/
    public String termId;
    /** レッスンID*/
    public String lessonId;
    /** 班ID*/
    public String classId;
    /** 日付*/
    public String attendDate;
    /** 作成者ID*/
    public String createrId;
    /** 作成日時*/
    public String createDt;
    /** 更新者ID*/
    public String updaterId;
    /** 更新日時*/
    public String updateDt;
    /** 削除フラグ*/
    public String delFlg;

}
