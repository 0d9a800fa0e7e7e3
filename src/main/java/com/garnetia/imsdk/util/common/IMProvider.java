package com.garnetia.imsdk.util.common;

import android.support.v4.content.FileProvider;

/**
 * The module's file provider (authority: the app's package + ".fileprovider"), which hands the
 * camera a file of the module's cache to write the photo into.
 */
public class IMProvider extends FileProvider {
}
