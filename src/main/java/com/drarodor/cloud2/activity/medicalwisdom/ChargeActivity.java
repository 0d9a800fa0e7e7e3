/*
 * Takes a prepayment top-up amount and hands it to the payment web page. A preset button only
 * fills the input; the user can also type an amount. Confirm parses it as an int, enforces a 1000
 * minimum in the special charge mode of AppConfig, formats it with two decimals and starts
 * ToPayWebActivity with the pay URL stored for the current hosId. When that activity returns, this
 * one finishes with result 153, and the same mode flag picks which preset group is visible.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.CloudConstants;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

public class ChargeActivity extends BaseActivity {
    /**
     * userName and idCard come from the intent and are passed unchanged to the payment page.
     */
    private String userName;
    private String idCard;
    /**
     * Amount string actually sent to payment, e.g. "1500.00".
     */
    private String chargeAmount2;

    //金额按钮
private Button button500;
private Button button1000;
private Button button1500;
    private Button button2000;
    private Button button5000;
    private Button button10000;
    private Button button15000;
    private Button button20000;

    /**
     * Presets shown only in special charge mode, inside altGroup.
     */
    private Button altButton1000;
    private Button altButton2000;
    private Button altButton5000;
    private Button altButton10000;
    private TextView noticeText;

    private Button confirmButton;
    private Button cancelButton ;
    private EditText chargeAmountEdit;
    private View altGroup;
    private View group1;
    private View group2;
    /**
     * Last amount parsed by the confirm button; starts at 0.
     */
    private int chargeAmount = 0;
/**
 * Request code given to ToPayWebActivity.launchCharge and matched in onActivityResult.
 */
private static final int REQUEST_PAY=136; //支付请求号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		setTitle("预交金充值");
        initViews();
		initData();
	}

	private void initViews() {
		 noticeText = (TextView) findViewById(R.id.charge_notice);
		confirmButton = (Button) findViewById(R.id.goto_charge);
		cancelButton = (Button) findViewById(R.id.cancel_charge);
		chargeAmountEdit = (EditText) findViewById(R.id.charge_edit);
		button500 = (Button) findViewById(R.id.radio_500);
		button1000 = (Button) findViewById(R.id.radio_1000);
		button1500 = (Button) findViewById(R.id.radio_1500);
		button2000 = (Button) findViewById(R.id.radio_2000);
		button5000 = (Button) findViewById(R.id.radio_5000);
		button10000 = (Button) findViewById(R.id.radio_10000);
		button15000 = (Button) findViewById(R.id.radio_15000);
		button20000 = (Button) findViewById(R.id.radio_20000);
        altButton1000 = (Button) findViewById(R.id.radio_1000_xy3);
        altButton2000 = (Button) findViewById(R.id.radio_2000_xy3);
        altButton5000 = (Button) findViewById(R.id.radio_5000_xy3);
        altButton10000 = (Button) findViewById(R.id.radio_10000_xy3);


        altGroup = findViewById(R.id.group_xy3);
        group1 = findViewById(R.id.group1);
        group2 = findViewById(R.id.group2);
		// In special mode altGroup replaces group1 and group2; confirm checks the same flag for
		// the 1000 minimum.
		if(AppConfig.isSpecialChargeMode()){//特殊模式下显示另一组充值金额按钮
			altGroup.setVisibility(View.VISIBLE);
            group1.setVisibility(View.GONE);
            group2.setVisibility(View.GONE);
		}else {
			altGroup.setVisibility(View.GONE);
            group1.setVisibility(View.VISIBLE);
            group2.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// Shown as plain text; a missing extra leaves the notice empty.
		String chargeNotice = intent.getStringExtra("chargeNotice");
        userName = intent.getStringExtra("userName");
        idCard = intent.getStringExtra("idCard");
		noticeText.setText(chargeNotice);
        chargeAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Preset buttons only fill the input through setAmount; nothing is paid until confirm.
        altButton1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("1000");
            }
        });
        altButton2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("2000");
            }
        });
        altButton5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("5000");
            }
        });
        altButton10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("10000");
            }
        });

        button500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("500");
            }
        });
        button1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("1000");
            }
        });
        button1500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("1500");
            }
        });
        button2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("2000");
            }
        });
        button5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("5000");
            }
        });
        button10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("10000");
            }
        });
        button15000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("15000");
            }
        });
        button20000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAmount("20000");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Empty input stops here with a prompt.
				if(TextUtils.isEmpty(chargeAmountEdit.getText().toString())){
					alertMyDialog("请先输入充值金额");
					return;
				}else {
					try{
                        // Integer.valueOf accepts only a plain integer; a value beyond int range,
                        // such as 3000000000, throws and shows the "too large" dialog.
                        chargeAmount=Integer.valueOf(chargeAmountEdit.getText().toString());
                    }catch (Exception e){
                        alertMyDialog("您输入的金额过大");
                    }
                    // Zero is rejected, e.g. "0" or "000".
                    if(chargeAmount==0){//判断金额是否是0
                        alertMyDialog("请输入整数充值金额");
                        return;
                    }else {
                        //特殊模式下需要判断输入的金额
                        if(AppConfig.isSpecialChargeMode()){
                            // Only in special mode: 999 is rejected, 1000 passes.
                            boolean belowMinimum=isBelowMinimum(chargeAmount);//判断是否低于最低金额1000
                            if(belowMinimum==true){//不是1000以上
                                alertMyDialog("最少缴费为1000元");
                                return;
                            }
                        }
                        //如果数据没有小数部分，则追加小数部分（为了方便网页处理）
                        chargeAmount2=chargeAmount+"";
                        if(!chargeAmount2.contains(".") ){//如果不含点，就加
                            chargeAmount2+=".00";
                        }
                        goToPay(chargeAmount2);
                    }
				}

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
	}

	/**
	 * Reads the pay URL from per-user settings keyed by "HRREN_PAYFOR_URL" and the current hosId,
	 * defaulting to empty. It then launches payment with the CHARGE service code, the formatted
	 * amount, REQUEST_PAY and the patient's idCard and userName.
	 */
	private void goToPay(String chargeAmount) {
		/**
		 * 调用充值的网页
		 */
		String zfUrl = AppSettings.getUserString(
				"HRREN_PAYFOR_URL",
				AppSettings.getString("hosId", ""),
				"");
        ToPayWebActivity.launchCharge(this,CloudConstants.RegistrationService.CHARGE.getCode(),chargeAmount,zfUrl,REQUEST_PAY,idCard,userName);	// 前往充值
	}



	/** 点击金额按钮时，输入框显示其数值
	 */
	private void setAmount(String amount) {
		// Moves the cursor to the end of the inserted text, e.g. "1500" puts it at index 4.
		chargeAmountEdit.setText(amount);
		if (!TextUtils.isEmpty(amount)) {
			int textLenth = amount.length();
			chargeAmountEdit.setSelection(textLenth);
		}
	}


	/**
	 * 清空输入框并隐藏软键盘
	 */
	private void clearInput() {

		// Clears the amount, restores the hint, and hides the soft keyboard only while the input
		// method is active.
		chargeAmountEdit.setText("");
		chargeAmountEdit.setHint("请输入整数充值金额");

		InputMethodManager imm = (InputMethodManager) chargeAmountEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(chargeAmountEdit.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the payment screen, success or not, ends this screen with result
		// 153 for its caller.
		if(requestCode==REQUEST_PAY)
		{
			setResult(153);
			finish();
		}
	}

	/**
	 * Returns true when the amount is below the 1000 minimum.
	 */
	private boolean isBelowMinimum(int amount) {
		return amount < 1000;
	}
}
