package com.rentalio.kitaboocloud;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;

/**
 * The web sign-on page of the SSO login (URL in the extra "path").
 */
public class WebViewlogin extends LinkWebViewPlayer {
}
