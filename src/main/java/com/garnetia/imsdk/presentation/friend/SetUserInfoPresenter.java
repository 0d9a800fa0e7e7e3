package com.garnetia.imsdk.presentation.friend;

/**
 * The presenter of setting the user's own information, as the contacts tab keeps a field of it;
 * the tab calls nothing on it, so it has no members.
 */
public class SetUserInfoPresenter {
}
