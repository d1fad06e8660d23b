/*
 * Sizes a ListView or GridView to the full height of its content so it no longer scrolls on its
 * own. Each method measures every item the adapter produces and writes the total into the view's
 * layout params. Both build a width constraint with getWidthSpec, measure items with unlimited
 * height, add dividers or vertical spacing between rows plus the top and bottom padding, then
 * apply the result through setHeight. Items are fresh views from getView with no recycled view, so
 * the cost grows with the item count.
 */
package cn.com.fenlatro.xiaoqi.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView/GridView高度工具类。
 * 在ScrollView中显示时，按全部子项计算高度，使列表不再自己滚动。setAdapter之后调用。
 */
public class ListViewUtil {

    /**
     * 按全部行的高度设定ListView的高度。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = getWidthSpec(listView, 1, 0);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // An UNSPECIFIED height lets each row report its natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (count > 1) {
            // n rows have n − 1 gaps; for example, three 100px rows with a 1px divider give 302
            // plus padding.
            totalHeight += listView.getDividerHeight() * (count - 1);
        }
        setHeight(listView, totalHeight + listView.getPaddingTop() + listView.getPaddingBottom());
    }

    /**
     * 按行数(子项数/列数，进位)和每行最高子项设定GridView的高度。
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || numColumns <= 0) {
            return;
        }
        int widthSpec = getWidthSpec(gridView, numColumns, gridView.getHorizontalSpacing());
        int count = adapter.getCount();
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, with one item in the
        // last row.
        int rows = (count + numColumns - 1) / numColumns;
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int col = 0; col < numColumns; col++) {
                int i = row * numColumns + col;
                // Stops measuring at the end of a short last row.
                if (i >= count) {
                    break;
                }
                View item = adapter.getView(i, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // A row is as tall as its tallest cell.
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
        }
        if (rows > 1) {
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        setHeight(gridView, totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom());
    }

    /**
     * 子项的宽度条件。列表宽度未定(尚未布局)时不限制。
     */
    private static int getWidthSpec(View view, int numColumns, int spacing) {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // For example, an inner width of 700 with 3 columns and spacing 20 gives (700 − 40) / 3 =
        // 220. AT_MOST lets items be narrower than that. The ListView call passes 1 column and no
        // spacing, so each row gets the full inner width.
        int itemWidth = (width - spacing * (numColumns - 1)) / numColumns;
        return View.MeasureSpec.makeMeasureSpec(Math.max(itemWidth, 0), View.MeasureSpec.AT_MOST);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params, such as one not yet added to a parent, is left unchanged.
        if (params == null) {
            return;
        }
        params.height = height;
        // setLayoutParams requests a new layout, so the new height takes effect.
        view.setLayoutParams(params);
    }
}
