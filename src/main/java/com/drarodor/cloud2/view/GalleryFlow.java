/*
 * Gives every child a static matrix transformation built from its distance to the gallery's
 * centre. The camera turns the child about its vertical axis and the matrix shrinks it, both about
 * the child's own centre.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The home page's banner strip in cover-flow style: the banner in the middle faces the viewer at full
 * size, and those beside it turn away and shrink the further they are from the middle.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

    private static final int MAX_ROTATION = 45;
    private static final float MIN_SCALE = 0.8f;

    private final Camera camera = new Camera();

    public GalleryFlow(Context context) {
        this(context, null);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag, Gallery never asks for the per-child transformation below.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int galleryCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = Math.max(1, child.getWidth());
        // The distance is measured in child widths and clamped to [-1, 1]. Example: a child
        // centred one width to the right gives −1, so −45° and scale 0.8. Half a width gives −0.5,
        // −22.5° and scale 0.9.
        float offset = Math.max(-1f, Math.min(1f, (float) (galleryCenter - childCenter) / childWidth));
        float rotation = offset * MAX_ROTATION;
        float scale = 1f - Math.abs(offset) * (1f - MIN_SCALE);
        Matrix matrix = t.getMatrix();
        // save and restore keep the shared camera's rotation from adding up between children.
        camera.save();
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        camera.restore();
        int halfWidth = child.getWidth() / 2;
        int halfHeight = child.getHeight() / 2;
        // The pre- and post-translation move the origin to the child's centre, so the turn and the
        // scale happen about that point.
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postScale(scale, scale);
        matrix.postTranslate(halfWidth, halfHeight);
        // Returning true tells Gallery to apply the transformation.
        return true;
    }
}
