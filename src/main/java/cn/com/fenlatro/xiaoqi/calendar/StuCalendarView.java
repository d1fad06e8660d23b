package cn.com.fenlatro.xiaoqi.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcWorkTime;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

/**
 * 学生实习签到月历(AT0042)。
 * Marks the days on which the student has a sign-in record (TSchExtPrcWorkTime.workDate); green
 * when signed out too (endTime), red when not. See BaseCalendarView for taps and month switching.
 */
public class StuCalendarView extends BaseCalendarView<TSchExtPrcWorkTime> {

    public StuCalendarView(Context context) {
        super(context);
    }

    public StuCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用当前月的签到记录初始化月历(显示当前月)
     */
    public void initView(List<TSchExtPrcWorkTime> stuWorkTimeList) {
        showCurrentMonth();
        setRecords(stuWorkTimeList);
    }

    /**
     * 切换年月后，设置该月的签到记录
     */
    public void setStuWorkTimeList(List<TSchExtPrcWorkTime> stuWorkTimeList) {
        setRecords(stuWorkTimeList);
    }

    @Override
    String getWorkDate(TSchExtPrcWorkTime record) {
        return record.workDate;
    }

    @Override
    boolean isComplete(TSchExtPrcWorkTime record) {
        return !StringUtil.isEmpty(record.endTime);
    }
}
