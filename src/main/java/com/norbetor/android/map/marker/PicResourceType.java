/*
 * Tags a marker image path with the source it loads from; each constant's suffix is appended to
 * the stored path.
 */
package com.norbetor.android.map.marker;

enum PicResourceType {
	RESOURCE_PIC_SDCARD("_pic_device_sdcard_2015_"), RESOURCE_PIC_ASSETS(
			"_pic_app_assets_2015_"), RESOURCE_PIC_RES("_pic_app_res_2015_"), RESOURCE_PIC_URL(
			"_pic_url_2015_");

	private String suffix;

	private PicResourceType(String pSuffix) {
		suffix = pSuffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
