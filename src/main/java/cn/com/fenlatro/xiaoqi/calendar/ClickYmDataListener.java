/*
 * Callback interface that receives a clicked year and month as strings.
 */
package cn.com.fenlatro.xiaoqi.calendar;

public interface ClickYmDataListener {
        void clickYmData(String clickYear, String clickMonth);
}
