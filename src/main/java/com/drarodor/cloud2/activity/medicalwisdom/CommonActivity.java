/*
 * Shows a category of bulletins as a list under a header that holds a banner gallery, a title line
 * and page indicators. Data comes from the "tabObjStr" JSON extra. If that loads nothing and
 * typeId is set, it comes from the healthList.dat entry whose typeId matches. parseBulletins puts
 * place "0" items into the banner and place "1" items into the list, then builds the header and
 * sets the list adapter. The banner is filled later through a message on imageHandler, which runs
 * only after onCreate returns, so it also sees items added later in onCreate. Clicks on either
 * area open FreeDiagnosisActivity or ChooseDetailActivity, depending on the "title" extra.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.BannerAdapter;
import com.drarodor.cloud2.adapter.BannerPagerAdapter;
import com.drarodor.cloud2.adapter.HospitalInfoAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.MessageTask;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.view.GalleryFlow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends BaseActivity {

    private final GestureDetector gestureDetector = null;
    /**
     * Set by parseBulletins; once true, onCreate skips the healthList.dat lookup, so the header
     * and adapter are set up only once.
     */
    boolean dataLoaded = false;

    private View headerView;
    private ListView listView;

    private TextView titleText;
    private BannerAdapter bannerAdapter;
    private HospitalInfoAdapter bulletinAdapter;
    /**
     * Shared by parsing, the gallery adapter and both banner listeners. Gallery positions are
     * mapped back into it with a modulo.
     */
    private final ArrayList<HospitalInfomation> bannerList = new ArrayList<HospitalInfomation>();
    private final ArrayList<HospitalInfomation> bulletinList = new ArrayList<HospitalInfomation>();
    private String typeId, typeName, tabObjStr;

    protected BannerPagerAdapter pageAdapter;
    protected GalleryFlow gallery;
    protected ArrayList<String> tabNames = new ArrayList<String>();
    protected ViewGroup indicatorContainer;
    protected ImageView indicatorImage;
    protected ImageView[] indicatorImages;
    protected boolean isTouching = false;
    /**
     * 15L * 1000 = 15000 ms between automatic banner advances.
     */
    protected long autoScrollInterval = 15L * 1000;
    /**
     * The auto-scroll thread loops only while this is true. If it is false when the thread starts,
     * the thread exits at once.
     */
    protected boolean autoScrollEnabled = false;
    protected boolean indicatorsEnabled = true;
    /**
     * Created on the UI thread during field initialisation. Message 0 sends a simulated DPAD_RIGHT
     * key to the gallery, moving it one item forward.
     */
    Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        }

    };

    /**
     * Runs the MessageTask carried in msg.obj on the UI thread, letting a background thread hand
     * view work back to it.
     */
    public Handler imageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageTask messageTask = (MessageTask) msg.obj;
            if (messageTask != null) {
                messageTask.execute();
            }
        }

    };

    protected OnItemClickListener bannerClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position % size maps the gallery's large position to a list index; for example with
            // 3 items, position 301 gives index 1. Items marked first are ignored. Outside the
            // health-education title, items without both an id and a title are ignored too.
            if (null != bannerList && bannerList.size() > 0) {
                HospitalInfomation hospitalInfomation = bannerList.get(position % bannerList.size());
                if (hospitalInfomation != null) {
                    if (hospitalInfomation.isFirst()) {
                        return;
                    }
                    Intent intent;
                    if("健康宣教".equals(getIntent().getStringExtra("title"))){
                        intent = new Intent(CommonActivity.this, FreeDiagnosisActivity.class);
                        intent.putExtra("link_title", "健康宣教详情");
                        intent.putExtra("link_url", hospitalInfomation.getBulletinContent() );

                    }else {
                        if (!TextUtils.isEmpty(hospitalInfomation.getBulletinId()) && !TextUtils.isEmpty(hospitalInfomation.getBulletinTitle())) {
                            intent = new Intent(CommonActivity.this, ChooseDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("hospitalinfo",hospitalInfomation);
                            // The receiver must read the bundle under this exact key, "budnle".
                            intent.putExtra("budnle", bundle);
                        }else{
                            return;
                        }
                    }

                    startActivity(intent);

                }
            }

        }
    };

    protected OnItemSelectedListener bannerSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // This listener is attached only after execute has checked that bannerList is not
            // empty, so the modulo never divides by zero.
            HospitalInfomation hospitalInfomation = bannerList.get(position % bannerList.size());

            if (hospitalInfomation != null) {
                titleText.setText(hospitalInfomation.getBulletinTitle());

            }
            // Every dot is first set blue and all but the selected one turned gray again; for
            // example with 3 items, position 302 leaves dot 2 blue.
            if (null != indicatorImages && indicatorsEnabled) {
                for (int i = 0; i < indicatorImages.length; ++i) {
                    indicatorImages[i].setBackgroundResource(R.drawable.page_focused_blue);
                    if (position % bannerList.size() != i) {
                        indicatorImages[i].setBackgroundResource(R.drawable.page_focused_gray);
                    }
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);
        ImageLoader.attachActivity(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(listItemClickListener);
        bulletinAdapter = new HospitalInfoAdapter(this);
        typeId = getIntent().getStringExtra("typeId");
        bulletinAdapter.setType(typeId);
        typeName = getIntent().getStringExtra("typeName");

        // With no "index" extra this defaults to 0, so the default health item is added to the
        // banner.
        int index = getIntent().getIntExtra("index", 0);

        bannerList.clear();
        bulletinList.clear();

        tabObjStr = getIntent().getStringExtra("tabObjStr");
        if (!TextUtils.isEmpty(tabObjStr)) {
            JSONObject healthObj;
            try {
                healthObj = new JSONObject(tabObjStr);

                if (healthObj != null) {
                    parseBulletins(healthObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The default item from AppDataStore is appended after any banner items already parsed
        // from tabObjStr and is flagged first, so clicking it does nothing.
        if (0 == index) {
            JSONObject jsonObject0 = AppDataStore.getDefaultHealthData();
            if (null != jsonObject0) {
                JSONArray jsonArrayTypeList = JsonUtils.getJsonArray(jsonObject0, "typeList");
                if (null != jsonArrayTypeList && jsonArrayTypeList.length() > 0) {
                    JSONObject jsonObject01 = JsonUtils.getJsonObjectAt(jsonArrayTypeList, 0);
                    String bulletinId = JsonUtils.getStringOrNull(jsonObject01, "bulletinId");
                    String title = JsonUtils.getStringOrNull(jsonObject01, "title");
                    String content = JsonUtils.getStringOrNull(jsonObject01, "content");
                    String titleImg = JsonUtils.getStringOrNull(jsonObject01, "titleImg");

                    HospitalInfomation info = new HospitalInfomation();
                    info.setBulletinId(bulletinId);
                    info.setBulletinTitle(title);
                    info.setBulletinContent(content);
                    info.setBulletinImg(titleImg);
                    info.setFirst(true);
                    bannerList.add(info);
                }
            }

        }

        // Falls back to the stored file only when tabObjStr produced nothing. The first entry
        // whose typeId equals this screen's typeId is used, and the search stops there.
        if (!dataLoaded && !TextUtils.isEmpty(typeId)) {
            JSONObject jsonObject = AppDataStore.readJsonFile("healthList.dat");
            if (null == jsonObject) {

            } else {
                JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "typeList");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = JsonUtils.getJsonObjectAt(jsonArray, i);
                        String id = JsonUtils.getStringOrNull(obj, "typeId");
                        if (typeId.equals(id)) {
                            parseBulletins(obj);
                            break;
                        }
                    }
                }

            }

        }


    }

    /**
     * Items whose place is neither "0" nor "1" are dropped. Items with null fields are still
     * added. The header and adapter are attached even when the "bulletin" array is missing or
     * empty.
     */
    private void parseBulletins(JSONObject healthObj) {
        JSONArray bulletinList1 = JsonUtils.getJsonArray(healthObj, "bulletin");
        if (null == bulletinList1 || bulletinList1.length() <= 0) {

        } else {
            for (int i = 0; i < bulletinList1.length(); i++) {
                JSONObject jsonObject1 = JsonUtils.getJsonObjectAt(bulletinList1, i);
                String bulletinId = JsonUtils.getStringOrNull(jsonObject1, "bulletinId");
                String title = JsonUtils.getStringOrNull(jsonObject1, "title");
                String content = JsonUtils.getStringOrNull(jsonObject1, "content");
                String titleImg = JsonUtils.getStringOrNull(jsonObject1, "titleImg");
                String place = JsonUtils.getStringOrNull(jsonObject1, "place");
                String soure = JsonUtils.getStringOrNull(jsonObject1, "source");
                String creattime = JsonUtils.getStringOrNull(jsonObject1, "createTime");

                HospitalInfomation info = new HospitalInfomation();
                info.setBulletinId(bulletinId);
                info.setBulletinTitle(title);
                info.setBulletinContent(content);
                info.setBulletinImg(titleImg);
                info.setSoure(soure);
                info.setCreattime(creattime);
                if ("0".equals(place)) {
                    bannerList.add(info);

                }
                if ("1".equals(place)) {
                    bulletinList.add(info);
                }

            }

        }
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(createHeaderView(R.drawable.health_ad_default));
        listView.setAdapter(bulletinAdapter);

        bulletinAdapter.setList(bulletinList);
        bulletinAdapter.notifyDataSetChanged();

        dataLoaded = true;


    }


    OnItemClickListener listItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position 0 is the list header
            if (position > 0 && null != bulletinList && bulletinList.size() > 0) {
                // The header sits at position 0, so list position 1 maps to bulletin index 0.
                HospitalInfomation hospitalInfomation = bulletinList.get(position - 1);

                if (hospitalInfomation != null&& !TextUtils.isEmpty(hospitalInfomation.getBulletinId()) && !TextUtils.isEmpty(hospitalInfomation.getBulletinTitle())) {

                    Intent intent;
                    if("健康宣教".equals(getIntent().getStringExtra("title"))){
                        intent = new Intent(CommonActivity.this, FreeDiagnosisActivity.class);
                        intent.putExtra("link_title", "健康宣教详情");
                        intent.putExtra("link_url", hospitalInfomation.getBulletinContent() );

                    }else {
                        intent = new Intent(CommonActivity.this, ChooseDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hospitalinfo",hospitalInfomation);
                        intent.putExtra("budnle", bundle);

                    }
                    startActivity(intent);

                }
            }

        }
    };

    /**
     * Returns the inflated header at once; the banner is filled later. A background thread posts a
     * MessageTask to imageHandler, so adapter, indicator and listener setup run on the UI thread
     * after onCreate has finished adding banner items.
     */
    protected View createHeaderView(int resourceId) {
        View headerView = layoutInflater.inflate(R.layout.headview, null);
        if (indicatorsEnabled) {
            indicatorContainer = (ViewGroup) headerView.findViewById(R.id.viewGroup);
            indicatorContainer.removeAllViews();
        }
        bannerAdapter = new BannerAdapter(this);
        gallery = (GalleryFlow) headerView.findViewById(R.id.galleryFlow);
        titleText = (TextView) headerView.findViewById(R.id.health_title);
        bannerAdapter.setImageResource(resourceId);
        new Thread() {


            @Override
            public void run() {
                Message message = imageHandler.obtainMessage(0, new MessageTask() {

                    @Override
                    public void execute() {
                        // With no banner items the gallery gets no adapter or listeners, and the
                        // auto-scroll thread is never started.
                        if (null == bannerList || bannerList.size() == 0) {
                            return;
                        }
                        bannerAdapter.setList(bannerList);
                        if (indicatorsEnabled) {
                            indicatorImages = new ImageView[bannerList.size()];
                            for (int i = 0; i < bannerList.size(); i++) {
                                indicatorImage = new ImageView(CommonActivity.this);
                                // Each dot is 12 by 12 pixels with 5 pixels of horizontal padding;
                                // dot 0 starts blue to match the initial selection.
                                indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
                                indicatorImage.setPadding(5, 0, 5, 0);
                                indicatorImages[i] = indicatorImage;
                                if (i == 0) {
                                    indicatorImages[i].setBackgroundResource(R.drawable.page_focused_blue);
                                } else {
                                    indicatorImages[i].setBackgroundResource(R.drawable.page_focused_gray);
                                }
                                indicatorContainer.addView(indicatorImages[i]);
                            }
                        }
                        gallery.setAdapter(bannerAdapter);
                        // Starts far from zero so the banner can also be scrolled backwards. For
                        // example, with 4 items the selection is 400, and 400 % 4 = 0 maps to the
                        // first item.
                        gallery.setSelection(bannerList.size() * 100);
                        gallery.setOnItemSelectedListener(bannerSelectedListener);
                        gallery.setOnItemClickListener(bannerClickListener);
                        new Thread() {

                            @Override
                            public void run() {
                                // The loop checks the flag before each sleep, so after onPause
                                // clears it one more advance can still be sent. Interruptions and
                                // other exceptions are swallowed.
                                while (autoScrollEnabled) {
                                    try {
                                        sleep(autoScrollInterval);
                                        if (!isTouching) {
                                            autoScrollHandler.sendEmptyMessage(0);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }.start();

                    }

                });
                imageHandler.sendMessage(message);
            }
        }.start();

        gallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move mark a touch in progress and up or cancel end it; auto-scroll
                // skips its ticks in between. Returning false leaves the gesture to the gallery.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    isTouching = true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    isTouching = false;
                }
                return false;
            }
        });
        return headerView;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the auto-scroll loop. Nothing shown here sets it back to true.
        autoScrollEnabled = false;
    }

}
