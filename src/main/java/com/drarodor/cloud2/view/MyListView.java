package com.drarodor.cloud2.view;
public class MyListView extends android.widget.ListView { public MyListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
