/*
 * A floating popup for selected text that inflates its layout and shows five icon-font buttons:
 * yellow pen, red pen, delete, note and search. Each tap goes through one onClick, which forwards
 * it to the IHighlightPopUpCallBack given at construction. Two flags drive the styling. mIsDayMode
 * picks the day (MOB_HC_*) or night (MOB_N_HC_*) colour constants, and _isUnKnowMode disables
 * delete and clears the yellow button background. setMode sets both flags and restyles the popup,
 * while a pen tap clears _isUnKnowMode and repaints the pen selection. Text stored through
 * setHighlightedText is consumed by the next search tap.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.PlayerUIConstants;
import com.rentalio.epubreader.Utility.Util;

/**
 * Acts as the click listener for all five buttons, so onClick tells them apart by view id rather
 * than using one listener per button.
 */
public class HighLightPopUp extends RelativeLayout implements View.OnClickListener{

    /**
     * These are null until initView has inflated the layout, so any styling method called before
     * the constructor finishes would throw.
     */
    private Button _colorRedBtn,_colorYelloBtn,_delBtn,_sNotesBtn,_searchBtn;
    private Context mContext;

    private IHighlightPopUpCallBack mListener;
    private LinearLayout mMainLayout;
    private String mSelectedWord;
    private boolean _isImportant = true;
    private Button mContextGlossary;
    private String mGlossaryResponse = "";
    /**
     * Defaults to true, so the first styling pass in initView always uses day colours until
     * setMode is called.
     */
    private boolean mIsDayMode = true;
    /**
     * An empty string means no text is pending; a non-empty value is used for one search tap and
     * then reset to empty.
     */
    private String highlighttext ="";
    /**
     * Starts true, so a new popup shows delete disabled and the yellow pen unfilled until a pen is
     * tapped or setMode passes false.
     */
    private boolean _isUnKnowMode = true ;

    /**
     * penClicked receives true for the red pen and false for the yellow one.
     */
    public interface IHighlightPopUpCallBack{
        void penClicked(boolean isRedColor);
        void deleteCicked();
        void noteClicked();
        void searchClick(String text);
        void searchOnHighlightClicked(String text);
    }

    /**
     * onClick calls the listener without a null check, so a null listener fails on the first tap.
     */
    public HighLightPopUp(Context context, IHighlightPopUpCallBack listener) {
        super(context);
        mContext = context;
        mListener = listener;
        initView();
    }
    /**
     * Looks up the buttons, wires their clicks and applies fonts and colours. setEnabled(false)
     * applies to this container only; the child buttons keep their own enabled state.
     */
    public void initView(){
        inflate(mContext, R.layout.popup_highlight, this);
        _colorYelloBtn = (Button)findViewById(R.id.colorYelloIB);
        _colorRedBtn = (Button)findViewById(R.id.colorRedIB);
        _delBtn = (Button)findViewById(R.id.deleteH);
        _sNotesBtn = (Button)findViewById(R.id.sNotesH);
        _searchBtn = (Button)findViewById(R.id.searchH);
        mMainLayout = (LinearLayout)findViewById(R.id.mainLayout);

        _colorYelloBtn.setOnClickListener(this);
        _colorRedBtn.setOnClickListener(this);
        _delBtn.setOnClickListener(this);
        _sNotesBtn.setOnClickListener(this);
        _searchBtn.setOnClickListener(this);
        setEnabled(false);
        setUpIconFonts();
    }

    /**
     * The stored text is handed to searchOnHighlightClicked on the next search tap and is then
     * cleared.
     */
    public void setHighlightedText(String highlightext){
        this.highlighttext = highlightext;
    }
    /**
     * Changes only the enabled state of delete, not its colour or alpha. A later setUpIconFonts or
     * setPenUISelection in unknown mode disables it again.
     */
    public void setOnEditMode(boolean isDeleteEnable){
        if (isDeleteEnable){
            _delBtn.setEnabled(true);
        }else{
            _delBtn.setEnabled(false);
        }
    }
    /**
     * Reloads the icon font from assets on every call and sets each button's glyph. It then
     * colours the buttons for day or night and finally styles delete from _isUnKnowMode. It is
     * called from initView and setMode.
     */
    private void setUpIconFonts(){
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"kitabooread.ttf");


        _colorYelloBtn.setTypeface(typeFace);
        _colorYelloBtn.setAllCaps(false);
        _colorYelloBtn.setText(PlayerUIConstants.HC_YELLOW_IC_TEXT);
        _colorRedBtn.setTypeface(typeFace);
        _colorRedBtn.setAllCaps(false);
        _colorRedBtn.setText(PlayerUIConstants.HC_RED_IC_TEXT);
        _sNotesBtn.setTypeface(typeFace);
        _sNotesBtn.setAllCaps(false);
        _sNotesBtn.setText(PlayerUIConstants.HC_NOTE_IC_TEXT);
        _searchBtn.setTypeface(typeFace);
        _searchBtn.setAllCaps(false);
        _searchBtn.setText(PlayerUIConstants.HC_SEARCH_IC_TEXT);
        _delBtn.setTypeface(typeFace);
        _delBtn.setAllCaps(false);
        _delBtn.setText(PlayerUIConstants.HC_DELETE_IC_TEXT);
        if(mIsDayMode){

            // The is_medStudy resource changes only the yellow pen's text colour; its circular
            // background is the same in both branches.
            if(getResources().getBoolean(R.bool.is_medStudy)){
                _colorYelloBtn.setTextColor(mContext.getResources().getColor(R.color.medstudy_default_highlight_color));
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, 0));
            } else {
                _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, 0));
            }
            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            // The red pen gets a plain rectangular ColorDrawable here, while the other buttons get
            // circle drawables with a zero-width stroke.
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC));
            _sNotesBtn.setTextColor(PlayerUIConstants.HC_NOTE_IC_UNSELECTED_FC);
            _sNotesBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_NOTE_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_NOTE_IC_UNSELECTED_BGC, 0));
            _searchBtn.setTextColor(PlayerUIConstants.HC_SEARCH_IC_UNSELECTED_FC);
            _searchBtn.setBackgroundColor(PlayerUIConstants.MOB_HC_SEARCH_IC_UNSELECTED_BGC);
            // In day unknown mode, delete is disabled and takes its disabled colour from the
            // separate kitaboo constants class. The yellow background is removed, but delete's own
            // background and alpha are left as they were.
            if(this._isUnKnowMode){
                _delBtn.setEnabled(false);
                _delBtn.setTextColor(com.rentalio.kitaboo.constants.PlayerUIConstants.HC_DELETE_IC_DISABLED_FC);
                _colorYelloBtn.setBackgroundDrawable(null);
            }else{
                _delBtn.setTextColor(PlayerUIConstants.HC_DELETE_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_DELETE_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_DELETE_IC_UNSELECTED_BGC, 0));
                _delBtn.setAlpha(1f);
            }

        }
        else{
            if(getResources().getBoolean(R.bool.is_medStudy)){
                _colorYelloBtn.setTextColor(mContext.getResources().getColor(R.color.medstudy_default_highlight_color));
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));
            } else {
                _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));
            }
            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_N_HC_RED_IC_UNSELECTED_BGC));
            _sNotesBtn.setTextColor(PlayerUIConstants.HC_N_NOTE_IC_UNSELECTED_FC);
            _sNotesBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_NOTE_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_N_HC_NOTE_IC_UNSELECTED_BGC, 0));
            _searchBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
            _searchBtn.setBackgroundColor(PlayerUIConstants.MOB_N_HC_SEARCH_IC_UNSELECTED_BGC);

            // In night mode, delete reuses the night search text colour in both branches. The
            // unknown case differs only by being disabled and drawn at alpha 0.5.
            if(this._isUnKnowMode){
                _delBtn.setEnabled(false);
                _delBtn.setAlpha(0.5f);
                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(null);
            }else{
                _delBtn.setAlpha(1f);
                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(null);
            }

        }

    }
    /**
     * Puts both pens back to their unselected look without touching delete or either flag. The
     * yellow text colour ignores the is_medStudy flag here.
     */
    public void resetIconBackgroud(){
        if(mIsDayMode){
            _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
            _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, 0));
            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC));
        }else{
            _colorYelloBtn.setTextColor(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);
            _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));
            _colorRedBtn.setTextColor(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);
            _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_N_HC_RED_IC_UNSELECTED_BGC));
        }
    }
    /**
     * Pen taps clear _isUnKnowMode before calling setPenUISelection, so that call styles delete as
     * active and keeps the yellow fill. Only then is the listener told which pen was chosen.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.deleteH){
            mListener.deleteCicked();
        }else if(v.getId() == R.id.sNotesH){
            mListener.noteClicked();
        }else if(v.getId() == R.id.colorYelloIB){
            this._isUnKnowMode = false;
            setPenUISelection(false);
            mListener.penClicked(false);
        }else if (v.getId() == R.id.colorRedIB){
            this._isUnKnowMode = false;
            setPenUISelection(true);
            mListener.penClicked(true);
        }else if(v.getId() == R.id.searchH){

            // A pending highlighted text is searched once, then cleared
            if(!highlighttext.isEmpty()){
                mListener.searchOnHighlightClicked(highlighttext);
                this.highlighttext = "";
            }else{
                // In this branch highlighttext is empty, so searchClick always receives an empty
                // string.
                mListener.searchClick(highlighttext);
            }
        }
    }
    /**
     * mode true means day. For example, setMode(false, true) gives night colours, delete disabled
     * at alpha 0.5 and the night popup background.
     */
    public void setMode(boolean mode,boolean underLinemode){
        mIsDayMode = mode;
        this._isUnKnowMode = underLinemode;
        setUpIconFonts();
        setUpPopUpUI();
    }
    /**
     * Gives the chosen pen its SELECTED circle background and the other pen its unselected one. It
     * then restyles delete and, in unknown mode, removes the yellow background.
     */
    public void setPenUISelection(boolean isRedPen){
        if(!isRedPen){
            if(mIsDayMode){
                _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC));
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));
            }else{
                _colorRedBtn.setBackgroundDrawable(new ColorDrawable(PlayerUIConstants.MOB_N_HC_RED_IC_UNSELECTED_BGC));
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_N_HC_YELLOW_IC_SELECTED_BGC, 0));
            }


        }else
        {
            if(mIsDayMode){
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_UNSELECTED_BGC, 0));
                _colorRedBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_SELECTED_BGC, 0));
            }else{
                _colorYelloBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_N_HC_YELLOW_IC_UNSELECTED_BGC, 0));
                _colorRedBtn.setBackgroundDrawable(Util.getCircleDrawableWithStroke(PlayerUIConstants.MOB_N_HC_RED_IC_SELECTED_BGC, PlayerUIConstants.MOB_N_HC_RED_IC_SELECTED_BGC, 0));
            }
        }
        // Neither branch re-enables delete; only setOnEditMode does that after it has been
        // disabled.
        if(!mIsDayMode){
            if(this._isUnKnowMode){
                _delBtn.setEnabled(false);
                _delBtn.setAlpha(0.5f);

                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setBackgroundDrawable(null);
            }else{
                _delBtn.setTextColor(PlayerUIConstants.HC_N_SEARCH_IC_UNSELECTED_FC);
                _delBtn.setAlpha(1f);
            }
        }
        else{
            if(this._isUnKnowMode){
                _delBtn.setEnabled(false);
                if(!this._isUnKnowMode){
                    _delBtn.setTextColor(com.rentalio.kitaboo.constants.PlayerUIConstants.HC_DELETE_IC_DISABLED_FC);
                }
            }else{
                _delBtn.setTextColor(PlayerUIConstants.HC_DELETE_IC_UNSELECTED_FC);
            }
        }

        // This runs last, so in unknown mode it overrides a yellow selected background set just
        // above. From onClick the flag is already false, so the selection stays visible.
        if(this._isUnKnowMode){
            _colorYelloBtn.setBackgroundDrawable(null);
        }

    }
    /**
     * Swaps the container background between the day and night drawables. Only setMode calls it,
     * so until then the popup keeps the background from its layout.
     */
    public void setUpPopUpUI(){
        if (mIsDayMode) {
            mMainLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.highlight_popup_day_bg));
        } else {
            mMainLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.highlight_popup_night_bg));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
