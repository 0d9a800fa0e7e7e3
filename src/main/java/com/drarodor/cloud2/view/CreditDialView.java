package com.drarodor.cloud2.view;
public class CreditDialView extends android.view.View { public CreditDialView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
