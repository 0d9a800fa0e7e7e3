package com.drarodor.cloud2.view;
public class AnimationTabHost extends android.widget.TabHost { public AnimationTabHost(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
