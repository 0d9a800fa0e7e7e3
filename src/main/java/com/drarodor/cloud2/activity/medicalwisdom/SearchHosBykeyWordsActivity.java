/*
 * Filters a hospital list passed in the intent by a typed name fragment, with no server call,
 * since funcode returns null and the rows come from localRows. localRows builds the search header
 * once and re-filters on every edit. A tap stores the hospital in settings and finishes with
 * RESULT_OK, so the caller can re-read the stored hospital.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drarodor.cloud2.activity.base.PlainListActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the hospitals ChooseHospitalActivity lists ("AreaHosList") by words of their name; the
 * chosen one is stored as hosId/hosName/hosAliasName, as a tap on ChooseHospitalActivity does,
 * and the screen returns RESULT_OK (request 65).
 */
public class SearchHosBykeyWordsActivity extends PlainListActivity {

	/**
	 * Created lazily on the first localRows call and reused afterwards, so the header is added to
	 * the list only once.
	 */
	private EditText keyWords;

	@Override
	protected String screenTitle() {
		return "搜索医院";
	}

	@Override
	protected String funcode() {
		return null;
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "hosName", "hosLevelName");
	}

	@Override
	protected List<JSONObject> localRows() {
		// The null check makes the header and the watcher one-time setup. Without it, every reload
		// would add another search field and another listener.
		if (keyWords == null) {
			keyWords = new EditText(this);
			keyWords.setHint("请输入医院名称");
			keyWords.setSingleLine(true);
			listView.addHeaderView(keyWords, null, false);
			keyWords.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit reloads the list, which runs localRows again and filters against
					// the new text.
					load();
				}
			});
		}
		// The text is trimmed, so spaces alone count as empty and every hospital is shown. The
		// match is a case-sensitive substring test: any name that contains the typed text is kept.
		String words = keyWords.getText().toString().trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		ArrayList<HospitalBean> hospitals = getIntent().getParcelableArrayListExtra("AreaHosList");
		for (int i = 0; hospitals != null && i < hospitals.size(); i++) {
			HospitalBean hospital = hospitals.get(i);
			// A hospital with no name is treated as "", so it appears only while the search is
			// empty.
			String name = hospital.getHosName() == null ? "" : hospital.getHosName();
			if (words.length() == 0 || name.contains(words)) {
				JSONObject row = new JSONObject();
				try {
					row.put("hosId", hospital.getHosId());
					row.put("hosName", name);
					row.put("hosLevelName", hospital.getHosLevelName());
					row.put("aliasName", hospital.getAliasName());
				} catch (JSONException e) {
					// A row that fails to build is skipped rather than shown half filled.
					continue;
				}
				found.add(row);
			}
		}
		return found;
	}

	@Override
	protected void onRowClick(JSONObject row) {
		// The stored department is cleared because it belonged to the previously chosen hospital.
		AppSettings.setString("deptid", null);
		AppSettings.setString("departName", null);
		AppSettings.setString("hosName", row.optString("hosName"));
		AppSettings.setString("hosAliasName", row.optString("aliasName"));
		AppSettings.setString("hosId", row.optString("hosId"));
		setResult(RESULT_OK);
		finish();
	}
}
