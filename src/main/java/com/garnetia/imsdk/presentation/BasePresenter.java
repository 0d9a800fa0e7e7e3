package com.garnetia.imsdk.presentation;

/**
 * The base of the presenters that let go of their screen when it is destroyed.
 */
public abstract class BasePresenter {

    /** Called when the screen goes; the presenter drops its view and stops its work. */
    public void onDestroy() {
    }
}
