/*
 * Callback through which ComboAdapter hands out a combo's detail text and name.
 */
package com.drarodor.cloud2.activity.familydoctor;

/**
 * 套餐详情回调
 */
public interface ComboDetailListener {

	void onDetailClick(final String content, String comboName);
}
