/*
 * Declares an empty package-private abstract base class with no members.
 */
package com.norbetor.android.map;

abstract class MapViewBase {
}
