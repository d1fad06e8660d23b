/*
 * Holds one per-student row as public string fields: student ID and name, school and class IDs,
 * the missed-lesson category, audit stamps and a delete flag, plus an attendRecId field matching
 * the header entity's key.
 */
package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

public class TSchStuMissClassRecD implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 児童ID*/
    public String stuId;
    public String stuNm;

    /** スクールID*/
    public String schId;
    /** 班ID*/
    public String classId;
    /** (口・○・☆特殊教室区分。全て空白の場合は通常授業）*/
    public String missLessonCtg;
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
    /**
     * Same name and type as the header entity's attendRecId field.
     */
    public String attendRecId;

}
