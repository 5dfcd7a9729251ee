/*
 * Exposes methods that JavaScript in a WebView can call and passes protractor point strings and
 * dialog-dismiss requests on to the ProtractorData listener. Calls that arrive before
 * setJSCallBack are dropped.
 */
package com.rentalio.bookreader.interfaces;

import android.webkit.JavascriptInterface;

public class ProtectorCallbackJS
{
	private ProtractorData mJSCalBack;
	
	public void setJSCallBack(ProtractorData pCallback)
	{
		mJSCalBack = pCallback;
	}

	@JavascriptInterface
	public void getProtractorData(String pData)
	{
		if (mJSCalBack != null)
		{
			mJSCalBack.ProtractorPoints(pData);
		}
	}
	
	@JavascriptInterface
	public void dismissprotractorDialog()
	{
		if (mJSCalBack != null)
		{
			mJSCalBack.dissmissProtractorDialog();
		}		
	}
}
