/*
 * Shows a hospital guide whose tabs are chosen per hospital by a comma-separated setting. Each id
 * from "1" to "4" turns on one of the introduction, floors, map and medical technology tabs. When
 * the setting is empty, the first three are shown. After that, the first visible child of the
 * radio group is checked, which fires the listener that swaps the matching fragment into the
 * container and sets whether the notice button is shown.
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
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.fragment.HospitalFloorsFragment;
import com.drarodor.cloud2.fragment.HospitalIntroductionFragment;
import com.drarodor.cloud2.fragment.MedicalTechnologyFragment;
import com.drarodor.cloud2.fragment.WebBaiduMapFragment;
import com.drarodor.cloud2.prefs.AppSettings;

public class HospitalGuideTyActivity extends BaseActivity implements HospitalIntroductionFragment.MapLocationListener {
    private View leftButtonView;
    private Button backButton;
    private RadioGroup functionGroup;
    private RadioButton hosInfoRadio;
    private RadioButton floorsRadio;
    private RadioButton mapRadio;
    private RadioButton medicalTechRadio;
    private String hosName = null;
    private String hosId = null;
    /**
     * Raw per-hospital setting, for example "1,3", which shows only the introduction and map tabs.
     * It defaults to an empty string.
     */
    private String guideTypes;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private float longitude = 0, latitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_hospital_ty);
        ImageLoader.attachActivity(this);
        hosName = AppSettings.getString("hosName", null);
        hosId = AppSettings.getString("hosId", null);
        // initViews must run before the visibility calls below because it assigns the radio button
        // fields.
        guideTypes = AppSettings.getUserString("HOSPITAL_GUIDE_TYPE", hosId, "");
        initViews();
        setTitle("医院指南");
        // Every tab starts hidden so that only those named in the setting become visible.
        hosInfoRadio.setVisibility(View.GONE);
        medicalTechRadio.setVisibility(View.GONE);
        floorsRadio.setVisibility(View.GONE);
        mapRadio.setVisibility(View.GONE);

        fragmentManager = this.getFragmentManager();
        // comma separated list of the tabs to show
        String []types = guideTypes.split(",");
        // Splitting an empty string gives one empty element, so the isEmpty check is what sends an
        // empty setting to the default branch.
        if(types!=null&&types.length > 0&&!guideTypes.isEmpty()){
            for(String type : types){
                // Ids other than "1" to "4" are ignored. If no id matches, no tab becomes visible,
                // nothing is checked below, and the container stays empty.
                switch (type){
                    case "1":
                        hosInfoRadio.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        floorsRadio.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        mapRadio.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        medicalTechRadio.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }else{
            // The default set leaves the medical technology tab hidden; it appears only when "4"
            // is listed.
            hosInfoRadio.setVisibility(View.VISIBLE);
            floorsRadio.setVisibility(View.VISIBLE);
            mapRadio.setVisibility(View.VISIBLE);
        }
        // Children are checked in layout order, so the first visible child wins. The cast expects
        // every child of the group to be a RadioButton.
        for(int i=0;i<functionGroup.getChildCount();i++){
            if(functionGroup.getChildAt(i).getVisibility()==View.VISIBLE){
                ((RadioButton)functionGroup.getChildAt(i)).setChecked(true);
                break;
            }
        }
        // Writes the hospital name and id read in onCreate back to the same keys before opening
        // the notice screen.
        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalGuideTyActivity.this, YuyueNoticeActivity.class);
                AppSettings.setString("hosName", hosName);
                AppSettings.setString("hosId", hosId);
                startActivity(intent);
            }
        });
    }

    private void initViews(){
        backButton = (Button) findViewById(R.id.hospitalback);
        leftButtonView = findViewById(R.id.left_btn);
        functionGroup = (RadioGroup) findViewById(R.id.rg_function);
        hosInfoRadio = (RadioButton) findViewById(R.id.rb_hos_info);
        floorsRadio = (RadioButton) findViewById(R.id.rb_floors_guide);
        mapRadio = (RadioButton) findViewById(R.id.rb_map);
        medicalTechRadio = (RadioButton) findViewById(R.id.rb_medical_technology);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        functionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each case creates a fresh fragment and also sets the notice button's visibility,
                // because the button's state depends on which tab is active.
                switch (checkedId) {
                    case R.id.rb_hos_info:
                        // The notice button is hidden on this tab in the Jyzd, Tjjy and Sy
                        // configurations and shown in all others. The same test is repeated for
                        // floors and medical technology.
                        HospitalGuideTyActivity.this.leftButtonView.setVisibility(((AppConfig.isJyzdSysCode())||(AppConfig.isTjjySysCode())||(AppConfig.isSySysCode())) ? View.GONE : View.VISIBLE);
                        HospitalIntroductionFragment hospitalIntroductionFragment = new HospitalIntroductionFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, hospitalIntroductionFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_floors_guide:
                        HospitalGuideTyActivity.this.leftButtonView.setVisibility(((AppConfig.isJyzdSysCode())||(AppConfig.isTjjySysCode())||(AppConfig.isSySysCode())) ? View.GONE : View.VISIBLE);
                        HospitalFloorsFragment hospitalFloorsFragment = new HospitalFloorsFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, hospitalFloorsFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_map:
                        // On the map tab the notice button is always hidden, whatever the
                        // configuration.
                        HospitalGuideTyActivity.this.leftButtonView.setVisibility(View.GONE);
                        // The label is hosName rather than any reported title. The coordinates are
                        // 0,0 if setMapLocation has not yet been called.
                        WebBaiduMapFragment baiduMapFragment = WebBaiduMapFragment.newInstance(latitude, longitude, hosName, -1);
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, baiduMapFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.rb_medical_technology:
                        HospitalGuideTyActivity.this.leftButtonView.setVisibility(((AppConfig.isJyzdSysCode())||(AppConfig.isTjjySysCode())||(AppConfig.isSySysCode())) ? View.GONE : View.VISIBLE);
                        MedicalTechnologyFragment medicalTechnologyFragment = new MedicalTechnologyFragment();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fl_hospital_view, medicalTechnologyFragment);
                        fragmentTransaction.commit();
                        break;
                }
            }
        });
    }

    @Override
    public void setMapLocation(float latitude, float longitude, String mapTitle) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
