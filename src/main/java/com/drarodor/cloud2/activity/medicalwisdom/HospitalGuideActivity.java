/*
 * Hosts a hospital guide with three tabs in a radio group: introduction, floors and a map. Each
 * tab swaps its fragment into one container. The introduction fragment reports a map position
 * through setMapLocation, and that position is stored until the map tab builds its fragment. A
 * separate button reopens YuyueNoticeActivity with the hospital name and id taken from
 * AppSettings.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.ImageLoader;
import com.drarodor.cloud2.fragment.BaiduMapFragment;
import com.drarodor.cloud2.fragment.HospitalFloorsFragment;
import com.drarodor.cloud2.fragment.HospitalIntroductionFragment;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * 医院指南
 *
 */
public class HospitalGuideActivity extends BaseActivity implements HospitalIntroductionFragment.MapLocationListener {
    private View leftButtonView;
    private Button backButton;
    private RadioGroup functionGroup;
    private RadioButton hosInfoRadio;
    private RadioButton floorsRadio;
    private RadioButton mapRadio;
    private String hosName = null;
    private String hosId = null;

    /**
     * One FragmentManager and a transaction field that is replaced with a fresh transaction on
     * each tab change, because a committed transaction cannot be reused.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String mapTitle;
    /**
     * Stays at 0,0 until setMapLocation is called, so a map opened before that receives zero
     * coordinates and a null title.
     */
    private float longitude = 0, latitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_guide);
        ImageLoader.attachActivity(this);
        hosName = AppSettings.getString("hosName", null);
        hosId = AppSettings.getString("hosId", null);
        backButton = (Button) findViewById(R.id.hospitalback);
        leftButtonView = findViewById(R.id.left_btn);
        functionGroup = (RadioGroup) findViewById(R.id.rg_function);
        hosInfoRadio = (RadioButton) findViewById(R.id.rb_hos_info);
        floorsRadio = (RadioButton) findViewById(R.id.rb_floors_guide);
        mapRadio = (RadioButton) findViewById(R.id.rb_map);
        setTitle("医院指南");

        // The introduction fragment is added before the listener is registered, so the screen has
        // content even if no tab change fires.
        fragmentManager = this.getFragmentManager();
        HospitalIntroductionFragment hospitalIntroductionFragment = new HospitalIntroductionFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_hospital_view, hospitalIntroductionFragment);
        fragmentTransaction.commit();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        functionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Every selection builds a new fragment and replaces the current one, so returning
                // to a tab reloads it from scratch.
                switch (checkedId) {
                    case R.id.rb_hos_info:
                        HospitalIntroductionFragment hospitalIntroductionFragment = new HospitalIntroductionFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, hospitalIntroductionFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_floors_guide:
                        HospitalFloorsFragment hospitalFloorsFragment = new HospitalFloorsFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, hospitalFloorsFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_map:
                        // The coordinates and title are read at the moment the tab is chosen, so a
                        // position reported later does not update a map that is already shown.
                        BaiduMapFragment baiduMapFragment = BaiduMapFragment.newInstance(latitude, longitude, mapTitle);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, baiduMapFragment);
                        fragmentTransaction.commit();
                        break;
                }
            }
        });
        // If the radio is not already checked in the layout, this fires the listener above and
        // replaces the first introduction fragment with a new one.
        hosInfoRadio.setChecked(true);

        setViewVisiableBySynchronization(leftButtonView);

        // Writes the hospital name and id read in onCreate back to the same keys before starting
        // the notice screen.
        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalGuideActivity.this, YuyueNoticeActivity.class);
                AppSettings.setString("hosName", hosName);
                AppSettings.setString("hosId", hosId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setMapLocation(float latitude, float longitude, String title) {
        this.mapTitle = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
