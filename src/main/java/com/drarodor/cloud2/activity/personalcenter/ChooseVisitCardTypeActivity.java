/*
 * Loads card types grouped by hospital into two parallel lists that the adapter reads directly,
 * and returns the tapped child as this screen's result. onCreate sets up the list and sends a
 * single request. The callback fills both lists and then notifies the adapter, so the list stays
 * empty until the reply arrives.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.adapter.CardTypeAdapter;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.common.PhsRequestTask;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the type of a visit card to bind (for AddAvisitingCardActivity): the card types of each
 * hospital (10020701, data.hosCardList[].cardList) in a CardTypeAdapter; the chosen type goes back
 * as "visitCardBean".
 */
public class ChooseVisitCardTypeActivity extends BaseActivity {

	/**
	 * Group labels. Index i here always pairs with index i of cardTypes, because the callback
	 * appends to both lists together.
	 */
	private final List<String> hospitals = new ArrayList<String>();
	/**
	 * Children of each group. Only non-empty lists are added, so every group has at least one
	 * child.
	 */
	private final List<List<VisitCardBean>> cardTypes = new ArrayList<List<VisitCardBean>>();
	private CardTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_expandable);
		setTitle("选择卡类型");
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.screens_expandable);
		adapter = new CardTypeAdapter(this, this, hospitals, cardTypes);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent data = new Intent();
				// The click positions index straight into the parallel lists the adapter shows, so
				// those lists must match what is on screen when the tap happens.
				data.putExtra("visitCardBean", cardTypes.get(groupPosition).get(childPosition));
				setResult(RESULT_OK, data);
				finish();
				return true;
			}
		});
		JSONObject args = new JSONObject();
		// A put failure is only logged, and the request below is still sent with whatever args
		// then holds.
		try {
			args.put("sysCode", AppSettings.getString("sysCode", ""));
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
		httpClient.startPhs("10020701", args.toString(), AppSettings.getString("token", ""), callback, 0);
	}

	private final PhsRequestTask.PhsResultCallback callback = new PhsRequestTask.PhsResultCallback() {
		@Override
		public void onResult(String response, int requestCode) {
			JSONObject json = JsonUtils.parseJsonObject(response);
			String code = JsonUtils.getStringOrNull(json, "code");
			// On code 501 getCaptcha() is called in place of showing data, and nothing is added to
			// the lists.
			if ("501".equals(code)) {
				getCaptcha();
				return;
			}
			if (!"0".equals(code)) {
				alertMyDialog(JsonUtils.getStringOrNull(json, "messageOut"));
				return;
			}
			JSONArray hosCardList = JsonUtils.getJsonArray(JsonUtils.getJsonObject(json, "data"), "hosCardList");
			// A missing data object or hosCardList makes the null check fail at once, so the
			// adapter is refreshed with nothing added.
			for (int i = 0; hosCardList != null && i < hosCardList.length(); i++) {
				JSONObject item = JsonUtils.getJsonObjectAt(hosCardList, i);
				String hosName = JsonUtils.getStringOrNull(item, "hosName");
				JSONArray list = JsonUtils.getJsonArray(item, "cardList");
				List<VisitCardBean> cards = new ArrayList<VisitCardBean>();
				for (int j = 0; list != null && j < list.length(); j++) {
					JSONObject cardItem = JsonUtils.getJsonObjectAt(list, j);
					// Entries that are not objects are skipped without an error.
					if (cardItem != null) {
						VisitCardBean card = new VisitCardBean();
						card.setCardType(JsonUtils.getStringOrNull(cardItem, "cardType"));
						card.setCardTypeName(JsonUtils.getStringOrNull(cardItem, "cardTypeName"));
						card.setCommonFlag(JsonUtils.getStringOrNull(cardItem, "commonFlag"));
						card.setHosId(JsonUtils.getStringOrNull(cardItem, "hosId"));
						// An empty hosName gives every card of that hospital the same fallback.
						// For example, hosName "" with currentArea "X" labels the group "X".
						card.setHosName(!TextUtils.isEmpty(hosName) ? hosName : AppSettings.getString("currentArea", ""));
						cards.add(card);
					}
				}
				// A hospital whose cardList is empty or absent gets no group, which keeps the
				// label list and the card list the same length.
				if (!cards.isEmpty()) {
					hospitals.add(cards.get(0).getHosName());
					cardTypes.add(cards);
				}
			}
			// Groups are appended, not replaced, so a second reply would add its groups after the
			// first.
			adapter.notifyDataSetChanged();
		}
	};
}
