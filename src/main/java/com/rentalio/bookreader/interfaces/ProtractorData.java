/*
 * Receives protractor point data and dialog-dismiss requests passed on by ProtectorCallbackJS.
 */
package com.rentalio.bookreader.interfaces;

public interface ProtractorData
{
	public void ProtractorPoints(String pPoints);
	public void dissmissProtractorDialog();
}
