package com.rentalio.bookreader.factory;

import android.content.Context;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.view.highlight.StickyNoteButton;
import com.rentalio.database.datamodel.HighlightVO;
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
}
