/*
 * Carries one layer's settings: its identity and type, display text, height, a scale-level range,
 * an offset, a rotation about each axis, and visibility, selectability and editability flags.
 * Getters are public, but the constructor and setters are protected, so only code in this package
 * or a subclass can build or change a layer.
 */
package com.norbetor.android.map;

public class FMLayerInfo {
    private int id;
    private String name;
    private String alias;
    private String desc;
    private int type;
    private float height;
    /**
     * A new layer is visible and selectable but not editable. The numbers start at 0 and the
     * strings at null until they are set.
     */
    private boolean visible = true;
    private boolean selectable = true;
    private boolean editable = false;
    /**
     * Both bounds are stored exactly as given; neither setter orders or clamps the pair against
     * the other.
     */
    private float minScaleLevel;
    private float maxScaleLevel;
    /**
     * The offsets and the three rotation angles are kept as plain floats and returned unchanged.
     */
    private float offsetX;
    private float offsetY;
    private float rotateAngleX;
    private float rotateAngleY;
    private float rotateAngleZ;

    /**
     * id and type have no setters, so they cannot change after construction.
     */
    protected FMLayerInfo(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public String getDesc() {
        return desc;
    }

    public float getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public float getMaxScaleLevel() {
        return maxScaleLevel;
    }

    public float getMinScaleLevel() {
        return minScaleLevel;
    }

    public String getName() {
        return name;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getRotateAngleX() {
        return rotateAngleX;
    }

    public float getRotateAngleY() {
        return rotateAngleY;
    }

    public float getRotateAngleZ() {
        return rotateAngleZ;
    }

    public int getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    protected void setAlias(String alias) {
        this.alias = alias;
    }

    protected void setDesc(String desc) {
        this.desc = desc;
    }

    protected void setEditable(boolean editable) {
        this.editable = editable;
    }

    protected void setHeight(float height) {
        this.height = height;
    }

    protected void setMaxScaleLevel(float scaleLevel) {
        maxScaleLevel = scaleLevel;
    }

    protected void setMinScaleLevel(float scaleLevel) {
        minScaleLevel = scaleLevel;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setOffsetX(float offset) {
        offsetX = offset;
    }

    protected void setOffsetY(float offset) {
        offsetY = offset;
    }

    protected void setRotateAngleX(float angle) {
        rotateAngleX = angle;
    }

    protected void setRotateAngleY(float angle) {
        rotateAngleY = angle;
    }

    protected void setRotateAngleZ(float angle) {
        rotateAngleZ = angle;
    }

    protected void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

}
