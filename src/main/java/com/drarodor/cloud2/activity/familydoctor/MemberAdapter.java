/*
 * Binds MemberInfo entries to family_item rows, showing name, sex and age, team, sign status,
 * combo names, expiry date and an admin or member badge. A ViewHolder2 kept in each row's tag
 * spares repeated view lookups. Two flags, set through package-private setters, work with each
 * member's own fields to decide whether a row shows its renew button. Tapping that button hands
 * the row's member to the OnExpireClickListener given at construction.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboBean;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.activity.familydoctor.listener.OnExpireClickListener;
import com.drarodor.cloud2.common.StringUtils;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MemberInfo> memberList;
	private OnExpireClickListener clickListener;
	/**
	 * Both flags start null and are only compared with "1", so every renew button stays hidden
	 * until a setter runs. New values apply to rows bound after the change.
	 */
	private String expireCheckFlag;
	private String masterCheckFlag;

	public MemberAdapter(Context context, ArrayList<MemberInfo> memberList, OnExpireClickListener clickListener) {
		super();
		this.context = context;
		this.memberList = memberList;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up once, when a row is inflated, and are then read back from the
		// tag whenever that row is recycled.
		ViewHolder2 vh = null;
		if (convertView == null) {
			vh = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.family_item, parent, false);
			vh.infoText = (TextView) convertView.findViewById(R.id.info_text);
			vh.nameText = (TextView) convertView.findViewById(R.id.name_text);
			vh.statusText = (TextView) convertView.findViewById(R.id.status_text);
			vh.teamNameText = (TextView) convertView.findViewById(R.id.team_name_text);
			vh.relationText = (TextView) convertView.findViewById(R.id.relation_text);
			vh.expireText = (TextView) convertView.findViewById(R.id.expire_text);
			vh.comboText = (TextView) convertView.findViewById(R.id.combo_text);
			vh.expireTimeText = (TextView) convertView.findViewById(R.id.expiretime_text);
			vh.masterLayout = convertView.findViewById(R.id.master_layout);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder2) convertView.getTag();
		}

		final MemberInfo member = memberList.get(position);
		if (member != null) {
			String signStatus = member.getSignStatus();
			vh.nameText.setText(member.getName());
			// The age comes from the member's ID card through getAgeFormat, not from the age
			// field, and shows the unknown label when that lookup yields -1.
			vh.infoText.setText(member.getSex() + "  " + member.getAgeFormat() + "岁");
			String teamName = member.getTeamName();
			if (!StringUtils.isEmpty(teamName)) {
				vh.teamNameText.setText(teamName);
			}
			if (!TextUtils.isEmpty(member.getSignStatus())) {
				vh.statusText.setText(member.getSignStatusName());
				vh.statusText.setVisibility(View.VISIBLE);
			} else {
				vh.statusText.setVisibility(View.GONE);
			}

			// Each non-null combo's name is appended with a trailing "、", and the last separator
			// is then cut off. For example, names A and B give "A、B、" and then "A、B", while a null
			// or empty list leaves an empty string.
			String comboName = "";
			if (member.getComboList() != null && member.getComboList().size() > 0) {
				for (ComboBean combo : member.getComboList()) {
					if (combo != null) {
						comboName += combo.getComboName() + "、";
					}
				}
			}
			if (StringUtils.isNotEmpty(comboName) && comboName.contains("、") && comboName.length() > 1) {
				comboName = comboName.substring(0, comboName.length() - 1);// 去最后一个顿号
			}
			vh.comboText.setText(comboName);
			if (StringUtils.isNotEmpty(member.getExpireTime())) {
				vh.expireTimeText.setText(member.getExpireTime() + "到期    ");
				vh.expireTimeText.setVisibility(View.VISIBLE);
			} else {
				vh.expireTimeText.setVisibility(View.GONE);
			}

			String master = member.getMaster();
			if ("1".equals(master)) {
				vh.relationText.setText("管理员");
				vh.relationText.setTextColor(Color.parseColor("#FFE10C0D"));
				vh.relationText.setBackgroundResource(R.drawable.btn_rectangle_red);
			} else {
				vh.relationText.setText("成员");
				vh.relationText.setTextColor(Color.parseColor("#FF3598DA"));
				vh.relationText.setBackgroundResource(R.drawable.btn_rectangle_blue);
			}

			// 处理续约控制逻辑
			if ("1".equals(expireCheckFlag)) {// 续约权限开启
				// With the renew flag on, the button shows only when expireFlag and signStatus are
				// both "0" and either this member is the admin (master "1") or masterCheckFlag is
				// "1". In every other case, and whenever the renew flag is not "1", it is hidden.
				if ("1".equals(master)) {// 是管理员自己
					if ("0".equals(member.getExpireFlag()) && "0".equals(signStatus)) {
						vh.expireText.setVisibility(View.VISIBLE);
					} else {
						vh.expireText.setVisibility(View.GONE);
					}
				} else {// 是成员
					if ("1".equals(masterCheckFlag)) {
						if ("0".equals(signStatus) && "0".equals(member.getExpireFlag())) {
							vh.expireText.setVisibility(View.VISIBLE);
						} else {
							vh.expireText.setVisibility(View.GONE);
						}
					} else {
						vh.expireText.setVisibility(View.GONE);
					}
				}
			} else {
				vh.expireText.setVisibility(View.GONE);
			}

			// A new listener is attached on every bind, so a recycled row reports the member it
			// now shows rather than the one it showed before.
			vh.expireText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onExpireClick(member);
				}
			});

			// 处理状态
			if ("90".equals(signStatus)) {
			} else if ("0".equals(signStatus) || "20".equals(signStatus)) {
				// Codes 0 and 20 use the hint color, 30 and 35 use pink, and any other code except
				// 90 uses light gray. Code 90 sets no color and keeps the view's current one.
				vh.statusText.setTextColor(context.getResources().getColor(R.color.hint_textcolor));
			} else if ("30".equals(signStatus) || "35".equals(signStatus)) {
				vh.statusText.setTextColor(context.getResources().getColor(R.color.fam_doc_pink));
			} else {
				vh.statusText.setTextColor(context.getResources().getColor(R.color.light_gray));
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row, found once at inflation and stored in the row's tag.
	 */
	class ViewHolder2 {
		public TextView nameText;
		public TextView infoText;
		public TextView statusText;
		public TextView teamNameText;
		public TextView relationText;
		public TextView expireText;// 到期续约
		public TextView comboText;
		public TextView expireTimeText;
		public View masterLayout;
	}

	void setMasterCheckFlag(String masterCheckFlag) {
		this.masterCheckFlag = masterCheckFlag;
	}

	void setExpireCheckFlag(String expireCheckFlag) {
		this.expireCheckFlag = expireCheckFlag;
	}

}
