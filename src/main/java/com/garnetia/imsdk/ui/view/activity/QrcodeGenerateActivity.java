/*
 * Displays a QR code for an account together with its name and ID, plus hospital, department and
 * title for user type "2". processDatas takes the account ID and nickname from intent extras. If
 * either is empty, it falls back to the signed-in UserInfo, converts its id with
 * AccountManager.TencentToHerenAccount and asks the presenter for the user's details. Otherwise it
 * shows the doctor fields passed in the intent. The presenter then builds the QR code from the ID
 * and returns it through showQrcode, and onDestroy asks it to recycle the bitmap.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.qrcode.QrcodeGeneratePresenter;
import com.garnetia.imsdk.presentation.qrcode.QrcodeGenerateView;
import com.garnetia.imsdk.service.bean.DoctorInfo;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

/**
 * generate qrcode
 */

public class QrcodeGenerateActivity extends IMBaseActivity implements QrcodeGenerateView {
    private ImageView mImg_RichScan;
    private TextView mTv_userName, mTv_positionName, mTv_HD, mTv_hospitalCode;
    private String mLoginHerenId, nickName, userType;
    private QrcodeGeneratePresenter presenter;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_qrcode_generate);
        setShownTitle(R.string.add_friend);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        mTv_userName = (TextView) findViewById(R.id.tv_addPatient_RichScan_name);
        mTv_positionName = (TextView) findViewById(R.id.tv_addPatient_RichScan_titleName);
        mTv_HD = (TextView) findViewById(R.id.tv_addPatient_RichScan_hospitalAndDepartment);
        mTv_hospitalCode = (TextView) findViewById(R.id.tv_addPatient_RichScan_hospital_ID);
        mImg_RichScan = (ImageView) findViewById(R.id.img_addPatient_RichScan_qr);
        rl_net_notice = (RelativeLayout) findViewById(R.id.rl_net_notice);
        iv_right.setVisibility(View.GONE);
        tv_title.setText(R.string.scan_qrcode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void showRichScanInfo() {
        // Only user type "2" shows the hospital/department and title rows; any other value,
        // including null, hides them.
        if ("2".equals(userType)) {
            mTv_HD.setVisibility(View.VISIBLE);
            mTv_positionName.setVisibility(View.VISIBLE);
        } else {
            mTv_HD.setVisibility(View.GONE);
            mTv_positionName.setVisibility(View.GONE);
        }
    }
    @Override
    protected void processDatas() {
        presenter = new QrcodeGeneratePresenter(this);
        Intent intent = getIntent();
        mLoginHerenId = intent.getStringExtra("herenId");
        nickName = intent.getStringExtra("nickName");
        // userType is forced to "2" first, so callers passing an ID and name always get the doctor
        // rows; the fallback branch may overwrite it from UserInfo.
        userType = "2";
        String departmentName = intent.getStringExtra("departmentName");
        String hospitalName = intent.getStringExtra("hospitalName");
        String titleName = intent.getStringExtra("titleName");
        showRichScanInfo();
        if (TextUtils.isEmpty(mLoginHerenId) || TextUtils.isEmpty(nickName)) {
            String id = UserInfo.getInstance().getId();
            nickName = UserInfo.getInstance().getDisplayName();
            userType = UserInfo.getInstance().getUserType();
            String asicountID = AccountManager.TencentToHerenAccount(id);
            mLoginHerenId = asicountID;
            presenter.getUserInfo();
        } else {
            DoctorInfo doctorInfo = new DoctorInfo();
            doctorInfo.setDepartmentName(departmentName);
            doctorInfo.setHospitalName(hospitalName);
            doctorInfo.setTitleName(titleName);
            showDoctorInfo(doctorInfo);
        }
        mTv_userName.setText(nickName);
        mTv_hospitalCode.setText(mLoginHerenId);
        // Called again because the fallback branch may have changed userType since the first call.
        showRichScanInfo();
        // The code is generated from mLoginHerenId, which is either the intent ID or the converted
        // signed-in ID.
        presenter.creatQR(mLoginHerenId,this);
    }

    @Override
    protected void addOnListener() {

    }

    @Override
    public void showQrcode(Bitmap bitmap) {
        mImg_RichScan.setImageBitmap(bitmap);
    }

    @Override
    public void showDoctorInfo(DoctorInfo doctorInfo) {
        // Returns without changes if no info is given or the views are not yet bound.
        if (doctorInfo == null || mTv_HD == null) return;
        String departmentName = doctorInfo.getDepartmentName();
        String hospitalName = doctorInfo.getHospitalName();
        String titleName = doctorInfo.getTitleName();
        // Each empty field gets its own placeholder, e.g. hospital "A" with no department shows "A
        // | " followed by the department placeholder.
        departmentName = TextUtils.isEmpty(departmentName) ? "暂无科室" : departmentName;
        hospitalName = TextUtils.isEmpty(hospitalName) ? "暂无医院" : hospitalName;
        titleName = TextUtils.isEmpty(titleName) ? "暂无职务" : titleName;
        hospitalName = hospitalName + " | " + departmentName;
        mTv_HD.setText(hospitalName);
        mTv_positionName.setText(titleName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter!=null){
            presenter.recycleBitmap();
        }
    }


}
