/*
 * Records freehand pen strokes on a book page, draws stored strokes and protractor angle marks,
 * and lets the user select or delete their own marks. Touch events come in through onTouchEvent;
 * ACTION_DOWN creates a stroke and adds it to the page collection chosen by the last onDrawView
 * call, ACTION_MOVE appends points, and ACTION_UP persists it. Points are stored unscaled and
 * multiplied by mScale when drawn. In delete mode, selected marks get a dashed border whose offset
 * a Timer and Handler cycle to animate it. The shared GlobalDataManager holds review mode, delete
 * mode, the selection list and the book's pages.
 */
package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.thumbnails.QuickAction;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PenToolManager implements IDestroyable {

	private Context mContext;
	private boolean mIsPentoolActive;
	private View mView;
	/**
	 * Stroke being drawn by the current gesture; created on ACTION_DOWN and reused by the MOVE and
	 * UP events that follow it.
	 */
	private PentoolVO mPentoolPathVo;
	private UserPageVO mMainUserPageVO;
	private CustomTimerTask mCustomTask;
	private Timer mCustomTimer;
	/**
	 * Factor between stored point coordinates and screen pixels: touches are divided by it and
	 * drawn paths are multiplied by it.
	 */
	private float mScale = 1;
	/**
	 * Offset of the dashed selection border, advanced by the handler below.
	 */
	private float mPhase = 0;

	private int DEFAULT_PEN_SIZE = 24;
	private float scaleX;
	private float scaleY;
	/**
	 * Hex colour with or without a leading '#', since onDrawView accepts both forms.
	 */
	private String DEFAULT_PEN_COLOR = "010002";
	private int DEFAULT_SELECTION_COLOR = Color.RED;
	/**
	 * Page whose marks are drawn and hit-tested; replaced on every onDrawView, so touch handling
	 * works on whatever page the last draw chose.
	 */
	private UserPageVO tempUserpageVO = new UserPageVO();

	public PenToolManager(Context contex) {
		mContext = contex;
	}

	public void setView(View view) {
		mView = view;
	}

	public void setPageVO(UserPageVO vo) {
		this.mMainUserPageVO = vo;
	}

	public void start() {
		mIsPentoolActive = true;
	}

	public void stop() {
		mIsPentoolActive = false;
	}

	/**
	 * When the protractor is available, touches are handled even if start() was not called;
	 * otherwise they are only consumed while active.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (GlobalDataManager.getInstance().ismProtractorAvailable()) {
			drawPenToolOnTouch(event);
		} else {
			if (!mIsPentoolActive) {
				return false;
			}
			drawPenToolOnTouch(event);
		}

		return true;

	}

	
private QuickAction mQuickActionPage;
	

	public void onDrawView(Canvas canvas) {
		synchronized (canvas) {
			// In review mode marks come from the assessment store keyed by folio ID, using "0"
			// when no page is set, and an empty page if nothing is stored.
			if (GlobalDataManager.getInstance().isReviewMode()) {
				String folioId = "0";
				if (mMainUserPageVO != null) {
					folioId = mMainUserPageVO.getFolioID();
				}
				tempUserpageVO = GlobalDataManager.getInstance()
						.getAssessmentPenMark(folioId);
				if (tempUserpageVO == null) {
					tempUserpageVO = new UserPageVO();

				}
			} else {
				tempUserpageVO = mMainUserPageVO;
			}
			// Nothing is drawn while zoom is in progress, since mScale may not match the canvas
			// yet.
			if (canvas != null && tempUserpageVO.getPenColl() != null
					&& !GlobalDataManager.getInstance().isZoomInProgress()
					&& tempUserpageVO.getPenColl().size() > 0) {
				PentoolVO pathObj;
				for (int i = 0; i < tempUserpageVO.getPenColl().size(); i++) {
					pathObj = tempUserpageVO.getPenColl().get(i);
					// Any mode other than "D" is drawn as a freehand stroke; marks in mode "D"
					// reach the protractor branch below.
					if (!"D".equals(pathObj.getMode())) {
						Path mPath = pathObj.arrayToPath(pathObj
								.getPointarray());
						Path tmpPath = new Path();
						// Scales the stored path to screen size, e.g. with mScale 2 a stored point
						// (100, 50) is drawn at (200, 100).
						Matrix m = new Matrix();
						m.setScale(mScale, mScale);
						tmpPath.addPath(mPath, m);

						RectF deleteRect = new RectF();
						// Bounds in screen coordinates, used later to place the selection
						// rectangle.
						tmpPath.computeBounds(deleteRect, true);

						Paint paint = new Paint();
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeJoin(Paint.Join.ROUND);
						paint.setStrokeCap(Paint.Cap.ROUND);
						paint.setAntiAlias(true);
						paint.setDither(true);
						paint.setStrokeWidth(pathObj.getThickness());
						// Stored colours may lack the '#' that Color.parseColor needs; an
						// unparsable value falls back to a fixed colour instead of aborting the
						// draw.
						try {
							if (pathObj.getColor().contains("#")) {
								paint.setColor(Color.parseColor(pathObj
										.getColor()));
							} else {
								paint.setColor(Color.parseColor("#"
										+ pathObj.getColor()));
							}
						} catch (Exception e) {
							paint.setColor(Color.parseColor("#010002"));
						}

						//For review mode draw common user's pentool for selected book page
						if (GlobalDataManager.getInstance().isReviewMode()) {
							if (tempUserpageVO.getFolioID().equals(
									mMainUserPageVO.getFolioID())) {
								  canvas.drawPath(tmpPath, paint);
							}
						} else {
							canvas.drawPath(tmpPath, paint);
						}
						// Marks that appear in the shared selection list get an extra red dashed
						// rectangle on top of the stroke.
						if (GlobalDataManager.getInstance().isInPenDeleteMode()
								&& GlobalDataManager.getInstance()
										.getSelectedPenPathVos().size() > 0) {

							for (PentoolVO pathVO : GlobalDataManager
									.getInstance().getSelectedPenPathVos()) {
								if (pathVO.equals(pathObj)) {
									 
									paint.setColor(DEFAULT_SELECTION_COLOR);
									paint.setStrokeWidth(mContext
											.getResources().getDimension(
													R.dimen.pentool_selected_border_stroke_width));
									paint.setStyle(Paint.Style.STROKE);
									// Negative phase shifts the dash pattern by mPhase, so the
									// border appears to move as the handler changes mPhase.
									paint.setPathEffect(new DashPathEffect(
											new float[] {
													mContext.getResources().getDimension(
															R.dimen.pentool_selected_border_size),
													mContext.getResources().getDimension(
															R.dimen.pentool_selected_border_size),
													mContext.getResources().getDimension(
															R.dimen.pentool_selected_border_size),
													mContext.getResources().getDimension(
															R.dimen.pentool_selected_border_size) },
											-mPhase));

									RectF temp = new RectF();
									// Padding around the bounds grows with pen size: above 12
									// gives 13, above 3 gives 8, otherwise 3; a resource flag
									// picks which pen size setting is read.
									int areaFactor = 0;
									if(mContext.getResources()
											.getBoolean(R.bool.pen_tool_initialy_at_start_position)){
										if (GlobalDataManager.getInstance()
												.getPenSize() > 12) {
											areaFactor = 13;
										} else if (GlobalDataManager
												.getInstance().getPenSize() > 3) {
											areaFactor = 8;
										} else {
											areaFactor = 3;
										}
									} else {
										if (GlobalDataManager.getInstance().getMediumPenSize() > 12) {
											areaFactor = 13;
										} else if (GlobalDataManager
												.getInstance().getMediumPenSize() > 3) {
											areaFactor = 8;
										} else {
											areaFactor = 3;
										}
									}
									
									// Example: pen size 10 gives padding 8, so bounds (50,
									// 60)-(150, 160) become (42, 52)-(158, 168).
									temp.bottom = deleteRect.bottom
											+ areaFactor;
									temp.left = deleteRect.left
											- areaFactor;
									temp.right = deleteRect.right
											+ areaFactor;
									temp.top = deleteRect.top - areaFactor;

									canvas.drawRect(temp, paint);
								}
							}

							// Starts the refresh timer once; later calls do nothing while it is
							// running.
							startAnimation();

						}
					}

					else if (pathObj.getPointarray().size() == 4
							&& !pathObj.ismPentool()) {
						// Protractor mark: point 0 is the vertex, points 1 and 3 are the arm ends;
						// point 2 is not read. This assigns the paint fields, not locals.
						paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setStrokeWidth(4.0f);
						paint.setPathEffect(null);
						paint.setColor(android.graphics.Color.RED);
						paint.setStyle(Paint.Style.STROKE);
						paint.setAntiAlias(true);
						paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint2.setStrokeWidth(4.0f);
						paint2.setColor(Color.RED);
						paint2.setTextSize(35);
						paint.setAntiAlias(true);

						float x0 = (pathObj.getPointarray().get(0).x) * getScale();
						float y0 = (pathObj.getPointarray().get(0).y) * getScale();
						float x1 = (pathObj.getPointarray().get(1).x) * getScale();
						float y1 = (pathObj.getPointarray().get(1).y) * getScale();
						float x2 = (pathObj.getPointarray().get(3).x) * getScale();
						float y2 = (pathObj.getPointarray().get(3).y) * getScale();
						// Arc radius is 40 stored units, scaled like the points.
						float r = 40.0f * mScale;
						float x = x0 - r;
						float y = y0 - r;

						float width = x0 + r;
						float height = y0 + r;

						// Angles are in degrees from atan2, measured with the y axis pointing down
						// as on the canvas.
						startAngle = (float) (180 / Math.PI * Math.atan2(y1
								- y0, x1 - x0));
						endAngle = (float) (180 / Math.PI * Math.atan2(y2 - y0,
								x2 - x0));

						// Unshifted copies of the two arm angles, used only to choose where the
						// label goes.
						newStartAngle = (float) (180 / Math.PI * Math.atan2(y1
								- y0, x1 - x0));

						newEndAngle = (float) (180 / Math.PI * Math.atan2(y2
								- y0, x2 - x0));

						RectF mRectF = new RectF(x, y, width, height);
						// endAngle becomes the sweep from the first arm to the second, then both
						// values are shifted below zero; e.g. start 30 and end 90 give sweep 60,
						// then sweep -300 and start -330.
						if (startAngle != 0) {
							endAngle = endAngle - startAngle;
						}
						if (endAngle > 0) {
							endAngle = endAngle - 360f;
						}
						if (startAngle > 0) {
							startAngle = startAngle - 360f;
						}

						canvas.drawLine(x0, y0, x1, y1, paint);
						canvas.drawLine(x0, y0, x2, y2, paint);

						Path path = new Path();
						path.addArc(mRectF, startAngle, endAngle);
						PathMeasure pm = new PathMeasure(path, false);

						// Midpoint of the arc, used to place the degree label
						float aCoordinates[] = { 0f, 0f };
						float pathLength = pm.getLength();
						pm.getPosTan(0.5f * pathLength, aCoordinates, null);

						// A sweep that truncates to 0 is widened to -359 so drawArc draws a
						// near-full circle; this happens after the label midpoint was measured.
						if (-1 * (int) endAngle == 0) {
							endAngle = -359;
						}
						canvas.drawArc(mRectF, startAngle, endAngle, false,
								paint);

						try {
							// A stored "displayDegree" value takes priority over the computed
							// angle; empty data or "{}" means use the computed angle.
							if (pathObj.getmToolData() != null
									&& !pathObj.getmToolData().isEmpty()
									&& !pathObj.getmToolData()
											.equalsIgnoreCase("{}")) {
								JSONObject jsonDegree = new JSONObject(
										pathObj.getmToolData());
								// The cast needs an integer value; any other value or a missing
								// key throws and falls into the catch, which draws the computed
								// angle.
								finalAngle = (Integer) jsonDegree
										.get("displayDegree");

							} else {
								finalAngle = 0;
							}
							if (finalAngle != 0) {
								// Both arms below the vertex: label sits half a radius lower than
								// the arc midpoint.
								if (newStartAngle > 0 && newEndAngle > 0) {

									canvas.drawText(finalAngle + "\u00B0",
											aCoordinates[0], aCoordinates[1]
													+ r / 2.0f, paint2);

								} else if (newStartAngle != 0
										&& newStartAngle == 0 || !(newEndAngle > 0)) {

									// If the midpoint could not be measured, the label is placed
									// left of the vertex by one radius.
									if (aCoordinates[0] == 0 && aCoordinates[1] == 0) {
										canvas.drawText(finalAngle + "\u00B0", x,
												y0, paint2);
									} else {
										canvas.drawText(finalAngle + "\u00B0",
												aCoordinates[0], aCoordinates[1],
												paint2);
									}

								} else {
									canvas.drawText(finalAngle + "\u00B0",
											aCoordinates[0] - r,
											aCoordinates[1], paint2);
								}
							} else {
								if (newStartAngle > 0 && newEndAngle > 0) {

									// Computed label is the negated truncated sweep, e.g. sweep
									// -300 shows 300 degrees.
									canvas.drawText(
											Math.round(-1 * (int) endAngle)
													+ "\u00B0", aCoordinates[0],
											aCoordinates[1] + r / 2.0f, paint2);

								} else if (newStartAngle != 0
										&& newStartAngle == 0 || !(newEndAngle > 0)) {

									canvas.drawText(
											Math.round(-1 * (int) endAngle)
													+ "\u00B0", aCoordinates[0],
											aCoordinates[1], paint2);

								} else {
									canvas.drawText(
											Math.round(-1 * (int) endAngle)
													+ "\u00B0",
											aCoordinates[0] - r,
											aCoordinates[1], paint2);
								}

							}

						} catch (Exception e) {
							// Label placement here repeats the rules above, always using the
							// computed angle.
							e.printStackTrace();
							if (newStartAngle > 0 && newEndAngle > 0) {

								canvas.drawText(Math.round(-1 * (int) endAngle)
										+ "\u00B0", aCoordinates[0],
										aCoordinates[1] + r / 2.0f, paint2);

							} else if (newStartAngle != 0 && newStartAngle == 0 || !(newEndAngle > 0)) {

								canvas.drawText(Math.round(-1 * (int) endAngle)
										+ "\u00B0", aCoordinates[0],
										aCoordinates[1], paint2);

							} else {
								canvas.drawText(Math.round(-1 * (int) endAngle)
										+ "\u00B0", aCoordinates[0] - r,
										aCoordinates[1], paint2);
							}
						}
					}

				}
			}

		}
	}

	private float newStartAngle;
	private float newEndAngle;

	private float startAngle;
	private float endAngle;
	private Paint paint;
	private Paint paint2;
	private Typeface typeFace;

	private void addProtractortoDB(PentoolVO protractorPathVO, long userID,
			long bookId) {
		DBController.getInstance(mContext).getManager()
				.addPenMarkers(protractorPathVO, userID, bookId);
	}

	/**
	 * Converts a touch into stroke recording or, in delete mode, into selection of the mark under
	 * the finger.
	 */
	private void drawPenToolOnTouch(MotionEvent event) {
		PentoolVO pathObj;
		Point point = new Point();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Outside delete mode, a new stroke starts: marked submitted only in review mode,
			// owned by this user, in mode "N", with the pen colour.
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				mPentoolPathVo = new PentoolVO();
				if (GlobalDataManager.getInstance().isReviewMode()) {
					mPentoolPathVo.setIsSubmitted(true);
				} else {
					mPentoolPathVo.setIsSubmitted(false);
				}

				mPentoolPathVo.setCreatedbyME(true);
				point.set((int) (event.getX() / mScale),
						(int) (event.getY() / mScale));
				mPentoolPathVo.setMode("N");

				mPentoolPathVo.addPointsToPointArray(point);
				mPentoolPathVo.setColor(DEFAULT_PEN_COLOR);
				// With this resource flag the thickness is the size stored for the current user
				// and book; otherwise the size set through setSize.
				if (mContext.getResources().getBoolean(
						R.bool.kois_pen_tool)) {
					mPentoolPathVo.setThickness(DBController
							.getInstance(mContext)
							.getManager()
							.getPenToolSize(
									(int) UserController.getInstance(mContext)
											.getUserVO().getUserID(),
									(int) GlobalDataManager.getInstance()
											.getLocalBookData().getBookID()));
				} else {
					mPentoolPathVo.setThickness(DEFAULT_PEN_SIZE);
				}
				mPentoolPathVo.setPageId(tempUserpageVO.getPageID() + "");
				mPentoolPathVo.setFolioID(tempUserpageVO.getFolioID());
				// The stroke is added to the page collection right away so it is drawn live while
				// MOVE events add points; in review mode only if the page is the one shown.
				if (GlobalDataManager.getInstance().isReviewMode()) {
					if (tempUserpageVO.getFolioID() != null
							&& mMainUserPageVO.getFolioID() != null
							&& tempUserpageVO.getFolioID().equals(
									mMainUserPageVO.getFolioID())) {
						tempUserpageVO.getPenColl().add(mPentoolPathVo);
					}
				} else {
					tempUserpageVO.getPenColl().add(mPentoolPathVo);
				}

			} else {
				// Hit test uses each mark's unscaled bounding box against the touch divided by the
				// scale; the first hit ends the loop, so one tap affects at most one mark.
				for (int i = 0; i < tempUserpageVO.getPenColl().size(); i++) {
					pathObj = tempUserpageVO.getPenColl().get(i);

					// In review mode only pen marks of the selected book page can be selected
					if (GlobalDataManager.getInstance().isReviewMode()) {
						// Review mode allows selection of any mark, but only on the page shown; a
						// second tap on a selected mark deselects it.
						if (tempUserpageVO.getFolioID().equals(
								mMainUserPageVO.getFolioID())) {
							Path mPath = pathObj.arrayToPath(pathObj
									.getPointarray());
							RectF r = new RectF();
							Point pComp = new Point((int) (event.getX() / getScale()), (int) (event.getY() / getScale()));
							mPath.computeBounds(r, true);
							if (r.contains(pComp.x, pComp.y)) {
								if (!GlobalDataManager.getInstance()
										.getSelectedPenPathVos()
										.contains(pathObj)) {
									GlobalDataManager.getInstance()
											.getSelectedPenPathVos()
											.add(pathObj);

									break;
								} else {
									GlobalDataManager.getInstance()
											.getSelectedPenPathVos()
											.remove(pathObj);

									break;
								}
							}
						}
					} else {
						// Outside review mode only marks created by this user can be selected.
						if (pathObj.isCreatedbyME()) {
							Path mPath = pathObj.arrayToPath(pathObj
									.getPointarray());
							RectF r = new RectF();
							Point pComp = new Point((int) (event.getX() / getScale()), (int) (event.getY() / getScale()));
							mPath.computeBounds(r, true);
							
							if (r.contains(pComp.x, pComp.y)) {
								if (!GlobalDataManager.getInstance()
										.getSelectedPenPathVos()
										.contains(pathObj)) {
									
									boolean isClassAssociated = Utils.getSharedPreferenceBooleanValue(
											mContext, "isClassAsscocoated", false);
									
									// A submitted mark cannot be selected while the class flag
									// preference is set; an alert is shown instead.
									if(pathObj.isSubmitted()){
										if(isClassAssociated){
											DialogUtils.showOKAlert(new View(mContext), 0, mContext, "",
													mContext.getString(R.string.submitted_pentool_error), null);
											break;
										}
										deleteSelectedPenMarks(pathObj);
										break;
									}else{
										deleteSelectedPenMarks(pathObj);
										
										break;
									}
								} else {
									GlobalDataManager.getInstance()
											.getSelectedPenPathVos()
											.remove(pathObj);

									break;
								}
							}
						}
					}
				}
				// Hands the view to the shared manager and redraws so selection borders appear.
				GlobalDataManager.getInstance().setView(mView);
				mView.invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				Point point1 = new Point();
				point1.set((int) (event.getX() / mScale),
						(int) (event.getY() / mScale));
				// Relies on the stroke created by the preceding ACTION_DOWN.
				mPentoolPathVo.addPointsToPointArray(point1);
				mView.invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				mPentoolPathVo.setDateTime(Utils.getDateTime());

				// Strokes with fewer than 8 points are not saved here; longer ones get their page
				// IDs refreshed, a bounding-box area (width times height), and are stored.
				if (mPentoolPathVo.getPointarray().size() >= 8) {
					mPentoolPathVo.setPageId(tempUserpageVO.getPageID() + "");
					mPentoolPathVo.setFolioID(tempUserpageVO.getFolioID());
					Path mPath = mPentoolPathVo.arrayToPath(mPentoolPathVo
							.getPointarray());
					RectF r = new RectF();
					mPath.computeBounds(r, true);
					mPentoolPathVo.setPentoolPathArea(r.width() * r.height());
					savePenData();
				}
				mView.invalidate();
			}
			break;

		}
	}

	/**
	 * With automatic deletion enabled, the mark is selected and then every selected mark is
	 * removed from whichever page holds it and written to the database as deleted; otherwise it is
	 * only added to the selection.
	 */
	private void deleteSelectedPenMarks(PentoolVO pathObj) {
		if (mContext.getResources().getBoolean(
				R.bool.pentool_delete_automatically)) {
			GlobalDataManager.getInstance().getSelectedPenPathVos()
					.add(pathObj);
			ArrayList<PentoolVO> pentoolColl;
			for (int k = 0; k < GlobalDataManager.getInstance()
					.getLocalBookData().getPageViewerPageColl().size(); k++) {
				for (int j = 0; j < GlobalDataManager.getInstance()
						.getLocalBookData().getPageViewerPageColl().get(k).length; j++) {
					pentoolColl = GlobalDataManager.getInstance()
							.getLocalBookData().getPageViewerPageColl().get(k)[j]
							.getPenColl();
					for (PentoolVO tmpItem : GlobalDataManager.getInstance()
							.getSelectedPenPathVos()) {

						// A deleted mark is kept as mode "D", unsynced and unsubmitted, with a new
						// timestamp.
						if (pentoolColl.contains(tmpItem)) {
							pentoolColl.remove(tmpItem);
							tmpItem.setMode("D");
							tmpItem.setSyncStatus(false);
							tmpItem.setIsSubmitted(false);
							tmpItem.setDateTime(Utils.getDateTime());

							// Marks with a positive UGC ID are updated in the database with their
							// deleted state; others are removed through deletePenMarkFromDB.
							if (tmpItem.getUGCID() > 0) {

								DBController
										.getInstance(mContext)
										.getManager()
										.updatePenMarkers(
												tmpItem,
												UserController
														.getInstance(mContext)
														.getUserVO()
														.getUserID(),
												GlobalDataManager.getInstance()
														.getLocalBookData()
														.getBookID());
							} else {
								deletePenMarkFromDB(
										tmpItem,
										UserController.getInstance(mContext)
												.getUserVO().getUserID());
							}
						}
					}
				}
			}
		} else {
			GlobalDataManager.getInstance().getSelectedPenPathVos()
					.add(pathObj);
		}

	}

	public void deletePenMarkFromDB(PentoolVO penVo, long userID) {

		// Only marks already in mode "D" are removed.
		if (penVo.getMode().equalsIgnoreCase("D")) {
			DBController.getInstance(mContext).getManager()
					.deletePenMarkers(penVo, userID);
		}
	}

	/**
	 * Saves every mark on every page that has local ID 0, i.e. has not been stored yet; this
	 * resets it to mode "N" and unsubmitted before saving.
	 */
	private void savePenData() {
		ArrayList<PentoolVO> pentoolColl;
		for (int i = 0; i < GlobalDataManager.getInstance().getLocalBookData()
				.getPageViewerPageColl().size(); i++) {
			for (int j = 0; j < GlobalDataManager.getInstance()
					.getLocalBookData().getPageViewerPageColl().get(i).length; j++) {
				pentoolColl = GlobalDataManager.getInstance()
						.getLocalBookData().getPageViewerPageColl().get(i)[j]
						.getPenColl();
				for (int k = 0; k < pentoolColl.size(); k++) {
					if (pentoolColl.get(k).getLocalID() == 0) {
						pentoolColl.get(k).setIsSubmitted(false);
						pentoolColl.get(k).setDateTime(Utils.getDateTime());
						pentoolColl.get(k).setMode("N");
						// Marks with no points are skipped and keep local ID 0.
						if (pentoolColl.get(k).getPointarray().size() > 0) {

							addPenMarkToDB(
									pentoolColl.get(k),
									UserController.getInstance(mContext)
											.getUserVO().getUserID());
						}
					}
				}
			}
		}
	}

	public void addPenMarkToDB(PentoolVO penVo, long userID) {

		// Only mode "N" marks are inserted; the returned row ID becomes the local ID, which makes
		// savePenData skip this mark next time.
		if (penVo.getMode().equalsIgnoreCase("N")) {
			long penmarkid = DBController
					.getInstance(mContext)
					.getManager()
					.addPenMarkers(
							penVo,
							userID,
							GlobalDataManager.getInstance().getLocalBookData()
									.getBookID());

			penVo.setLocalID(penmarkid);

		}

	}

	@Override
	public void destroy() {
		mIsPentoolActive = false;
		if (mPentoolPathVo != null) {
			mPentoolPathVo = null;
		}

		if (mMainUserPageVO != null) {
			mMainUserPageVO = null;
		}

		if (mView != null) {
			mView.invalidate();
		}

		if (tempUserpageVO != null) {
			tempUserpageVO = null;
		}

		if (mCustomTimer != null) {
			mCustomTimer.cancel();
			mCustomTimer.purge();
			mCustomTimer = null;
			mCustomTask = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Refreshes every 100 ms starting immediately; the mCustomTimer null check keeps a single
	 * timer running.
	 */
	private void startAnimation() {
		if (mCustomTimer == null) {
			mCustomTask = new CustomTimerTask();
			mCustomTimer = new Timer();
			mCustomTimer.schedule(mCustomTask, 0, 100);
		}
	}

	public void setColor(String color) {
		DEFAULT_PEN_COLOR = color;

	}

	public void setSelectionColor(int color) {
		DEFAULT_SELECTION_COLOR = color;
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float _scale) {
		this.mScale = _scale;
	}

	public void setSize(int size) {
		DEFAULT_PEN_SIZE = size;
	}

	/**
	 * Runs on the thread that created this object, so timer ticks from the background thread reach
	 * the view through it. From 0 the phase passes 4 and lands on 8 in one call, so it cycles 0,
	 * 8, 12, 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mPhase == 0) {
				mPhase = 4;
			}

			if (mPhase == 4) {
				mPhase = 8;
			} else if (mPhase == 8) {
				mPhase = 12;
			} else if (mPhase == 12) {
				mPhase = 0;
			}
			if (mView != null) {
				mView.invalidate();
			}

		}
	};

	/**
	 * Timer task to refresh UI at regular interval
	 * 
	 * @see TimerTask
	 * 
	 */
	class CustomTimerTask extends TimerTask {

		/**
		 * Stops and clears its own timer once delete mode ends, but still sends a final message so
		 * the view redraws without the border.
		 */
		@Override
		public void run() {
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				mCustomTimer.cancel();
				mCustomTimer.purge();
				mCustomTimer = null;
				mCustomTask = null;
			}
			handler.sendEmptyMessage(0);
		}

	}
	/**
	 * Degree value read from the stored tool data for the protractor mark being drawn; 0 means use
	 * the computed angle.
	 */
	private int finalAngle = 0;
	private float nScale = 2.02f;
	private float nPhase = 0;
	int count = 1;
	
}
