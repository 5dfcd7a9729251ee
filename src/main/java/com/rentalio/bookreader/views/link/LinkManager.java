package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.readaloud.PageAudioPlayer;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.utils.Utils;

/**
 * Opens a tapped page link by its type: media overlay links go to the reader's MPO player, audio to the page
 * audio player, HTML activities to the floating web view over the reader (which needs the permission to draw
 * over other apps: asked with request code 6, after which the reader opens the link again), and the other
 * kinds to the video screen (videos) or the web page screen (web pages, documents, images).
 */
public class LinkManager {
    private final Context mContext;

    public LinkManager(Context context) {
        mContext = context;
    }

    public void handleClickByType(LinkVO link, LinkView view, int calledFrom) {
        if (link == null || link.getType() == null) {
            return;
        }
        GlobalDataManager.getInstance().setLastClickedLinkVo(link);
        switch (link.getType()) {
            case MPO_PLAYER:
                if (GlobalDataManager.getInstance().getMPOListener() != null) {
                    GlobalDataManager.getInstance().getMPOListener().onMPOViewClicked(link, view);
                }
                break;
            case AUDIO:
                PageAudioPlayer.getInstance().play(link);
                break;
            case HTML_WRAP:
            case EXTERNAL_HTML_WRAP:
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext) && mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + mContext.getPackageName())), 6);
                } else {
                    mContext.startService(new Intent(mContext, FloatingHTMLViewService.class).putExtra("url", getUrl(link)));
                }
                break;
            default:
                Intent intent = new Intent(mContext, link.getType() == LinkVO.LinkType.VIDEO ? LinkVideoPlayer.class : LinkWebViewPlayer.class)
                        .putExtra("path", getUrl(link));
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
                break;
        }
    }

    /** The link's URL; a path in the book is a file of the book folder. */
    public static String getUrl(LinkVO link) {
        if (link.getUrl().contains("://")) {
            return link.getUrl();
        }
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        return "file://" + Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN()) + "/" + link.getUrl();
    }
}
