package com.drarodor.cloud2.activity.personalcenter;

/**
 * Chooses a visit card: the visit-card list of Xy3MyVisitCardActivity, which reads the extras the
 * callers pass ("isVisitCardSelfFlag", "chooseCardType" 1 to return the card as "visitCardBean"
 * with RESULT_OK, "signType" for the elastic clinic).
 */
public class VisitCardListActivity extends Xy3MyVisitCardActivity {
}
