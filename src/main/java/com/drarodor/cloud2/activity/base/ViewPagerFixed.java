package com.drarodor.cloud2.activity.base;
public class ViewPagerFixed extends android.support.v4.view.ViewPager { public ViewPagerFixed(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
