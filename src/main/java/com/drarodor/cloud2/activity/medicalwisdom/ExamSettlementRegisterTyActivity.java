package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * Clinic bills to pay grouped by registration (CLINIC_MODE "ty"), 102101 for the patient in the extras ("patientId",
 * "cardNum", "idCard"; else the logged-in user); a bill opens ExamSettlementDetailNewActivity.
 */
public class ExamSettlementRegisterTyActivity extends ExamSettlementListEdActivity {
}
