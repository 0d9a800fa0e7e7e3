package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * One information type in its tab (HospitalizationInfoActivity passes "typeId", "typeName",
 * "index" and the type object "tabObjStr"): its banners and bulletins as CommonActivity shows
 * them.
 */
public class HospitalServiceDetailActivity extends CommonActivity {
}
