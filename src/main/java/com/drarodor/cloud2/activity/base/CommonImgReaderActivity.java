/*
 * Full-screen image reader that takes a list of image URLs from the launching Intent and shows one
 * page per image in a ViewPager, with a MagicIndicator row of dot titles below it. onCreate sets
 * the layout, looks up the two views, calls the overridable afterViewsCreated hook, and then loads
 * the URLs and builds the pager. findViews must run before setupViewPager because the pager and
 * indicator fields are used there. The titles list is filled in step with imageUrls, one "·" per
 * URL, and the indicator adapter takes its count from it.
 */
package com.drarodor.cloud2.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 功能描述：图片读取专用Activity，默认加载布局是：common_img_reader_activity。
 */
public class CommonImgReaderActivity extends AppCompatActivity {
    private ViewPagerFixed viewPager;
    private MagicIndicator indicator;
    private List<String> imageUrls;    /*图片地址集合*/
    private List<String> titles;       /*Indicator上的标题，我这里用“·”*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_img_reader_activity);
        findViews();
        afterViewsCreated();
        initData();
    }

    private void initData() {
        loadImageUrls();
        setupViewPager();
    }

    /**
     * 从Intent读取图片地址列表，图片key：imgUrlList，类型：ArrayList<String>
     */
    private void loadImageUrls() {
        Intent               intent = getIntent();
        ArrayList<String> sourceUrls = intent.getStringArrayListExtra("imgUrlList");

        // imageUrls is assigned even when null or empty, and the early return then leaves titles
        // null; setupViewPager checks the same condition, so setupIndicator is only reached with a
        // filled titles list.
        this.imageUrls = sourceUrls;
        if (sourceUrls == null || sourceUrls.size() == 0) return;
        /*每一个图片对应的titles*/
        titles = new ArrayList<>();
        // One dot per image keeps the indicator count equal to the page count; for example, 3 URLs
        // give 3 "·" titles.
        for (int i = 0, num = imageUrls.size(); i < num; i++) {
            titles.add("·");
        }
    }

    private void setupViewPager() {
        if (imageUrls == null || imageUrls.size() == 0) return;
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls, this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        setupIndicator(titles);
    }

    /*设置下方小圆点*/
    private void setupIndicator(final List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, each title keeps its own width instead of the indicator width
        // being shared out equally among the titles.
        commonNavigator.setAdjustMode(false);
        indicator.setBackgroundColor(Color.TRANSPARENT);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // Each dot is a colour-transition title that blends from grey when unselected to
                // white when selected as the pager scrolls, drawn at 34sp so the "·" is large
                // enough to see.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#636363"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setText(titles.get(i));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a dot jumps the pager to that page; i is final so each listener
                        // keeps the position of its own title.
                        viewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                final LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The line indicator is given a transparent colour, so only the title colour
                // change marks the current page.
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page-selection events to the indicator, so the
        // highlighted dot follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Empty hook that runs after findViews and before the data is loaded; a subclass can override
     * it to adjust the views.
     */
    protected void afterViewsCreated() {

    }

    /**
     * Protected so that a subclass can override it; any override must still assign viewPager and
     * indicator, because setupViewPager and setupIndicator dereference both.
     */
    protected void findViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.img_viewpager);
        indicator = (MagicIndicator) findViewById(R.id.bottom_dot_magicindicator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
