/*
 * Receives the member whose renew button was tapped in MemberAdapter.
 */
package com.drarodor.cloud2.activity.familydoctor.listener;

import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;

public interface OnExpireClickListener {
	public void onExpireClick(MemberInfo member);
}
