package com.drarodor.cloud2.view;
public class PaginationListView extends android.widget.ListView { public PaginationListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
