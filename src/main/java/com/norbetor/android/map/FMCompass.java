/*
 * Wraps a long handle, which is zero when no pointer is given.
 */
package com.norbetor.android.map;

class FMCompass {
    long handle;

    protected FMCompass() {
        this.handle = 0;
    }

    protected FMCompass(long ptr) {
        this.handle = ptr;
    }
};
