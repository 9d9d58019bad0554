/*
 * Serializable value holder for one GPS satellite's azimuth, elevation, signal-to-noise ratio, PRN
 * number and its almanac, ephemeris and used-in-fix flags, filled field by field through the
 * no-argument constructor and the setters.
 */
package com.solsadex.swlc.wxposition;

import java.io.Serializable;

/**
 * One satellite of a GPS status event, broadcast by GpsService in "satelliteList".
 */
public class GpsSatelliteList implements Serializable {

	/**
	 * Declared explicitly so serialization compares this fixed ID instead of one computed from the
	 * shape of the class.
	 */
	private static final long serialVersionUID = 1L;

	private float mAzimuth;
	private float mElevation;
	private float mSnr;
	private int mPrn;
	private boolean mHasAlmanac;
	private boolean mHasEphemeris;
	private boolean mUsedInFix;

	public GpsSatelliteList() {
	}

	public void setmAzimuth(float mAzimuth) {
		this.mAzimuth = mAzimuth;
	}

	public void setmElevation(float mElevation) {
		this.mElevation = mElevation;
	}

	public void setmSnr(float mSnr) {
		this.mSnr = mSnr;
	}

	public void setmPrn(int mPrn) {
		this.mPrn = mPrn;
	}

	public void setmHasAlmanac(boolean mHasAlmanac) {
		this.mHasAlmanac = mHasAlmanac;
	}

	public void setmHasEphemeris(boolean mHasEphemeris) {
		this.mHasEphemeris = mHasEphemeris;
	}

	public void setmUsedInFix(boolean mUsedInFix) {
		this.mUsedInFix = mUsedInFix;
	}
}
