/*
 * Pen-size picker shown as a popup: a seek bar chooses the size, a circle in the current pen color
 * previews it, and each new size is reported to a listener. The resource flag kois_pen_tool
 * switches between a four-step slider mapped to sizes 1, 2, 4 and 6 and a 0–100 slider mapped
 * linearly between the SMALL and BIG pen sizes. initialize, called directly or through the longer
 * newInstance, must run before the popup is shown, because it inflates the content and creates the
 * slider that the callbacks use.
 */
package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.rentalio.bookreader.R;
import com.rentalio.kitaboo.constants.utils.Utils;

public class ColorSizeDialogDash  extends PopupWindow implements SeekBar.OnSeekBarChangeListener
{
	
	/**
	 * Receives each size computed from slider movement.
	 */
	public interface OnSizeChangedListener
	{
		void OnSizeChanged(int size);
		void onSizeDismiss();

		
	}

	protected static final String KEY_TITLE_ID = "title_id";
	protected static final String KEY_SELECTED_SIZE = "selected_size";
	protected static final String KEY_MAX_SIZE = "max_size";
	

	/**
	 * Range of the continuous slider; both directions of the size mapping divide by it.
	 */
	protected static final int MAX_PROG = 100;
	
	protected int mTitleResId = R.string.color_picker_default_title;

	protected OnSizeChangedListener mListener;

	private int mItemLayoutId = R.layout.dash_grid_item_color;
	/**
	 * Each instance uses the context it was constructed with.
	 */
	private Context mContext;

	protected int mSelectedSize;
	protected int mMaxSize;

	private SeekBar _slider;
	private LinearLayout mSizeContainer;

	private ImageView _imgSize;
	private int mValue=0;
	private int mColor;

	protected int mCurrColor;
	/**
	 * Highest step of the four-step slider, whose steps run from 0 to 3.
	 */
	protected static final int MAX_PROG_KOIS = 3;

	public ColorSizeDialogDash(Context context) {
		super( context);
		mContext = context;
	}

	public static ColorSizeDialogDash newInstance(Context context)
	{
		ColorSizeDialogDash dialog = new ColorSizeDialogDash(context);
		
		return dialog;
	}
	
	
	public static ColorSizeDialogDash newInstance(Context context, int titleId, int selectedSize, int maxSize,int color)
	{
		ColorSizeDialogDash dialog = ColorSizeDialogDash.newInstance(context);
	
		dialog.initialize(titleId,selectedSize,maxSize,color);
		return dialog;
	}
	public void setOnSizeChangedListener(OnSizeChangedListener listener)
	{
		mListener = listener;
	}

	
	public void initialize(int titleId, int selectedSize, int maxSize,int color)
	{
		mSelectedSize=selectedSize;
		mMaxSize=maxSize;
		mColor=color;
		if (titleId > 0)
		{
			mTitleResId = titleId;
		}
		
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View view = inflater.inflate(R.layout.dash_scrubber_color, null);
	        // A non-null background lets the focusable popup close on touches outside it.
	        setBackgroundDrawable(new BitmapDrawable());
	        
	        setHeight((int)mContext.getResources().getDimension(R.dimen.color_popup_height));
	        setWidth((int)mContext.getResources().getDimension(R.dimen.color_popup_width));
	        setFocusable( true );
	        setContentView(view);
		
		mSizeContainer = (LinearLayout) view.findViewById(R.id.size_pop_container);
		mSizeContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[]{10,10,10,10,10,10,10,10}, 2, mContext.getResources().getColor(R.color.kitaboo_main_color)));
		_slider = (SeekBar) view.findViewById(R.id.seekBarSize);
		
		if(mContext.getResources().getBoolean(R.bool.kois_pen_tool))
			_slider.setMax(MAX_PROG_KOIS);
		else
			_slider.setMax(MAX_PROG);
		_imgSize = (ImageView) view.findViewById(R.id.imgPenSize);
		
		_slider.setOnSeekBarChangeListener(this);
		
		int colornew = mContext.getResources().getColor(R.color.kitaboo_main_color);
		_slider.getProgressDrawable().setColorFilter(colornew,PorterDuff.Mode.SRC_ATOP);
		GradientDrawable gradientDrawable =new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colornew,colornew});
		// Shape 1 is an oval, so the thumb is a filled circle of the themed color.
		gradientDrawable.setShape(1);
		int size = (int) mContext.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
		
		gradientDrawable.setSize(size, size);
		
		gradientDrawable.setStroke(0,Color.BLACK);
		
		_slider.setThumb(gradientDrawable);
		
		// Posted so the slider's progress is set after it has been attached and laid out.
		_slider.post(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	int progress= 0;
		    	
		    	if(mContext.getResources().getBoolean(R.bool.kois_pen_tool))
		    	{
			    	if(mSelectedSize == 1)
			    	{	progress= 0;
			    		// The slider already sits at 0, so setProgress(0) would not fire
			    		// onProgressChanged; the preview is drawn here instead.
			    		updateSizeDrawable(1);
			    	}
			    	else if(mSelectedSize == 2)
			    	{	progress= 1;
			    	}
			    	else if(mSelectedSize == 4)
			    	{	progress= 2;
			    	}
			    	else if(mSelectedSize == 6)
			    	{	progress= 3;
			    	}
		    	}
		    	else
		    	{
		    		// Inverse of the linear mapping in onProgressChanged; if SMALL were 2 and BIG
		    		// 12, size 7 gives (7-2)*100/10 = 50.
		    		progress =  (mSelectedSize - PenToolHelper.PenSize.SMALL.size)*MAX_PROG/(PenToolHelper.PenSize.BIG.size - PenToolHelper.PenSize.SMALL.size);
		    		
		    		// Moving from 0 to 1 makes setProgress actually change the value, so
		    		// onProgressChanged fires and draws the preview.
		    		if(progress == 0)
		    			progress++;
		    	}

		    	_slider.setProgress(progress);
		    }
		});
		
		
		
	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progresSize, boolean arg2)
	{
		int size;
		if(mContext.getResources().getBoolean(R.bool.kois_pen_tool))
		{
    		if(progresSize == 0)
    			size= 1;
    		else if(progresSize == 1)
    			size= 2;
    		else if(progresSize == 2)
    			size= 4;
    		else if(progresSize == 3)
    			size= 6;
    		else
    			size=0;
		}
		else
		{
			// Integer division rounds down; with the same example sizes, progress 50 gives
			// 10*50/100+2 = 7, and progress 1 gives the SMALL size.
			size=(PenToolHelper.PenSize.BIG.size-PenToolHelper.PenSize.SMALL.size)*progresSize /MAX_PROG+PenToolHelper.PenSize.SMALL.size;
		}
		
		updateSizeDrawable(size);
		
		if(mListener != null)
			mListener.OnSizeChanged(size);
	}


	private void updateSizeDrawable(float size)
	{
		// The preview circle is 8 pixels wider than the pen size, so even size 1 stays visible.
		float sizeNew = size+8;	
		
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(mColor);
		gradientDrawable.setShape(1);
		gradientDrawable.setSize((int)sizeNew, (int)sizeNew);
		
		_imgSize.setImageDrawable(gradientDrawable);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{}
}
