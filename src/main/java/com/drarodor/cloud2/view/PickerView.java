package com.drarodor.cloud2.view;
public class PickerView extends android.view.View { public PickerView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
