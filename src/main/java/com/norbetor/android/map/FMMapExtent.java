/*
 * An axis-aligned rectangle in map coordinates whose bounds can be changed after construction,
 * with a test for whether a coordinate lies strictly inside it.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMMapExtent {
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	/**
	 * Leaves all four bounds at 0, so isInside is false for every point until they are set.
	 */
	protected FMMapExtent(){
		
	}
	protected FMMapExtent(double minX, double minY, double maxX, double maxY){
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	/**
	 * Uses strict comparisons: with minX 0 and maxX 10, x values of 0 and 10 count as outside and
	 * 5 counts as inside. A null coordinate throws.
	 */
	public boolean isInside(FMMapCoord x) {
		return  x.x > minX &&  x.x < maxX &&  x.y > minY &&  x.y < maxY;
	}

	public void setMaxX(double val){
		maxX = val;
	}

	public void setMaxY(double val){
		maxY = val;
	}

	public void setMinX(double val){
		minX = val;
	}

	public void setMinY(double val){
		minY = val;
	}
	
	@Override
	public String toString(){
		return "minX: " + minX + " minY: " + minY + " maxX: " + maxX + " maxY: " + maxY;
	}
}
