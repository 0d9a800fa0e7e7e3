/*
 * Shows doctor search results from the list given to the constructor, one row per SearchDocInfo.
 * Each row shows the name, title, department, a 擅长 line and a photo. Views are reused through a
 * holder kept in the tag, and every binding resets all five views to the current doctor's data.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SearchDocInfo;
import com.drarodor.cloud2.helper.ImageLoader;

import java.util.List;

public class SearchDocAdapter extends BaseAdapter {

	private List<SearchDocInfo> docList;

	private Context context;

	public SearchDocAdapter(Context context, List<SearchDocInfo> docList) {
		this.docList = docList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null, because size is read unchecked.
		return docList.size();
	}

	@Override
	public Object getItem(int position) {
		return docList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchDocViewHolder holder;

		if (null == convertView) {

			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The five child views are looked up once per inflation and cached in the holder.
			convertView = layoutInflater.inflate(R.layout.search_doc_item, parent, false);

			holder = new SearchDocViewHolder();

			holder.docNameText = (TextView) convertView.findViewById(R.id.doc_name_text);

			holder.docGoodAtText = (TextView) convertView.findViewById(R.id.goodat_text);

			holder.docTitleText = (TextView) convertView.findViewById(R.id.doc_title_text);

			holder.docPhotoView = (ImageView) convertView.findViewById(R.id.doc_img);

			holder.docDeptNameText = (TextView) convertView.findViewById(R.id.dept_name_text);

			convertView.setTag(holder);
		} else {

			holder = (SearchDocViewHolder) convertView.getTag();
		}

		if (null != docList && docList.size() > 0) {

			SearchDocInfo docInfo = docList.get(position);

			holder.docNameText.setText(docInfo.getDocname());

			// An empty or null specialty shows 擅长：无; otherwise the text is prefixed, so "心内科"
			// becomes 擅长：心内科.
			holder.docGoodAtText.setText(TextUtils.isEmpty(docInfo.getGoodat()) ? "擅长：无" : "擅长："
					+ docInfo.getGoodat());

			holder.docTitleText.setText(docInfo.getTitle());

			holder.docDeptNameText.setText(docInfo.getDeptname());

			String docPhotoUrl = docInfo.getDocPhoto();
			// The photo is requested on every binding, including reused rows, so the image view is
			// always pointed at the current doctor's URL; the default doctor drawable is passed
			// along with it.
			ImageLoader.loadWithError(context, docPhotoUrl, holder.docPhotoView, R.drawable.iv_doctor_img);
		}

		return convertView;
	}

	/**
	 * Holds the row's views so reused rows skip findViewById.
	 */
	static class SearchDocViewHolder {

		TextView docNameText;

		TextView docGoodAtText;

		TextView docTitleText;

		TextView docDeptNameText;

		ImageView docPhotoView;
	}
}
