/*
 * The same bill list with a different detail screen; it also holds putBill, which the parent's row
 * click uses to hand over a bill.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Clinic bills to pay (CLINIC_MODE of the xy hospitals), 102101 for the patient in the extras
 * ("patientId", "cardNum", "idCard"; else the logged-in user); a bill opens
 * ExamSettlementDetailXyActivity.
 */
public class ExamSettlementListXyActivity extends ExamSettlementListEdActivity {

	@Override
	protected Class<?> detailScreen() {
		return ExamSettlementDetailXyActivity.class;
	}

	/** The bill fields the detail screens read, in the settlement* settings they read them from. */
	static void putBill(Intent intent, JSONObject row) {
		String[] keys = {"clinicPayType", "appointmentNumber", "resDate", "transactNo", "hosPatientId",
				"payState", "costTypeName", "paySeq", "tradeType"};
		for (String key : keys) {
			// Example: clinicPayType is saved as settlementClinicPayType, and a missing field is
			// saved as an empty string, overwriting the previous bill's value.
			AppSettings.setString("settlement" + Character.toUpperCase(key.charAt(0)) + key.substring(1), row.optString(key, ""));
		}
		AppSettings.setInt("settlementPlatOrderId", row.optInt("platOrderId", 0));
		// platOrderId goes to settings as an int, 0 if it is absent or not numeric, but to the
		// intent as a string.
		intent.putExtra("platOrderId", row.optString("platOrderId", ""));
	}
}
