/*
 * Hosts the settings screen as a fragment, with a side navigation list that picks a top-level page
 * and a breadcrumb title that steps back through nested pages. Navigation items are read on a
 * single background executor. After a fixed sleep, the list, its adapter and its listeners are
 * built on the main thread, and only then is the first page mounted. Page indices encode depth by
 * digits: values below 10 are top-level pages, and larger values are children whose first digit
 * names their nav entry. currentPageIndex tracks the shown page, picks the slide direction and is
 * saved across recreation so the breadcrumb and nav selection can be rebuilt.
 */
package com.torrebex.hyperdroid.settings;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.components.UITitleBar;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.settings.utils.UIComposer;
import com.torrebex.hyperdroid.settings.utils.UIPageHelper;
import com.torrebex.hyperdroid.settings.utils.UtilNavigation;
import com.torrebex.hyperdroid.ui_settings.adapters.NavigationAdapter;

import java.util.ArrayList;
import java.util.List;

public class UISettings extends UIFragment implements UIPageHelper.BreadcrumbCallback {

    /**
     * Index of the page on screen; saved in onSaveInstanceState and compared in displayFragment to
     * pick the slide direction.
     */
    private int currentPageIndex = 0; // Initialize index
    /**
     * Host activity; set to null in onDestroyView so the delayed main-thread setup can tell the
     * view is gone.
     */
    private MainActivityInterface mainActivity;
    private Context context;

    private RelativeLayout uiTitleTxtLayout;
    private TextView uiTitleText;
    private View collapsibleNavTrigger;
    private View collapsibleNavOverlay;
    private RecyclerView sideNavigation;
    private LinearLayout settingsContent;
    private ImageView splashImg;
    private UITitleBar titleBar;
    /**
     * Orientation captured once at view creation; layout ratio, splash handling and nav collapsing
     * all use this value.
     */
    private int orientation;
    private String[] navItemArray;
    /**
     * Created only on the main thread after the background sleep, so it is null until then.
     */
    private NavigationAdapter navigationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings, container, false);

        // The host must implement MainActivityInterface, otherwise this cast throws
        // ClassCastException.
        this.mainActivity = (MainActivityInterface) rootView.getContext();
        this.context                    = rootView.getContext();
        this.titleBar                   = rootView.findViewById(R.id.titlebar);
        this.splashImg                  = rootView.findViewById(R.id.img_splash);
        this.uiTitleText                = rootView.findViewById(R.id.page_heading);
        this.uiTitleTxtLayout           = rootView.findViewById(R.id.uiTitleTxtLayout);
        this.settingsContent            = rootView.findViewById(R.id.settings_content);
        this.sideNavigation             = rootView.findViewById(R.id.settings_navigation);
        this.collapsibleNavOverlay      = rootView.findViewById(R.id.collapsibleNavOverlay);
        this.collapsibleNavTrigger      = rootView.findViewById(R.id.btn_collapse_nav);
        this.orientation                = context.getResources().getConfiguration().orientation;

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the splash image for orientation changes for refresh effect
        if(savedInstanceState != null) {
            // Refresh Screen with Splash Image
            UIComposer.setupUiVisibility(context, splashImg, sideNavigation, orientation, true);
        }


        // No highlight on clickable breadcrumb text
        uiTitleText.setHighlightColor(Color.TRANSPARENT);
        // Init Settings Pages helper
        UIPageHelper.init(context);

        titleBar.setCloseWindowBtnListener(view1 -> mainActivity.closeUIApp("UISettings"));
        titleBar.setMinimizeWindowBtnListener( view1 -> mainActivity.minimizeUIApp("UISettings"));

        // Resources are read off the main thread and a fixed sleep follows; all view work is then
        // posted back to the main looper because views may only be touched there.
        AppExecutors.getSingleExecutor().execute(()->{
            // Get Main Navigation Items
            navItemArray  = context.getResources().getStringArray(R.array.settings_nav_items);
            List navItems = new ArrayList<>();

            UtilNavigation.populateNavItems(navItems, navItemArray);

            // An interrupt just ends the wait early; setup still continues.
            try  { Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR); } catch (InterruptedException e) {/*Do nothing*/}

            new Handler(Looper.getMainLooper()).post(()->{
                if (mainActivity == null) return; // Closed during the delay: its views are gone

                sideNavigation.setLayoutManager(new LinearLayoutManager(requireContext()));
                View headerView = LayoutInflater.from(context).inflate(R.layout.settings_nav_header, sideNavigation, false);
                // The header is inflated with sideNavigation only for layout params, since attach
                // is false; the adapter receives it to place itself.
                navigationAdapter = new NavigationAdapter(headerView, navItems);

                // Init Navigation animation
                UtilNavigation.initNavigationAmin(context);
                // Renders UI height according to Split Window Ratio
                UIComposer.mountUiRatio(context, getResources(), settingsContent, sideNavigation, collapsibleNavTrigger, orientation);

                // The trigger opens the nav and the overlay closes it; both listeners are removed
                // in onDestroyView.
                collapsibleNavTrigger.setOnClickListener(view12 -> UtilNavigation.setNavToggle(true, sideNavigation, collapsibleNavOverlay));
                collapsibleNavOverlay.setOnClickListener(view12 -> UtilNavigation.setNavToggle(false, sideNavigation, collapsibleNavOverlay));

                sideNavigation.setAdapter(navigationAdapter);
                navigationAdapter.setDeviceUsernameText(SharedPrefs.getSystemUserName());
                // A click shows the chosen top-level page, then lets UtilNavigation collapse the
                // nav depending on orientation.
                navigationAdapter.setOnItemClickListener( (position) -> {

                    if(position >= 0 && position <= navItems.size()) displayParentFragment(position);
                    UtilNavigation.setOnClickNavCollapse(orientation, sideNavigation, collapsibleNavOverlay);
                });


                // Mounted last so sideNavigation and navigationAdapter exist before the page and
                // selection are set.
                mountUISettings(savedInstanceState);
                navigationAdapter.setDeviceImgDrawable(mainActivity.getStartMenuUserImg());
            });
        });
    }

    /**
     * A fresh start shows the page named by the fragment arguments; a restore reads the saved
     * index, defaulting to 1 if absent, and rebuilds only the breadcrumb and nav selection.
     */
    private void mountUISettings(Bundle savedInstanceState){
        if(savedInstanceState == null) appRequestFresh();
        else {
            currentPageIndex = savedInstanceState.getInt(Const.PREV_PAGE_INDEX_KEY, 1);
            appRequestReloaded(currentPageIndex);
        }
    }

    private void appRequestFresh(){
        int sentArg = UtilNavigation.getArgumentPathOrDefault(getArguments());
        // Example: argument 3 opens top-level page 3 directly, while 32 goes through
        // displayFragment as a child page.
        if(sentArg < 10) displayParentFragment(sentArg);
        else displayFragment(sentArg);

        // Posted so the selection is applied after the adapter is attached; 32 selects entry 3.
        sideNavigation.post( () -> navigationAdapter.setSelectedPosition(getFirstDigit(sentArg)));

        // Hides the splash once the first page has been chosen.
        UIComposer.setupUiVisibility(context, splashImg, sideNavigation, orientation, false);
    }

    private void appRequestReloaded(int prevPageIndex){
        UIPageHelper.setBreadcrumb(prevPageIndex, uiTitleText, UISettings.this);
        sideNavigation.post(() -> navigationAdapter.setSelectedPosition(getFirstDigit(prevPageIndex)));
    }

    /**
     * A top-level page replaces the root fragment and sets a plain title with no delay. The title
     * is set even when no fragment exists for the position, but currentPageIndex changes only when
     * one does.
     */
    public void displayParentFragment(int position){

        // Set Const for accessing page ( see Const Index values )
        Fragment frag = UIPageHelper.getFragment(position, uiTitleTxtLayout);
        // display frag in UI if frag not null
        if(frag != null) {
            currentPageIndex = position;
            UIPageHelper.displayRootFrag(frag, getChildFragmentManager());
        }

        uiTitleText.setText(UIPageHelper.getPageTitle(position));
    }

    public void displayFragment(int position){

        Fragment frag = UIPageHelper.getFragment(position, uiTitleTxtLayout);
        if(frag != null) {

            // Moving to a lower index, for example from 32 back to 3, slides left; moving to a
            // higher one slides right.
            boolean isLeftSlide = currentPageIndex > position;
            UIPageHelper.displayFrag(frag, getChildFragmentManager(), position, isLeftSlide);

            currentPageIndex = position;
            // The breadcrumb is rebuilt after a delay chosen by depth: the parent speed for
            // indices below 10, the child speed otherwise.
            new Handler().postDelayed(() -> {
                UIPageHelper.setBreadcrumb(position, uiTitleText, UISettings.this);
            }, (position < 10)? Const.SPEED_TO_PARENT_NODE: Const.SPEED_TO_CHILD_NODE );

        }
    }


    public void setDeviceUsername(String username){
        navigationAdapter.setDeviceUsernameText(username);
    }

    public void setDeviceUserImgURI(Uri userImgURI) {
        // Guarded because the adapter does not exist yet while the background setup is still
        // waiting.
        if(navigationAdapter != null) navigationAdapter.setDeviceImgURI(userImgURI);
    }

    /**
     * Called back from UIPageHelper.setBreadcrumb with a link and its page index; the span makes
     * that link jump to the page through displayFragment.
     */
    @Override
    public void onBreadcrumbSetup(String link, int pageIndex) {
        UIPageHelper.setClickableSpan(pageIndex, link, uiTitleText, position -> {
            Log.d("HHHH", String.valueOf(position));
            displayFragment(position);
        });
    }

    /**
     * Strips trailing digits to get the nav entry, for example 234 -> 23 -> 2; values below 10 are
     * returned unchanged.
     */
    private int getFirstDigit(int index){
        while (index >= 10) index /= 10;

        return index;
    }

    /**
     * Clearing mainActivity makes a still-pending setup runnable return early, and the listeners
     * are dropped so they stop referencing this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mainActivity = null;

        if(collapsibleNavOverlay != null) {
            collapsibleNavTrigger.setOnClickListener(null);
            collapsibleNavOverlay.setOnClickListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key that mountUISettings reads on restore.
        outState.putInt(Const.PREV_PAGE_INDEX_KEY, currentPageIndex);
    }
}
