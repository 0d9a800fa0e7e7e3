/*
 * Base for geometry values that may carry an optional Android Bundle of extra data, read and
 * written through final accessors.
 */
package com.norbetor.android.map.geometry;

import android.os.Bundle;

public abstract class FMGeometry implements Cloneable{

    protected Bundle mBundle;

    protected FMGeometry() {
    }

    public final Bundle getBundle() {
    	return mBundle;
    }
    
    public final void setBundle(Bundle bundle) {
    	this.mBundle = bundle;
    }
}
