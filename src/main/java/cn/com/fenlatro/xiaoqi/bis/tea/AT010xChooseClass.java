/*
 * Lets the user pick classes for attendance from a list fetched from the wt0100 getClassInfo web
 * service, filtered by the "major" and "academy" ids in the starting intent. Picks from an earlier
 * visit arrive in the "classId" extra as mClassIdList. While that list is non-empty, taps and
 * check marks work on it; otherwise they work on mChooseClassList. onResultReceived fills
 * mClassList and only then attaches ClassAdapter and the item listener, so rows cannot be tapped
 * before data arrives. Tapping tvAddOrEdit returns whichever list is in use under "classId" with
 * result code KBN_CLASS and finishes; this class sets no result on back.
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
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT010xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0100.Wt0100MCodeDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * 考勤班级选择
 */
public class AT010xChooseClass extends SchBaseActivity implements AT010xConst, AdapterView.OnItemClickListener {

    /** 追加OR编辑文字按钮 */
    private TextView mtvAddOrEdit;
    /** 返回OR菜单按钮 */
    private ImageButton mibBackOrMenu;
    /** 标题 */
    private TextView mtvTitle;
    /** 班级List */
    private ListView mlvClass;
    /** 班级数据List */
    private List<Wt0100MCodeDto> mClassList;
    /** 过滤条件 */
    private String                 mStrFilter;

    private ClassAdapter           mAdpter;                                             // 适配器对象

    /** 选中的班级 */
    private List<Wt0100MCodeDto>   mClassIdList;

    /** 返回数据用Intent */
    Intent                         mIntent        = new Intent();

    /**
     * Picks made when no preselection was passed in. It is created in the constructor and never
     * reassigned, so it is never null, unlike mClassIdList, which holds whatever the intent
     * carried.
     */
    private List<Wt0100MCodeDto>   mChooseClassList;

    public AT010xChooseClass() {
        super();
        this.mChooseClassList = new ArrayList<Wt0100MCodeDto>();
    }

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_at010x_choose_class);
        this.initView(savedInstanceState);
        this.initData(savedInstanceState);
        this.setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        //追加或者编辑按钮
        this.mtvAddOrEdit = (TextView) this.findViewById(R.id.tvAddOrEdit);
        //返回或者菜单按钮
        this.mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBackOrMenu);
        //标题
        this.mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        //班级组件
        this.mlvClass = (ListView) this.findViewById(R.id.lvClass);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //标题
        this.mtvTitle.setText("班级");
        String majorId = this.getIntent().getStringExtra("major");
        String academyId = this.getIntent().getStringExtra("academy");
        // Unchecked cast of the serializable extra; it is null when no classes were picked before.
        // The list it returns is edited in place by taps and sent back on confirm.
        this.mClassIdList = (List<Wt0100MCodeDto>) this.getIntent().getSerializableExtra(
                "classId");

        //请求参数
        JSONObject param = new JSONObject();
        this.setJSONObjectItem(param, "KEY_MAJOR_ID", majorId);
        this.setJSONObjectItem(param, "KEY_FILTER_ACADEMY", academyId);
        // The request sends the keys KEY_MAJOR_ID and KEY_FILTER_ACADEMY. The reply comes back
        // through onResultReceived with wsMethod "getClassInfo".
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "wt0100", "getClassInfo");
        webServiceTool.setOnResultReceivedListener(this);
        // The request runs on asyncThreadPool, so the list shows nothing until the reply arrives.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        // 返回或者菜单按钮
        this.mibBackOrMenu.setOnClickListener(this);
        // 追加或者编辑按钮
        this.mtvAddOrEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 返回或者菜单按钮
        if (v.getId() == R.id.ibBackOrMenu) {
            AT010xChooseClass.this.onBackPressed();
        } else if (v.getId() == R.id.tvAddOrEdit) {
            // Same test as in onItemClick and getView: a null or empty preselection means the
            // fresh picks in mChooseClassList are the ones returned. If the user unchecked every
            // preselected class, mClassIdList is empty by now, so this branch also switches to
            // mChooseClassList.
            if (this.mClassIdList == null || this.mClassIdList.size() == 0) {
                this.mIntent.putExtra("classId", (Serializable) this.mChooseClassList);
            } else {
                this.mIntent.putExtra("classId", (Serializable) this.mClassIdList);
            }
            // The result code is KBN_CLASS, not RESULT_OK, so the caller must test for that value.
            this.setResult(StartActivityForResult.KBN_CLASS, this.mIntent);
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //对一般班级进行操作
        //获取班级控件ID
        ImageView ivAT010xClass = (ImageView) view.findViewById(R.id.ivAT010xCheck);
        //获取班级编码控件ID
        TextView tvAT010xClassNo = (TextView) view.findViewById(R.id.tvAT010xNo);
        //获取班级名称控件ID
        TextView tvAT010xClass = (TextView) view.findViewById(R.id.tvAT010xNm);
        //未传入已选班级
        if (this.mClassIdList == null || this.mClassIdList.size() == 0) {
            // The check icon's visibility is the selection state: GONE means not picked, so this
            // tap picks the class. The code and name are read back from the row's text views,
            // which getView filled from mClassList.
            if (ivAT010xClass.getVisibility() == View.GONE) {
                //选中效果
                ivAT010xClass.setVisibility(View.VISIBLE);
                //保存选中的数据
                Wt0100MCodeDto dto = new Wt0100MCodeDto();
                dto.subCd = tvAT010xClassNo.getText().toString();
                dto.subNm = tvAT010xClass.getText().toString();
                // The entry is added without a duplicate check. A row showing the icon takes the
                // removal branch instead, so repeated taps on one row alternate between adding and
                // removing.
                this.mChooseClassList.add(dto);
            } else if (ivAT010xClass.getVisibility() == View.VISIBLE) {
                //取消选中效果
                ivAT010xClass.setVisibility(View.GONE);
                //删除选中的数据
                for (int i = 0; i < this.mChooseClassList.size(); i++) {
                    if (StringUtil.isEquals(tvAT010xClassNo.getText().toString(),
                            this.mChooseClassList.get(i).subCd)) {
                        // Removes every entry with this code. The i-- makes the loop test the
                        // element that slid into slot i; for example, in [A, A, B] removing A at 0
                        // and then at 0 again leaves [B].
                        this.mChooseClassList.remove(i--);
                    }
                }
            }
        } else {
            //已传入已选班级
            if (ivAT010xClass.getVisibility() == View.GONE) {
                //选中效果
                ivAT010xClass.setVisibility(View.VISIBLE);
                //保存选中的数据
                Wt0100MCodeDto dto = new Wt0100MCodeDto();
                dto.subCd = tvAT010xClassNo.getText().toString();
                dto.subNm = tvAT010xClass.getText().toString();
                // In preselected mode, picks go into the list that came with the intent, which is
                // the one sent back on confirm.
                this.mClassIdList.add(dto);
            } else if (ivAT010xClass.getVisibility() == View.VISIBLE) {
                //取消选中效果
                ivAT010xClass.setVisibility(View.GONE);
                //删除选中的数据
                for (int i = 0; i < this.mClassIdList.size(); i++) {
                    if (StringUtil.isEquals(tvAT010xClassNo.getText().toString(),
                            this.mClassIdList.get(i).subCd)) {
                        // Same removal as above, applied to the preselected list. Emptying it
                        // switches later taps to mChooseClassList.
                        this.mClassIdList.remove(i--);
                    }
                }
            }
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (wsMethod != null) {
            switch (wsMethod) {
            // 查看班级
            case "getClassInfo":
                // SYSTEM_ERR marks a failed call. On it, and on an empty or missing list, no
                // adapter or item listener is attached, and the list stays blank.
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // 接收班级数据
                    this.mClassList = (List<Wt0100MCodeDto>) WSHelper.getResData(retJson, new TypeToken<List<Wt0100MCodeDto>>() {
                    }.getType());
                    //班级列表不为空
                    if (this.mClassList != null && this.mClassList.size() != 0) {
                        //获取适配器对象
                        this.mAdpter = new ClassAdapter();
                        //适配器对象集合装进listview数组中 (显示的是班级整体列表)
                        this.mlvClass.setAdapter(this.mAdpter);
                        //画面班级List点击事件
                        this.mlvClass.setOnItemClickListener(this);
                    }
                }
                break;

                default:
                break;
            }
        }
    }

    /**
     * 班级列表装载
     */
    private class ClassAdapter extends BaseAdapter {

        /**
         * Holds a row's three views in the row's tag, so recycled rows skip findViewById.
         */
        public final class ViewCache { //对控件集进行缓存

            public TextView  tvAT0100Class;
            public TextView  tvAT0100ClassNo;
            public ImageView ivAT0100Class;
        }

        public ClassAdapter() {
        }

        @Override
        public int getCount() {
            // mClassList is set before this adapter is created, so it is non-null here.
            return AT010xChooseClass.this.mClassList.size();
        }

        @Override
        public Object getItem(int position) {
            return AT010xChooseClass.this.mClassList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            ViewCache viewCache;
            if (convertView == null) { // 判断用来判断控件是否能被重用
                LayoutInflater inflater = (LayoutInflater) AT010xChooseClass.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // inflate()查找视图(可能位于xml文件中或者以字符串的形式从Java代码中返回)并且把这些范围放进实际的对象中
                view = inflater.inflate(R.layout.item_at010x_choose, null);
                viewCache = new ViewCache();
                viewCache.tvAT0100Class = (TextView) view.findViewById(R.id.tvAT010xNm);
                viewCache.tvAT0100ClassNo = (TextView) view.findViewById(R.id.tvAT010xNo);
                viewCache.ivAT0100Class = (ImageView) view.findViewById(R.id.ivAT010xCheck);
                view.setTag(viewCache);
            } else {
                view = convertView;
                viewCache = (ViewCache) view.getTag();
            }
            // A position outside the list leaves the row showing whatever it held before.
            if (position < AT010xChooseClass.this.mClassList.size()) {
                viewCache.tvAT0100Class.setText(AT010xChooseClass.this.mClassList.get(position).subNm);
                viewCache.tvAT0100ClassNo.setText(AT010xChooseClass.this.mClassList.get(position).subCd);
                // Every bind sets the icon from the list the taps edit (the preselected list while
                // it is non-empty, else mChooseClassList): checked when a code there equals the
                // row's subCd, so a recycled row never keeps another class's mark.
                viewCache.ivAT0100Class.setVisibility(View.GONE);
                if (AT010xChooseClass.this.mClassIdList == null
                        || AT010xChooseClass.this.mClassIdList.size() == 0) {
                    for (Wt0100MCodeDto cd : AT010xChooseClass.this.mChooseClassList) {
                        if (StringUtil.isEquals(cd.subCd,
                                AT010xChooseClass.this.mClassList.get(position).subCd)) {
                            viewCache.ivAT0100Class.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    for (Wt0100MCodeDto cd : AT010xChooseClass.this.mClassIdList) {
                        if (StringUtil.isEquals(cd.subCd,
                                AT010xChooseClass.this.mClassList.get(position).subCd)) {
                            viewCache.ivAT0100Class.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
            return view;
        }

    }
}
