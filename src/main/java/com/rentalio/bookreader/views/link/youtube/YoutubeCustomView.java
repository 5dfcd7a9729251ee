package com.rentalio.bookreader.views.link.youtube;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.views.link.LinkManager;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A YouTube video link of a page (placed by AssetLayout): a plain web view on the link's URL, in the link's box.
 */
public class YoutubeCustomView extends WebView implements IAssetView {
    private IDrawableVO mData;
    private float mZoom = 1;

    public YoutubeCustomView(Context context, IDrawableVO data) {
        super(context);
        mData = data;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        if (data instanceof LinkVO) {
            loadUrl(LinkManager.getUrl((LinkVO) data));
        }
    }

    @Override
    public IDrawableVO getData() {
        return mData;
    }

    @Override
    public void setZoomScale(float scale) {
        mZoom = scale;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }
}
