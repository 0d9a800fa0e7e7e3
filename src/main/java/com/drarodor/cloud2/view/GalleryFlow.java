package com.drarodor.cloud2.view;
public class GalleryFlow extends android.widget.Gallery { public GalleryFlow(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
