/*
 * Builds a QR code image whose centre holds the user's rounded avatar and passes the decoded
 * bitmap to the view, and separately loads doctor details for the current user. creatQR picks an
 * avatar URL, looks up a bitmap by a key hashed from that URL, rounds its corners, and prefixes
 * the id with a profile URL chosen by user type. It then writes the QR image to a cache file and
 * reads it back for display. The three bitmap fields keep the images from the latest creatQR so
 * that recycleBitmap can release them together; call it only once the view no longer shows them.
 */
package com.garnetia.imsdk.presentation.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.HeadImageUrlHolder;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.DoctorInfo;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.util.common.DensityUtil;
import com.garnetia.imsdk.util.common.HashKeyUtils;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.image.QRCodeUtil;
import com.garnetia.imsdk.util.storage.FileUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class QrcodeGeneratePresenter extends BasePresenter{
    private QrcodeGenerateView view;
    /**
     * Holds the looked-up avatar, its rounded copy and the decoded QR image from the most recent
     * creatQR call; each call replaces them.
     */
    private Bitmap tempBitmap;
    private Bitmap roundBit;
    private Bitmap finalBitmap;

    public QrcodeGeneratePresenter(QrcodeGenerateView view){
        this.view=view;
    }

    public void creatQR(final String did, Context context) {
        tempBitmap = null;
        AccountManager.HerenToTecentAccount(did);
        String headUrl = "";
        // The holder's URL wins whenever it is non-empty; otherwise the profile face URL is used
        // even if that is empty too.
        if (!TextUtils.isEmpty(HeadImageUrlHolder.headImgUrl)) {
            headUrl = HeadImageUrlHolder.headImgUrl;
        } else {
            headUrl = UserInfo.getInstance().getFaceUrl();
        }
        String key = HashKeyUtils.url2Key(headUrl);
        tempBitmap=GlideUtil.getBitmapByTencentId(key);
        // The corner radius is 50 dp converted to pixels for the current screen.
        roundBit=BitmapUtils.makeRoundCorner(tempBitmap,DensityUtil.dip2px(IMApplication.getContext(),50));
        // The current time in milliseconds goes into the file name, so successive calls write
        // separate files rather than overwriting one.
        String rPath =  FileUtil.getCacheFilePath("qr_"+System.currentTimeMillis());
        String userType= UserInfo.getInstance().getUserType();
        String url="";
        // User type "1" takes the patient profile URL and "2" the doctor profile URL; any other
        // type leaves url empty.
        if("1".equals(userType)) {
            //患者端url地址
            url=IMApplication.getInstance().getSdkConfig().getUrlConfig()
                    .getPatient_profile_url();
        }else if("2".equals(userType)){
            //医生端url地址
            url=IMApplication.getInstance().getSdkConfig().getUrlConfig()
                    .getDoctor_profile_url();
        }
        // With prefix "P" and did "42" the QR encodes "P42"; with no prefix it encodes the bare
        // id.
        if(!TextUtils.isEmpty(url)){
            url+=did;
        }else{
            url=did;
        }
        // Encodes url at 500 by 500 pixels with roundBit as the centre image and writes it to
        // rPath; the result tells whether the image was written.
        boolean createQRImage = QRCodeUtil.createQRImage(url,
                500, 500, roundBit, rPath);
        // On failure the view receives nothing and finalBitmap keeps the value from the previous
        // call.
        if (createQRImage) {
            finalBitmap = BitmapFactory.decodeFile(rPath);
            view.showQrcode(finalBitmap);
        }
    }

    /**
     * Prefers the app-specific external files directory when storage is mounted and that directory
     * exists; otherwise falls back to internal storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


    public void recycleBitmap(){
        BitmapUtils.recycleBitmapAndGc(tempBitmap,roundBit,finalBitmap);
    }

    /**
     * Looks up the current user by their converted id; only a response with code "0" reaches the
     * view, and transport errors are ignored.
     */
    public void getUserInfo(){
        String herenId= AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());

        Map<String,Object> param=new HashMap();
        param.put("herenId",herenId);
        CommonHttpService.getInstance().getUserInfo(param, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject object) {
                String code=object.getString("code");
                if("0".equals(code)){
                    JSONObject data=object.getJSONObject("data");
                    // Only department, hospital and title are copied from the response data into
                    // the DoctorInfo shown.
                    DoctorInfo doctorInfo=new DoctorInfo();
                    doctorInfo.setDepartmentName(data.getString("departmentName"));
                    doctorInfo.setHospitalName(data.getString("hospitalName"));
                    doctorInfo.setTitleName(data.getString("titleName"));

                    view.showDoctorInfo(doctorInfo);
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
