/*
 * Lists the user's visit cards, showing the number, type and hospital, a default-card background
 * and an optional selection button. Charge and selection taps go to the VisitCardListener. The
 * code button opens a code image screen sized from the stored display width. For cards whose
 * needCharge is "0", every bind asks the activity to check the card and fills the balance text
 * from the asynchronous reply. A tag on that text lets the reply handler drop replies for a card
 * the row no longer shows.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementCodeImageDisplayActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardCodeImageDisplayActivity;
import com.drarodor.cloud2.activity.personalcenter.Xy3MyVisitCardActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: VisitCardAdapter
 * @Description:获取用户就诊卡列表
 */

public class VisitCardAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount and getCard read it live, and a null or empty list counts as
     * zero cards.
     */
    private List<VisitCardBean> cards;
    private Context context;
    private LayoutInflater inflater; // 视图容器
    private VisitCardListener listener;
    /**
     * Controls whether each row shows the selection button. Rows read it on bind, so the list must
     * be redrawn after setShowRadio for a change to appear.
     */
    private boolean showRadio;

    private Xy3MyVisitCardActivity activity;

    public VisitCardAdapter(Context context , List<VisitCardBean> cards,Xy3MyVisitCardActivity activity,
                            VisitCardListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cards = cards;
        this.activity=activity;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        if(cards!=null && cards.size()>0){
           return cards.size();
        }else{
            return 0;
        }
    }

    public VisitCardBean getCard(int position){
        // Returns null for a null or empty list. In that case getCount returns zero, so no row is
        // requested.
        if(cards!=null && cards.size()>0){
            return cards.get(position);
        }else{
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 获取条目布局文件的视图
            convertView = inflater.inflate(R.layout.xy3_myvisit_card_item, null);

            ViewHolder viewHolder = new ViewHolder();
            // 获取控件对象
            viewHolder.cardNum = (TextView) convertView
                    .findViewById(R.id.tv_card_num);
            viewHolder.cardType = (TextView) convertView
                    .findViewById(R.id.tv_card_type);
            viewHolder.qrButton = (Button) convertView
                    .findViewById(R.id.btn_show_qrcode);
            viewHolder.hospital = (TextView) convertView
                    .findViewById(R.id.tv_card_hospital);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
            viewHolder.chargeText = (TextView) convertView
                    .findViewById(R.id.charge_text);
            viewHolder.balanceText = (TextView) convertView
                    .findViewById(R.id.balance_text);
            viewHolder.chargeLayout = (LinearLayout) convertView.findViewById(R.id.ll_charge);
            viewHolder.radioButton = (Button) convertView.findViewById(R.id.visitcard_radio_button);

            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        final VisitCardBean bean = getCard(position);

        // 设置控件集到convertView
        viewHolder.cardNum.setText(bean.getCardNum());
        viewHolder.cardType.setText(bean.getCardTypeName());
        viewHolder.hospital.setText(bean.getHosName());
        final String hosId=bean.getHosId();
        final String cardType=bean.getCardType();
        String needCharge = bean.getNeedCharge();
        // The charge area is shown only when needCharge is exactly "0". The same test below
        // decides whether the balance is queried.
        if("0".equals(needCharge)){
            viewHolder.chargeLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.chargeLayout.setVisibility(View.GONE);
        }

        final String cardNum=bean.getCardNum();
        // Reads the barcode type set for this card's hospital, with empty as the default. It is
        // read at bind time, so a setting changed later takes effect on the next bind.
        String showQrcode = AppSettings.getUserString("HOS_CARD_BARCODE_TYPE",hosId, "");
        viewHolder.qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotEmpty(cardNum)) {
                    // 按医院配置的条码类型选择显示方式
                    if (!TextUtils.isEmpty(showQrcode) && showQrcode.equals("1")) {
                        // Type "1" opens the card code screen with a square image half the display
                        // width: 240 by 240 with the default width of 480. Any other value,
                        // including empty, opens the settlement code screen at two thirds by one
                        // fifth of the width: 320 by 96 for 480.
                        VisitCardCodeImageDisplayActivity.launch(context, cardNum,
                                showQrcode, AppSettings.getInt("displayWidth",480) / 2,
                                AppSettings.getInt("displayWidth",480) / 2, 1.5F);

                    } else {
                        ExamSettlementCodeImageDisplayActivity.launch(context, cardNum,
                                showQrcode, AppSettings.getInt("displayWidth",480)* 2 / 3,
                                AppSettings.getInt("displayWidth",480)  / 5, 2.0F);
                    }
                }
            }
        });

        // The charge and select taps pass the bean bound on this call. The listeners are replaced
        // on each bind, so a recycled row reports the card it shows now.
        viewHolder.chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onChargeClick(bean);
                }
            }
        });

        // Tags the balance text with this row's card number. The reply handler compares the tag
        // with the card in the response before writing a balance.
        viewHolder.balanceText.setTag(bean.getCardNum());

        String defaultFlag=bean.getDefaultFlag();
        // Only a default flag of "1" gets the chosen background, and every other row gets the
        // plain one, so recycled rows never keep a stale highlight.
        if(StringUtil.isNotEmpty(defaultFlag) && defaultFlag.equals("1")){
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_visitcard_choose);
        }else{
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_visitcard_unchoose);
        }

        if(showRadio){
            viewHolder.radioButton.setVisibility(View.VISIBLE);
        }else{
            viewHolder.radioButton.setVisibility(View.INVISIBLE);
        }

        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSelect(bean);
                }
            }
        });

        if("0".equals(needCharge)){ //需要缴费
            // A new callback is built on each bind and captures this row's holder. Only the
            // card-check request code is handled; other codes are ignored.
            PhsRequestTask.PhsResultCallback resultCallback=new PhsRequestTask.PhsResultCallback() {
                @Override
                public void onResult(String response, int requestCode) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(response);
                    switch (requestCode) {
                        case Xy3MyVisitCardActivity.requestCardCheck:
                            String code=JsonUtils.getStringOrNull(jsonObject, "code");
                            if(!"0".equals(code)){
                                // Code "501" asks the activity for a captcha instead of showing a
                                // failure. A reply with no code shows the failure text.
                                if("501".equals(code)){
                                    activity.getCaptcha();
                                }else{
                                    viewHolder.balanceText.setText("余额查询失败");
                                    viewHolder.balanceText.setTextColor(Color.parseColor("#fe0202"));

                                }
                                // Any code other than "0" stops here, so the balance fields below
                                // are read only from a successful reply.
                                return;
                            }
                            JSONObject jsonData=JsonUtils.getJsonObject(jsonObject, "data");
                            JSONArray jsonCardArr =JsonUtils.getJsonArray(jsonData, "medicalCardList");
                            JSONObject cardObj =JsonUtils.getJsonObjectAt(jsonCardArr,0);
                            String currentCard=JsonUtils.getStringOrNull(cardObj, "cardNum");
                            String balance =JsonUtils.getStringOrNull(cardObj, "balance");

                            String balanceTag=(String)viewHolder.balanceText.getTag();
                            // Example: a row bound to card A is recycled for card B, so its tag
                            // becomes B. A late reply for A then fails the match and shows the
                            // failure text instead of A's balance, and B's own reply can overwrite
                            // it afterwards. Only the first card in medicalCardList is compared.
                            if(!TextUtils.isEmpty(currentCard) && currentCard.equals(balanceTag)){
                                viewHolder.balanceText.setText("¥ "+balance);
                                viewHolder.balanceText.setTextColor(Color.parseColor("#FFFFFF"));
                            }else{
                                viewHolder.balanceText.setText("余额查询失败");

                                viewHolder.balanceText.setTextColor(Color.parseColor("#fe0202"));

                            }
                            break;
                    }
                }
            };

            // Hands the callback and the card to the activity. The callback acts only on replies
            // that carry Xy3MyVisitCardActivity.requestCardCheck.
            activity.checkMedicalCard(resultCallback,bean);
        }
        return convertView;
    }

    class ViewHolder {
        TextView cardNum;
        TextView cardType;
        TextView hospital;
        Button qrButton;
        Button radioButton;
        LinearLayout itemLayout;
        TextView chargeText;
        TextView balanceText;
        LinearLayout chargeLayout;
    }

    /**
     * 就诊卡充值和选择的点击回调
     */
    public interface VisitCardListener {
        public abstract void onChargeClick(VisitCardBean bean);

        /**
         * Called with the card whose selection button was tapped. The button is visible only while
         * showRadio is true; otherwise it is INVISIBLE, which keeps its space in the row.
         */
        public abstract void onSelect(VisitCardBean bean);
    }

    public void setShowRadio(boolean showRadio){
        this.showRadio=showRadio;
    }
}
