/*
 * A clickable TextView whose background resource follows its selected state. The constructor reads
 * the two resource ids and applies the one for the initial state. Every setSelected call reapplies
 * the background after the super call has stored the new state.
 */
package cn.com.fenlatro.xiaoqi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import zenlaria.tea.a.R;

/**
 * 标签按钮。
 * A tab that shows the background normal_bg_res while unselected and selected_bg_res while
 * selected (attributes of styleable TabButton).
 */
public class TabButton extends TextView {

    /** 未选中时的背景 */
    private int mNormalBgRes;
    /** 选中时的背景 */
    private int mSelectedBgRes;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabButton, defStyleAttr, 0);
        mNormalBgRes = a.getResourceId(R.styleable.TabButton_normal_bg_res, 0);
        mSelectedBgRes = a.getResourceId(R.styleable.TabButton_selected_bg_res, 0);
        a.recycle();
        setClickable(true);
        updateBackground();
    }

    /**
     * 切换选中状态，并换上对应的背景。
     */
    @Override
    public void setSelected(boolean selected) {
        // The super call must come first, so that isSelected() inside updateBackground reads the
        // new value.
        super.setSelected(selected);
        updateBackground();
    }

    /** 按选中状态设置背景 */
    private void updateBackground() {
        int res = isSelected() ? mSelectedBgRes : mNormalBgRes;
        // A resource id of 0 means the attribute was not set; the current background is then left
        // as it is.
        if (res != 0) {
            setBackgroundResource(res);
        }
    }
}
