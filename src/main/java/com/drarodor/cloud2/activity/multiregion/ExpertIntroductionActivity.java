package com.drarodor.cloud2.activity.multiregion;

import com.drarodor.cloud2.activity.medicalwisdom.DoctorIntroduceActivity;

/**
 * Expert introduction of the area, reached from the intelligent triage ("isFromIntelligentTriage"):
 * the experts by department as DoctorIntroduceActivity shows them (100505, 100508).
 */
public class ExpertIntroductionActivity extends DoctorIntroduceActivity {
}
