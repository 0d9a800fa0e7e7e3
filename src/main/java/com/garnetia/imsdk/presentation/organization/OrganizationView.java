/*
 * Gives the organization screen either the current list of organizations or an exception message
 * to show instead.
 */
package com.garnetia.imsdk.presentation.organization;

import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.presentation.MvpView;
import java.util.List;

/**
 * The screen that OrganizationPresenter reports to as its requests come back.
 */
public interface OrganizationView extends MvpView {

    void showException(String message);

    void showCurrentOrganizationList(List<Organization> organizationList);
}
