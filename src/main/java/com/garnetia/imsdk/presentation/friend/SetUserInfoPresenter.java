package com.garnetia.imsdk.presentation.friend;

public class SetUserInfoPresenter {
}
