/*
 * Shows one selectable row per week of a term and returns the chosen week to the screen that
 * opened it. onIcCreate sets the layout, then runs initView, initData and setListeners in that
 * order, because initData attaches the adapter to the list that initView looks up. The caller
 * passes a term-weeks object under "week" and may pass a current week as "beginTime" or "endTime".
 * That week becomes the 1-based mSelectedWeek, which WeekAdapter reads to place a checkmark. A tap
 * replaces it, sets it as the result under "week" with RESULT_OK, and closes the screen.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT004xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0040.Wt0040TermWeeksDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import zenlaria.tea.a.R;

/**
 * <p>每周反馈报表 > 筛选条件选择界面</p>
 *
 */
@SuppressLint("InflateParams")
public class At0044FilterWeeklySelect extends SchBaseActivity implements AT004xConst,
        AdapterView.OnItemClickListener {

    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton mibAddOrEdit;

    // 开始周次添加
    private ListView mlvBeginWeek;
    /**
     * Selected week as a 1-based number string. WeekAdapter compares it with position+1 to decide
     * which row gets the checkmark.
     */
    private String mSelectedWeek;
    private WeekAdapter mAdapter;
    private String mBeginWeek;
    private String mEndWeek;
    private Wt0040TermWeeksDto mTermWeeksInfo;

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        mBeginWeek = intent.getStringExtra("beginTime");
        mEndWeek = intent.getStringExtra("endTime");
        // A non-blank beginTime wins over endTime. If both are blank, no week is preselected and
        // mSelectedWeek stays null.
        if (!StringUtil.isBlank(mBeginWeek)){
            mSelectedWeek = mBeginWeek;
        }else if (!StringUtil.isBlank(mEndWeek)){
            mSelectedWeek = mEndWeek;
        }
        // WeekAdapter reads this object's weeks field for the row count and its termNm field for
        // each row label.
        mTermWeeksInfo = (Wt0040TermWeeksDto) intent.getSerializableExtra("week");

        mAdapter = new WeekAdapter();
        // Needs mlvBeginWeek to be set already, so initView must run before this method.
        mlvBeginWeek.setAdapter(mAdapter);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0044_filter_weekly));
        mibAddOrEdit = (ImageButton)findViewById(R.id.ibAddOrEdit);
        // Hidden with INVISIBLE rather than GONE, so the button still takes up its space in the
        // title bar.
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        mlvBeginWeek = (ListView) findViewById(R.id.lvBeginWeek);
    }

    @Override
    public void setOnClickListener() {

        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回按钮
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_at0044_filter_weekly_select);

        // initView must come first: initData uses the ListView it finds, and setListeners uses
        // both the back button and the list.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
    }

    private void setListeners() {

        setOnClickListener();
        mlvBeginWeek.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The ListView position is 0-based and weeks are 1-based. For example, tapping the third
        // row gives position 2, so the result is "3".
        mSelectedWeek = String.valueOf(position + 1);
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent();
        intent.putExtra("week",mSelectedWeek);
        // The caller receives the week number string under the extra "week", the same key that
        // carried the term-weeks object in.
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private class WeekAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count is the term's weeks string parsed as an int. For example, "18" gives
            // rows for weeks 1 to 18. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            return Integer.parseInt(mTermWeeksInfo.weeks);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvWeek;
            if (convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_at0044_filter_weekly_select,null);
                tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
                // The TextView is stored as the view's tag, so a recycled row can reuse it without
                // calling findViewById again.
                convertView.setTag(tvWeek);
            }else {
                tvWeek = (TextView) convertView.getTag();
            }
            // The label is the term name followed by the week. For example, position 4 shows
            // termNm + "第5周".
            tvWeek.setText(new StringBuilder(mTermWeeksInfo.termNm).append("第").append(position+1).append("周"));
            // With a selected week of "5", only the row at position 4 shows the orange checkmark
            // at its end, and every other row has its drawables cleared. When nothing is selected,
            // this block is skipped.
            if (!StringUtil.isBlank(mSelectedWeek)){
                if (Integer.parseInt(mSelectedWeek) == position+1){
                    tvWeek.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.common_icon_orange_checkmark,0);
                }else {
                    tvWeek.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                }
            }
            return convertView;
        }
    }
}
