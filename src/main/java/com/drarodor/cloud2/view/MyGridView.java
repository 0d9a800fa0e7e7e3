package com.drarodor.cloud2.view;
public class MyGridView extends android.widget.GridView { public MyGridView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
