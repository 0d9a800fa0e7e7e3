/*
 * Start screen for search, with a grid of icon labels and a list of info labels, both loaded from
 * LabelDataManager, plus an all-map button and a search entry. Each choice opens MapMainActivity
 * with a title and a from-type, or SearchActivity for typed search. bindViews must run before
 * initData, which attaches adapters and listeners to the views that bindViews found.
 */
package com.brivavex.sdkmap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;
import com.brivavex.sdkmap.widget.ScrollGridView;
import com.brivavex.sdkmap.widget.SimpleListView;

import java.util.List;

public class SearchMainActivity extends Activity {

	private ScrollGridView iconGrid;
	private SimpleListView infoList;
	private ImageView allMapButton;

	private List<ListItem> iconItems;
	private List<ListItem> infoItems;
	private ImageLabelAdapter iconAdapter;
	private LabelAdapter infoAdapter;

	final private String fromTypeKey = "fromtype";
	final private String titleKey = "title";
	final private int searchFromType = 1;
	/**
	 * -1 marks opening the full map with an empty title; the other entries send 1.
	 */
	final private int allMapFromType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brivavex_activity_search_main);
		bindViews();
		initData();
	}

	public void toSearch(View v) {

		Intent i = new Intent(this, SearchActivity.class);
		startActivity(i);
	}

	private void bindViews() {

		iconGrid = (ScrollGridView) findViewById(R.id.brivavex_gridview_icons);
		infoList = (SimpleListView) findViewById(R.id.brivavex_infolistview);

		allMapButton = (ImageView) findViewById(R.id.brivavex_all_map);
	}

	private void initData() {

		// The data is loaded first, and both item lists are then read from it.
		LabelDataManager.getInstance().loadData(this);
		iconItems = LabelDataManager.getInstance().getLabelItems(this);
		infoItems = LabelDataManager.getInstance().getExtraItems(this);

		allMapButton.setOnClickListener(new ThrottledClickListener() {

			@Override
			protected void onThrottledClick(View v) {

				Intent it = new Intent(SearchMainActivity.this, MapMainActivity.class);
				it.putExtra(titleKey, "");
				it.putExtra(fromTypeKey, allMapFromType);
				startActivity(it);
			}
		});

		iconAdapter = new ImageLabelAdapter(iconItems, this);
		iconGrid.setAdapter(iconAdapter);
		iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

				Intent it = new Intent(SearchMainActivity.this, MapMainActivity.class);
				// The title sent is the name of the tapped grid item.
				String text = iconAdapter.getListItem(index).name;
				it.putExtra(titleKey, text);
				it.putExtra(fromTypeKey, searchFromType);
				startActivity(it);
			}
		});

		infoAdapter = new LabelAdapter(infoItems, this);
		infoAdapter.setListener(new LabelAdapter.OnSubItemClickListener() {

			@Override
			public void onSubItemClick(View v, String groupTitle, String subTitle) {

				// Only the group title is sent; subTitle is not passed on to the map.
				Intent it = new Intent(SearchMainActivity.this, MapMainActivity.class);
				it.putExtra(titleKey, groupTitle);
				it.putExtra(fromTypeKey, searchFromType);
				startActivity(it);
			}

		});
		infoList.setAdapter(infoAdapter);
	}

	public void goBack(View v) {
		finish();
	}
}
