/*
 * Shows a doctor's name, title, and hospital and department. It draws a QR code for the download
 * URL with an icon in its centre. A bottom dialog shares the page to WeChat chat, WeChat Moments
 * or QQ. All display and share values arrive as Intent extras read in initData. A background
 * thread fetches the image at that same URL into downloadedBitmap, which WeChat shares use as a
 * thumbnail once it is ready. QQ shares run on a new thread, and onActivityResult passes results
 * to the Tencent instance so its listener fires. initViews must run before initData.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.helper.ImageUtils;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 医生详细信息二维码生成并分享
 */
public class DoctorQrCodeInfoActivity extends BaseActivity
        implements IWXAPIEventHandler, IWeiboHandler.Response {
    private final LoadingDialog progressHelper = new LoadingDialog();
    private final int retryCount = 4;
    /**
     * Cancelled through progressCancelListener when the loading dialog is cancelled.
     */
    protected RequestManager httpClient5 = new RequestManager();
    // 姓名
    private String docName;
    // 职称
    private String docTitle;
    // 医院名称
    private String hosName;
    // 科室名称
    private String deptName;
    // 医生详情二维码图片的下载URL
    private String downloadUrl;
    //二维码的图片分享地址
    private String shareUrl = "";
    private ImageView qrCodeImageView;
    private TextView docNameView;
    private TextView docTitleView;
    private TextView hosDeptView;
    /**
     * Written by the download thread and read on the UI thread by shareQrToWeixin. It stays null
     * until the download finishes, and for good if the download or decode fails. In that case
     * WeChat shares carry no thumbnail. It is recycled in onDestroy.
     */
    private Bitmap downloadedBitmap;
    private LinearLayout shareLayout;
    private IWXAPI wxApi;
    private String wxAppId;
    private String qqAppId;
    /**
     * Created in initData. The null check in onActivityResult covers results that arrive before
     * creation.
     */
    private Tencent tencentApi = null;
    private String shareTitle = "";
    private String shareContent = "";
    private Dialog shareDialog;
    /**
     * Built in initViews and attached to the three share icons each time showShareDialog builds a
     * dialog.
     */
    private View.OnClickListener shareOptionClickListener;
    /**
     * Only closes the loading dialog once a reply arrives. The parsed object is not kept.
     */
    private final PhsRequestTask.PhsResultCallback responseCallback = new PhsRequestTask.PhsResultCallback() {
        @Override
        public void onResult(String result, int resultCode) {
            JsonUtils.parseJsonObject(result);
            progressHelper.dismiss();
        }
    };
    private final LoadingDialog.CancelCallback progressCancelListener = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            httpClient5.cancelPhs();
            progressHelper.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info_qr_code);
        // The views must be looked up first, because initData() writes into them
        // straight away.
        initViews();
        initData();
    }

    private void initViews() {
        qrCodeImageView = (ImageView) findViewById(R.id.img_doctor_qrcode);
        docNameView = (TextView) findViewById(R.id.txt_docName);
        docTitleView = (TextView) findViewById(R.id.txt_docTitle);
        hosDeptView = (TextView) findViewById(R.id.txt_hos_dept);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share_doc_info);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // Maps each share icon to a target: the WeChat icon to the chat scene, the WeChat-friend
        // icon to the Moments scene, and the QQ icon to the QQ share.
        shareOptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_share_weixin:
                        shareQrToWeixin(SendMessageToWX.Req.WXSceneSession);
                        break;
                    case R.id.img_share_weixin_friend:
                        shareQrToWeixin(SendMessageToWX.Req.WXSceneTimeline);
                        break;
                    case R.id.img_share_qq:
                        shareQrToQQ();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initData() {
        //初始化基本信息数据
        docName = getIntent().getStringExtra("docName");
        docTitle = getIntent().getStringExtra("docTitle");
        hosName = getIntent().getStringExtra("hosName");
        deptName = getIntent().getStringExtra("deptName");
        // The extra key is lowercase "downloadurl". This one value serves as the QR content, the
        // image download source, the WeChat webpage URL and the QQ targetUrl.
        downloadUrl = getIntent().getStringExtra("downloadurl");
        shareTitle = getIntent().getStringExtra("title");
        shareContent = getIntent().getStringExtra("content");
        // shareUrl is used only as the QQ share's imageUrl.
        shareUrl = getIntent().getStringExtra("shareUrl");
        setTitle(docName);
        docNameView.setText(docName);
        docTitleView.setText(docTitle);
        // A missing hosName or deptName extra shows up as "null" in this text, through string
        // concatenation.
        hosDeptView.setText(hosName + " - " + deptName);

        // 每次进入此界面，都生成二维码,不管能否下载成功.
        createQrCode();

        //初始化分享参数
        wxAppId = getIntent().getStringExtra("appId_wx");
        qqAppId = getIntent().getStringExtra("appId_qq");
        //创建Tencent实例
        tencentApi = Tencent.createInstance(qqAppId, this.getApplicationContext());


        //初始化微信api实例
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        wxApi.registerApp(wxAppId);
        // Passes this activity as the handler, so onReq and onResp receive any WeChat callback
        // carried by the launching Intent.
        wxApi.handleIntent(this.getIntent(), this);


        // The download runs off the UI thread because Android forbids network calls on the main
        // thread. The result is only stored in the field and never pushed to a view.
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = null;
                URL url = null;
                try {
                    // A null or malformed downloadUrl makes URL throw here. url then stays null
                    // and no download is tried.
                    url = new URL(downloadUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                if (url != null) {
                    try {
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        inputStream = urlConnection.getInputStream();
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which leaves downloadedBitmap null.
                        downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the stream on the exception path too, since an
                        // exception can occur after the stream was opened.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtils.logInfo("inputStream.close() IOException " + e.toString());
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private void createQrCode() {
        // 生成二维码
        Resources res = getResources();
        // If encoding throws WriterException, the catch is empty and the image view is left
        // without a QR image.
        try {
            // The QR side is half the stored displayWidth. The default 480 gives a 240-pixel code.
            Bitmap mBitmap = QrCodeEncoder.encode(downloadUrl, AppSettings.getInt("displayWidth", 480) / 2);
            Bitmap logoView = BitmapFactory.decodeResource(res, R.drawable.icon_share_doctor);
            // createBitmap(width, height, config) returns a mutable bitmap, which a Canvas needs
            // for drawing. The QR code is copied into it before the logo is laid on top.
            Bitmap temp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
            Canvas canvas = new Canvas(temp);
            canvas.drawBitmap(mBitmap, 0, 0, null);
            // Centres the logo. For example, a 240-pixel code and a 48-pixel logo give x = 120 -
            // 24 = 96.
            int x = mBitmap.getWidth() / 2 - logoView.getWidth() / 2;
            int y = mBitmap.getHeight() / 2 - logoView.getHeight() / 2;
            canvas.drawBitmap(logoView, x, y, null);
            if (mBitmap != null) {
                qrCodeImageView.setImageBitmap(temp);
            }
        } catch (WriterException e) {
            // Tip：二维码生成失败
        }
    }

    /**
     * 构造分享窗口bottomDialog
     */
    private void showShareDialog() {
        // A new dialog is built on every tap and replaces the field. The cancel button dismisses
        // whichever dialog is current.
        shareDialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) shareDialog.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_share_doctor, null);

        ImageView shareWeiXinImg = (ImageView) dialogView.findViewById(R.id.img_share_weixin);
        ImageView shareWeiXinFriendImg = (ImageView) dialogView.findViewById(R.id.img_share_weixin_friend);
        ImageView shareQQImg = (ImageView) dialogView.findViewById(R.id.img_share_qq);
        shareWeiXinImg.setOnClickListener(shareOptionClickListener);
        shareWeiXinFriendImg.setOnClickListener(shareOptionClickListener);
        shareQQImg.setOnClickListener(shareOptionClickListener);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_ok);

        shareDialog.setContentView(dialogView);
        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER; // 此处可以设置dialog显示的位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        shareDialog.getWindow().setAttributes(lp);

        // Applied after setAttributes, so the window's final gravity is the bottom, at full width
        // and wrapped height.
        dialogWindow.setGravity(Gravity.BOTTOM);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.show();

    }


    //分享二维码到qq
    private void shareQrToQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        // The link opened from the QQ share is downloadUrl, and the preview image comes from
        // shareUrl.
        params.putString("targetUrl", downloadUrl);
        params.putString("imageUrl", shareUrl);
        params.putInt("cflag", 2);
        params.putString("appName", AppSettings.getString("app_name", ""));
        doQqShare(params);
    }


    private void doQqShare(final Bundle params) {
        // shareToQQ is called from a new thread. The listener shows a toast for cancel, completion
        // or the error text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencentApi.shareToQQ(DoctorQrCodeInfoActivity.this, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        Toast.makeText(DoctorQrCodeInfoActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        Toast.makeText(DoctorQrCodeInfoActivity.this, "complete", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(UiError arg0) {
                        Toast.makeText(DoctorQrCodeInfoActivity.this, arg0.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //分享回调
        if (tencentApi != null) {
            // Passes the result to the Tencent SDK, which then calls the IUiListener given in
            // doQqShare.
            tencentApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_AUTH_DENIED) {
        }
    }

    /**
     * 微信分享
     */
    private void shareQrToWeixin(int scene) {

        Bitmap shareBitmap;
        if (downloadedBitmap != null) {
            // A copy is shared because shareToWeixin recycles the bitmap it gets. downloadedBitmap
            // stays usable for later shares and for onDestroy.
            shareBitmap = downloadedBitmap.copy(downloadedBitmap.getConfig(), true);
        } else {
            shareBitmap = null;
        }
        shareToWeixin(scene, shareBitmap);
    }

    public void shareToWeixin(int scene, Bitmap bitmap) {
        try {
            // The WeChat API is created and registered again on every share, replacing the
            // instance set up in initData.
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
            wxApi.handleIntent(getIntent(), this);
            wxApi.registerApp(wxAppId);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = downloadUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = shareTitle;
            msg.description = shareContent;
            if (bitmap != null) {
                int picWidth = bitmap.getWidth();
                int picHeight = bitmap.getHeight();
                //判断，如果超过了150
                int maxSize = 150;
                Bitmap.createScaledBitmap(bitmap, picWidth > maxSize ? maxSize : picWidth, picHeight > maxSize ? maxSize : picHeight, true);
                msg.thumbData = ImageUtils.compressBitmap(bitmap, true);

                // The copy is recycled once its bytes are in thumbData, since nothing else holds
                // it.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the type followed by the current time in milliseconds, so two
            // shares made at different times get different ids.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Any scene value other than the chat scene is sent as a Moments share.
            req.scene = (scene == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Releases the downloaded bitmap's pixels. Shares made earlier only ever used copies of
        // it.
        if (downloadedBitmap != null) {
            if (!downloadedBitmap.isRecycled()) {
                downloadedBitmap.recycle();
            }
        }
    }

    /**
     * With a null type, the id is just the millisecond time as a string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Required by IWXAPIEventHandler. Incoming WeChat requests get no handling.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Required by IWeiboHandler.Response. Responses are ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
    }

}
