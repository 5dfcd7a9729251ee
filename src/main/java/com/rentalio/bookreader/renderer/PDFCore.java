/*
 * Opens a PDF with the PDFTron library, answers page-count, page-size and password queries, and
 * renders a rectangular patch of one page to a bitmap. Callers use zero-based page numbers, and
 * each method adds one to get PDFTron's one-based index. drawPage holds both a monitor on the
 * document and its read lock while it draws. When zoom is active, it narrows the page's crop box
 * to the patch before drawing and then sets the crop box back to the media box.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.ErrorReportProc;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.sdf.SecurityHandler;

/**
 * CLASS: 
 * 		PDFCore which implements convert pdf to image here 
 * 		we wrapped PDFCore class to convert pdf to image
 */
public class PDFCore {

	private Context _context;
	PDFDoc mDoc;

	public PDFCore(Context pContext, String pFileName) {
		this._context = pContext;
		try {
			mDoc = new PDFDoc(pFileName);
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * here covert pdf to image.
	 * 
	 * @param mPageNumber
	 * @param pWidth
	 * @param pHeight
	 * @param patchX
	 * @param patchY
	 * @param patchWidth
	 * @param patchHeight
	 * @param pScale
	 * @return bitmap
	 */
	public Bitmap drawPage(int mPageNumber, int pWidth, int pHeight, int patchX, int patchY, int patchWidth, int patchHeight, float pScale) {
		Bitmap bmp = null, buffer;
		// PDFTron pages start at 1, so page 0 becomes index 1.
		int pageIndex = mPageNumber + 1;
		Page pg;
		try {
			synchronized (mDoc) {
				// The read lock is released in the finally block on every path out, including the
				// early null return.
				mDoc.lockRead();
				try {
				pg = mDoc.getPage(pageIndex);		
				if(pg != null)
				{
					Rect cropOld = pg.getMediaBox();
					PDFDraw mDraw= null;
					try {
						mDraw = new PDFDraw();
					} catch (PDFNetException e) {
						Log.d("PDF TRON CRASH", "PdfDraw Crash ");
						e.printStackTrace();
					}
					DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
					int dpi= displayMetrics.densityDpi;						
					
					mDraw.setDPI(dpi);
					mDraw.setImageSize(patchWidth, patchHeight);						
					
					ErrorReportProc myError = new ErrorReportProc(){
						@Override
						public void reportError(String message,Object data){
							if (Constants.IS_DEBUG_ENABLED)
								Log.e("PDFTron PDFDraw Error", message);
						}
					};
					mDraw.setErrorReportProc(myError, null);

					// The patch is given in scaled pixels with a top-left origin, while PDF space
					// has a bottom-left origin. With pScale 2, patchX 200, width 400, patchY 100,
					// height 300 and a media height of 792, the result is left 100, right 300, top
					// 742 and bottom 592.
					double croppedImgLeft = (patchX/pScale);
					double croppedImgRight = croppedImgLeft + (patchWidth/pScale);
					double croppedImgTop = (cropOld.getHeight()) - (patchY/pScale);
					double croppedImgBottom = croppedImgTop - (patchHeight/pScale);

					Rect cropNew = new Rect(croppedImgLeft, croppedImgTop, croppedImgRight, croppedImgBottom); 
					// When zoom is off, the crop box is left unchanged, so the whole page is drawn
					// into a bitmap of patchWidth by patchHeight.
					if(GlobalDataManager.getInstance().isZoomActivate())
						pg.setCropBox(cropNew);						
					
					try
					{
						// A collection is requested before the large bitmap is allocated. If
						// memory still runs out, the crop box is restored and null is returned.
						System.gc();
						buffer = mDraw.getBitmap(pg);						
					}
					catch (OutOfMemoryError e)
					{
						Log.d("PDF TRON CRASH", "Bitmap crash ");
						pg.setCropBox(cropOld);
						mDraw.destroy();
						return null;
					}
					bmp = buffer;			
					// This resets the crop box to the media box captured earlier, so the narrowed
					// crop does not carry over to later draws of this page.
					pg.setCropBox(cropOld);
					mDraw.destroy();
				}
				return bmp;
				} finally {
					mDoc.unlockRead();
				}
			}
		} catch (PDFNetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public PointF getPageSize(int pos) {
		Page page;
		// A position of -1 is treated as the first page.
		int index = (pos == -1) ? 0 : pos;

		int pageNumber = index + 1;
		PointF pointF = null;
		try {
			page = mDoc.getPage(pageNumber);
			double width = page.getPageWidth();
			double height = page.getPageHeight();
			pointF = new PointF((float) width, (float) height);
		} catch (PDFNetException e) {
			e.printStackTrace();
			// If the size lookup fails, a zero-size point is returned instead of null.
			pointF = new PointF();
		}
		return pointF;
	}


	public LinkInfo[] getPageLinks(int mPageNumber) {
		return null;
	}

	public boolean needsPassword() {
		return true;
	}

	public boolean authenticatePassword(String pPassword) {
		try {
			// Returns false if the document never opened or the handler setup throws.
			if(mDoc != null)
				return mDoc.initStdSecurityHandler(pPassword);
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int countPages() {
		int pageCount = 0;
		try {
			// Returns zero if the count cannot be read.
			pageCount = mDoc.getPageCount();
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		return pageCount;
	}

	public SecurityHandler getSecurityHandler()
	{
		return mDoc.getSecurityHandler();
	}
}
