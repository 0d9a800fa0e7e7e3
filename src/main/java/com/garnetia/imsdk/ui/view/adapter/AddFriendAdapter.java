/*
 * Binds add-friend search results, one BaseUser per row, and sends taps on a row's add button to
 * AddFriendActivity.toAddFriend. convert chooses the avatar, badge and hospital/department texts
 * by user type. It shows either the add button or the already-added label, and tags the button
 * with the row position. onClick reads that tag back, drops repeated taps using one shared
 * timestamp, and finds the user in the list given to the constructor.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.AddFriendActivity;

import java.util.Calendar;
import java.util.List;

/**
 * 添加好友页面列表适配器
 */
public class AddFriendAdapter extends IMBaseAdapter<BaseUser> implements
		View.OnClickListener {
	/* 最小点击间隔时间(ms) */
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Time of the last accepted tap, shared by every row's button; rejected taps leave it
	 * unchanged.
	 */
	private long lastClickTime = 0;
	private AddFriendActivity addActivity;

	private List<BaseUser> data;

	public AddFriendAdapter(Context context, List<BaseUser> data,
			AddFriendActivity addActivity) {
		super(context, data, R.layout.item_add_friend);
		this.addActivity = addActivity;
		this.data = data;
	}

	@Override
	public void convert(ViewHolder mHolder, BaseUser baseUser) {

		String userType = baseUser.getUserType();

		// Type "2" gets the doctor avatar and badge drawables plus hospital and department texts;
		// any other type gets the patient drawables and both texts blanked.
		if (userType.equals("2")) {

			if (!TextUtils.isEmpty(baseUser.getImageUrl())) {
				mHolder.setImageView(R.id.iv_add_fri_avatar,
						baseUser.getImageUrl(),
						R.drawable.avatar_doctor_normal);
			} else {
				mHolder.setImageView(R.id.iv_add_fri_avatar,
						R.drawable.avatar_doctor_normal);
			}
			mHolder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
			// Hospital and department texts are cleared when empty, so a recycled row does not
			// keep the previous user's values.
			if (!TextUtils.isEmpty(baseUser.getHospitalName())) {
				mHolder.setText(R.id.tv_add_fir_zwyyxx,
						baseUser.getHospitalName());
			} else {
				mHolder.setText(R.id.tv_add_fir_zwyyxx, "");
			}
			if (!TextUtils.isEmpty(baseUser.getDepartmentName())) {
				mHolder.setText(R.id.tv_add_fir_zwksxx,
						baseUser.getDepartmentName());
			} else {
				mHolder.setText(R.id.tv_add_fir_zwksxx, "");
			}

		} else {

			if (!TextUtils.isEmpty(baseUser.getImageUrl())) {
				mHolder.setImageView(R.id.iv_add_fri_avatar,
						baseUser.getImageUrl(),
						R.drawable.avatar_patient_normal);
			} else {
				mHolder.setImageView(R.id.iv_add_fri_avatar,
						R.drawable.avatar_patient_normal);
			}
			mHolder.setImageView(R.id.icon_bottom,
					R.drawable.ic_patient_bottom);
			mHolder.setText(R.id.tv_add_fir_zwyyxx, "");
			mHolder.setText(R.id.tv_add_fir_zwksxx, "");
		}

		mHolder.setVisibility(R.id.ll_position_msg, true);
		// An isFriend of "1" shows the already-added label and hides the add button; any other
		// value, null included, does the reverse.
		mHolder.setVisibility(R.id.tv_already_add_btn, "1".equals(baseUser.getIsFriend()));
		mHolder.setVisibility(R.id.tv_add_fir_btn, !"1".equals(baseUser.getIsFriend()));

		// Shows the legal name, falling back to the user name when the legal name is null or
		// empty.
		if (!TextUtils.isEmpty(baseUser.getLegalName())) {
			mHolder.setText(R.id.tv_add_fir_id, baseUser.getLegalName());
		} else {
			mHolder.setText(R.id.tv_add_fir_id, baseUser.getUserName());
		}
		// onClick uses this position tag to find the row's user, so it is reset on every bind.
		mHolder.setTag(R.id.tv_add_fir_btn, mPosition).setOnClickListener(
				R.id.tv_add_fir_btn, this);

	}

	@Override
	public void onClick(View v) {
		long thisClickTime = Calendar.getInstance().getTimeInMillis();
		// Example: taps at 5000 and 5800 ms are 800 ms apart, not over 1000, so the second is
		// dropped; a tap at 6001 ms passes because lastClickTime is still 5000.
		if (thisClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = thisClickTime;
		} else {
			return;
		}

		if (v.getId() == R.id.tv_add_fir_btn) {
			int position = (int) v.getTag();

			// Drops taps whose stored position is past the end of the current list.
			if (position >= data.size())
				return;

			if (!TextUtils.isEmpty(data.get(position).getLegalName())) {
				addActivity.toAddFriend(position,
						String.valueOf(data.get(position).getHerenId()),
						data.get(position));
			} else {
				addActivity.toAddFriend(position,
						String.valueOf(data.get(position).getHerenId()),
						data.get(position));
			}
		}
	}
}
