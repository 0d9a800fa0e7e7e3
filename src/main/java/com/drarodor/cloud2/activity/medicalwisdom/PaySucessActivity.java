/*
 * Shows the payment-result layout under the title 支付台 and, when created, runs its setup helpers in
 * a fixed order, one of which dismisses the dialog of its own LoadingDialog.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.RequestManager;

public class PaySucessActivity extends BaseActivity {

    private final RequestManager dataHelper = new RequestManager();

    private final LoadingDialog loadingHelper = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_pay_sucess);

        setTitle("支付台");

        // These calls run after setContentView, so any view they touch already exists.
        onSchemeChosen();

        dismissLoading();

        saveDeviceId();

    }

    private void saveDeviceId() {

    }

    private void dismissLoading() {

        loadingHelper.dismiss();

    }

    private void onSchemeChosen() {

    }
}
