package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.familydoctor.FamDocMainActivity;

/**
 * Family doctor home item (ANDROIDXT033): the family-doctor home (FamDocMainActivity, 120313).
 */
public class FamilyDoctorActivity extends FamDocMainActivity {
}
