package cn.com.fenlatro.xiaoqi.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import cn.com.fenlatro.framework.db.entity.TSchTeaWorkTime;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

/**
 * 教师考勤月历(AT0061)。
 * Marks the days on which the teacher has a sign-in record (TSchTeaWorkTime.workDate); green when
 * signed out too (endTime), red when not. See BaseCalendarView for taps and month switching.
 */
public class CalendarView extends BaseCalendarView<TSchTeaWorkTime> {

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用当前月的考勤记录初始化月历(显示当前月)
     */
    public void initView(List<TSchTeaWorkTime> teaWorkTimeList) {
        showCurrentMonth();
        setRecords(teaWorkTimeList);
    }

    /**
     * 切换年月后，设置该月的考勤记录
     */
    public void setTeaWorkTimeList(List<TSchTeaWorkTime> teaWorkTimeList) {
        setRecords(teaWorkTimeList);
    }

    @Override
    String getWorkDate(TSchTeaWorkTime record) {
        return record.workDate;
    }

    @Override
    boolean isComplete(TSchTeaWorkTime record) {
        return !StringUtil.isEmpty(record.endTime);
    }
}
