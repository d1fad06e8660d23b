/*
 * Shows a read-only list of approvers that the launching screen passes in the intent, or a message
 * instead of the list when one is supplied. onIcCreate sets the layout, binds the widgets in
 * initView, fills them in initData and then wires the back button. The order matters because
 * initData writes into views that initView looks up. The "noData" extra chooses between list mode
 * and message mode.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchWaActApprover;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT002xConst;
import cn.com.fenlatro.xiaoqi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenlaria.tea.a.R;

/**
 * @ClassName: AT0021Approver
 * @Description: 审批人
 */
public class AT0021Approver extends SchBaseActivity implements AT002xConst {

    /** button *********************************************************/
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;

    /** title *********************************************************/
    private TextView mtvTitle;
    private TextView mtvNodata;
    private ListView mlvTea;
    private List<TSchWaActApprover> mApprList;

    Intent mIntent = new Intent();

    @Override
    public void onIcCreate(final Bundle savedInstanceState) {
        // The layout must be inflated before initView calls findViewById, or every lookup finds
        // nothing.
        setContentView(R.layout.activity_at0021_approver);

        // 初始化组件
        initView(savedInstanceState);
        // 初始化数据
        initData(savedInstanceState);
        // 设置点击事件
        setOnClickListener();
    }

    @Override
    public void initData(final Bundle savedInstanceState) {
        mtvTitle.setText("审批人");
        String[] full_from;
        int[] full_resId;
        Intent intent = getIntent();
        // An absent or empty "noData" extra means list mode; any other text is shown as the
        // message and the list is hidden.
        String noData = intent.getStringExtra("noData");
        if (StringUtil.isEmpty(noData)) {
            mtvNodata.setVisibility(View.GONE);
            mlvTea.setVisibility(View.VISIBLE);
            // The "teaNm" extra carries the serialized approver list; the unchecked cast relies on
            // the sender putting a List of TSchWaActApprover there.
            mApprList = (List<TSchWaActApprover>) intent.getSerializableExtra("teaNm");
            // Each key is matched by position to the view id at the same index in full_resId, so
            // both arrays must stay the same length and order.
            full_from = new String[] { "teaNm", "academy" };
            full_resId = new int[] { R.id.tvAs0021teaNm, R.id.tvAs0021Academy };
            List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
            for (TSchWaActApprover dto : mApprList) {
                Map<String, String> map = new HashMap<String, String>();
                // The first row line passes the name, a space and the post wrapped in full-width
                // parentheses to StringUtil.getJoinString.
                map.put("teaNm", StringUtil.getJoinString(dto.inSchNm, " ", "\uff08", dto.postNm, "\uff09"));
                map.put("academy", dto.deptNm);
                mDataList.add(map);
            }
            // SimpleAdapter builds one item_at0021_search row per map and copies each map value
            // into the view id at the matching index.
            SimpleAdapter adapter = new SimpleAdapter(this, mDataList, R.layout.item_at0021_search, full_from, full_resId);
            mlvTea.setAdapter(adapter);
        } else {
            // In message mode the list is hidden with GONE, so it takes no space, and the text
            // view shows the supplied message.
            mtvNodata.setVisibility(View.VISIBLE);
            mlvTea.setVisibility(View.GONE);
            mtvNodata.setText(noData);
        }

    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        // addOrEdit
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        // INVISIBLE hides the unused action button but keeps its space, so the title stays where
        // the header layout puts it.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // backOrMenu
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        // title
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mlvTea = (ListView) findViewById(R.id.lvTea);
        mtvNodata = (TextView) findViewById(R.id.tvNoData);
    }

    @Override
    public void setOnClickListener() {
        // backOrMenu
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Only the back button has a listener, so every other id falls through to default.
        switch (v.getId()) {
            // backOrMenu for back
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;
            default:
                break;

        }
    }

}
