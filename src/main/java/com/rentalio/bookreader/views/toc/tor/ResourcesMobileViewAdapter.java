/*
 * Supplies a list widget with rows for a book's resources, one row per TableOfResourceVo. The
 * constructor loads an icon typeface from a font file named in string resources and starts with an
 * empty list. setData replaces that list, and getCount, getItem and getView all read it by
 * position. getView inflates a row or reuses one, caches its four text views in a ViewHolder,
 * fills in the name and an optional page label, then passes the type-icon view to setResourcetype,
 * which picks glyph text and a background by the resource's type. Text colors are read from the
 * user settings, fetched through UserController each time a row is bound.
 */
package com.rentalio.bookreader.views.toc.tor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

public class ResourcesMobileViewAdapter extends BaseAdapter {
  /**
   * Set only when a row is inflated, so it holds the most recently inflated row; it is used just
   * to paint that row's background white.
   */
  private RelativeLayout _resourceListItem;
  /**
   * Icon font for the arrow and type views; the glyph text constants from PlayerUIConstants are
   * drawn in this face.
   */
  private Typeface _typeFace = null;

  private Context _mContext;
  private LayoutInflater _mInflater;
  /**
   * Backing list read by position. It starts empty, so getCount returns 0 until setData is called.
   */
  private ArrayList<TableOfResourceVo> _mListofDes;

  /**
   * The inflater and typeface are fetched once here and reused for every row.
   */
  public ResourcesMobileViewAdapter(Context mContext) {
    this._mContext = mContext;
    this._mInflater = (LayoutInflater) _mContext.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);

    _typeFace = Typefaces.get(
        mContext,
        mContext.getResources().getString(
            R.string.kitaboo_font_file_name));

    _mListofDes = new ArrayList<TableOfResourceVo>();
  }

  /**
   * Keeps the caller's list reference rather than a copy, so later changes to that list show at
   * the next bind. A null argument makes getCount throw. Nothing here tells the list widget to
   * redraw.
   */
  public void setData(ArrayList<TableOfResourceVo> listofDes) {
    this._mListofDes = listofDes;
  }

  @Override
  public int getCount() {
    return _mListofDes.size();
  }

  @Override
  public Object getItem(int position) {
    return _mListofDes.get(position);
  }

  /**
   * The position doubles as the id, so an item's id changes if the list is reordered.
   */
  @Override
  public long getItemId(int id) {
    return id;
  }

  /**
   * Binds the row at position, reusing view when the widget passes a recycled row.
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder vh;
    // A null view means there is no row to recycle. Inflating with attachToRoot false applies the
    // parent's layout params but leaves adding the row to the list widget.
    if (view == null) {
      view = _mInflater.inflate(R.layout.resource_item, parent, false);
      _resourceListItem = (RelativeLayout) view
          .findViewById(R.id.resource_list_item);
      vh = new ViewHolder();
      _resourceListItem.setBackgroundColor(Color.WHITE);
      vh.txtname = (TextView) view.findViewById(R.id.txttitle);

      vh.imgresourcetype = (TextView) view.findViewById(R.id.imgresourcetype);
      vh.imgresourcetype.setAllCaps(false);

      vh.arrow = (TextView) view.findViewById(R.id.btnArrow);
      vh.arrow.setAllCaps(false);

      vh.txtpageNo = (TextView) view.findViewById(R.id.txtresourcepageno);
      // The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
      view.setTag(vh);
    } else {
      vh = (ViewHolder) view.getTag();
    }

    // Typeface, caps and arrow glyph are set on every bind, not only at inflation, so every row,
    // new or recycled, gets the same arrow look.
    vh.arrow.setTypeface(_typeFace);
    vh.arrow.setAllCaps(false);
    vh.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
    vh.imgresourcetype.setTypeface(_typeFace);
    vh.imgresourcetype.setAllCaps(false);

    vh.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
    vh.txtname.setText(_mListofDes.get(position).getResourceName());

    // Color.parseColor throws IllegalArgumentException if the stored setting is not a parseable
    // color string.
    vh.txtname.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getDefaultChapterNameColor()));

    // A boolean resource decides whether the page label is shown. When on, the label is the
    // reader_page string followed directly by the folio number: folio 12 gives that string with 12
    // appended. When off, the view is hidden.
    if (_mContext.getResources().getBoolean(R.bool.show_toc_folio_id)) {
      vh.txtpageNo.setText(_mContext.getResources().getString(R.string.reader_page) + _mListofDes.get(position).getFolioNo());
    } else {
      vh.txtpageNo.setVisibility(View.GONE);
    }
    // Clears the icon view first, because a recycled row still shows the previous item's glyph and
    // background. Types that set nothing in setResourcetype, such as unmatched types or an empty
    // activity type, would otherwise show a stale icon.
    vh.imgresourcetype.setText("");
    vh.imgresourcetype.setBackgroundColor(Color.TRANSPARENT);
    // Runs after the clearing above, so any icon it sets wins.
    setResourcetype(_mListofDes.get(position), vh.imgresourcetype);
    vh.txtpageNo.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getmReaderDefaultPanelHighlightData()));

    return view;
  }

  /**
   * Sets the glyph text and background color on the given view according to the resource's type.
   * The text color always comes from the reader icon color setting. Several types share a glyph:
   * DOCUMENTS and EXTERNAL_DOCUMENTS; ACTIVITY, HTML_WRAP and EXTERNAL_HTML_WRAP; WEB_ADDRESSES
   * and EXTERNAL_WEB_LINK; VIDEO and VIMEO_VIDEO; LINK and AUDIO. Types without a case leave the
   * view untouched. A null type makes the enum switch throw NullPointerException.
   */
  public void setResourcetype(TableOfResourceVo _mResource, TextView imgresource) {

    switch (_mResource.getType()) {

      case YOUTUBESTREAMING:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT);
        imgresource.setTextColor(
            Color.parseColor(UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC);

        break;
      case KALTURASTREAMING:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC);

        break;

      case LINK:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);

        break;
      case VIDEO:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);

        break;
      case IMAGE:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC);

        break;
      case INTERACTIVE:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(
            PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC);

        break;
      case DOCUMENTS:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
        break;
      case EXTERNAL_DOCUMENTS:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
        break;
      case ACTIVITY:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);

        break;
      case HTML_WRAP:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);

        break;
      case EXTERNAL_HTML_WRAP:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);

        break;
      // This case and ACTIVITY_INJECTION apply the icon typeface themselves, so their glyphs
      // render in that font even when this public method is called on a view that getView has not
      // prepared.
      case KITABOO_WIDGET:
        imgresource.setTypeface(_typeFace);
        imgresource.setAllCaps(false);

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC);

        break;
      case WEB_ADDRESSES:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);

        break;
      case EXTERNAL_WEB_LINK:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);

        break;

      case AUDIO:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);

        break;
      case TOC:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_TOC_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_TOC_IC_UNSELECTED_BGC);

        break;
      case JUMP_TO_BOOK:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC);

        break;
      case ACTIVITY_INJECTION:

        imgresource.setTypeface(_typeFace);
        imgresource.setAllCaps(false);
        // LinkFactory derives the activity type from the resource's properties. "dropdown" in any
        // case, e.g. "DropDown", selects the dropdown glyph. Any other non-empty value, e.g.
        // "text", selects the input glyph. An empty value leaves the view as it was.
        String actType =
            LinkFactory.getActivityType(_mResource.getProperties());

        if (!actType.isEmpty()) {
          if (actType.equalsIgnoreCase("dropdown")) {
            imgresource.setText(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_TEXT);
            imgresource.setTextColor(Color.parseColor(
                UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
            imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC);
          } else {
            imgresource.setText(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_TEXT);
            imgresource.setTextColor(Color.parseColor(
                UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
            imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC);
          }
        }
        break;
      case SLIDESHOW:

        imgresource.setText(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC);

        break;
      case SURVEY:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC);
        break;
      case STANDALONE_INSTRUCTION:

        imgresource.setText(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC);
        break;
      case VIMEO_VIDEO:
        imgresource.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
        break;
      // The MPO player glyph is paired with the audio background constant.
      case MPO_PLAYER:
        imgresource.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
        imgresource.setTextColor(Color.parseColor(
            UserController.getInstance(this._mContext).getUserSettings().get_reader_icon_color()));
        imgresource.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);

      // MPO_PLAYER falls into this branch, which only breaks, so its settings stand.
      default:
        break;
    }

  }

  /**
   * Holds the four text views of one row. It is stored as the row's tag so a reused row needs no
   * lookups.
   */
  static class ViewHolder {

    TextView txtname;
    TextView imgresourcetype;
    TextView arrow;
    TextView txtpageNo;
  }
}
