package com.drarodor.cloud2.view;
public class MTextView extends android.widget.TextView { public MTextView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
