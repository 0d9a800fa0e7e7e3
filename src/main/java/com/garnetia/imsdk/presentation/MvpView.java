package com.garnetia.imsdk.presentation;

/**
 * The screen side of a presenter; each screen kind adds what its presenter tells it.
 */
public interface MvpView {
}
