/*
 * Prepares an already extracted EPUB book folder and then hands it to PlayerActivity. onCreate
 * copies book, user and setting extras from the launching intent into GlobalDataHolder, reads
 * container.xml and the package document to pick up the rendition:layout value, and starts a
 * class-list fetch when online. If the database already knows the book, a success message is
 * posted at once; otherwise a worker thread runs parseBook, which fills the database from
 * EpubEngine output, and then posts success or failure. The main-thread handler builds the
 * navigation table of contents, loads the BookInfo and opens the player once storage permission is
 * held.
 */
package com.rentalio.epubreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.DialogUtils;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookInfo;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.datamodel.UserSettingVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.request.FetchBookClassRequest;
import com.rentalio.epubreader.service.response.FetchbookClassesServieResponse;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InitBook extends Activity implements Constants {

	/**
	 * This activity deals with book init stuff and passes the needed params to
	 * PlayerActivity. Uses a thread to init the book and Handler messages to let
	 * the main UI thread know the result.
	 */

	private static final String TAG = "InitBook";
	/**
	 * Message codes for handler: INIT_BOOK when the worker starts, INIT_BOOK_SUC when the book is
	 * in the database, INIT_BOOK_FAIL when the worker catches an exception.
	 */
	private static final int INIT_BOOK = 0;
	private static final int INIT_BOOK_SUC = 1;
	private static final int INIT_BOOK_FAIL = 2;
	String bookpath;
	private boolean isGotoSliderPage = true;
	private DatabaseManager mDataBaseManager;
	private ProgressDialog progressDialog;
	private RelativeLayout mParentLayout;
	private BookInfo myBook;
	/**
	 * Book root folder, ALLBOOKROOTPATH followed by the numeric book id. It is the key passed to
	 * isBookInited and getBookInfo, and it is sent to the player as the path extra.
	 */
	String Bookpath;
	/** Document used for xml parsing */
	private Document mDocument;
	/** DocumentBuilder used for xml parsing */
	private DocumentBuilder mDocumentBuilder;
	/** DocumentBuilderFactory used for xml parsing */
	private DocumentBuilderFactory mDocumentBuilderFactory;
	/** XPath used for xml parsing */
	private XPath mXPath;
	/** NodeList used for xml parsing */
	private NodeList mNodeList;
	BookVO bookVo;
	/**
	 * Text of the rendition:layout metadata found in onCreate. openBook flags the book as fixed
	 * layout only for the exact value pre-paginated; null or any other value means reflowable.
	 */
	private String renditionLayoutValue;

	private long mUserId;
	/**
	 * Id taken from the intent extras. Its decimal string, e.g. "345", is also the key of the TOC
	 * path in the EpubPlayer preferences.
	 */
	private long bookId = 0;
	/**
	 * Top-level navigation entries built by parseTableOfContents. It stays null when no TOC path
	 * is stored, when parsing throws, or when no toc nav is found.
	 */
	ArrayList<TableOfContent> mTableOfContents;

	/*
	 * Function : convertStreamToString Description :This Function Converts
	 * character stream of words or alphabets from provided Stream at Parameter.
	 * 
	 * Parameters : InputStream,Type:Object
	 * 
	 * Return Type : String
	 */

	public String convertStreamToString(InputStream is) throws Exception {
		// Reads line by line and appends "\n" to each line. CRLF endings come out as LF, and a
		// last line without a newline gains one. Bytes are decoded with the platform default
		// charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		// Closing the reader also closes the stream passed in, so a caller's later close is a
		// no-op.
		reader.close();
		return sb.toString();
	}

	/**
	 * Expects a JSON array of objects with toctitle, pagename and textData keys, plus an optional
	 * anchorpoint. A missing file, bad JSON or a missing required key is only logged. Rows already
	 * inserted by then stay in the database. The book id comes from GlobalDataHolder, which
	 * onCreate fills before the worker thread calls parseBook.
	 */
	public void readSearchJsonFile(String file) {
		FileInputStream searchStream = null;
		try {

			searchStream = new FileInputStream(new File(file));
			JSONArray jsonArray = new JSONArray(convertStreamToString(searchStream));
			ArrayList<SearchItemVO> _filelisInfo = new ArrayList<SearchItemVO>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				SearchItemVO obj = new SearchItemVO();
				obj.setTocTitle(jsonObject.get("toctitle").toString());
				obj.set_chapterName(jsonObject.get("pagename").toString());
				obj.set_pageTextData(jsonObject.get("textData").toString());
				// anchorpoint is optional and defaults to the empty string; the other three keys
				// throw if absent.
				obj.setAnchorPoint(jsonObject.has("anchorpoint") ? jsonObject.get("anchorpoint").toString() : "");
				// Each entry is inserted as soon as it is built, with no batching. A failure
				// partway keeps the earlier rows and drops the rest.
				DatabaseManager.getInstance(getBaseContext())
						.insertEncryptedSearch(GlobalDataHolder.getInstance().getBookVO().getBookId(), obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (searchStream != null) {
				try {
					searchStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The loader layout must contain parentLayout, which initView looks up for use as the
		// failure-dialog anchor. This is why setContentView runs before initView.
		setContentView(R.layout.loader);

		mDataBaseManager = DatabaseManager.getInstance(getApplicationContext());

		initView();

		// getExtras() is dereferenced directly, so the intent must carry extras. Absent long and
		// boolean keys read as 0 and false.
		bookId = getIntent().getExtras().getLong("bookid");

		bookVo = new BookVO();
		bookVo.setBookId(bookId);
		bookVo.setUpdatedBookVersion(getIntent().getExtras().getString("bookversion"));
		bookVo.setType(getIntent().getExtras().getString("booktype"));
		bookVo.setName(getIntent().getExtras().getString("title"));
		bookVo.setEncrypt(getIntent().getExtras().getBoolean("isEncrypt"));
		// The holder must hold the book before the worker thread and FetchBookClasses start, since
		// both read the book id from it.
		GlobalDataHolder.getInstance().setBookVO(bookVo);

		GlobalDataHolder.getInstance().setClassAssociated(getIntent().getExtras().getBoolean("classAssociated"));

		UserVO userVo = new UserVO();
		userVo.setUserID(getIntent().getExtras().getLong("id"));
		userVo.setClientID(getIntent().getExtras().getString("clientID"));
		userVo.setFirstName(getIntent().getExtras().getString("firstName"));
		userVo.setLastName(getIntent().getExtras().getString("lastName"));
		userVo.setUserName(getIntent().getExtras().getString("userName"));
		userVo.setUserToken(getIntent().getExtras().getString("userToken"));
		// Missing name extras come back null, and string concatenation prints them as "null". For
		// example, "Ann" and "Lee" give "Ann Lee".
		userVo.setDisplayName(userVo.getFirstName() + " " + userVo.getLastName());
		userVo.setRoleName(getIntent().getExtras().getString("roleName"));
		GlobalDataHolder.getInstance().setUserVO(userVo);

		UserSettingVO userSettingVO = new UserSettingVO();
		userSettingVO.setHighlightStudentStudentEnable(getIntent().getExtras().getBoolean("isHighStudStudEnabled"));
		userSettingVO.setHighlightTeacherStudentEnable(getIntent().getExtras().getBoolean("isHighTechStudEnabled"));
		userSettingVO.setIsHighlightEnabled(getIntent().getExtras().getBoolean("isHighlightEnabled"));
		userSettingVO.setIsNoteEnabled(getIntent().getExtras().getBoolean("isNoteEnabled"));
		userSettingVO.setNoteStudentStudentEnable(getIntent().getExtras().getBoolean("isNoteStudStudEnabled"));
		userSettingVO.setNoteTeacherStudentEnable(getIntent().getExtras().getBoolean("isNoteTechStudEnabled"));
		userSettingVO.setIsAutoLogOffEnabled(getIntent().getExtras().getBoolean("isAutoLogOffEnabled"));
		userSettingVO.setIsUgcShareEnabled(getIntent().getExtras().getBoolean("isUGCShareEnabled"));
		GlobalDataHolder.getInstance().setUserSettings(userSettingVO);

		// No separator is inserted, so ALLBOOKROOTPATH must end with one for the id to name a
		// subfolder.
		Bookpath = (com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH + bookId);

		// In the EPUB container format, container.xml at this fixed location names the package
		// document.
		String mNewPath = Bookpath + "/META-INF/container.xml";
		try {
			File mNewFile = new File(mNewPath);
			mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();
			mDocument = mDocumentBuilder.parse(mNewFile);
			mDocument.getDocumentElement().normalize();
			mXPath = XPathFactory.newInstance().newXPath();
			String expression = "/container/rootfiles";
			mNodeList = (NodeList) mXPath.compile(expression).evaluate(mDocument, XPathConstants.NODESET);

			for (int i = 0; i < mNodeList.getLength(); i++) {
				Node nNode = mNodeList.item(i);
				Element eElement = (Element) nNode;
				// Takes the first attribute of the first rootfile element as a path relative to
				// the book root. For example, OEBPS/content.opf becomes
				// Bookpath/OEBPS/content.opf.
				String name = eElement.getElementsByTagName("rootfile").item(0).getAttributes().item(0).getTextContent();

				String mFinalPath = Bookpath + "/" + name;
				File mFinalFile = new File(mFinalPath);
				// mDocument now holds the package document, and the /package query below runs
				// against it.
				mDocument = mDocumentBuilder.parse(mFinalFile);
				mDocument.getDocumentElement().normalize();
				String finalExpression = "/package";

				mNodeList = (NodeList) mXPath.compile(finalExpression).evaluate(mDocument, XPathConstants.NODESET);

				for (int k = 0; k < mNodeList.getLength(); k++) {
					Node nFinalNode = mNodeList.item(k);
					Element eFinalElement = (Element) nFinalNode;
					// The child count includes whitespace text nodes, which the ELEMENT_NODE check
					// below skips.
					int mMetaDataChildNodeCount = eFinalElement.getElementsByTagName("metadata").item(k)
							.getChildNodes().getLength();

					for (int j = 0; j < mMetaDataChildNodeCount; j++) {
						Node metaDataNode = eFinalElement.getElementsByTagName("metadata").item(k).getChildNodes()
								.item(j);

						if (metaDataNode.getNodeType() == Node.ELEMENT_NODE) {
							Element metaDataElement = (Element) metaDataNode;
							int metaDataElementAttributeCount = metaDataElement.getAttributes().getLength();

							for (int w = 0; w < metaDataElementAttributeCount; w++) {
								// Matches any attribute whose value is rendition:layout, whatever
								// the attribute's name.
								if (metaDataElement.getAttributes().item(w).getNodeValue().equals("rendition:layout")) {
									int children = metaDataElement.getChildNodes().getLength();
									// Keeps the value of the last child node. For a meta element
									// holding one text node, that is its text, e.g. pre-paginated.
									for (int n = 0; n < children; n++) {
										renditionLayoutValue = metaDataElement.getChildNodes().item(n).getNodeValue();
									}
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// A missing container, a missing package file or malformed XML is only logged.
			// renditionLayoutValue then stays null, and the book is treated as reflowable.
			e.printStackTrace();
		}

		// The class fetch runs alongside the book init, and nothing here waits for its result.
		if (Util.isOnline(this)) {
			new FetchBookClasses().execute();
		}

		// A book already in the database skips parsing. Because the message goes through the
		// handler, it is processed after onCreate returns.
		if (mDataBaseManager.isBookInited(Bookpath)) {
			Message msg = new Message();
			msg.what = INIT_BOOK_SUC;
			handler.sendMessage(msg);
		} else {
			// Parsing runs off the main thread. handler was created on the main thread, so its
			// messages are handled there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Shared by both catch blocks. Only InterruptedException and EbookException
					// produce an INIT_BOOK_FAIL message.
					Message errorMsg = new Message();
					try {
						Message msg = new Message();
						msg.what = INIT_BOOK;
						handler.sendMessage(msg);
						// A fixed two-second pause comes between the INIT_BOOK message and
						// parsing.
						Thread.sleep(2000);
						parseBook(com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH + bookId);
						msg = new Message();
						msg.what = INIT_BOOK_SUC;
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						errorMsg.what = INIT_BOOK_FAIL;
						handler.sendMessage(errorMsg);
						e.printStackTrace();
					} catch (EbookException e) {
						errorMsg.what = INIT_BOOK_FAIL;
						handler.sendMessage(errorMsg);
						e.printStackTrace();
					}

				}
			}).start();
		}

	}

	/**
	 * Fetches the class list for the current user and book and stores it in GlobalDataHolder. When
	 * the response is not successful, it falls back to a JSON string cached in the myPrefs
	 * preferences. There is no onPostExecute, so nothing touches the UI.
	 */
	public class FetchBookClasses extends AsyncTask<Void, Void, Void> {

		public String mData;
		boolean isRequestSuccessful = false;

		@Override
		protected Void doInBackground(Void... params) {
			long userID = GlobalDataHolder.getInstance().getUserVO().getUserID();
			long bookID = GlobalDataHolder.getInstance().getBookVO().getBookId();
			String userToken = GlobalDataHolder.getInstance().getUserVO().getUserToken();
			FetchBookClassRequest fetchRequest = new FetchBookClassRequest(getApplicationContext(), userID, bookID,
					userToken);
			try {
				fetchRequest.getClient().execute(fetchRequest.getRequestMethod());
				mData = fetchRequest.getClient().getResponse();
				// Success is judged by the request object from the raw response text.
				isRequestSuccessful = fetchRequest.isRequestSuccessful(mData);

				if (isRequestSuccessful) {
					fetchRequest.fillData(mData);
					FetchbookClassesServieResponse responseObj = (FetchbookClassesServieResponse) fetchRequest
							.getData();
					GlobalDataHolder.getInstance().setClassList(responseObj.getClassesList());
				} else {
					fetchRequest.fillError(mData);
					FetchbookClassesServieResponse responseObj = (FetchbookClassesServieResponse) fetchRequest
							.getData();
					String strResponse = Util.getSharedPreferenceStringValue(getApplicationContext(), "myPrefs",
							"" + userID + bookID, "");
					// An empty default means nothing is cached, and the class list in the holder
					// is left as it was.
					if (!strResponse.isEmpty()) {
						try {
							JSONObject jsonObject = new JSONObject(strResponse);
							responseObj.setClassesList(
									Util.getClassesVoList(jsonObject, InitBook.this.getApplicationContext()));
							GlobalDataHolder.getInstance().setClassList(responseObj.getClassesList());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (ServiceException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Copies the app database file named databaseName to backupname.db at the external storage
	 * root, but only when that root is writable. Every exception is swallowed without logging.
	 */
	public void exportDatabse(String databaseName) {
		/**Copying database content to keep local copy in external storage, name: backupname.db**/
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//" + getPackageName() + "//databases//"
						+ databaseName;
				String backupDBPath = "backupname.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = null;
					try {
						dst = new FileOutputStream(backupDB).getChannel();
						// transferFrom copies src.size() bytes starting at position 0, i.e. the
						// whole file.
						dst.transferFrom(src, 0, src.size());
					} finally {
						// The nested finally closes src even when closing dst throws.
						try {
							if (dst != null) {
								dst.close();
							}
						} finally {
							src.close();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void showMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * The dialog is cancelable, and the handler dismisses it on both success and failure.
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		mParentLayout = (RelativeLayout) findViewById(R.id.parentLayout);

	}

	/**
	 * Copies the asset Books/bookpath to the ePubReader folder on external storage unless that
	 * file already exists. In that case it returns BOOK_PATH_ON_SDCARD instead of a path. If the
	 * asset cannot be opened, it shows a toast, finishes the activity and returns null.
	 */
	private String copyToAppFolder(String bookpath) {
		String filePath;

		InputStream is = null;
		FileOutputStream out = null;
		try {
			is = this.getResources().getAssets().open("Books/" + bookpath);
		} catch (IOException e) {
			Toast.makeText(this, "initiating failed ...", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
			return null;
		}
		// Creates the book root folder, not the ePubReader folder that saveFile is written into.
		File saveFolder = new File(Bookpath);
		if (!saveFolder.exists()) {
			saveFolder.mkdirs();
		}

		File saveFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ePubReader/" + bookpath);
		if (saveFile.exists()) {
			// tell the book file path to use
			filePath = Constants.BOOK_PATH_ON_SDCARD;
		} else {
			try {
				// A FileNotFoundException here is only logged, and the method still returns the
				// absolute path below.
				out = new FileOutputStream(saveFile);
				byte[] buf = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until read returns 0 or -1.
				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				is.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(this, "No space left on device ...", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				finish();
			}
			Log.e(TAG, "Copy pdf file successfully!");
			filePath = saveFile.getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * Order matters. The search index and all parse results are gathered first. setChapterOverlay
	 * and setChapterHeader annotate TOC chapters before parseOverlayInfo reads the same TOC. The
	 * database writes come last, because each one needs the row id from insertBookInfo.
	 * EbookException from the engine reaches the worker thread and becomes INIT_BOOK_FAIL.
	 */
	private void parseBook(String bookpath) throws EbookException {
		EpubEngine engine = new EpubEngine(getApplicationContext(), BookInfo.BOOK_TYPE.EPUB, bookpath);

		readSearchJsonFile(engine.getBaseUrl() + "/search.json");

		BookInfo bookInfo = engine.parseBookInfo();
		TableOfContent toc = engine.parseTableOfContent(bookInfo);
		ArrayList<ResourceVO> listofres = engine.parseResoursec(bookInfo);
		ArrayList<GlossaryVO> glosarylist = engine.parseGlosary(bookInfo);
		setChapterOverlay(toc, bookInfo);
		setChapterHeader(toc, engine);

		engine.parseOverlayInfo(toc);

		// This local id is the one returned by insertBookInfo; it shadows the bookId field taken
		// from the intent.
		long bookId = mDataBaseManager.insertBookInfo(bookInfo);
		mDataBaseManager.insertSpine(bookInfo, bookId);
		mDataBaseManager.insertChapterOverlay(toc, bookId);
		mDataBaseManager.insertResources(listofres, bookId);
		mDataBaseManager.insertGLossary(glosarylist, bookId);
		mDataBaseManager.insertTableOfContents(toc, bookId);
	}

	/**
	 * For each chapter, reads the file at base URL plus chapter URL up to the line holding
	 * "<body". It then stores everything through the first ">" after that tag as the header. A
	 * missing or unreadable file is logged, and that chapter's header is left unchanged.
	 */
	private void setChapterHeader(TableOfContent toc, EpubEngine engine) {
		ArrayList<TableOfContent.Chapter> chapterList = toc.getChapterList();
		for (int i = 0; i < chapterList.size(); i++) {
			TableOfContent.Chapter chapter = chapterList.get(i);
			String chapterPath = engine.getBaseUrl() + chapter.getUrl();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(chapterPath));
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				StringBuffer sbContent = new StringBuffer();
				String lineStr;
				// read up to and including the line holding the body tag
				while ((lineStr = br.readLine()) != null) {
					sbContent.append(lineStr + "\n");
					if (lineStr.contains("<body")) {
						break;
					}
				}
				int fIndex = sbContent.indexOf("<body");
				// Example: the lines "<html>" and "<body class='x'>" give a header ending at
				// class='x'>. With no "<body", fIndex is -1, and the header ends at the first ">"
				// in the file. With no ">" after the tag, the header is empty.
				chapter.header = sbContent.substring(0, sbContent.indexOf(">", fIndex) + 1);

				br.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Links each chapter to its media overlay in two steps. First it finds the manifest item whose
	 * id equals the chapter idref exactly and whose mediaOverlay is non-empty. Then it finds the
	 * manifest item whose id equals that overlay id, ignoring case, and stores its href. Example:
	 * idref c1 with overlay c1_smil, and item c1_smil with href smil/c1.smil, give the overlay
	 * path smil/c1.smil. Only the first match at each step is used.
	 */
	private void setChapterOverlay(TableOfContent toc, BookInfo bookInfo) {
		ArrayList<TableOfContent.Chapter> chapterList = toc.getChapterList();
		for (int i = 0; i < chapterList.size(); i++) {
			TableOfContent.Chapter chapter = chapterList.get(i);
			String idref = chapter.getIdref();
			for (int j = 0; j < bookInfo.getManifestList().size(); j++) {
				if (idref.compareTo(bookInfo.getManifestItem(j).id) == 0
						&& bookInfo.getManifestItem(j).mediaOverlay != null
						&& "".compareTo(bookInfo.getManifestItem(j).mediaOverlay) != 0) {
					String mediaOverlay = bookInfo.getManifestItem(j).mediaOverlay;
					for (int k = 0; k < bookInfo.getManifestList().size(); k++) {
						if (bookInfo.getManifestItem(k).id.equalsIgnoreCase(mediaOverlay)) {
							chapter.setOverlayPath(bookInfo.getManifestItem(k).href);
							break;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so all three
	 * messages are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INIT_BOOK) {

			} else if (msg.what == INIT_BOOK_SUC) {
				// The TOC is rebuilt from the stored path on every success, including when the
				// book was already in the database.
				parseTableOfContents();
				GlobalDataHolder.getInstance().setTableOfContents(mTableOfContents);
				progressDialog.dismiss();
				myBook = mDataBaseManager.getBookInfo(Bookpath);
				GlobalDataHolder.getInstance().setBookInfo(myBook);
				// A null BookInfo leaves the user on the loader screen, with the dialog dismissed
				// and no further action.
				if (myBook != null) {
					if (Utils.checkPermission(InitBook.this)) {
						openBook(myBook);
					} else {
						checkPermissionCall();
					}
				}
			} else if (msg.what == INIT_BOOK_FAIL) {
				progressDialog.dismiss();
				// The OK button of the error alert finishes the activity.
				DialogUtils.showOKAlert(mParentLayout, 1, InitBook.this,
						getResources().getString(R.string.epub_alert_error),
						getResources().getString(R.string.alert_book_error), new OnDialogOkActionListner() {

							@Override
							public void onOKClick(View v) {
								finish();
							}
						});
			}
		}
	};

	/**
	 * Reads the TOC file path stored in the EpubPlayer preferences under the book id. A path
	 * ending in .ncx is parsed as NCX XML with DOM; any other path is parsed with jsoup as UTF-8
	 * XHTML nav. With no stored key, mTableOfContents is left as it was.
	 */
	public void parseTableOfContents() {

		SharedPreferences pref = getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);

		if (pref.contains(bookId + "")) {
			String tocPath = pref.getString(bookId + "", "");
			if (tocPath.endsWith(".ncx")) {
				try {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(new File(tocPath));
					mTableOfContents = getNavPointFromXML(doc);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					org.jsoup.nodes.Document jsDoc = Jsoup.parse(new File(tocPath), "UTF-8");
					mTableOfContents = getNavPointFromXHTML(jsDoc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The factory is not namespace aware by default, so tag names are matched literally. This is
	 * why the prefixed ncx: names are tried when the plain names find nothing. Only the first
	 * navMap is used, and only its direct navPoint children become top-level entries. An empty
	 * list is returned when no navMap exists.
	 */
	public ArrayList<TableOfContent> getNavPointFromXML(Document doc) {
		ArrayList<TableOfContent> vo = new ArrayList<TableOfContent>();

		NodeList navMap = doc.getElementsByTagName("navMap");
		if (navMap.getLength() == 0) {
			navMap = doc.getElementsByTagName("ncx:navMap");
		}

		if (navMap != null && navMap.getLength() > 0) {
			Element navNode = (Element) navMap.item(0);
			List<Element> nodePoints = getChildrenByTagName(navNode, "navPoint");
			if (nodePoints.size() == 0) {
				nodePoints = getChildrenByTagName(navNode, "ncx:navPoint");
			}
			if (nodePoints != null) {
				for (int i = 0; i < nodePoints.size(); i++) {
					TableOfContent navVO = new TableOfContent();
					recursivelyFillNavItem(nodePoints.get((int) i), navVO);
					vo.add(navVO);
				}
			}

		}

		return vo;
	}

	/**
	 * Only direct element children are checked, and the node name must match exactly, prefix
	 * included.
	 */
	public static List<Element> getChildrenByTagName(Element parent, String name) {

		List<Element> nodeList = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				nodeList.add((Element) child);
			}
		}

		return nodeList;
	}

	/**
	 * Fills vo from one navPoint, then recurses into nested navPoints. The title is the whole text
	 * content of navLabel, so whitespace around the nested text element is kept.
	 */
	private void recursivelyFillNavItem(Element item, TableOfContent vo) {

		List<Element> nodeLabel = getChildrenByTagName(item, "navLabel");
		if (nodeLabel.size() == 0) {
			nodeLabel = getChildrenByTagName(item, "ncx:navLabel");
		}

		if (nodeLabel != null && nodeLabel.size() > 0) {
			vo.setTitle(nodeLabel.get(0).getTextContent());
		}

		List<Element> nodeContent = getChildrenByTagName(item, "content");
		if (nodeContent.size() == 0) {
			nodeContent = getChildrenByTagName(item, "ncx:content");
		}

		if (nodeContent != null && nodeContent.size() > 0) {
			// Example: the src "ch1.xhtml#sec2" gives base URL ch1.xhtml and anchor sec2. A src
			// without "#" leaves the anchor unset. A missing src reads as "", giving an empty base
			// URL.
			String[] split = nodeContent.get(0).getAttribute("src").split("#");
			String baseURL = split[0];
			vo.setBaseUrl(baseURL);

			if (split.length > 1) {
				vo.setAnchor(split[1]);
			}
		}

		List<Element> nodePoints = getChildrenByTagName(item, "navPoint");
		if (nodePoints.size() == 0) {
			nodePoints = getChildrenByTagName(item, "ncx:navPoint");

		}

		if (nodePoints != null) {
			for (int i = 0; i < nodePoints.size(); i++) {
				TableOfContent objVO = new TableOfContent();
				// The child is attached before recursion, so children keep document order.
				vo.getChildren().add(objVO);
				recursivelyFillNavItem(nodePoints.get((int) i), objVO);
			}
		}

	}

	/**
	 * Picks the first nav element that has an attribute whose key contains ":type" with the value
	 * toc, such as epub:type="toc". It returns null when no such nav exists.
	 */
	public ArrayList<TableOfContent> getNavPointFromXHTML(org.jsoup.nodes.Document jsDoc) {

		Elements objColl = jsDoc.select("nav");
		org.jsoup.nodes.Element navItem = null;
		boolean found = false;
		outer: for (int i = 0; i < objColl.size(); i++) {
			if (found) break;
			org.jsoup.nodes.Element item = objColl.get(i);
			List<Attribute> attrs = item.attributes().asList();
			for (int j = 0; j < attrs.size(); j++) {
				if (attrs.get(j).getKey().contains(":type") && attrs.get(j).getValue().equals("toc")) {
					navItem = item;
					found = true;
					break outer;
				}
			}

		}
		if (navItem != null) return getTocFromXHTML(navItem);

		return null;

	}

	/**
	 * Builds one entry per li found by findListItems and recurses into each li for nested lists.
	 * It returns null rather than an empty list when parent has no items. An li without an a or
	 * span child is skipped.
	 */
	public ArrayList<TableOfContent> getTocFromXHTML(org.jsoup.nodes.Node parent) {
		ArrayList<TableOfContent> coll;
		ArrayList<org.jsoup.nodes.Node> nodes = findListItems(parent);
		if (nodes.size() == 0) coll = null;
		else {
			coll = new ArrayList<TableOfContent>();
			for (org.jsoup.nodes.Node item : nodes) {
				TableOfContent tmpVO = new TableOfContent();
				org.jsoup.nodes.Node content = findAnchorOrSpan(item);
				if (content != null) {
					// jsoup returns "" for a missing href, so a span label gets an empty base URL.
					String href = content.attributes().get("href");
					String text = ((org.jsoup.nodes.Element) content).text();

					String[] split = href.split("#");
					String baseURL = split[0];

					ArrayList<TableOfContent> subItems = getTocFromXHTML(item);

					if (subItems != null) {
						tmpVO.setChildren(subItems);
					}

					tmpVO.setTitle(text);
					tmpVO.setBaseUrl(baseURL);

					if (split.length > 1) {
						tmpVO.setAnchor(split[1]);
					}

					coll.add(tmpVO);
				}
			}
		}
		return coll;
	}

	/**
	 * Collects li nodes that sit directly inside an ol, which must itself sit directly under
	 * parent. Tag names are compared in lower case after trimming.
	 */
	private ArrayList<org.jsoup.nodes.Node> findListItems(org.jsoup.nodes.Node parent) {
		ArrayList<org.jsoup.nodes.Node> items = new ArrayList<org.jsoup.nodes.Node>();
		for (org.jsoup.nodes.Node node : parent.childNodes()) {
			if (node.nodeName().toLowerCase(Locale.getDefault()).trim().equals("ol")) {
				List<org.jsoup.nodes.Node> nodeParts = node.childNodes();
				for (org.jsoup.nodes.Node child : nodeParts) {
					if (child.nodeName().toLowerCase(Locale.getDefault()).trim().equals("li")) {
						items.add(child);
					}
				}

			}
		}
		return items;
	}

	/**
	 * Returns the last a or span child, not the first. For example, an li holding a span and then
	 * an a yields the a.
	 */
	private org.jsoup.nodes.Node findAnchorOrSpan(org.jsoup.nodes.Node parent) {
		org.jsoup.nodes.Node item = null;
		for (org.jsoup.nodes.Node node : parent.childNodes()) {
			if ("a".equals(node.nodeName().toLowerCase(Locale.getDefault()).trim())
					|| "span".equals(node.nodeName().toLowerCase(Locale.getDefault()).trim())) {
				item = node;
			}
		}
		return item;
	}

	/**
	 * Starts the player only if the path stored in BookInfo exists on disk. Otherwise nothing
	 * happens and the loader stays visible. finish() removes this activity from the back stack
	 * once the player starts.
	 */
	private void openBook(BookInfo book) {
		File pFile = new File(book.getPath());
		if (pFile.exists()) {
			Intent intent = new Intent();
			intent.putExtra("path", Bookpath);
			intent.putExtra("publisher", "");
			intent.putExtra("author", "");
			intent.putExtra("title", "");
			intent.putExtra("id", bookVo.getBookId());
			intent.putExtra("isEncrypt", bookVo.isEncrypt());
			// Only the exact string pre-paginated sets fixed layout; surrounding whitespace in the
			// metadata text would not match.
			if (renditionLayoutValue != null && renditionLayoutValue.equals("pre-paginated")) {
				GlobalDataHolder.getInstance().setEPubFixedLayout(true);
			} else {
				GlobalDataHolder.getInstance().setEPubFixedLayout(false);
			}
			intent.setClass(InitBook.this, PlayerActivity.class);
			startActivity(intent);
			finish();
		}

	}

	// copy the MathJax zip from assets into the book folder and unzip it
	private void copyZipToSDCard() {
		// Any earlier copy of the zip is deleted first. Extraction is skipped when the unzip
		// folder already exists. That folder is the zip path with ".zip" removed, e.g.
		// Bookpath/name.zip extracts to Bookpath/name, and every ".zip" in the path is removed.
		// The copied zip is left beside the extracted folder.
		try {
			InputStream fis = getAssets().open("MathJax-2.6-latest.zip");
			String destinationFile = Bookpath + "/MathJax-2.6-latest.zip";
			File file = new File(destinationFile);
			if (file.exists()) {
				file.delete();
			}
			File unzipFile = new File(file.getPath().contains(".zip") ? file.getPath().replace(".zip", "") : file.getPath());
			if (!unzipFile.exists()) {
				FileOutputStream fos = null;
				fos = new FileOutputStream(file.getAbsolutePath());
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fos.close();
				fis.close();
				doUnzip(file.getPath(), unzipFile.getAbsolutePath());
			} else {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// unzip files
	private void doUnzip(String inputZip, String destinationDirectory) throws IOException {
		int BUFFER = 2048;
		File sourceZipFile = new File(inputZip);
		File unzipDestinationDirectory = new File(destinationDirectory);
		unzipDestinationDirectory.mkdir();

		ZipFile zipFile;

		zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
		Enumeration<?> zipFileEntries = zipFile.entries();
		int val = 0;
		while (zipFileEntries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
			String currentEntry = entry.getName();
			val += entry.getSize();

			File destFile = new File(destinationDirectory, currentEntry);
			// Makes the parent folders of every entry. A directory entry such as a/b/ only gets
			// its parent a created here; a/b appears when a file inside it is written.
			destFile.getParentFile().mkdirs();
			BufferedInputStream is = null;
			FileOutputStream fos = null;
			try {
				if (!entry.isDirectory()) {
					is = new BufferedInputStream(zipFile.getInputStream(entry));
					int currentByte;
					byte data[] = new byte[BUFFER];
					fos = new FileOutputStream(destFile);
					BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
					while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, currentByte);
					}
					dest.flush();
					// Closing dest also closes fos, so the second close in finally has no further
					// effect.
					dest.close();
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		zipFile.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request code 1 matches checkPermissionCall. Only the first grant result is checked. A denial
	 * shows an alert whose OK asks again, so the user is prompted until permission is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// myBook was loaded by the success handler before the permission request, so it is
				// not null here.
				openBook(myBook);
			} else {
				String strMessage = String.format(getResources().getString(R.string.permission_msg),
						getResources().getString(R.string.app_name));
				com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(InitBook.this), 1, InitBook.this,
						getResources().getString(R.string.permission_title), strMessage,
						new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {

							@Override
							public void onOKClick(View v) {
								checkPermissionCall();
							}
						});
			}
			return;
		}

		}
	}

	/**
	 * Asks for the storage permission set under request code 1, which onRequestPermissionsResult
	 * handles.
	 */
	private void checkPermissionCall() {
		ActivityCompat.requestPermissions(InitBook.this, com.rentalio.kitaboo.constants.Constants.PERMISSIONS_STORAGE, 1);
	}
}
