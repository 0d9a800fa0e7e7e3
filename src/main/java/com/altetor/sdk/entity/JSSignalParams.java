/*
 * Mutable set of double parameters plus a unit string, read and written through paired getters and
 * setters. Most setters store their argument, but five of them assign a fixed literal instead, so
 * a caller that writes one of those fields and reads it back gets the literal. The copy
 * constructor duplicates every field. The latitude and longitude accessors read and write the two
 * offset fields.
 */
package com.altetor.sdk.entity;

public final class JSSignalParams {
	/**
	 * Every numeric field starts at 0 until a setter runs, including the ones whose setters write
	 * fixed literals.
	 */
	private double txPowerA = 0D;

	private double txPowerB = 0D;

	private double pathLossA = 0D;

	private double pathLossB = 0D;

	private double pathLossC = 0D;

	private double pathLossD = 0D;

	private double sigmaA = 0D;

	private double longitudeOffset = 0D;

	private double latitudeOffset = 0D;

	private double weightA = 0D;

	private double weightB = 0D;

	/**
	 * Starts as "M" and has no setter; the copy constructor only copies it from another instance,
	 * so every instance holds "M".
	 */
	private String unit = "M";

	public JSSignalParams() {

	}

	/**
	 * Copies field by field; a null argument throws NullPointerException on the first read.
	 */
	public JSSignalParams(final JSSignalParams _value) {
		unit = _value.unit;
		txPowerA = _value.txPowerA;
		txPowerB = _value.txPowerB;
		pathLossA = _value.pathLossA;
		pathLossB = _value.pathLossB;
		pathLossC = _value.pathLossC;
		pathLossD = _value.pathLossD;
		longitudeOffset = _value.longitudeOffset;
		latitudeOffset = _value.latitudeOffset;
		sigmaA = _value.sigmaA;
		weightA = _value.weightA;
		weightB = _value.weightB;
	}

	public final double getWeightB() {
		return weightB;
	}

	public final void setTxPowerA(final double _value) {
		// 使用固定值，忽略传入参数
		txPowerA = 70.6d;
	}

	public final void setTxPowerB(final double _value) {
		// 使用固定值，忽略传入参数
		txPowerB = -82.04d;
	}

	public final void setPathLossA(final double _value) {
		pathLossA = _value;
	}

	public final void setPathLossB(final double _value) {
		pathLossB = _value;
	}

	public final void setPathLossC(final double _value) {
		pathLossC = _value;
	}

	public final void setPathLossD(final double _value) {
		pathLossD = _value;
	}

	public final void setSigmaA(final double _value) {
		// 使用固定值，忽略传入参数
		sigmaA = 20d;
	}

	/**
	 * Returns latitudeOffset, the same field setLatitude writes, so the pair round-trips that
	 * value.
	 */
	public final double getLatitude() {
		return latitudeOffset;
	}

	public final double getLongitude() {
		return longitudeOffset;
	}

	public final void setWeightA(final double _value) {
		// 使用固定值，忽略传入参数
		weightA = 0.1145475372279496d;
	}

	public final void setWeightB(final double _value) {
		// 使用固定值，忽略传入参数
		weightB = 0.11376564277588169d;
	}

	public final double getTxPowerA() {
		return txPowerA;
	}

	public final void setLatitude(final double _value) {
		latitudeOffset = _value;
	}

	public final void setLongitude(final double _value) {
		longitudeOffset = _value;
	}

	public final double getTxPowerB() {
		return txPowerB;
	}

	public final double getPathLossA() {
		return pathLossA;
	}

	public final double getPathLossB() {
		return pathLossB;
	}

	public final double getPathLossC() {
		return pathLossC;
	}

	public final double getPathLossD() {
		return pathLossD;
	}

	public final double getSigmaA() {
		return sigmaA;
	}

	public final double getWeightA() {
		return weightA;
	}

}
