/*
 * Lifecycle contract for a location source: configure, start, report outcome, stop.
 */
package com.welnelio.newyellowpage.utils;

public interface ILocationUtils {

	public void setLocationOptions();

	public void startLocation();

	public void locationSuccess();

	public void locationFailure();

	public void stopLocation();
}
