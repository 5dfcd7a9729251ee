/* Stand-in (see PullToRefreshBase): the pull-to-refresh container whose refreshable view is an EpubWebView. */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshWebView2 extends PullToRefreshBase<WebView> {

    private OnPagination mJSCallBack;

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new EpubWebView(context, null);
    }

    @Override
    public EpubWebView getRefreshableView() {
        return (EpubWebView) super.getRefreshableView();
    }

    public void setJSCallBack(OnPagination callBack) {
        mJSCallBack = callBack;
    }
}
