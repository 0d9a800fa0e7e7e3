package com.garnetia.imsdk.presentation.qrcode;

import com.garnetia.imsdk.service.bean.DoctorInfo;
import android.graphics.Bitmap;
import com.garnetia.imsdk.presentation.MvpView;

public interface QrcodeGenerateView extends MvpView {

    void showQrcode(Bitmap bitmap);

    void showDoctorInfo(DoctorInfo doctorInfo);
}
