/*
 * Inflates a caller-chosen layout and fills its StackView with images read from a list of file
 * paths, each sized to fit the screen while keeping its shape. buildView wires the stack, a close
 * button that dismisses the caller's dialog, and a click handler that opens the top image in a new
 * translucent dialog through LinkImageViewer. The inner adapter reads the same path list for its
 * count and views, so the list must be filled before the adapter is attached. setStackSize holds
 * the aspect-fit sizing used both for the whole stack and for each item.
 */
package com.rentalio.bookreader.views.link;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.StackView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.iconify.Typefaces;

import java.io.File;
import java.util.ArrayList;

public class LinkImageStackView 
{
	/*
	 * context of application
	 */
	private Context context;
	
	/**
	 * Alternative container; the adapter takes this branch only when imageStackView is null.
	 */
	private Gallery imagegalleryView;

	private ImageAdapter adapter;
	
	/* 
	 * object of StackView
	 */
	private StackView imageStackView;
	
	/*
	 * Array List of image paths to show
	 */
	private ArrayList<String> _imageArrayList = new ArrayList<String>();
	private ArrayList<LinkVO> _imageVoList = new ArrayList<LinkVO>();
	
	/*
	 * Array of views for stack view
	 */
	private ArrayList<View> _arrayOfViews = new ArrayList<View>();
	
	/*
	 * Inflated root view
	 */
	private View myStackView;
	
	/**
	 * Drawable built from the first path, used only to size the whole stack to that image's
	 * proportions.
	 */
	private Drawable d;
	
	private LinkVO vo;
	
	/**
	 * Caller's dialog that the close button dismisses; when it is null the click does nothing.
	 */
	private Dialog _dialog;
	
	private Button multilinkclose;
	
	public LinkImageStackView(Context context) 
	{
		this.context = context;
	}
	
	public void buildView(int drawerId,Dialog dialog)
	{
		_dialog = dialog;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myStackView = layoutInflater.inflate(drawerId, null);
		
		// Runs before the first path is read, since the list starts empty.
		getImages();
		
		d = Drawable.createFromPath(_imageArrayList.get(0));
		
		// StackView exists from API 11 on, so the stack, the close button styling and the adapter
		// are set up only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			imageStackView = (StackView) myStackView.findViewById(R.id.stackview);
			multilinkclose = (Button) myStackView.findViewById(R.id.multilinkClose);
			
			Typeface iconTypeFace = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
			multilinkclose.setAllCaps(false);
			multilinkclose.setTypeface(iconTypeFace);
			
			if(d!=null)
			{
				// The stack fits inside the screen less 200 pixels each way; on a 1280x800 screen
				// the box is 1080x600.
				setStackSize(wm.getDefaultDisplay().getWidth()-200, wm.getDefaultDisplay().getHeight()-200, imageStackView, d);
			}

			populateItemsforStack();
		} 
		multilinkclose.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0)
			{
				if(_dialog!=null)
				{
					_dialog.dismiss();
				}
			}
		});
	}
	
	private void populateItemsforStack() 
	{
		adapter = new ImageAdapter(context);
		
		imageStackView.setAdapter(adapter);
		
		imageStackView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
			{
				
				// Opens the child currently on top of the stack rather than the clicked position,
				// so the enlarged image matches what the user sees.
				showDialog(imageStackView.getDisplayedChild());
			}
		});
	}
	
		private void populateItemsforgallery() 
		{
			getImages();
			adapter = new ImageAdapter(context);
			imagegalleryView.setAdapter(adapter);
			imagegalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
				{
					
					showDialog(position);
				}
			});
		}
		
		private void showDialog(int position) 
		{
			Dialog dialg =new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
			String data = _imageArrayList.get(position);
			// A mask of -1 replaces every window flag with FLAG_NOT_TOUCH_MODAL, so touches
			// outside the dialog reach the windows behind it.
			dialg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
			
			LinkImageViewer _imgView = new LinkImageViewer(context, data, R.layout.imagelayout, dialg, "");
			
			dialg.setContentView(_imgView.getView());
			
			dialg.show();
		}

	private void getImages() 
	{
	}

	public View getMyStackView() 
	{
		return myStackView;
	}

	public void setMyStackView(View myView) 
	{
		this.myStackView = myView;
	}

	/*
	 * Image adapter to show images in gallery
	 */
	private class ImageAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context cntxt;

		public ImageAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			cntxt = context;
		}

		@Override
		public int getCount() 
		{
			return _imageArrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return _imageArrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Recycled rows keep their ViewHolder but have their old children removed, so each call
		 * leaves exactly one image in the layout.
		 */
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView,ViewGroup parent)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.imagelayout, null);

				holder = new ViewHolder();

				holder.imageLayout = (RelativeLayout)convertView.findViewById(R.id.imagelayout);
				holder.imageLayout.setBackgroundColor(Color.BLACK);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
				holder.imageLayout.removeAllViews();
			}

			ImageView imageView=null;

			Drawable d = Drawable.createFromPath(_imageArrayList.get(position));
			
			try 
			{
				// The lookup key joins the current book's ISBN with the file's name; any exception
				// leaves imageView null, which falls back to a plain ImageView with the drawable
				// as background.
				imageView = (ImageView) ConversionUtils.getAssetFromPath(context, _imageArrayList.get(position),2,GlobalDataManager.getInstance().getLocalBookData().getBookISBN()+new File(_imageArrayList.get(position)).getName());
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			if(imageStackView != null)
			{	
				if(imageView == null)
				{
					imageView = new ImageView(context);
					imageView.setBackgroundDrawable(d);
				}
				
				holder.imageLayout.addView(imageView);
				
				if(d!=null)
				{
					// Items fit the screen less 300 pixels, a smaller box than the 200-pixel
					// margin used for the stack itself.
					setStackSize(wm.getDefaultDisplay().getWidth()-300, wm.getDefaultDisplay().getHeight()-300, imageView, d);
				}
			}
			else if(imagegalleryView != null)
			{	
				if(imageView == null)
				{
					imageView = new ImageView(context);
					imageView.setBackgroundDrawable(d);
				}
				
				holder.imageLayout.addView(imageView);
			}
			

			
			return convertView;
		}

		class ViewHolder
		{
			RelativeLayout imageLayout;
		}
	}

	public void setObjVo(LinkVO objVo)
	{
		this.vo = objVo;
	}
	
	/**
	 * Aspect-fit: the side that limits the image is filled and the other side is scaled to match.
	 * A 1000x500 image (aspect 2.0) in a 1080x600 box (aspect 1.8) is wider, giving 1080x540; a
	 * 500x1000 image (0.5) takes the full height, giving 300x600.
	 */
	public void setStackSize(int width, int height,View view,Drawable drawable )
	{
		int targetWidth;
		int targetHeight;
		float aspect;
		int imageWidth,imageHeigth;
		
		imageWidth = drawable.getIntrinsicWidth();
		imageHeigth = drawable.getIntrinsicHeight();
		
		aspect = (float) imageWidth / imageHeigth;
		
		float containerAspect = (float)width / height ;

		if (aspect >= containerAspect) 
		{
			// image is wider
			targetWidth = width;
			targetHeight = (int) (targetWidth / aspect);
		} 
		else
		{
			targetHeight = height;
			targetWidth = (int) (targetHeight * aspect);
		}

		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(targetWidth, targetHeight);
		
		// The result is always RelativeLayout params, whatever kind of view is passed in.
		view.setLayoutParams(layoutParams);
	}
}
