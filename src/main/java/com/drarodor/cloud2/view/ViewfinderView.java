package com.drarodor.cloud2.view;
public class ViewfinderView extends android.view.View { public ViewfinderView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
