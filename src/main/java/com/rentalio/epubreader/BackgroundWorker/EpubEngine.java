/*
 * Reads an unpacked EPUB folder. The constructor finds the package file through container.xml, and
 * the parse methods then read the package, chapters and navigation with jsoup, caching the parsed
 * package for later calls. parseBookInfo must run before parseTableOfContent for the same book
 * folder, because it stores the navigation path in preferences that parseTableOfContent reads
 * back; without it every chapter title is empty. Chapter paths are manifest hrefs resolved against
 * getBaseUrl.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.datamodel.BookInfo;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Reads an unpacked EPUB: META-INF/container.xml names the package (OPF) file, whose folder is the
 * base of every href in it. Parses the package, the chapters' resources and glossary, and records
 * where the book's navigation (NCX or nav XHTML) lies in the "EpubPlayer" preferences.
 */
public class EpubEngine {

    private final Context mContext;
    private final BookInfo.BOOK_TYPE mType;
    private final String mBookPath;
    private final File mOpfFile;
    private Document mOpf;

    /**
     * Throws EbookException when container.xml is missing or unreadable or has no rootfile
     * element. Only the first rootfile is used, and its full-path is taken relative to the book
     * folder.
     */
    public EpubEngine(Context context, BookInfo.BOOK_TYPE type, String bookPath) throws EbookException {
        mContext = context;
        mType = type;
        mBookPath = bookPath;
        File container = new File(bookPath, "META-INF/container.xml");
        if (!container.exists()) {
            throw new EbookException("No container: " + container);
        }
        Element rootfile = parseXml(container).selectFirst("rootfile");
        if (rootfile == null) {
            throw new EbookException("No rootfile in " + container);
        }
        mOpfFile = new File(bookPath, rootfile.attr("full-path"));
    }

    /** The folder of the package file, ending with a separator. */
    public String getBaseUrl() {
        // Example: book folder /books/b1 with full-path OEBPS/content.opf gives /books/b1/OEBPS/.
        // The trailing separator lets callers append a manifest href directly.
        return mOpfFile.getParentFile().getAbsolutePath() + File.separator;
    }

    private Document opf() throws EbookException {
        if (mOpf == null) {
            mOpf = parseXml(mOpfFile);
        }
        return mOpf;
    }

    public BookInfo parseBookInfo() throws EbookException {
        Document opf = opf();
        BookInfo info = new BookInfo();
        info.setPath(mBookPath);
        info.setBookType(mType);
        // dc|title is jsoup's selector for the namespaced dc:title tag. Only the first match
        // counts, and a missing element gives an empty string.
        info.setTitle(text(opf, "dc|title"));
        info.setAuthor(text(opf, "dc|creator"));
        info.setLanguage(text(opf, "dc|language"));
        info.setPublisher(text(opf, "dc|publisher"));
        info.setIsbn(text(opf, "dc|identifier"));
        // Maps manifest id to href so that spine idrefs can be turned into chapter paths below.
        HashMap<String, String> hrefs = new HashMap<String, String>();
        String ncx = null;
        String nav = null;
        for (Element item : opf.select("manifest > item")) {
            BookInfo.ManifestItem manifestItem = new BookInfo.ManifestItem();
            manifestItem.id = item.attr("id");
            manifestItem.href = item.attr("href");
            manifestItem.mediaType = item.attr("media-type");
            manifestItem.mediaOverlay = item.attr("media-overlay");
            info.getManifestList().add(manifestItem);
            hrefs.put(manifestItem.id, manifestItem.href);
            // When several items match, the last one wins, for both ncx and nav.
            if (manifestItem.mediaType.equals("application/x-dtbncx+xml")) {
                ncx = manifestItem.href;
            }
            if (item.attr("properties").contains("nav")) {
                nav = manifestItem.href;
            }
        }
        // Keeps spine order; an itemref whose idref is not in the manifest is skipped.
        for (Element itemref : opf.select("spine > itemref")) {
            String href = hrefs.get(itemref.attr("idref"));
            if (href != null) {
                info.getSpineList().add(href);
            }
        }
        // An NCX is preferred over a nav document when the package has both.
        String tocPath = ncx != null ? ncx : nav;
        if (tocPath != null) {
            // Keyed by the book folder's name, with the navigation file's absolute path as the
            // value. commit writes synchronously, so parseTableOfContent can read the value right
            // after.
            mContext.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE).edit()
                    .putString(new File(mBookPath).getName(), getBaseUrl() + tocPath).commit();
        }
        return info;
    }

    /** The chapters in spine order, each titled by its entry in the book's navigation. */
    public TableOfContent parseTableOfContent(BookInfo bookInfo) throws EbookException {
        HashMap<String, String> titles = new HashMap<String, String>();
        String tocPath = mContext.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE)
                .getString(new File(mBookPath).getName(), null);
        // With no stored path, or no file at that path, titles stays empty and every chapter gets
        // an empty title.
        if (tocPath != null && new File(tocPath).exists()) {
            Document toc = parseXml(new File(tocPath));
            // NCX entries are read first and nav anchors after. Because putTitle keeps the first
            // title per file, an earlier entry beats a later one for the same file, so an NCX
            // label beats a nav label.
            for (Element point : toc.select("navPoint")) {
                Element content = point.selectFirst("content");
                Element label = point.selectFirst("navLabel");
                if (content != null && label != null) {
                    putTitle(titles, content.attr("src"), label.text(), tocPath);
                }
            }
            for (Element link : toc.select("nav a[href]")) {
                putTitle(titles, link.attr("href"), link.text(), tocPath);
            }
        }
        TableOfContent tableOfContent = new TableOfContent();
        tableOfContent.setTitle(bookInfo.getTitle());
        // Each spine href is matched to the first manifest item with the same href, which supplies
        // the chapter id. A title is found only when the spine href is written exactly as
        // putTitle's relative key.
        for (String href : bookInfo.getSpineList()) {
            for (BookInfo.ManifestItem item : bookInfo.getManifestList()) {
                if (item.href.equals(href)) {
                    String title = titles.containsKey(href) ? titles.get(href) : "";
                    tableOfContent.getChapterList().add(new TableOfContent.Chapter(href, title, item.id));
                    break;
                }
            }
        }
        return tableOfContent;
    }

    /** Navigation hrefs are relative to the navigation file; chapters are named relative to the package. */
    private void putTitle(HashMap<String, String> titles, String src, String title, String tocPath) {
        // Example: tocPath /books/b1/OEBPS/toc.ncx and src text/ch1.xhtml#s1 give the file
        // text/ch1.xhtml and the absolute path /books/b1/OEBPS/text/ch1.xhtml. Removing the base
        // /books/b1/OEBPS/ leaves the key text/ch1.xhtml.
        String file = src.split("#")[0];
        String relative = new File(new File(tocPath).getParentFile(), file).getAbsolutePath()
                .replace(getBaseUrl(), "");
        if (!titles.containsKey(relative)) {
            titles.put(relative, title.trim());
        }
    }

    /** Images, audio and video of the chapters that carry an id, as "chapter#id". */
    public ArrayList<ResourceVO> parseResoursec(BookInfo bookInfo) throws EbookException {
        ArrayList<ResourceVO> resources = new ArrayList<ResourceVO>();
        for (String chapter : bookInfo.getSpineList()) {
            // Each spine chapter is parsed in full. Only img, audio and video elements with an id
            // are kept, giving hrefs such as text/ch1.xhtml#fig1. The caption is the title
            // attribute, else alt, else empty.
            for (Element element : parseHtml(chapter).select("img[id], audio[id], video[id]")) {
                ResourceVO resource = new ResourceVO();
                resource.setHref(chapter + "#" + element.id());
                resource.setType(element.tagName());
                resource.setCaption(element.hasAttr("title") ? element.attr("title") : element.attr("alt"));
                resources.add(resource);
            }
        }
        return resources;
    }

    /** The terms of the chapters' glossaries (epub:type="glossary" definition lists). */
    public ArrayList<GlossaryVO> parseGlosary(BookInfo bookInfo) throws EbookException {
        ArrayList<GlossaryVO> glossary = new ArrayList<GlossaryVO>();
        for (String chapter : bookInfo.getSpineList()) {
            // Each dt under an element whose epub:type is glossary is a term. Its definition is
            // the next element sibling, whatever its tag, or empty when the dt is last.
            for (Element term : parseHtml(chapter).select("[epub:type=glossary] dt")) {
                Element definition = term.nextElementSibling();
                GlossaryVO vo = new GlossaryVO();
                vo.setTerm(term.text());
                vo.setDefinition(definition == null ? "" : definition.text());
                glossary.add(vo);
            }
        }
        return glossary;
    }

    /** Checks that each chapter's media overlay, where the package names one, is there. */
    public void parseOverlayInfo(TableOfContent toc) throws EbookException {
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            // A chapter with no overlay path is skipped; the first missing overlay file stops the
            // check with an EbookException.
            if (chapter.getOverlayPath() != null && !new File(getBaseUrl() + chapter.getOverlayPath()).exists()) {
                throw new EbookException("Missing media overlay " + chapter.getOverlayPath());
            }
        }
    }

    /** The file to load for a chapter: the chapter itself, which must be there. */
    public static File preProcess(String chapterPath, Context context) throws EbookException {
        File chapter = new File(chapterPath);
        if (!chapter.isFile()) {
            throw new EbookException("Missing chapter " + chapterPath);
        }
        return chapter;
    }

    private Document parseHtml(String chapter) throws EbookException {
        File file = new File(getBaseUrl() + chapter);
        try {
            return Jsoup.parse(file, "UTF-8");
        } catch (IOException e) {
            throw new EbookException("Unreadable chapter " + file, e);
        }
    }

    private static Document parseXml(File file) throws EbookException {
        // The XML parser keeps prefixed tag names such as dc:title as they are, which the dc|
        // selectors rely on. try-with-resources closes the stream.
        try (InputStream in = new FileInputStream(file)) {
            return Jsoup.parse(in, "UTF-8", "", Parser.xmlParser());
        } catch (IOException e) {
            throw new EbookException("Unreadable " + file, e);
        }
    }

    private static String text(Document doc, String query) {
        Element element = doc.selectFirst(query);
        return element == null ? "" : element.text();
    }
}
