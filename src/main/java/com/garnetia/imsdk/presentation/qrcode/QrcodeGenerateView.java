/*
 * Hands the QR code screen the generated bitmap and, through a separate call, the doctor's
 * workplace details shown with it.
 */
package com.garnetia.imsdk.presentation.qrcode;

import android.graphics.Bitmap;
import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.service.bean.DoctorInfo;

/**
 * The screen that QrcodeGeneratePresenter reports to as its requests come back.
 */
public interface QrcodeGenerateView extends MvpView {

    void showQrcode(Bitmap bitmap);

    void showDoctorInfo(DoctorInfo doctorInfo);
}
