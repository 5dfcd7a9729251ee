/*
 * Shows one answer field of a book page as a drop-down list and records, reports and grades the
 * reader's choice. setData casts the link data to LinkVO, builds the choices from the link's XML
 * properties, fills the Spinner, restores any stored answer and sets how far the view and spinner
 * can be touched, based on the submitted, review and instant-feedback flags. When an answer was
 * submitted, a touch on the spinner opens either a grading popup (review mode), whose buttons
 * write a correct or incorrect mark or a note back through the global event listener, or a popup
 * showing the expected answer. New choices are passed to the hosting context as a
 * FIBCallbackListener, and configReceiver closes the feedback popup when the configuration changes
 * until destroy or unRegisterReceiver removes it.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.ILinkViewer;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.ILinkData;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.thumbnails.ReceiverManager;
import com.rentalio.epubreader.R;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LinkDropDownViewer extends FrameLayout implements ILinkViewer, IDestroyable, AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener

{

	/**
	 * Link currently shown, set by setData and cleared by destroy; both touch handlers and setData
	 * dereference it without a null check, so setData must run before the first touch.
	 */
	private LinkVO linkData;

	/**
	 * Context from the one-argument constructor; it is later cast to FIBCallbackListener and, when
	 * the grading popup is placed, to Activity.
	 */
	private Context context;

	private ArrayAdapter<String> optionAdapter;

	private FIBCallbackListener fibListener;

	private View rootView;

	private Spinner answerSpinner;

	/**
	 * Instant-feedback status and answer views from the inflated layout; setData hides both when
	 * the link has no instant feedback.
	 */
	TextView statusView, answerButton;

	private Typeface fontTypeface;

	private ScrollView answerScroll;

	/**
	 * Text of the last incorrect-answer popup; once it is non-empty, onConfigurationChanged hides
	 * the layout's answer scroll area.
	 */
	private String feedbackMessage;

	private boolean zoomable;

	/**
	 * Registered in the constructor; it only acts on configuration-change broadcasts, and only
	 * while an incorrect-answer popup has been created.
	 */
	BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED) && feedbackPopup != null) {
				feedbackPopup.dismiss();
			}
		}
	};

	/**
	 * Incorrect-answer popup; showIncorrectFeedback replaces it with a new one on each call.
	 */
	private QuickAction feedbackPopup;

	/**
	 * Buttons of the grading popup, looked up again each time showFeedbackPopup builds one;
	 * onClick matches them by reference.
	 */
	private TextView correctButton, wrongButton, commentButton, answerMessageView;

	/**
	 * Grading popup, or null when none is open; every close path sets it back to null so a new one
	 * can be built.
	 */
	private PopupWindow dropDownPopup;

	/**
	 * Spinner entries, always with the placeholder "Select" at index 0 followed by the parsed
	 * choices.
	 */
	private String[] options;

	/**
	 * Last zoom passed to setZoomScale; it starts at 0, so the first non-zero zoom always triggers
	 * a relayout.
	 */
	private float zoomScale;

	public LinkDropDownViewer(Context context) {
		super(context);
		final Context ctx = context;
		this.context = context;
		// Inflated without a parent and attached with addView as the constructor's last step.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.link_dropdown_view, null);
		answerScroll = (ScrollView) rootView.findViewById(R.id.answerPopup);
		answerSpinner = (Spinner) rootView.findViewById(R.id.spinner);
		answerSpinner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Precondition: the context must implement FIBCallbackListener, or construction fails with
		// a ClassCastException.
		fibListener = (FIBCallbackListener) this.context;

		answerSpinner.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.link_icon_fib_bg));
		// Default touch handling for the spinner; setData replaces it with this view's own onTouch
		// for submitted links with instant feedback.
		answerSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A submitted, non-blank answer locks the spinner, then either opens the
					// grading popup (review mode) or shows the expected answer when the stored one
					// is wrong.
					if (linkData.IsSubmitted() && !linkData.getUserAnswer().trim().isEmpty()) {
						answerSpinner.setFocusableInTouchMode(false);
						answerSpinner.setFocusable(false);
						answerSpinner.setEnabled(false);
						answerSpinner.setFocusableInTouchMode(false);

						try {
							if (SDKManager.getInstance().isReviewMode()) {
								if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
									showFeedbackPopup(v, isCorrectAnswer(linkData.getUserAnswer()));
								}
								answerSpinner.setFocusableInTouchMode(true);
								answerSpinner.setFocusable(true);
								answerSpinner.setEnabled(true);
								setFocusableInTouchMode(true);
								setFocusable(true);
								setEnabled(true);
							} else if (linkData.IsInstantFeedbackValidate()) {
								if (!isCorrectAnswer(linkData.getUserAnswer())) {
									showIncorrectFeedback();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// These steps run on every press-down, submitted or not: hide the keyboard,
					// take focus and stop any inline video player.
					Utils.hideKeyboard(ctx, answerSpinner);
					requestFocus();
					if (InlineVideoHelper.getVideoInstance(LinkDropDownViewer.this.context).getPlayerRef() != null) {
						if (InlineVideoHelper.getVideoInstance(LinkDropDownViewer.this.context).getPlayerRef().getPlayerHelper() != null) {
							InlineVideoHelper.getVideoInstance(LinkDropDownViewer.this.context).getPlayerRef().getPlayerHelper().stop();
						}
					}
					// In pen mode the touch is consumed so the list cannot open; the toast is
					// shown only outside review mode.
					if (GlobalDataManager.getInstance().getCurrMode().toString()
							.equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_ENABLE.toString())) {
						if (!GlobalDataManager.getInstance().isReviewMode()) {
							DialogUtils.displayToast(LinkDropDownViewer.this.context,
									LinkDropDownViewer.this.context.getString(R.string.pentool_enabled_error), Toast.LENGTH_SHORT,
									Gravity.CENTER);
						}
						return true;
					} else if (GlobalDataManager.getInstance().getCurrMode().toString()
							.equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {

						DialogUtils.displayToast(LinkDropDownViewer.this.context,
								LinkDropDownViewer.this.context.getResources().getString(R.string.msg_sticky_note_cannot_placed), Toast.LENGTH_SHORT,
								Gravity.TOP | Gravity.CENTER_HORIZONTAL);

						return true;
					}
					// With the toolbar open the touch is passed on before the floating HTML view
					// is minimized.
					if (GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
						return false;
					}
					// Returning false afterwards leaves the touch to the Spinner so it can open
					// its list.
					FloatingHTMLViewService.forceMinimize(0);
				}

				return false;
			}
		});

		answerButton = (TextView) rootView.findViewById(R.id.btnanswer);
		answerButton.setOnClickListener(this);
		statusView = (TextView) rootView.findViewById(R.id.btnstatus);

		fontTypeface = Typefaces.get(ctx, ctx.getResources().getString(R.string.kitaboo_font_file_name));

		applyFeedbackStyles();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction(Intent.CATEGORY_HOME);
		ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
		ReceiverManager.getInstance(context).registerReceiver(configReceiver, filter);
		addView(rootView);
	}

	/**
	 * A non-empty answer paints the selected row's text black; an empty one blanks that row and
	 * hides both feedback views.
	 */
	private void setUserAnswer(String userAnswer) {

		if (!userAnswer.equals("")) {
			isCorrectAnswer(userAnswer);
			View selectedView = answerSpinner.getSelectedView();
			TextView textView = (TextView) selectedView;
			textView.setTextColor(Color.BLACK);
		} else {
			TextView selectedView = (TextView) answerSpinner.getSelectedView();
			selectedView.setText("");
			statusView.setVisibility(View.INVISIBLE);
			answerButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Unlike unRegisterReceiver, this also drops the link, so getData and getLinkObject return
	 * null afterwards.
	 */
	@Override
	public void destroy() {
		if (linkData != null) {
			linkData = null;
		}
		ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
	}

	@Override
	public ILinkData getData() {
		return linkData;
	}

	/**
	 * Parses the string into a DOM document and returns null on any failure, including malformed
	 * XML or a null string, which makes the StringReader constructor throw inside the try.
	 */
	public Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed link properties
		try {
			// A parser that rejects a feature throws here; the exception is ignored and parsing
			// goes on with that parser's defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// feature not supported by this parser
		}
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (Exception e) {
			return null;
		}
		return doc;

	}

	public LinkVO getLinkObject() {
		return linkData;
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	/**
	 * Clicks are ignored while read-aloud audio plays; the grading buttons act on the link and
	 * then close the popup.
	 */
	@Override
	public void onClick(View v) {

		if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {

			if (v == answerButton) {
				if (!GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.NAVIGATION.toString())) {

					if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_DISABLE.toString())) {
						if (!GlobalDataManager.getInstance().isReviewMode()) {
							if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.PEN_DISABLE.toString())) {
								GlobalDataManager.getInstance().isReviewMode();
							}
						}
					}
				}
			} else if (v == correctButton) {
				// Dismissing runs the listener set in showFeedbackPopup, which re-enables the
				// spinner and this view.
				setBackGroundGreen(linkData);
				dropDownPopup.dismiss();
				dropDownPopup = null;
			} else if (v == wrongButton) {
				setBackGroundRed(linkData);
				dropDownPopup.dismiss();
				dropDownPopup = null;
			} else if (v == commentButton) {
				addNoteForFib(linkData);
				dropDownPopup.dismiss();
				dropDownPopup = null;
			} else if (v == answerMessageView) {
				// Shows the expected answer in its own popup over the spinner.
				showIncorrectFeedback();
				dropDownPopup.dismiss();
				dropDownPopup = null;
			}

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the layout's answer scroll area once any incorrect-answer message has been built.
		if (feedbackMessage != null && !feedbackMessage.isEmpty()) {
			answerScroll.setVisibility(View.GONE);
		}

	}

	/**
	 * Attached by setData only for unsubmitted links outside review mode; position 0 is the
	 * "Select" placeholder, and the options array is passed along so the host can map the position
	 * to text.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (fibListener != null) {
			fibListener.setOnDropDownItemSelected(position, id, linkData, options);
		}

		view.clearFocus();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Installed by setData on the spinner for submitted links with instant feedback; unlike the
	 * constructor's handler it also locks this frame, consumes the touch in review mode so the
	 * list stays closed, and skips the keyboard, video and mode checks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (linkData.IsSubmitted() && !linkData.getUserAnswer().trim().isEmpty()) {
				answerSpinner.setFocusableInTouchMode(false);
				answerSpinner.setFocusable(false);
				answerSpinner.setEnabled(false);
				setFocusableInTouchMode(false);
				setFocusable(false);
				setEnabled(false);
				try {
					if (SDKManager.getInstance().isReviewMode()) {
						if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.ENABLE_GROUP_SELECTION) {
							showFeedbackPopup(v, isCorrectAnswer(linkData.getUserAnswer()));
						}

						answerSpinner.setFocusableInTouchMode(true);
						answerSpinner.setFocusable(true);
						answerSpinner.setEnabled(true);
						setFocusableInTouchMode(true);
						setFocusable(true);
						setEnabled(true);
						return true;
					} else if (linkData.IsInstantFeedbackValidate()) {
						if (!isCorrectAnswer(linkData.getUserAnswer())) {
							showIncorrectFeedback();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return false;
	}

	/**
	 * Marks the answer correct: colors the selected row and the spinner, stores "correct" and
	 * reports the link to the event listener; controls are re-enabled even when the link is null.
	 */
	public void setBackGroundGreen(LinkVO linkData) {
		if (linkData != null) {
			View selectedView = answerSpinner.getSelectedView();
			TextView textView = (TextView) selectedView;
			textView.setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));

			answerSpinner.setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
			linkData.setAnswer("correct");
			GlobalDataManager.getInstance().getEventListner().addCorrectIncorrectFib(linkData);
		}
		answerSpinner.setFocusableInTouchMode(true);
		answerSpinner.setFocusable(true);
		answerSpinner.setEnabled(true);
		setFocusableInTouchMode(true);
		setFocusable(true);
		setEnabled(true);
	}

	/**
	 * Same as setBackGroundGreen but with the wrong-answer color and the value "incorrect".
	 */
	public void setBackGroundRed(LinkVO linkData) {
		if (linkData != null) {
			View selectedView = answerSpinner.getSelectedView();
			TextView textView = (TextView) selectedView;
			textView.setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));

			answerSpinner.setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
			linkData.setAnswer("incorrect");
			GlobalDataManager.getInstance().getEventListner().addCorrectIncorrectFib(linkData);
		}
		answerSpinner.setFocusableInTouchMode(true);
		answerSpinner.setFocusable(true);
		answerSpinner.setEnabled(true);
		setFocusableInTouchMode(true);
		setFocusable(true);
		setEnabled(true);
	}

	@Override
	public void setBookInfo(KitabooFixedBook bookData) {

	}

	@Override
	public void setData(ILinkData data, boolean isClicked) {
		// Precondition: data must be a LinkVO whose properties parse into a document with an
		// activity element, or option parsing throws.
		linkData = (LinkVO) data;

		options = parseDropDownOptions(linkData);
		if (options != null) {

			optionAdapter = new ArrayAdapter<String>(this.getContext(), R.layout.simple_spinner_item, options);
			answerSpinner.setAdapter(optionAdapter);

			if (options.length != 0) {

				// Selects the placeholder first, then the stored answer if there is one;
				// findOptionIndex falls back to 0, so an unknown answer shows "Select". For
				// options ["Select","Red","Blue"] and stored " Blue ", the trimmed match gives
				// index 2.
				answerSpinner.setSelection(0, false);

				if (linkData.getUserAnswer() != null && linkData.getUserAnswer().length() != 0) {
					answerSpinner.setSelection(findOptionIndex(linkData.getUserAnswer()), false);
				}
			}

			statusView.setGravity(Gravity.CENTER);
			statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.instant_feedback_textsize));
			answerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.instant_feedback_textsize));
			answerButton.setGravity(Gravity.CENTER);

			if (!linkData.IsInstantFeedbackValidate()) {
				statusView.setVisibility(View.GONE);
				answerButton.setVisibility(View.GONE);
			}
			// A submitted, non-blank answer locks both views; with instant feedback they are
			// enabled again but stay unclickable, and onTouch takes over so a press shows feedback
			// instead of opening the list.
			if (linkData.IsSubmitted() && !linkData.getUserAnswer().trim().isEmpty()) {

				setEnabled(false);
				setFocusable(false);
				setClickable(false);
				setFocusableInTouchMode(false);
				answerSpinner.setEnabled(false);
				answerSpinner.setFocusable(false);
				answerSpinner.setFocusableInTouchMode(false);
				answerSpinner.setClickable(false);
				if (linkData.IsInstantFeedbackValidate()) {
					setEnabled(true);
					answerSpinner.setEnabled(true);
					answerSpinner.setClickable(false);

					answerSpinner.setOnTouchListener(this);

					setUserAnswer(linkData.getUserAnswer());
				}
			} else {
				// An unsubmitted link is read-only in review mode; otherwise only here does this
				// view start listening for selections.
				if (GlobalDataManager.getInstance().isReviewMode()) {
					setEnabled(false);
					setFocusable(false);
					setClickable(false);
					setFocusableInTouchMode(false);
					answerSpinner.setEnabled(false);
					answerSpinner.setFocusable(false);
					answerSpinner.setFocusableInTouchMode(false);
					answerSpinner.setClickable(false);
				} else {
					setEnabled(true);
					setFocusable(true);
					setFocusableInTouchMode(true);
					answerSpinner.setOnItemSelectedListener(this);
				}
			}

			// Setting the Fib bg by user answer .
			if (linkData.getUseranswer() != null) {

				// Repaints a stored grade with the same colors as setBackGroundGreen and
				// setBackGroundRed, matching "correct" or "incorrect" without regard to case.
				if (linkData.getUseranswer().equalsIgnoreCase("incorrect")) {
					View selectedView = answerSpinner.getSelectedView();
					TextView textView = (TextView) selectedView;
					textView.setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
					answerSpinner.setBackgroundColor(getResources().getColor(R.color.wrong_answer_bg_color));
					linkData.setAnswer("incorrect");
				} else if (linkData.getUseranswer().equalsIgnoreCase("correct")) {
					View selectedView = answerSpinner.getSelectedView();
					TextView textView = (TextView) selectedView;
					textView.setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
					answerSpinner.setBackgroundColor(getResources().getColor(R.color.right_answer_bg_color));
					linkData.setAnswer("correct");
				}

			}

			// Posted so the relayout runs after the adapter and selection changes above.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});

		}
		// Opens the list as if the reader had tapped it, then clears the table-of-contents link id
		// and the autoplay flag.
		if (isClicked) {
			answerSpinner.performClick();
			GlobalDataManager.getInstance().setTocSelectLinkId(0L);
			GlobalDataManager.getInstance().setAutoPlay(false);
		}
	}

	public void setPageTrackingResource(LinkVO linkData) {

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void setZoomScale(float scale) {
		// The page pushes its zoom on every layout: only a new zoom relays the view out, or the layouts never end.
		if (scale == zoomScale) {
			return;
		}
		// The relayout is posted, so it runs outside the layout pass that delivered the zoom.
		zoomScale = scale;
		post(new Runnable() {
			@Override
			public void run() {
				rootView.requestLayout();
			}
		});

	}

	@Override
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	/**
	 * Removes the broadcast receiver but keeps the link data, unlike destroy.
	 */
	public void unRegisterReceiver() {
		if (configReceiver != null && context != null) {
			ReceiverManager.getInstance(context).unregisterReceiver(configReceiver);
		}
	}

	/**
	 * Both feedback views use the icon font loaded in the constructor, so their texts are drawn as
	 * glyphs from that font.
	 */
	private void applyFeedbackStyles() {
		statusView.setTypeface(fontTypeface);
		statusView.setAllCaps(false);
		statusView.setText(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_TEXT);
		statusView.setTextColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC);
		statusView.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC);

		answerButton.setTypeface(fontTypeface);
		answerButton.setAllCaps(false);
		answerButton.setText(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_TEXT);
		answerButton.setTextColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_SELECTED_FC);
		answerButton.setBackgroundColor(PlayerUIConstants.IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC);
	}

	/**
	 * Builds the popup, stores its message in feedbackMessage, anchors it to the spinner and
	 * re-enables the controls; any failure is printed and the popup is skipped.
	 */
	private void showIncorrectFeedback() {
		try {
			feedbackPopup = new QuickAction(context);
			feedbackPopup.setAlertLayout(R.layout.feedback_answer);
			feedbackPopup.getArrowUp().setImageResource(R.drawable.highlight_arrow_up);
			feedbackPopup.getArrowDown().setImageResource(R.drawable.highlight_arrow_down);
			feedbackPopup.getDialog().setCanceledOnTouchOutside(true);

			feedbackPopup.findViewById(R.id.txtalerttitle).setVisibility(View.GONE);
			// The message is the incorrect-answer text, a line break, then the instant-feedback
			// title directly followed by the expected answer and a closing quote and period.
			feedbackMessage = context.getResources().getString(R.string.incorrect_answer_message) + "\n"
					+ context.getResources().getString(R.string.alert_instant_feedback_title) + linkData.getUserCorrectAnswer() + "\".";
			((TextView) feedbackPopup.findViewById(R.id.txtAnswer)).setTypeface(null, Typeface.ITALIC);
			((TextView) feedbackPopup.findViewById(R.id.txtAnswer)).setText(feedbackMessage);
			((ScrollView) feedbackPopup.findViewById(R.id.answerPopup)).setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_rounded_square));

			feedbackPopup.show(answerSpinner, null);
			answerSpinner.setFocusableInTouchMode(true);
			answerSpinner.setFocusable(true);
			answerSpinner.setEnabled(true);
			setFocusableInTouchMode(true);
			setFocusable(true);
			setEnabled(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addNoteForFib(LinkVO linkData) {
		if (GlobalDataManager.getInstance().getEventListner() != null) {
			GlobalDataManager.getInstance().getEventListner().addNoteForSelectedFib(linkData);
		}
	}

	/**
	 * Exact, case-sensitive comparison with no trimming, unlike findOptionIndex: "Blue " does not
	 * match "Blue". A null answer throws.
	 */
	private boolean isCorrectAnswer(String answer) {
		return answer.equals(linkData.getUserCorrectAnswer());
	}

	/**
	 * Does nothing while a grading popup is already open; otherwise it builds one with four
	 * icon-font buttons, each handled by onClick, and places it next to v.
	 */
	private void showFeedbackPopup(View v, boolean isCorrectClicked) throws Exception {
		if (dropDownPopup != null && dropDownPopup.isShowing()) {
			return;
		} else {

			new ArrayList<>();
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popup_view = layoutInflater.inflate(R.layout.feedback_button_popup, null);
			popup_view.setBackgroundColor(Color.WHITE);
			dropDownPopup = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			correctButton = (TextView) popup_view.findViewById(R.id.txtalertcorrect);
			wrongButton = (TextView) popup_view.findViewById(R.id.txtWrong);
			commentButton = (TextView) popup_view.findViewById(R.id.txtpersonComment);
			answerMessageView = (TextView) popup_view.findViewById(R.id.txtAnswermsg);
			ScrollView answerScroll = (ScrollView) popup_view.findViewById(R.id.answerPopup);

			correctButton.setTypeface(fontTypeface);
			wrongButton.setTypeface(fontTypeface);
			commentButton.setTypeface(fontTypeface);
			answerMessageView.setTypeface(fontTypeface);

			correctButton.setText("F");
			wrongButton.setText("2");
			commentButton.setText("\u00c9");
			answerMessageView.setText("\u1ede");

			correctButton.setOnClickListener(this);
			wrongButton.setOnClickListener(this);
			commentButton.setOnClickListener(this);
			answerMessageView.setOnClickListener(this);
			// Every close, by a button or a touch outside, goes through resetSelectionState.
			dropDownPopup.setOnDismissListener(()->{
					this.resetSelectionState();
			});
			try {
				int location[] = new int[2];

				// Get the x, y location and store it in the location[] array
				// location[0] = x, location[1] = y.
				v.getLocationOnScreen(location);

				// posX is where a popup centered on v would start: v at x=500 with width 100 and a
				// 300-pixel popup width gives 500 - (150 - 50) = 400.
				int posX = location[0] - ((int) getResources().getDimension(R.dimen.color_popup_width) / 2 - v.getWidth() / 2);
				int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				int offset;

				// Phones use a wider scroll area and larger vertical offset than tablets; a
				// correct answer hides the answer button and narrows the area.
				if (Utils.IsDeviceTypeMobile(getContext())) {
					offset = 110;
					ViewGroup.LayoutParams paramsA = answerScroll.getLayoutParams();
					paramsA.width = 420;
					if (isCorrectClicked) {
						paramsA.width = 315;
						answerMessageView.setVisibility(GONE);

					}
					answerScroll.setLayoutParams(paramsA);
				} else {
					offset = 30;
					ViewGroup.LayoutParams paramsA = answerScroll.getLayoutParams();
					paramsA.width = 240;
					if (isCorrectClicked) {
						paramsA.width = 180;
						answerMessageView.setVisibility(GONE);

					}
					answerScroll.setLayoutParams(paramsA);
				}

				// If the popup would pass the screen's right edge it is shifted left by the
				// overflow: posX 900, width 400, display 1080 moves it 220 pixels left.
				if ((posX + (int) getResources().getDimension(R.dimen.pop_width)) > displayWidth) {
					int xOffset = posX + (int) getResources().getDimension(R.dimen.pop_width) - displayWidth;
					dropDownPopup.showAsDropDown(v, -xOffset, (int) getResources().getDimension(R.dimen.pop_offset));
				} else {

					if (posX < 0) {
						dropDownPopup.showAsDropDown(v, -(dropDownPopup.getWidth() / 2 - v.getWidth() / 2),
								-(v.getHeight() - (dropDownPopup.getHeight() * 2 - offset)));
					} else {
						dropDownPopup.showAsDropDown(v, -(dropDownPopup.getWidth() / 2 - v.getWidth() / 2),
								-(v.getHeight() - (dropDownPopup.getHeight() * 2 - offset)));
						Log.e("eYpos", "" + -(v.getHeight() - (dropDownPopup.getHeight() * 2 - offset)));
					}

				}

				answerSpinner.setFocusableInTouchMode(true);
				answerSpinner.setFocusable(true);
				answerSpinner.setEnabled(true);
				setFocusableInTouchMode(true);
				setFocusable(true);
				setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Dismiss listener of the grading popup: restores touch on both views and clears dropDownPopup
	 * so the next touch can build a new popup.
	 */
	private void resetSelectionState() {
		answerSpinner.setFocusableInTouchMode(true);
		answerSpinner.setFocusable(true);
		answerSpinner.setEnabled(true);
		setFocusableInTouchMode(true);
		setFocusable(true);
		setEnabled(true);
		dropDownPopup.dismiss();
		dropDownPopup = null;
	}

	/**
	 * Only calls the superclass; the layout, touch listener, font and receiver are set up only by
	 * the one-argument constructor.
	 */
	public LinkDropDownViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the first option equal to the answer once both are trimmed, or 0 (the "Select"
	 * placeholder) when none matches or there are no options.
	 */
	private int findOptionIndex(String userAnswer) {
		if (options != null && options.length != 0) {
			for (int i = 0; i < options.length; i++) {
				if (options[i].trim().equals(userAnswer.trim())) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Reads the first activity element; without node children, its items text is split on commas
	 * after "Select", so "Red, Blue" gives ["Select","Red"," Blue"], and an empty items text gives
	 * only ["Select"].
	 */
	private String[] parseDropDownOptions(LinkVO linkData) {
		Document doc = getDomElement(linkData.getProperties());
		NodeList nl = doc.getElementsByTagName("activity");
		String[] options = null;
		Element activityElement = (Element) nl.item(0);
		Element itemElement = (Element) activityElement.getElementsByTagName("items").item(0);
		NodeList itemNodeList = activityElement.getElementsByTagName("node");

		if (itemNodeList == null || itemNodeList.getLength() < 1) {
			String itemName = Utils.getTextValue(activityElement, "items");
			if (itemName.equals("")) {
				options = new String[1];
				options[0] = "Select";
				return options;
			}
			options = ("Select" + "," + itemName).split(",");
		} else {
			// With node children, each one's nodeName value becomes an option in document order,
			// after the placeholder.
			options = new String[1 + itemNodeList.getLength()];
			options[0] = "Select";
			for (int i = 0; i < itemNodeList.getLength(); i++) {
				Element itemNode = (Element) itemNodeList.item(i);
				options[i + 1] = Utils.getValue(itemNode, "nodeName");

			}
		}

		return options;
	}
}
