/*
 * Multi-select list of majors for a resource upload. initData copies the major maps out of the
 * nested Bundle and adds an "all majors" entry with an empty ID unless one is already present. It
 * then fills a multiple-choice ListView with the names and pre-checks rows whose ID matches a
 * previously chosen Wc0070MajorDto. On submit, checked positions become Wc0070MajorDto objects
 * returned under "major". mMajorList is the shared index: rows, pre-checks and results all use its
 * positions.
 */
package cn.com.fenlatro.xiaoqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.fenlatro.framework.db.dto.wc0070.Wc0070MajorDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import zenlaria.tea.a.R;

/**
 * 资源专业选择(可多选)。
 * 专业一览:extra "majorData"(Bundle)中的"majorData"(List&lt;Map&lt;String, String&gt;&gt;，key为majorId、majorNm)。
 * 已选择的专业:extra "major"(List&lt;Wc0070MajorDto&gt;)。
 * 确定时返回"major"(List&lt;Wc0070MajorDto&gt;)，专业ID为空的项目表示全部专业。返回时不返回数据。
 */
public class AC0072ChooseMajor extends TitleBackActivity {

    /** 专业ID的key */
    private static final String MAJOR_ID = "majorId";
    /** 专业名的key */
    private static final String MAJOR_NM = "majorNm";

    /** 专业列表 */
    private ListView mlvOptions;
    /** 确定按钮 */
    private Button mbtnSubmit;
    /** 显示中的专业(第一行为全部专业) */
    private List<Map<String, String>> mMajorList;

    public AC0072ChooseMajor() {
        super(R.layout.activity_ac0072_choose_major, R.string.title_activity_ac0072_choose_major);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mlvOptions = (ListView) findViewById(R.id.lvOptions);
        mbtnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Copying into a new list means the inserted "all" entry never changes the list taken from
        // the Bundle.
        mMajorList = new ArrayList<Map<String, String>>();
        // 专业一览在Bundle中(上传准备信息还没有返回时为null)
        Bundle bundle = getIntent().getBundleExtra("majorData");
        List<Map<String, String>> majorData = bundle == null ? null
                : (List<Map<String, String>>) bundle.getSerializable("majorData");
        if (majorData != null) {
            mMajorList.addAll(majorData);
        }
        // 没有"全部专业"(专业ID为空)的项目时加在最前面
        boolean hasAll = false;
        for (Map<String, String> major : mMajorList) {
            // A null or an empty majorId both count as the "all" entry.
            if (StringUtil.isEmpty(major.get(MAJOR_ID))) {
                hasAll = true;
            }
        }
        if (!hasAll) {
            Map<String, String> all = new HashMap<String, String>();
            all.put(MAJOR_ID, "");
            all.put(MAJOR_NM, getString(R.string.common_all));
            // The entry is added at the top only when missing. An empty-ID entry already in the
            // server's list keeps its own position.
            mMajorList.add(0, all);
        }

        List<String> names = new ArrayList<String>();
        for (Map<String, String> major : mMajorList) {
            names.add(major.get(MAJOR_NM));
        }
        mlvOptions.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mlvOptions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));

        // 已选择的专业打勾
        List<Wc0070MajorDto> selected = (List<Wc0070MajorDto>) getIntent().getSerializableExtra("major");
        // With no previous selection nothing is checked. Otherwise every row whose ID equals a
        // chosen majorId is checked, so duplicate IDs check each row.
        if (selected != null) {
            for (int i = 0; i < mMajorList.size(); i++) {
                for (Wc0070MajorDto dto : selected) {
                    if (StringUtil.isEquals(dto.majorId, mMajorList.get(i).get(MAJOR_ID))) {
                        mlvOptions.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        mbtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            ArrayList<Wc0070MajorDto> major = new ArrayList<Wc0070MajorDto>();
            // Rows never touched are absent from the SparseBooleanArray, and get(i) returns false
            // for them.
            SparseBooleanArray checked = mlvOptions.getCheckedItemPositions();
            // Results follow display order, not click order. If nothing is checked, an empty list
            // is still returned with RESULT_OK.
            for (int i = 0; i < mMajorList.size(); i++) {
                if (checked.get(i)) {
                    Wc0070MajorDto dto = new Wc0070MajorDto();
                    dto.majorId = mMajorList.get(i).get(MAJOR_ID);
                    dto.majorNm = mMajorList.get(i).get(MAJOR_NM);
                    major.add(dto);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("major", major);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // 返回按钮:不返回数据
            super.onClick(v);
        }
    }
}
