/*
 * Shows the login entry screen in one of two forms, chosen by the webview_login resource flag. One
 * form is a single button that opens the sign-on page in WebViewlogin. The other is a tab pager
 * with a sign-in page and an access code page. In the tab form, orientationchange builds the
 * layout, pager and tabs on creation and again on each configuration change. The selected tab
 * index is kept in GlobalDataManager, so a rebuilt pager and its tab text styles come back on the
 * same tab. Tab text is styled by reaching into the TabLayout's child views: 20 for the selected
 * tab, and 16 in a light sans-serif for the other.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.views.ViewPagerAnimation;

import java.util.ArrayList;
import java.util.List;

public class NewLoginScreen extends FragmentActivity {

    private LoginListner _listner;
    private ImageView kitaboologo;
    protected UserVO _mUserVO;
    /**
     * Set by the first back press and not cleared again, so after the one warning every later back
     * press leaves the screen.
     */
    private boolean IsDoubleBackPressed = false;
    private LinearLayout mainlayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout Mainlayout;
    private UserSettingVO mUserSettingVO;
    private TextView internetoff;
    private Context mContext;
    private Button loginsummit;
    private Typeface mTypeface;

    /**
     * Phones are held to portrait, either way up by sensor, while tablets may rotate; the window
     * is full screen in both login forms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = NewLoginScreen.this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Utils.isMobile(mContext)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }
        // The form comes from a resource boolean rather than from user state, and
        // onConfigurationChanged reads the same flag to decide whether to rebuild.
        if (mContext.getResources().getBoolean(R.bool.webview_login)) {
            setContentView(R.layout.webviewloginactivity);
            WebViewinit();
        } else {
            if (Utils.isMobile(this)) {
                setContentView(R.layout.newloginscreen_mobile);
                kitaboologo = (ImageView) findViewById(R.id.kitabLogomobile);
                Mainlayout = (RelativeLayout) findViewById(R.id.login_scroll1);
            } else {
                setContentView(R.layout.newlogin_tab);
                kitaboologo = (ImageView) findViewById(R.id.kitabLogotab);
                mainlayout = (LinearLayout) findViewById(R.id.loginContainer);
            }
            // orientationchange sets the same layout again before wiring the pager and tabs, so
            // the pager and tabs are built in one place for creation and rotation alike.
            orientationchange();
        }
        // super.onCreate runs last, after the content view and pager exist; setupViewPager's note
        // on restored fragments depends on this order.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called only for changes the activity handles itself; the tab form then rebuilds its whole
     * layout, pager and tabs, while the web view form keeps its views.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (!mContext.getResources().getBoolean(R.bool.webview_login)) {
            orientationchange();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The first press only shows a toast; the normal back handling runs from the second press
     * onward.
     */
    @Override
    public void onBackPressed() {
        if (IsDoubleBackPressed) {
            super.onBackPressed();
        } else {
            this.IsDoubleBackPressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the layout for the device type, builds a fresh adapter and pager, then links and
     * styles the tabs. The order matters: tabs exist only after setupWithViewPager, and setTabText
     * runs after defaultselectedtab so the stored tab index decides the final style.
     */
    private void orientationchange() {
        if (Utils.isMobile(this)) {
            setContentView(R.layout.newloginscreen_mobile);
        } else {
            setContentView(R.layout.newlogin_tab);
        }

        viewPager = (ViewPager) findViewById(R.id.vwpager);
        setupViewPager(viewPager);
        viewPager.setPageTransformer(true, new ViewPagerAnimation());

        tabLayout = (TabLayout) findViewById(R.id.tabs1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener());
        defaultselectedtab();
        setTabText();

    }

    /**
     * Styles tab 0 as selected and tab 1 as not. It takes the tab strip (child 0 of the
     * TabLayout), the tab view at the tab's position, and that view's child 1, which is cast to
     * the label. Both tabs must exist, since getTabAt returns null for a missing index and the
     * call would then fail.
     */
    private void defaultselectedtab() {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);

        LinearLayout tabLayout1 = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
        LinearLayout tabLayout2 = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab1.getPosition());

        TextView tabTextView = (TextView) tabLayout1.getChildAt(1);
        TextView tabTextView2 = (TextView) tabLayout2.getChildAt(1);

        tabTextView2.setTextSize(16);
        tabTextView2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        tabTextView2.setAllCaps(false);

        tabTextView.setTextSize(20);
        tabTextView.setTypeface(null, Typeface.NORMAL);
        tabTextView.setAllCaps(false);
    }

    /**
     * Prepares the single-button form: loads the font, reads user settings to colour the button
     * and, when a user object is present, records it in the database as the logged-in user.
     */
    private void WebViewinit() {
        mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
        this.mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

        // Every stored user is logged out before the insert, so the new row is the only active
        // user; the id returned by insertUser owns the default category.
        if (_mUserVO != null) {
            DBController.getInstance(this).getManager().logoutAllUsers();
            long userID = DBController.getInstance(this).getManager().insertUser(_mUserVO);
            String strBookshelfType = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
            // Only the BOOK_COLLECTION type, compared ignoring case, skips adding the default
            // category.
            if (!strBookshelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                DBController.getInstance(this).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY, userID);
            }

        }
        loginsummit = (Button) findViewById(R.id.btnloginsummit);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // settings must hold colour strings such as #RRGGBB.
        loginsummit.setBackgroundColor(Color.parseColor(mUserSettingVO.getLoginButtonBackground()));
        loginsummit.setTextColor(Color.parseColor(mUserSettingVO.getLoginButtonColor()));
        internetoff = (TextView) findViewById(R.id._error);

        loginsummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btnloginsummit:
                        // With a connection the sign-on page opens and the error text is hidden;
                        // without one the button shakes, the error text shows and nothing is
                        // launched.
                        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
                            loginWebViewLink("https://lms.school.example/local/sso/sso.php");
                            internetoff.setVisibility(View.GONE);

                        } else {
                            invalidAccessde();
                            internetoff.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shakes the login button to show the tap was refused.
     */
    private void invalidAccessde() {
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
        loginsummit.startAnimation(shake);
    }

    /**
     * Starts WebViewlogin with the page under "path" and the orientation not locked.
     * FLAG_ACTIVITY_NEW_TASK goes with the start through mContext, and the fade pair replaces the
     * default transition.
     */
    private void loginWebViewLink(String path) {
        Intent webViewLink = new Intent(mContext, WebViewlogin.class);
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", path);
        webViewLink.putExtras(b);
        webViewLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(webViewLink);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public interface LoginListner {
        void onLoginListnerCodeSuccess(String schoolString, boolean isSchoolStringExpired);

        void onBackPressedFromLogin();
    }

    /**
     * The order pages are added in sets the tab indexes: 0 is sign-in, 1 is access code. The last
     * selected tab is restored from GlobalDataManager. The pages of a pager this one replaces are
     * removed first; on a first build or a recreation there are none yet, as super.onCreate has
     * not run, and the restored pages are then found by their tags.
     */
    private void setupViewPager(ViewPager viewPager) {
        // commitNow removes each fragment at once rather than on a later pass, so none is still
        // attached when the new adapter adds pages under the same tags.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SignFragment(), getResources().getString(com.rentalio.epubreader.R.string.signin));
        adapter.addFragment(new AccesscodeFragment(), getResources().getString(com.rentalio.epubreader.R.string.accesscode));
        viewPager.setAdapter(adapter);
        // For example, if the access code tab was last chosen, the stored value 1 reopens it after
        // a rotation.
        viewPager.setCurrentItem(GlobalDataManager.getInstance().getCurrenttabPosition());
    }

    /**
     * Keeps pages and titles in two parallel lists filled by addFragment, so index i of one
     * matches index i of the other, and the page count is the list size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);

        }

        /**
         * FragmentPagerAdapter tags stored fragments with the item id. The id is the position, so
         * a fragment restored with the activity is found by its tag and attached instead of the
         * instance from getItem.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Applies the stored tab index to both labels: the stored tab gets the selected style and the
     * other tab the unselected one. An index other than 0 or 1 leaves both unselected.
     */
    private void setTabText() {
        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 1) {
            setTabTextStyleSelected(1);
        } else {
            setTabTextUnselected(1);
        }
        if (GlobalDataManager.getInstance().getCurrenttabPosition() == 0) {
            setTabTextStyleSelected(0);
        } else {
            setTabTextUnselected(0);
        }
    }

    /**
     * Follows the same view path as defaultselectedtab; setTextSize takes scaled pixels, so the
     * selected label is 20sp against 16sp for unselected ones.
     */
    private void setTabTextStyleSelected(int tabid) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabid);
        LinearLayout tabItemLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
        TextView tabTextView = (TextView) tabItemLayout.getChildAt(1);
        tabTextView.setTextSize(20);
        tabTextView.setTypeface(null, Typeface.NORMAL);
        tabTextView.setAllCaps(false);
    }

    private void setTabTextUnselected(int tabid) {
        TabLayout.Tab tab1 = tabLayout.getTabAt(tabid);
        LinearLayout tabLayout2 = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab1.getPosition());
        TextView tabTextView2 = (TextView) tabLayout2.getChildAt(1);
        tabTextView2.setTextSize(16);
        tabTextView2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        tabTextView2.setAllCaps(false);
    }

    /**
     * Keeps the pager, tab styles and the stored index in step with tab taps; a reselect changes
     * nothing.
     */
    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            LinearLayout tabLayout = (LinearLayout) ((ViewGroup) NewLoginScreen.this.tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView tabTextView = (TextView) tabLayout.getChildAt(1);
            viewPager.setCurrentItem(tab.getPosition());
            tabTextView.setTextSize(20);
            tabTextView.setTypeface(null, Typeface.NORMAL);
            tabTextView.setAllCaps(false);
            // The index is read back from the pager after moving it, so the next rebuild of the
            // pager opens on this tab.
            GlobalDataManager.getInstance().setCurrenttabPosition(viewPager.getCurrentItem());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            LinearLayout tabLayout2 = (LinearLayout) ((ViewGroup) NewLoginScreen.this.tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
            TextView tabTextView2 = (TextView) tabLayout2.getChildAt(1);
            tabTextView2.setTextSize(16);
            tabTextView2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            tabTextView2.setAllCaps(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

}
