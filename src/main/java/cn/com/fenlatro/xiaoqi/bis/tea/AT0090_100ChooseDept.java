/*
 * Lets the teacher pick one department from a list fetched from the server, and hands the chosen
 * code and its display text back to the calling screen. At startup the current code from the
 * "academy" extra goes into mStrFilter, and the "getChooseAcademyInfo" request is queued. When the
 * reply arrives, onResultReceived fills mAcademyList and only then attaches AcademyAdapter and the
 * item listener. The adapter ticks each row whose subCd equals mStrFilter. A tap replaces
 * mStrFilter, sets the KBN_ACADEMY result and closes the screen.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT009xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 教师端 院系选择画面
 */
public class AT0090_100ChooseDept extends SchBaseActivity implements AT009xConst,
        AdapterView.OnItemClickListener {

    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ListView mlvAcademy;

    // 筛选条件值以subCd为准
    private String mStrFilter;

    /**
     * Stays null until a non-error reply arrives. AcademyAdapter reads this list directly, so the
     * adapter is only built after it is filled.
     */
    private List<Wt0100MCodeDto> mAcademyList;
    private AcademyAdapter mAdpter;

    /**
     * Carries the result back to the caller. It is created with the activity but only filled in
     * onItemClick, just before the screen finishes.
     */
    Intent mIntent = new Intent();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into mtvTitle.
        setContentView(R.layout.activity_at0090_choose_dept);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // INVISIBLE hides the button but keeps its space in the title bar.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mlvAcademy = (ListView) findViewById(R.id.lvAcademy);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 设置画面标题
        mtvTitle.setText("院系");

        // 获取上级画面传递参数
        mStrFilter = getIntent().getStringExtra("academy");

        // No fields are added, so this request carries no parameters.
        JSONObject jsonParam = new JSONObject();

        WebServiceTool webServiceTool = new WebServiceTool(this, jsonParam, "wt0090", "getChooseAcademyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        // The request is handed to the shared thread pool. Its reply comes back through
        // onResultReceived with wsMethod "getChooseAcademyInfo", and the list stays empty until
        // then.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;

        }
    }

    /**
     * 列表项点击事件（单击，单选）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code is read back from the row's tvAT009xNo text, which getView filled with subCd,
        // so no lookup in mAcademyList by position is needed.
        ImageView ivAT0090Academy = (ImageView) view.findViewById(R.id.ivAT009xCheck);
        TextView tvAT0090AcademyNo = (TextView) view.findViewById(R.id.tvAT009xNo);
        TextView tvAT0090Academy = (TextView) view.findViewById(R.id.tvAT009xNm);
        ivAT0090Academy.setVisibility(View.VISIBLE);
        mStrFilter = tvAT0090AcademyNo.getText().toString();
        // Setting the tick on the tapped row alone would leave the old tick visible. Redrawing
        // after mStrFilter changes lets getView clear the mark on every other row.
        mAdpter.notifyDataSetChanged();

        // 返回值给上级画面
        mIntent.putExtra("academy", mStrFilter);
        // 画面返回时回显院系文本
        mIntent.putExtra("academyText", tvAT0090Academy.getText().toString());
        // KBN_ACADEMY is the result code the caller uses to recognise this screen's answer. The
        // "academy" and "academyText" extras carry the code and the name.
        setResult(StartActivityForResult.KBN_ACADEMY, mIntent);
        finish();
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (wsMethod != null) {
            switch (wsMethod) {
                case "getChooseAcademyInfo":
                    // An error reply is skipped: the list and the adapter stay as they were.
                    if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                        Type listType = new TypeToken<List<Wt0100MCodeDto>>() {
                        }.getType();
                        mAcademyList = (List<Wt0100MCodeDto>) WSHelper.getResData(retJson, listType);
                        // With a null or empty list, neither the adapter nor the click listener is
                        // set, so onItemClick cannot run while mAdpter is still null.
                        if ((mAcademyList != null) && (mAcademyList.size() != 0)) {
                            mAdpter = new AcademyAdapter();
                            mlvAcademy.setAdapter(mAdpter);
                            mlvAcademy.setOnItemClickListener(this);
                        }
                    }
                    break;
            }
        }
    }

    private class AcademyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAcademyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAcademyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the row id.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // A row is inflated, and its children cached in a ViewCache, only when the ListView
            // has no recycled view to reuse. Otherwise the holder is taken from the tag.
            if (convertView == null) {
                convertView =
                        ((LayoutInflater) AT0090_100ChooseDept.this
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.item_at009x_choose, null);
                viewCache = new ViewCache();
                viewCache.tvAT0090Academy = (TextView) convertView.findViewById(R.id.tvAT009xNm);
                viewCache.tvAT0090AcademyNo = (TextView) convertView.findViewById(R.id.tvAT009xNo);
                viewCache.ivAT0090Academy = (ImageView) convertView.findViewById(R.id.ivAT009xCheck);
                convertView.setTag(viewCache);
            } else {
                // 取出holder
                viewCache = (ViewCache) convertView.getTag();
            }
            // 设置list中TextView的显示
            if (position < mAcademyList.size()) {
                viewCache.tvAT0090Academy.setText(mAcademyList.get(position).subNm);
                viewCache.tvAT0090AcademyNo.setText(mAcademyList.get(position).subCd);

                // 与筛选条件一致，或两者均为空时显示选中标记
                if (StringUtil.isEquals(mStrFilter, mAcademyList.get(position).subCd)) {
                    viewCache.ivAT0090Academy.setVisibility(View.VISIBLE);
                } else if (StringUtil.isEmpty(mAcademyList.get(position).subCd) && StringUtil.isEmpty(mStrFilter)) {
                    viewCache.ivAT0090Academy.setVisibility(View.VISIBLE);
                } else {
                    viewCache.ivAT0090Academy.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds a row's child views so that repeated getView calls skip findViewById.
         */
        public final class ViewCache {
            public TextView tvAT0090Academy;
            public TextView tvAT0090AcademyNo;
            public ImageView ivAT0090Academy;
        }

    }
}
