package com.drarodor.cloud2.view;
public class PaginationExpandListView extends android.widget.ExpandableListView { public PaginationExpandListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
