package com.drarodor.cloud2.view;
public class CustomTextView extends android.widget.TextView { public CustomTextView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
