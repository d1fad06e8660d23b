/*
 * Draws a month calendar in code and colours the days that have a record. init builds the header,
 * the week row and the 42 day cells once. showMonth then rewrites each cell's text, tag,
 * clickability and colours for the shown year and month, and both setRecords and the month arrows
 * trigger that redraw. Records are indexed by a yyyyMMdd key made from the subclass's getWorkDate
 * and coloured through isComplete. Clicks are reported through two listeners, each of which is
 * optional.
 */
package cn.com.fenlatro.xiaoqi.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenlaria.tea.a.R;

/**
 * 月历的共通部分(CalendarView / StuCalendarView)。
 * A month grid built in code: a header row (prevMonth "<", currentMonth "yyyy年M月", nextMonth
 * ">"), a row of week names, and 6 rows of 7 day cells. It shows the device's current month from
 * construction on, so it works before any data arrives.
 * <ul>
 * <li>Each day cell of the shown month is a clickable TextView with the day number as text and
 * the date "yyyyMMdd" as tag; a tap calls clickData(year, month, day) with unpadded numbers.</li>
 * <li>prevMonth / nextMonth switch the month and call clickYmData(year, month), unpadded.</li>
 * <li>Days that have a record are marked: activated, green when the record has an end time,
 * red when it has none. Today is shown in blue when it has no record.</li>
 * </ul>
 *
 * @param <T> record type, one record per work day
 */
abstract class BaseCalendarView<T> extends LinearLayout implements View.OnClickListener {

    /** 有签到和签退的日子 */
    static final int COLOR_COMPLETE = Color.rgb(76, 175, 80);
    /** 只有签到没有签退的日子 */
    static final int COLOR_INCOMPLETE = Color.rgb(229, 57, 53);
    /** 今天(无记录时) */
    static final int COLOR_TODAY = Color.rgb(187, 222, 251);

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows of seven are enough for any month: a 31-day month that starts on Saturday ends in
     * cell 36, in the last row.
     */
    private static final int CELL_COUNT = 42;

    /** 显示中的年 */
    private int mYear;
    /** 显示中的月(1-12) */
    private int mMonth;

    private TextView mtvCurrentMonth;
    private final TextView[] mDayCells = new TextView[CELL_COUNT];

    /** 记录，键为yyyyMMdd */
    private final Map<String, T> mRecordMap = new HashMap<String, T>();

    /**
     * Both listeners may stay null; onClick checks each one before calling it.
     */
    private ClickDataListener mClickDataListener;
    private ClickYmDataListener mClickYmDataListener;

    BaseCalendarView(Context context) {
        super(context);
        init();
    }

    BaseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置点击日期的监听
     */
    public void setClickDataListener(ClickDataListener clickDataListener) {
        mClickDataListener = clickDataListener;
    }

    /**
     * 设置切换年月的监听
     */
    public void setClickYmDataListener(ClickYmDataListener clickYmDataListener) {
        mClickYmDataListener = clickYmDataListener;
    }

    /** 记录的日期(yyyyMMdd, yyyy-MM-dd...) */
    abstract String getWorkDate(T record);

    /** 记录是否已签退 */
    abstract boolean isComplete(T record);

    /**
     * 换上新的记录并重画。A null list counts as empty.
     */
    void setRecords(List<T> recordList) {
        // The old records are dropped first, so each call replaces the records rather than adding
        // to them.
        mRecordMap.clear();
        if (recordList != null) {
            for (T record : recordList) {
                if (record == null) {
                    continue;
                }
                // Records whose date cannot be read are skipped; when two records fall on the same
                // day, the later one stays in the map.
                String ymd = toYmd(getWorkDate(record));
                if (ymd != null) {
                    mRecordMap.put(ymd, record);
                }
            }
        }
        showMonth();
    }

    /**
     * 回到当前月
     */
    void showCurrentMonth() {
        // Only sets the year and month and does not redraw, so a caller must follow it with
        // showMonth or setRecords, as init does.
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prevMonth || id == R.id.nextMonth) {
            // Example: January 2024 with prev gives month 0, which wraps to December 2023;
            // December with next wraps to January of the next year.
            mMonth += id == R.id.prevMonth ? -1 : 1;
            if (mMonth < 1) {
                mMonth = 12;
                mYear--;
            } else if (mMonth > 12) {
                mMonth = 1;
                mYear++;
            }
            showMonth();
            if (mClickYmDataListener != null) {
                // The listener is told after the redraw, with unpadded values such as "2023" and
                // "12"; the record map is unchanged until it calls setRecords.
                mClickYmDataListener.clickYmData(String.valueOf(mYear), String.valueOf(mMonth));
            }
        } else if (v.getTag() != null && mClickDataListener != null) {
            String ymd = (String) v.getTag();
            // A tag of "20240305" gives day "5". Year and month come from the shown state, which
            // matches the tags because showMonth rewrites both.
            mClickDataListener.clickData(String.valueOf(mYear), String.valueOf(mMonth),
                    String.valueOf(Integer.parseInt(ymd.substring(6, 8))));
        }
    }

    /** 生成控件 */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = newTextView(22);
        prev.setId(R.id.prevMonth);
        prev.setText("<");
        prev.setOnClickListener(this);
        mtvCurrentMonth = newTextView(18);
        mtvCurrentMonth.setId(R.id.currentMonth);
        TextView next = newTextView(22);
        next.setId(R.id.nextMonth);
        next.setText(">");
        next.setOnClickListener(this);
        header.addView(prev, new LayoutParams(dp(56), dp(48)));
        header.addView(mtvCurrentMonth, new LayoutParams(0, dp(48), 1));
        header.addView(next, new LayoutParams(dp(56), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(getContext());
        weekRow.setOrientation(HORIZONTAL);
        for (String weekName : WEEK_NAMES) {
            TextView tv = newTextView(14);
            tv.setText(weekName);
            tv.setTextColor(Color.GRAY);
            weekRow.addView(tv, new LayoutParams(0, dp(32), 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < CELL_COUNT / 7; row++) {
            LinearLayout dayRow = new LinearLayout(getContext());
            dayRow.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                TextView cell = newTextView(16);
                // setOnClickListener makes every cell clickable; showMonth, run afterwards, turns
                // the blank cells back off.
                cell.setOnClickListener(this);
                LayoutParams lp = new LayoutParams(0, dp(44), 1);
                lp.setMargins(dp(2), dp(2), dp(2), dp(2));
                dayRow.addView(cell, lp);
                mDayCells[row * 7 + col] = cell;
            }
            addView(dayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Today's month is shown at once, so the view is usable before any records are set.
        showCurrentMonth();
        showMonth();
    }

    /** 按显示中的年月重画 */
    private void showMonth() {
        mtvCurrentMonth.setText(mYear + "年" + mMonth + "月");
        Calendar cal = Calendar.getInstance();
        // clear drops the current time and other fields, so only the first day of the shown month
        // is read.
        cal.clear();
        cal.set(mYear, mMonth - 1, 1);
        // With Sunday in the first column, firstCell is the number of blanks before day 1. March
        // 2024 starts on a Friday, so firstCell is 5, cell 5 shows 1 and cell 35 shows 31.
        int firstCell = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        String todayYmd = ymd(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));

        for (int i = 0; i < CELL_COUNT; i++) {
            TextView cell = mDayCells[i];
            int day = i - firstCell + 1;
            if (day < 1 || day > daysInMonth) {
                cell.setText("");
                cell.setTag(null);
                cell.setClickable(false);
                cell.setActivated(false);
                cell.setBackground(null);
                continue;
            }
            String ymd = ymd(mYear, mMonth, day);
            cell.setText(String.valueOf(day));
            cell.setTag(ymd);
            cell.setClickable(true);
            T record = mRecordMap.get(ymd);
            cell.setActivated(record != null);
            if (record != null) {
                // A record takes precedence over the today highlight, so today with a record shows
                // green or red.
                cell.setBackground(new ColorDrawable(isComplete(record) ? COLOR_COMPLETE
                        : COLOR_INCOMPLETE));
                cell.setTextColor(Color.WHITE);
            } else if (ymd.equals(todayYmd)) {
                cell.setBackground(new ColorDrawable(COLOR_TODAY));
                cell.setTextColor(Color.DKGRAY);
            } else {
                // Every branch resets background and text colour because the same cells are reused
                // across months.
                cell.setBackground(null);
                cell.setTextColor(Color.DKGRAY);
            }
        }
    }

    private TextView newTextView(int sp) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.DKGRAY);
        return tv;
    }

    private int dp(int dp) {
        // Converts dp to pixels for the screen density, truncated toward zero by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private static String ymd(int year, int month, int day) {
        return String.format("%04d%02d%02d", year, month, day);
    }

    /**
     * 日期文字转yyyyMMdd："20240305", "2024-03-05", "2024-3-5 08:00:00" ...
     * @return null if it cannot be read
     */
    private static String toYmd(String date) {
        if (date == null) {
            return null;
        }
        // Any run of non-digits splits the text: "2024-3-5 08:00:00" gives 2024, 3, 5, 08, 00, 00.
        String[] parts = date.trim().split("[^0-9]+");
        try {
            // A four-digit first part is read as year, month and day and then padded, giving
            // "20240305". The numbers are not range-checked, so "2024-13-40" yields a key that no
            // cell ever shows.
            if (parts.length >= 3 && parts[0].length() == 4) {
                return ymd(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]));
            }
            // Otherwise a first run of at least eight digits is taken as yyyyMMdd, e.g.
            // "20240305120000" gives "20240305". Text that starts with a non-digit leaves an empty
            // first part and returns null.
            if (parts.length >= 1 && parts[0].length() >= 8) {
                return parts[0].substring(0, 8);
            }
        } catch (NumberFormatException e) {
            // Digit runs too long to fit an int end here as null.
            return null;
        }
        return null;
    }
}
