package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentalio.bookreader.views.readaloud.PageAudioPlayer;
import com.rentalio.database.datamodel.LinkVO;

/**
 * Opens a tapped page link by its type: a web page or media URL in the app that handles it.
 */
public class LinkManager {
    private final Context mContext;

    public LinkManager(Context context) {
        mContext = context;
    }

    public void handleClickByType(LinkVO link, LinkView view, int calledFrom) {
        if (link != null && link.getType() == LinkVO.LinkType.AUDIO) {
            PageAudioPlayer.getInstance().play(link);
            return;
        }
        if (link == null || link.getUrl() == null || link.getUrl().isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }
}
