/*
 * Callback interface that receives a clicked date as year, month and day strings.
 */
package cn.com.fenlatro.xiaoqi.calendar;

public interface ClickDataListener {
        void clickData(String clickYear, String clickMonth, String clickDay);
}
