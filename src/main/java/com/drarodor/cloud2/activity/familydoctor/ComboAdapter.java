/*
 * Binds a list of ComboBean items to rows of the combo_item layout, showing each combo's name,
 * detail text, yearly fee and selected state. Rows are recycled through a ViewHolder kept in each
 * view's tag, so getView inflates only when the list hands it no old row. Tapping a row's
 * underlined details text passes that combo's detail and name to the ComboDetailListener given by
 * the caller. The adapter never changes which combo is selected itself.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.ArrayList;

/**
 * 套餐信息
 */
public class ComboAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the caller can change selection flags and then call
	 * notifyDataSetChanged to redraw.
	 */
	private ArrayList<ComboBean> combos;

	/**
	 * Compared only against "2" in getView, where it hides the radio button on every row; null or
	 * any other value shows it.
	 */
	private String comboType;
	private ComboDetailListener detailListener;

	public ComboAdapter(final Context context,
			final ArrayList<ComboBean> combos, final String comboType,
			final ComboDetailListener detailListener) {
		this.context = context;
		this.combos = combos;
		this.comboType = comboType;
		this.detailListener = detailListener;
	}

	@Override
	public int getCount() {
		return combos.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself, not the ComboBean; callers needing the bean must index the
		// list they passed in.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.combo_item, parent, false);
			holder.nameText = (TextView) view.findViewById(R.id.combo_name);
			holder.profileText = (TextView) view
					.findViewById(R.id.combo_profile);
			holder.feeText = (TextView) view.findViewById(R.id.combo_fee);
			holder.radioButton = (RadioButton) view
					.findViewById(R.id.combo_radio_button);
			holder.detailsText = (TextView) view
					.findViewById(R.id.combo_details);
			holder.itemLayout = view.findViewById(R.id.item_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final ComboBean combo = combos.get(position);
		holder.nameText.setText(combo.getComboName());
		holder.profileText.setText(combo.getDetail());
		holder.feeText.setText("￥" + combo.getYearCost());

		// Both the check state and the background are set in every bind because a recycled row
		// still carries the previous combo's state.
		holder.radioButton.setChecked(combo.isSelected());
		if (combo.isSelected()) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.combo_bg_selected);
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.combo_bg);
		}

		if ("2".equals(comboType)) {
			holder.radioButton.setVisibility(View.GONE);
		} else {
			holder.radioButton.setVisibility(View.VISIBLE);
		}

		// 套餐详情
		holder.detailsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		// A new listener is attached on each bind so the click reads the combo now shown at this
		// position. Clicks do nothing when the detail string is empty.
		holder.detailsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (StringUtils.isNotEmpty(combo.getDetail())) {
					detailListener.onDetailClick(combo.getDetail(),
							combo.getComboName());
				}
			}
		});

		return view;
	}

	class ViewHolder {
		public TextView nameText;
		public TextView profileText;
		public TextView feeText;
		public TextView detailsText;
		public RadioButton radioButton;
		public View itemLayout;
	}
}
