/*
 * Shows the details of one asset identified by a scan result. initData parses the "assetInfo"
 * extra into a CommonScanDto and sends its asset and school ids to the "wt0030" service's
 * "getAssetInfo" method on the shared thread pool. The reply arrives in onResultReceived, which
 * fills the text views and shows the loan block only when the asset has a loan status.
 * mCommonScanDto is kept between the two methods because the displayed asset id comes from the
 * scan, not from the reply. initView must run before initData, since the callback writes into
 * views that initView looks up.
 */
package cn.com.fenlatro.xiaoqi.bis.tea;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.webservice.common.dto.CommonScanDto;
import cn.com.fenlatro.xiaoqi.activity.SchBaseActivity;
import cn.com.fenlatro.xiaoqi.tea.constants.modules.AT003xConst;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0030.Wt0030AssetTrackDto;
import cn.com.fenlatro.xiaoqi.tea.dto.wt0030.Wt0030ParamDto;
import cn.com.fenlatro.xiaoqi.util.StringUtil;
import cn.com.fenlatro.xiaoqi.util.WebServiceTool;
import cn.com.fenlatro.xiaoqi.ws.WSHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import zenlaria.tea.a.R;

/**
 * @ClassName: AT0030
 * @Description: 资产详情
 */

public class AT0030 extends SchBaseActivity implements AT003xConst {

    /** textView button *********************************************************/
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;

    /** asset info *********************************************************/
    private TextView mtvAssetNm;
    private TextView mtvSeq;
    private TextView mtvBrand;
    private TextView mtvModel;
    private TextView mtvPrice;
    private TextView mtvPurchaseTime;
    private TextView mtvCreater;
    private TextView mtvTraRoomNm;
    private TextView mtvAddress;
    private TextView mtvAdministrator;
    private TextView mtvStatus;
    private TextView mtvLoanRoom;
    private TextView mtvLoanPlace;
    private TextView mtvResponTeaId;
    private TextView mtvLoanBeginDt;
    private TextView mtvLoanPurpose;
    private TextView mtvRemark;
    private TextView mtvApprover;
    private TextView mtvAssetId;
    private LinearLayout mllStatus;
    /**
     * This field is set in initData and read again in onResultReceived for the asset id.
     */
    private CommonScanDto mCommonScanDto;

    @Override
    public void initData(final Bundle savedInstanceState) {
        // The extra holds the scan result as a JSON string, which Gson maps onto CommonScanDto.
        String content = getIntent().getStringExtra("assetInfo");
        Gson g = new Gson();
        try {
            // Malformed JSON raises JsonSyntaxException, which skips the request and shows the
            // error message in the catch block.
            mCommonScanDto = g.fromJson(content, CommonScanDto.class);

            // 封装数据格式
            JSONObject param = new JSONObject();
            // Only assetId and schId are copied into the request; the other fields of the scan
            // result are not sent.
            Wt0030ParamDto params = new Wt0030ParamDto();
            params.assetId = mCommonScanDto.assetId;
            params.schId = mCommonScanDto.schId;

            // The parameters are serialized to one JSON string and given to setJSONObjectItem
            // under the key "assetInfo" on the outer request object.
            String assetInfo = g.toJson(params);
            super.setJSONObjectItem(param, "assetInfo", assetInfo);
            // 与服务端交互
            WebServiceTool wst = new WebServiceTool(this, param, "wt0030", "getAssetInfo");
            // Registering this activity is what routes the reply to onResultReceived.
            wst.setOnResultReceivedListener(this);
            // The request runs on asyncThreadPool, so initData returns at once and the fields stay
            // empty until the reply arrives.
            asyncThreadPool.execute(wst);
        } catch (JsonSyntaxException e) {
            // The message is built from code "_0013" and the v10085 string, and no request is
            // sent.
            super.showErrorMsg(super.getMessage("_0013", getString(R.string.v10085)));
        }
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        // title
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibAddOrEdit);
        mtvTitle.setText(getResources().getString(R.string.title_activity_at0030));
        mtvTitle.setVisibility(View.VISIBLE);
        mibBackOrMenu.setVisibility(View.VISIBLE);
        // INVISIBLE hides the unused action button but keeps its space in the header.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 数据
        mtvAssetId = (TextView) findViewById(R.id.tvAssetId);
        mtvAssetNm = (TextView) findViewById(R.id.tvAssetNm);
        mtvSeq = (TextView) findViewById(R.id.tvSeq);
        mtvBrand = (TextView) findViewById(R.id.tvBrand);
        mtvModel = (TextView) findViewById(R.id.tvModel);
        mtvPrice = (TextView) findViewById(R.id.tvPrice);
        mtvPurchaseTime = (TextView) findViewById(R.id.tvPurchaseTime);
        mtvCreater = (TextView) findViewById(R.id.tvCreater);
        mtvTraRoomNm = (TextView) findViewById(R.id.tvTraRoomNm);
        mtvAddress = (TextView) findViewById(R.id.tvAddress);
        mtvAdministrator = (TextView) findViewById(R.id.tvAdministrator);
        mtvStatus = (TextView) findViewById(R.id.tvStatus);
        mtvLoanRoom = (TextView) findViewById(R.id.tvLoanRoom);
        mtvLoanPlace = (TextView) findViewById(R.id.tvLoanPlace);
        mtvResponTeaId = (TextView) findViewById(R.id.tvResponTeaId);
        mtvApprover = (TextView) findViewById(R.id.tvApprover);
        mtvLoanBeginDt = (TextView) findViewById(R.id.tvLoanBeginDt);
        mtvLoanPurpose = (TextView) findViewById(R.id.tvLoanPurpose);
        mtvRemark = (TextView) findViewById(R.id.tvRemark);
        // This container holds all the loan fields, so its visibility shows or hides them as a
        // group.
        mllStatus = (LinearLayout) findViewById(R.id.llStatus);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ibBackOrMenu:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onIcCreate(final Bundle savedInstanceState) {

        // The layout is activity_at0031, and it must be set before initView looks up its ids.
        setContentView(R.layout.activity_at0031);
        // 初始化组件
        initView(savedInstanceState);
        // 查询数据
        initData(savedInstanceState);
        // The back listener is attached after the request is queued, so back works while the reply
        // is still pending.
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onResultReceived(final String retJson, final String wsMethod) {
        // A "SYSTEM_ERR" reply leaves every field as the layout defines it, with no message shown.
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            // WSHelper.getResData turns the reply into the track DTO; if it returns null, the
            // screen stays unfilled.
            Wt0030AssetTrackDto assetTrack = WSHelper.getResData(retJson, Wt0030AssetTrackDto.class);
            if (assetTrack != null) {
                // The asset id is taken from the scanned data rather than from the reply.
                mtvAssetId.setText(mCommonScanDto.assetId);
                mtvAssetNm.setText(assetTrack.assetNm);
                mtvSeq.setText(assetTrack.serialNum);
                mtvBrand.setText(assetTrack.brand);
                mtvModel.setText(assetTrack.specModel);
                mtvPrice.setText(assetTrack.price);
                mtvPurchaseTime.setText(assetTrack.purchaseDate);
                mtvCreater.setText(assetTrack.manufacturer);
                mtvTraRoomNm.setText(assetTrack.traRoomNm);
                mtvAddress.setText(assetTrack.place);
                mtvAdministrator.setText(assetTrack.mngTeaNm);
                // 有借用状态时显示借用信息
                if (!StringUtil.isBlank(assetTrack.retFlg)) {
                    mllStatus.setVisibility(View.VISIBLE);
                    mtvStatus.setText(assetTrack.retFlg);
                    mtvLoanRoom.setText(assetTrack.borrTraRoomNm);
                    mtvLoanPlace.setText(assetTrack.borrowPlace);
                    mtvResponTeaId.setText(assetTrack.agentTeaNm);
                    mtvApprover.setText(assetTrack.adoptTeaNm);
                    mtvLoanBeginDt.setText(assetTrack.loanDt);
                    mtvLoanPurpose.setText(assetTrack.borrIntent);
                    mtvRemark.setText(assetTrack.remarks);
                } else {
                    mllStatus.setVisibility(View.GONE);
                }
            }
        }
    }
}
