package com.rentalio.bookreader.factory;

import android.content.Context;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.view.highlight.StickyNoteButton;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the view that stands for an asset on a page.
 */
public class LinkFactory {

    /** The icon of a sticky note. */
    public static IAssetView createAssetView(Context context, HighlightVO highlight, boolean isClicked) {
        return new StickyNoteButton(context, highlight);
    }

    /**
     * The kind of a fill-in-the-blank activity ("dropdown" or an input kind): the type element of the link's
     * properties XML (activity/type); "" when there is none.
     */
    public static String getActivityType(String properties) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(properties)));
            return Utils.getTextValue((Element) doc.getElementsByTagName("activity").item(0), "type").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The view of a page link; a link the reader asked to open (its ID in GlobalDataManager.getTocSelectLinkId
     * with auto play, from the table of contents or read aloud) opens once it is placed.
     */
    public static IAssetView createAssetView(Context context, LinkVO link, boolean isClicked) {
        if (link.getType() == LinkVO.LinkType.ACTIVITY_INJECTION && getActivityType(link.getProperties()).equals("dropdown")) {
            com.rentalio.commons.datamodel.LinkVO fib = new com.rentalio.commons.datamodel.LinkVO();
            fib.setLinkID(link.getLinkID());
            fib.setFolioID(link.getFolioID());
            fib.setType(link.getType());
            fib.setTooltip(link.getTooltip());
            fib.setBox(link.getBox());
            fib.setProperties(link.getProperties());
            LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
            String[] answer = DBController.getInstance(context).getManager().getFibData(
                    UserController.getInstance(context).getUserVO().getUserID(), book.getBookID(), link.getLinkID());
            if (answer != null) {
                fib.setUserAnswer(answer[0]);
                fib.setSubmitted(answer[1].equals("1"));
            }
            LinkDropDownViewer dropDown = new LinkDropDownViewer(context);
            dropDown.setData(fib, isClicked);
            return dropDown;
        }
        if (link.getType() == LinkVO.LinkType.ACTIVITY_INJECTION && !getActivityType(link.getProperties()).isEmpty()) {
            // Any other activity kind is a typed answer: "edit" in a field of several lines, the others in one line.
            return getActivityType(link.getProperties()).equals("edit") ? new LinkEditFIBView(context, link) : new LinkFIBView(context, link);
        }
        if (link.getType() == LinkVO.LinkType.VIDEO && link.isInline()) {
            return new InlineVideoPlayer(context, link);
        }
        if (link.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {
            return new YoutubeCustomView(context, link);
        }
        final LinkView view = new LinkView(context, link);
        if (isClicked) {
            GlobalDataManager.getInstance().setTocSelectLinkId(0L);
            GlobalDataManager.getInstance().setAutoPlay(false);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.performClick();
                }
            });
        }
        return view;
    }
}
