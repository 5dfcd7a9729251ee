/*
 * Backs an expandable list in which each chapter is a group and that chapter's resources are its
 * children. The first entry of the chapter list is never shown, so every lookup adds one to the
 * group position. Group rows show the chapter number, chapter name, an arrow glyph and a coloured
 * strip while the group is expanded. Child rows show the resource name, an optional page label and
 * a type glyph that setResourcetype picks from the resource's type. Font sizes and the font-face
 * check come from settings cached in the constructor, while colours are read again through
 * UserController each time a row is bound.
 */
package com.rentalio.bookreader.views.toc.tor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

import java.util.ArrayList;

public class ResourcesEnterpriseViewAdapter extends BaseExpandableListAdapter {

    /**
     * Starts as an empty list rather than null and is replaced wholesale by setData; the adapter
     * keeps the caller's list and never copies it.
     */
    public ArrayList<UserChapterVO> _chapterList = new ArrayList<UserChapterVO>();
    private Context _context;
    /**
     * Holds only the root layout of the child row inflated most recently, and is used just to
     * paint that row's background white when it is first inflated.
     */
    private RelativeLayout resourceListLayout;

    public Typeface _typeFace;
    /**
     * Typeface for readable text, applied to chapter and resource labels only when the login
     * header font face setting is non-empty.
     */
    private Typeface customTypeFace;
        /**
         * Settings read once when the adapter is created; font sizes and the font-face test in
         * both row binders use this object rather than fetching settings again.
         */
        private UserSettingVO mUserSettingVO;

    /**
     * Swaps the backing list without notifying observers, so the list view shows the new data only
     * after notifyDataSetChanged is called or the adapter is set again.
     */
    public void setData(ArrayList<UserChapterVO> chapterlist) {
        this._chapterList = chapterlist;
    }

    /**
     * Both typefaces are loaded here, once, so binding a row never reloads a font file; _typeFace
     * is the icon font that draws the arrow and resource-type glyphs from PlayerUIConstants.
     */
    public ResourcesEnterpriseViewAdapter(Context context) {

        this._context = context;
        mUserSettingVO = UserController.getInstance(_context).getUserSettings();

        customTypeFace = Typefaces.get(_context, _context.getResources().getString(R.string.text_font_file));

        _typeFace = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
    }

    // The first chapter entry is not shown as a group, so positions are offset by one.
    @Override
    public int getGroupCount() {
        // With five chapters this returns 4, and group 0 maps to chapter index 1; an empty list
        // gives -1, so setData must receive at least one entry.
        return _chapterList.size()-1;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same plus-one shift as getGroup, so group 2 counts the resources of chapter
        // index 3.
        return _chapterList.get(groupPosition+1).getResourcelist().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return _chapterList.get(groupPosition+1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _chapterList.get(groupPosition+1).getResourcelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the chapter's own position value, not the adapter index.
        return _chapterList.get(groupPosition + 1).getPostion();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child of a group gets the group position as its id; since hasStableIds returns
        // false, ids are not expected to identify rows across data changes.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Follows the view-holder pattern: views are looked up once per inflated row and cached in
        // the tag, and recycled rows reuse them.
        ParentHolder parentHolder = null;
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.resource_enterprise_itemview, null);

            parentHolder = new ParentHolder();

            parentHolder.chapterNumber = (TextView) convertView.findViewById(R.id.txtViewUnitNum);
            parentHolder.chapterName = (TextView) convertView.findViewById(R.id.txtViewTitle);
            parentHolder.expandableIcon = (TextView) convertView.findViewById(R.id.expandableIcon);
            parentHolder.selected = convertView.findViewById(R.id.selectedview);

            // The strip and arrow colours are set only at inflation, so recycled rows keep the
            // colours read when they were first created; Color.parseColor throws
            // IllegalArgumentException if a setting is not a valid colour string.
            parentHolder.selected.setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().get_reader_icon_color()));
            parentHolder.expandableIcon.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getReaderFont()));


            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) convertView.getTag();
        }

        // These run on every bind, because a recycled row may have been styled for another group;
        // Integer.parseInt throws NumberFormatException if the stored size is not a whole number.
        parentHolder.chapterNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDefaultPanelChapterFontSize()));
        parentHolder.chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDefaultPanelChapterFontSize()));
        parentHolder.chapterNumber.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getDefaultChapterNameColor()));
        parentHolder.chapterName.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getDefaultChapterNameColor()));

        // When the font face setting is empty the labels keep their layout's default typeface.
        if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()){
            parentHolder.chapterNumber.setTypeface(customTypeFace);
            parentHolder.chapterName.setTypeface(customTypeFace);
        }


        // The row is reset to the collapsed look first, because a recycled view may come from an
        // expanded group; only the expanded branch then shows the strip and swaps in the up arrow.
        parentHolder.selected.setVisibility(View.GONE);
        parentHolder.expandableIcon.setTypeface(_typeFace);
        parentHolder.expandableIcon.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
        if (isExpanded) {
            parentHolder.selected.setVisibility(View.VISIBLE);
            parentHolder.expandableIcon.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);

        }

        // A chapter whose position value is 3 shows "3." in front of its name.
        parentHolder.chapterNumber.setText(_chapterList.get(groupPosition + 1).getPostion() + ".");

        parentHolder.chapterName.setText(_chapterList.get(groupPosition+1).getChapterName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {


        ChildHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the parent without attaching, so the layout's own parameters apply
            // while the list view stays in charge of adding the row.
            convertView = mInflater.inflate(R.layout.resource_item_enterprise, parent, false);
            resourceListLayout = (RelativeLayout) convertView.findViewById(R.id.resource_list_item);

            holder = new ChildHolder();
            // The white background is set only when the row is inflated; recycled child rows keep
            // it.
            resourceListLayout.setBackgroundColor(Color.WHITE);
            holder.txtname = (TextView) convertView.findViewById(R.id.txttitle);
            holder.imgresourcetype = (TextView) convertView
                    .findViewById(R.id.imgresourcetype);
            holder.imgresourcetype.setAllCaps(false);
            holder.arrow = (TextView)convertView.findViewById(R.id.btnArrow);
            holder.arrow.setAllCaps(false);
            holder.txtpageNo= (TextView)convertView.findViewById(R.id.txtresourcepageno);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The resource name uses the chapter font size and the page label uses the separate page
        // font size setting.
        holder.txtname.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDefaultPanelChapterFontSize()));
        holder.txtpageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(mUserSettingVO.getDefaultPanelPageFontSize()));

        if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()){
            holder.txtname.setTypeface(customTypeFace);
            holder.txtpageNo.setTypeface(customTypeFace);
        }
        holder.arrow.setTypeface(_typeFace);
        holder.arrow.setAllCaps(false);
        // The arrow glyph and its fixed colour are the same for every child row, so they are set
        // on every bind.
        holder.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);

        holder.imgresourcetype.setTypeface(_typeFace);
        holder.imgresourcetype.setAllCaps(false);

        holder.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
        holder.imgresourcetype.setVisibility(View.VISIBLE);

        holder.txtname.setText(_chapterList.get(groupPosition+1).getResourcelist().get(childPosition).getResourceName());
        holder.txtname.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getDefaultChapterNameColor()));
// The flag is a fixed boolean resource, so every row takes the same branch; this is why hiding the
// label in the else branch never has to be undone for a recycled row. With the flag on, the label
// is the page prefix string followed by the resource's folio number.
if (_context.getResources().getBoolean(R.bool.show_toc_folio_id)) {
    holder.txtpageNo.setText(_context.getResources().getString(R.string.reader_page)
            + _chapterList.get(groupPosition + 1).getResourcelist().get(childPosition).getFolioNo());
}  else {
            holder.txtpageNo.setVisibility(View.GONE);
        }

        // Clearing the glyph and background before setResourcetype matters because some types set
        // nothing there: the default case does not, and neither does an activity injection whose
        // activity type is empty. Without this reset, a recycled row would keep the previous
        // resource's icon.
        holder.imgresourcetype.setText("");
        holder.imgresourcetype.setBackgroundColor(Color.TRANSPARENT);
        setResourcetype(_chapterList.get(groupPosition + 1).getResourcelist().get(childPosition), holder.imgresourcetype);

        // The page label colour comes from the panel highlight setting, not from the chapter-name
        // colour used for the title.
        holder.txtpageNo.setTextColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getmReaderDefaultPanelHighlightData()));


        return convertView;
    }

    /**
     * Maps a resource type to a glyph and a background colour on the given TextView. Every matched
     * case sets the glyph's text colour to the reader icon colour setting. Several types share a
     * look: AUDIO and LINK use the audio glyph, and MPO_PLAYER uses the audio background;
     * DOCUMENTS and EXTERNAL_DOCUMENTS share the document look; HTML_WRAP, EXTERNAL_HTML_WRAP and
     * ACTIVITY share the activity look; WEB_ADDRESSES and EXTERNAL_WEB_LINK share the web-link
     * look; VIDEO and VIMEO_VIDEO share the video look.
     */
    public void setResourcetype(TableOfResourceVo vo, TextView textView) {

        // Switching on the enum value throws NullPointerException if the resource has no type.
        switch (vo.getType()) {


            case AUDIO:
                textView.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
                break;


            case LINK:
                textView.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
                break;

            case EXTERNAL_DOCUMENTS:
                textView.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
                break;


            case EXTERNAL_HTML_WRAP:
                textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
                break;


            case DOCUMENTS:
                textView.setText(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC);
                break;

            case HTML_WRAP:
                textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
                break;

            case WEB_ADDRESSES:
                textView.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
                break;

            case EXTERNAL_WEB_LINK:
                textView.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
                break;


            case IMAGE:
                textView.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC);
                break;


            case INTERACTIVE:
                textView.setText(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC);
                break;


            case SLIDESHOW:
                textView.setText(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC);
                break;


            case VIDEO:
                textView.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
                break;
            case KITABOO_WIDGET:
                // This case sets the icon typeface and disables all caps itself, so it draws
                // correctly even on a TextView that getChildView did not prepare.
                textView.setTypeface(_typeFace);
                textView.setAllCaps(false);
                textView.setText(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC);
                break;


            case TOC:
                textView.setText(PlayerUIConstants.BD_RESOURCES_TOC_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_TOC_IC_UNSELECTED_BGC);
                break;


            case JUMP_TO_BOOK:
                textView.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC);
                break;

            case ACTIVITY:
                textView.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);
                break;


            case ACTIVITY_INJECTION:
                textView.setTypeface(_typeFace);
                textView.setAllCaps(false);

                // The activity type is read from the resource's properties; "dropdown" matches in
                // any letter case, any other non-empty value gets the input glyph, and an empty
                // value sets nothing.
                String activityType = LinkFactory.getActivityType(vo.getProperties());

                if (!activityType.isEmpty()) {
                    if (activityType.equalsIgnoreCase("dropdown")) {
                        textView.setText(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_TEXT);
                        textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                        textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC);
                    } else {
                        textView.setText(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_TEXT);
                        textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                        textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC);
                    }
                }
                break;

            case YOUTUBESTREAMING:
                textView.setText(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC);
                break;


            case KALTURASTREAMING:
                textView.setText(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC);
                break;


            case SURVEY:
                textView.setText(PlayerUIConstants.BD_RESOURCES_SURVEY_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                // The survey glyph is drawn on the web-link background colour.
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);
                break;

            case STANDALONE_INSTRUCTION:
                textView.setText(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC);
                break;

            case VIMEO_VIDEO:
                textView.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);
                break;
            case MPO_PLAYER:
                textView.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
                textView.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().get_reader_icon_color()));
                textView.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);
                break;

            // Unlisted types leave the TextView as the caller left it; from getChildView, that is
            // blank text on a transparent background.
            default:
                break;
        }
    // For teacher-exclusive books this check runs after the switch, so a resource whose icon URL
    // contains "teachericon.png" has its glyph replaced by the teacher icon. The text colour and
    // background chosen by the switch are kept.
    if(GlobalDataManager.getInstance().getLocalBookData().isTeacherExclusive())
    {
        if(vo.getIconUrl().contains("teachericon.png"))
        {
          textView.setText(PlayerUIConstants.TEACHER_ICON);
        }
        if(vo.getIconUrl().contains("flexibleicon.png"))
        {
        }
    }
        }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every resource row can be selected, so the list's child click handling applies to all of
        // them.
        return true;
    }

    /**
     * Caches the group row's views; selected is a plain View used only as a coloured marker for
     * expanded groups.
     */
    class ParentHolder {
        TextView chapterNumber, chapterName, expandableIcon;
        View selected;
    }

    /**
     * Caches the child row's views so binding a recycled row needs no findViewById calls.
     */
    class ChildHolder {
        TextView txtname, imgresourcetype,txtpageNo,arrow;
    }

}
