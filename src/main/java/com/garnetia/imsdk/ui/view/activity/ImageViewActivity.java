/*
 * Full-screen pager for browsing chat images, opened in one of two modes chosen by intent extras.
 * A "filename" extra selects conversation mode; otherwise an "imagePath" extra selects history
 * mode. In either mode the message list comes from the PhotoViewInfo singleton. Each message's
 * first element is reduced to one image source: Original-type TIMImage objects in conversation
 * mode, or original-image path strings in history mode. Both lists go to a PhotoPagerAdapter, and
 * the pager opens on the entry matching the extra. A "current/total" label tracks the page while
 * scrolling, and onDestroy releases the lists, the pager and Glide's memory cache.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.photoview.HackyViewPager;
import com.garnetia.imsdk.ui.photoview.PhotoPagerAdapter;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.widget.xlistview.LoadView;
import com.garnetia.imsdk.util.common.HistoryImage;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends FragmentActivity{
    private Handler handler = new Handler(Looper.getMainLooper());
    private HackyViewPager hack_view_pager;
    private TextView tv_position_img;
    private List<TIMImage> photoViewList = null;// 大图原图片地址
    private List<TIMMessage> defImgList = null;//会话界面 传递过来的 TIMMessage对象
    private List<TIMMessage> historyImgList = null;//历史会话界面 传递过来的 TIMMessage对象
    private PhotoPagerAdapter adapter;
    /**
     * Original-image paths in history mode, one per history message and in message order, so list
     * index equals pager page.
     */
    private List<String> hisPhotoImgList=null;
    /**
     * Set from the "filename" extra; non-null selects conversation mode and is matched against
     * image UUIDs to pick the first page.
     */
    private String defaultImgPath = null;
    /**
     * Set from the "imagePath" extra; it only decides the mode and start page when defaultImgPath
     * is null.
     */
    private String historyImgPath = null;
    private LoadView photo_load_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored instance is finished at once, but the rest of onCreate still runs, so views
        // and data are still set up before it closes.
        if(savedInstanceState != null){
            finish();
        }
        super.onCreate(savedInstanceState);
        //去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which runs later through
        // initView and loadActivityLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    /**
     * Order matters: the layout must be set before views are looked up, and views must be bound
     * before listeners are attached and processDatas fills the pager.
     */
    private void initView() {
        loadActivityLayout();
        findId();
        addOnListener();
        processDatas();
    }

    protected void loadActivityLayout() {
        // Registers with ActivityPageManager; onDestroy removes it again.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_image_view);
    }

    protected void findId() {
        hack_view_pager = (HackyViewPager) findViewById(R.id.hack_view_pager);
        tv_position_img = (TextView) findViewById(R.id.tv_position_img);
        photo_load_progressbar = (LoadView) findViewById(R.id.photo_load_progressbar);
    }

    protected void addOnListener() {
        hack_view_pager.setOnPageChangeListener(new HackyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The label is refreshed while scrolling, where position is the page at the left
                // edge; the mode check picks which list gives the total, e.g. position 2 with 5
                // images reads "3/5".
                if (defaultImgPath !=null) {
                    tv_position_img.setText((position + 1) + "/" + photoViewList.size());
                }else if (historyImgPath != null){
                    tv_position_img.setText((position + 1) + "/" + historyImgList.size());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void processDatas() {
        defaultImgPath = getIntent().getStringExtra("filename");
        historyImgPath = getIntent().getStringExtra("imagePath");
        photoViewList = new ArrayList<TIMImage>();
        hisPhotoImgList = new ArrayList<String>();
        // filename wins when both extras are present; with neither, no adapter is set and the
        // pager stays empty.
        if (defaultImgPath != null){
            defImgList = PhotoViewInfo.getInstance().getImgMsgList();
            imageMsgToPath();
            //选择查看ImageView所在图片的位置
            adapter = new PhotoPagerAdapter(ImageViewActivity.this,defaultImgPath,historyImgPath,photoViewList,hisPhotoImgList);
            hack_view_pager.setAdapter(adapter);
            hack_view_pager.setOffscreenPageLimit(0);
            // The start page is chosen after the adapter is attached, so setCurrentItem has pages
            // to move to.
            setDefaultImgPosition();
        }else if (historyImgPath != null){
            historyImgList = PhotoViewInfo.getInstance().getHistoryImgList();
            getHistoryImgPath();
            hack_view_pager.setAdapter(new PhotoPagerAdapter(ImageViewActivity.this,defaultImgPath,historyImgPath,photoViewList,hisPhotoImgList));
            hack_view_pager.setOffscreenPageLimit(0);
            setHistoryImgPosition();
        }
    }

    private void getHistoryImgPath() {
        if (historyImgList != null) {
            for (int i = 0; i < historyImgList.size(); i++) {
                // Each message's first element must be a TIMImageElem; any other element type
                // throws ClassCastException here.
                TIMImageElem timImageElem = (TIMImageElem) historyImgList.get(i).getElement(0);
                String path = timImageElem.getPath();
                HistoryImage historyImage = new HistoryImage(path);
                // Only the original-size path is kept from the HistoryImage built on the stored
                // path.
                hisPhotoImgList.add(historyImage.originalImage);
            }
        }
    }

    private void setHistoryImgPosition() {
        int location = 0;
        // Without a match, location stays 0 and the first image is shown; with duplicates, the
        // first match wins.
        if (historyImgPath != null && historyImgList != null) {
            for (int i = 0; i < hisPhotoImgList.size(); i++) {
                if (historyImgPath.equals(hisPhotoImgList.get(i))) {
                    location = i;
                    break;
                }
            }
            hack_view_pager.setCurrentItem(location);
        }
        tv_position_img.setText((location + 1) + "/" + hisPhotoImgList.size());
    }

    private void setDefaultImgPosition() {
        int location = 0;
        if (defaultImgPath != null && photoViewList != null) {
            for (int i = 0; i < photoViewList.size(); i++) {
                // The filename extra is compared with each Original image's UUID.
                if (defaultImgPath.equals(photoViewList.get(i).getUuid())) {
                    location = i;
                    break;
                }
            }
            hack_view_pager.setCurrentItem(location);
        }
        // Example: a match at index 2 among 4 images sets page 2 and shows "3/4".
        tv_position_img.setText((location + 1) + "/" + photoViewList.size());
    }

    public void imageMsgToPath() {
        if (defImgList != null) {
            // Messages whose image element has no Original-type entry add nothing, so pager
            // indexes need not equal message indexes.
            for (int i = 0; i < defImgList.size(); i++) {
                TIMImageElem timImageElem = (TIMImageElem) defImgList.get(i).getElement(0);
                List<TIMImage> tims = timImageElem.getImageList();
                for (TIMImage timImage : tims) {
                    if (timImage.getType() == TIMImageType.Original) {
                        photoViewList.add(timImage);
                    }
                }
            }
        }else {
            // With no message list the activity finishes; photoViewList stays empty, so the label
            // set afterwards reads "1/0".
            finish();
        }
    }

    /**
     * The null checks here and in stopLoading make both calls do nothing once onDestroy has
     * cleared the field.
     */
    public void startLoading(){
        if(photo_load_progressbar!=null){
            photo_load_progressbar.setVisibility(View.VISIBLE);
            photo_load_progressbar.startLoad();
        }
    }
    public void stopLoading(){
        if(photo_load_progressbar!=null){
            photo_load_progressbar.stopLoad();
            photo_load_progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the application context so the Glide cache is cleared independently of this
        // activity being torn down.
        GlideUtil.clearMemory(IMApplication.getContext());
        if(photo_load_progressbar!=null){
            photo_load_progressbar = null;
        }
        if(hack_view_pager!=null){
            hack_view_pager.destroyDrawingCache();
            hack_view_pager = null;
        }
        if(photoViewList!=null){
            photoViewList.clear();
            photoViewList = null;
        }
        if(hisPhotoImgList!=null){
            hisPhotoImgList.clear();
            hisPhotoImgList = null;
        }
        if(adapter!=null){
            adapter = null;
        }
        // Balances the addActivity call made when the layout was loaded.
        ActivityPageManager.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.img_activity_out);
    }
    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from onCreate and imageMsgToPath, plays img_activity_out
        // with no enter animation.
        overridePendingTransition(0, R.anim.img_activity_out);
    }
}
