/*
 * Binds a visit card in two steps. The type row starts ChooseVisitCardTypeActivity with request 1,
 * and onActivityResult keeps the returned VisitCardBean in card. onAction then checks the choice
 * and the number and sends 100206. onReply writes the number into card and returns it as the
 * result.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.activity.bean.VisitCardBean;

import org.json.JSONObject;

/**
 * Binds a visit card (from Xy3MyVisitCardActivity, request 59; "isVisitCardSelfFlag"): the card
 * type chosen on ChooseVisitCardTypeActivity and the card number, sent with 100206. The bound card
 * goes back as "visitCardBean".
 */
public class AddAvisitingCardActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "添加就诊卡";
	}

	@Override
	protected void setUp() {
		typeRow = addRow("卡类型", "请选择");
		typeRow.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
		        startActivityForResult(new Intent(AddAvisitingCardActivity.this, ChooseVisitCardTypeActivity.class), 1);
		    }
		});
		cardNumber = addField("卡号");
		showAction("绑定");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		// card is always set by this point, because onAction stops before sending while it is
		// null.
		card.setCardNum(cardNumber.getText().toString().trim());
		Intent result = new Intent();
		result.putExtra("visitCardBean", card);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onAction() {
		String number = cardNumber.getText().toString().trim();
		if (card == null) {
		    alertMyDialog("请选择卡类型");
		    return;
		}
		if (number.length() == 0) {
		    alertMyDialog("请输入卡号");
		    return;
		}
		// Defaults to true, so a caller that omits the extra binds the card for the user; false
		// uses the stored relativepsnId and sends selfFlag "1".
		boolean self = getIntent().getBooleanExtra("isVisitCardSelfFlag", true);
		call("100206", args("psnId", AppSettings.getString(self ? "psnId" : "relativepsnId", ""), "hosId", card.getHosId(),
		        "cardType", card.getCardType(), "cardNumber", number, "selfFlag", self ? "0" : "1"), 0);
	}

	private android.widget.TextView typeRow;
	private android.widget.EditText cardNumber;
	private VisitCardBean card;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled choice or missing data leaves the previous card and the row text unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			card = data.getParcelableExtra("visitCardBean");
			if (card != null) {
				typeRow.setText("卡类型：" + card.getHosName() + " " + card.getCardTypeName());
			}
		}
	}
}
