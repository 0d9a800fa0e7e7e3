/*
 * Shows the cost breakdown of one exam settlement item, passed as JSON in the
 * examSettlementItemDetail intent extra. loadCostList parses that JSON once: it fills a scrolling
 * header with the reminder, item name and formatted total, and fills the shared costList behind
 * CostAdapter. When the adapter reports a tap on a cost line, showBarcodeDialog encodes that
 * line's applyNo as a QR code or a barcode, depending on the hospital's CLINIC_BARCODE_TYPE
 * setting read at startup.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.adapter.CostAdapter;
import com.drarodor.cloud2.common.BarcodeUtil;
import com.drarodor.cloud2.common.DensityUtils;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查结算项目详情
 */
public class ExamSettlementItemDetailActivity extends BaseActivity implements CostAdapter.OnBarcodeClickListener {

    private ListView listView;
    private TextView tvAddress;
    private TextView tvItemName;
    private TextView tvItemCost;
    private TextView tvSubitemNameTip;
    private TextView tvSubitemUnitTip;
    private TextView tvSubitemNumTip;
    private LinearLayout llListItemHead;
    private Dialog barcodeDialog;

    private CostAdapter costAdapter;
    /**
     * The same list instance is handed to CostAdapter, so loadCostList clears and refills it in
     * place and then notifies the adapter.
     */
    private List<CostBean> costList = new ArrayList<CostBean>();

    /**
     * Read once in onCreate, keyed by the global hosId. A value of "1" selects QR codes and
     * anything else selects barcodes.
     */
    private String barcodeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_settlement_item_detail);
        String activityTitle = getIntent().getStringExtra("activityTitle");
        if (StringUtils.isNotEmpty(activityTitle)) {
            setTitle(activityTitle);
        }
        barcodeType = AppSettings.getUserString("CLINIC_BARCODE_TYPE", AppSettings.getString("hosId", ""), "");
        initViews();
        loadCostList();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_settlement_item_detail);
        // Inflated against listView without attaching, so the header gets list layout params. It
        // is added before setAdapter, which older platform versions require, and it scrolls with
        // the cost lines.
        View view = getLayoutInflater().inflate(R.layout.ll_settlement_detail_ty_list_header, listView, false);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        tvItemCost = (TextView) view.findViewById(R.id.tv_item_cost);
        tvSubitemNameTip = (TextView) view.findViewById(R.id.tv_subitem_name_tip);
        tvSubitemUnitTip = (TextView) view.findViewById(R.id.tv_subitem_unit_tip);
        tvSubitemNumTip = (TextView) view.findViewById(R.id.tv_subitem_num_tip);
        llListItemHead = (LinearLayout) view.findViewById(R.id.ll_list_item_head);
        listView.addHeaderView(view);

        // This activity is passed as the barcode click listener, so taps on cost lines come back
        // through onBarcodeClick.
        costAdapter = new CostAdapter(this, costList, this, false, null, false);
        listView.setAdapter(costAdapter);
    }

    private void loadCostList() {
        costList.clear();
        String detailStr = getIntent().getStringExtra("examSettlementItemDetail");
        JSONObject detail = JsonUtils.parseJsonObject(detailStr);
        double itemCost = JsonUtils.getDoubleOrZero(detail, "subCost");
        String itemName = JsonUtils.getStringOrNull(detail, "subCostTypeName");
        String address = JsonUtils.getStringOrNull(detail, "reminder");
        JSONArray costArr = JsonUtils.getJsonArray(detail, "costList");
        boolean isApplyNoOpen = false;
        if (costArr != null && costArr.length() > 0) {
            for (int i = 0; i < costArr.length(); i++) {
                JSONObject costObj = JsonUtils.getJsonObjectAt(costArr, i);
                // Entries that are not JSON objects are skipped, so the list can hold fewer lines
                // than the array.
                if (costObj != null) {
                    CostBean costBean = new CostBean();
                    String applyNo = JsonUtils.getStringOrNull(costObj, "applyNo");
                    // The flag turns true once any line carries a non-empty applyNo and then stays
                    // true. Example: lines with applyNo "" and "A1" switch the column label to the
                    // apply-number form.
                    if (!isApplyNoOpen && !TextUtils.isEmpty(applyNo)) {
                        isApplyNoOpen = true;
                    }
                    costBean.setApplyNo(applyNo);
                    costBean.setSubCostTypeCode(JsonUtils.getStringOrNull(costObj, "subCostTypeCode"));
                    costBean.setSubCostTypeName(JsonUtils.getStringOrNull(costObj, "subCostTypeName"));
                    costBean.setItemSpec(JsonUtils.getStringOrNull(costObj, "itemSpec"));
                    costBean.setAmount(JsonUtils.getStringOrNull(costObj, "amount"));
                    costBean.setUnits(JsonUtils.getStringOrNull(costObj, "units"));
                    costBean.setSubCost(JsonUtils.getDoubleOrZero(costObj, "subCost"));
                    costList.add(costBean);
                }
            }
        }

        if (TextUtils.isEmpty(address)) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        }

        tvItemName.setText(itemName);
        tvItemCost.setText(StringUtils.formatAmount(itemCost));
        costAdapter.notifyDataSetChanged();

        tvSubitemNameTip.setText(getString(isApplyNoOpen ?
                R.string.info_exam_settlement_apply_num_and_item_name :
                R.string.info_exam_settlement_item_name));

        // costList is never null here, so the column header row hides only when no cost lines were
        // parsed.
        llListItemHead.setVisibility(costList == null || costList.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBarcodeClick(CostBean costBean) {
        showBarcodeDialog(costBean);
    }

    private void showBarcodeDialog(CostBean costBean) {
        barcodeDialog = new Dialog(this, R.style.dialog_translate);
        LayoutInflater inflater = (LayoutInflater) barcodeDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_exam_settlement_item_barcode, null);
        ImageButton ibtnClose = (ImageButton) layout.findViewById(R.id.ibtn_item_barcode_close);
        TextView tvInfo = (TextView) layout.findViewById(R.id.tv_item_barcode_info);
        ImageView ivBarcode = (ImageView) layout.findViewById(R.id.iv_item_barcode);
        // The dialog text is the apply-number tag plus applyNo, then the sub cost type name on a
        // second line.
        tvInfo.setText(getString(R.string.info_exam_settlement_apply_num_tag) + costBean.getApplyNo() + "\n"
                + costBean.getSubCostTypeName());
        // "1" 表示显示二维码，否则显示条形码
        if (!TextUtils.isEmpty(barcodeType) && barcodeType.equals("1")) {
            try {
                // The QR code is 150dp square, converted to pixels. It drops the padding and
                // background, and the info text sits 13dp lower. On a WriterException the image
                // view keeps whatever the layout gave it.
                Bitmap qrBitmap = QrCodeEncoder.createQrCode(costBean.getApplyNo(), DensityUtils.dpToPx(barcodeDialog.getContext(), 150.0F));
                ivBarcode.setImageBitmap(qrBitmap);
                ivBarcode.setPadding(0, 0, 0, 0);
                ivBarcode.setBackgroundColor(Color.TRANSPARENT);
                tvInfo.setPadding(0, DensityUtils.dpToPx(barcodeDialog.getContext(), 13.0F), 0, 0);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            // The barcode is 200dp by 70dp on a white background with 10 pixel padding, and the
            // info text is pushed 63dp down.
            ivBarcode.setImageBitmap(BarcodeUtil.createBarcodeBitmap(this, costBean.getApplyNo(),
                    DensityUtils.dpToPx(barcodeDialog.getContext(), 200.0F), DensityUtils.dpToPx(barcodeDialog.getContext(), 70.0F), false));
            ivBarcode.setPadding(10, 10, 10, 10);
            ivBarcode.setBackgroundColor(Color.WHITE);
            tvInfo.setPadding(0, DensityUtils.dpToPx(barcodeDialog.getContext(), 63.0F), 0, 0);
        }

        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeDialog.dismiss();
            }
        });

        barcodeDialog.setContentView(layout);
        // With cancel disabled, back presses and outside taps are ignored, so only the close
        // button dismisses the dialog.
        barcodeDialog.setCancelable(false);
        barcodeDialog.show();
    }
}
