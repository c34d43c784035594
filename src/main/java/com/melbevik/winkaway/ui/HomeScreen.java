/*
 * Shows one category: its name, an update marker, and either one tab per active subcategory or a
 * single Install tab. onCreate loads the Categories row whose id arrives in the
 * RecentScreen.CATEGORY_COLUMN_ID extra. Subcategory tabs are built only when that category is
 * neither not-downloaded nor disabled by the user and has at least one matching SubCategory row;
 * otherwise the Install tab appears. Each tab's fragment receives the category id and its own
 * subcategory id in a bundle. Tapping Install either re-enables a disabled category and restarts
 * the screen with the same intent, or asks WinksDownloadManager to download it.
 */
package com.melbevik.winkaway.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.melbevik.winkaway.R;
import com.melbevik.winkaway.dataholders.DeleteStatus;
import com.melbevik.winkaway.dataholders.DownloadStatus;
import com.melbevik.winkaway.managers.WinkBoxManager;
import com.melbevik.winkaway.managers.WinksDownloadManager;
import com.melbevik.winkaway.models.Categories;
import com.melbevik.winkaway.models.SubCategory;
import com.melbevik.winkaway.ui.fragments.HomeScreenDownloadCategoryImagesFragment;
import com.melbevik.winkaway.ui.fragments.SubCategoryWinksFragment;
import com.melbevik.winkaway.utils.Connectivity;
import com.melbevik.winkaway.utils.Utils;

import java.util.List;

public class HomeScreen extends FragmentActivity
{
    /**
     * Bundle and intent keys shared with the tab fragments and with callers that choose the
     * starting tab.
     */
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    public static final String CURRENT_TAB_ID = "CURRENT_TAB_ID";
    private FragmentTabHost mTabHost = null;
    private RelativeLayout adsLayout = null;
    private ImageView categoryHasUpdate = null;
    /**
     * Row id of the shown category; every tab's bundle carries it.
     */
    private long categoryColumnId = 0;
    private TextView categoryName = null;
    private Categories category = null;
    private TabWidget tabs = null; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_screen);
        
        categoryName = (TextView) findViewById(R.id.categoryName);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabs = (TabWidget) findViewById(android.R.id.tabs);
        
        // The fallback id NOTHING is also used as the Install tab's subcategory id. If no row has
        // that id, load gives null and the next lines fail on it.
        categoryColumnId = getIntent().getLongExtra(RecentScreen.CATEGORY_COLUMN_ID, WinkBoxManager.NOTHING);
        
        category = Categories.load(Categories.class, categoryColumnId);
        
        categoryName.setText(category.CategoryName);
        
        
        
        // Any other status shows content tabs, e.g. IS_NEED_UPDATE still lists the subcategories
        // and also shows the update marker below.
        if (category.CategoryStatus != DownloadStatus.IS_NOT_DOWNLOADED.getStatusCode()
                && category.CategoryStatus != DownloadStatus.IS_DOWNLOADED_BUT_DISABLE_BY_USER.getStatusCode())
        {
            // Only rows whose DeleteStatus equals IS_IN_ACTIVE, the default for new SubCategory
            // rows, become tabs.
            List<SubCategory> allSubCategories = new Select().from(SubCategory.class)
                    .where("CategoryId =? AND DeleteStatus=?", category.getId(), DeleteStatus.IS_IN_ACTIVE.getStatusCode())
                    .execute();
            
            if (allSubCategories.size() > 0)
            {
                if (allSubCategories.size() > 2) // more than two tabs: show the scroll arrows
                {
                    ((ImageView) findViewById(R.id.leftArrow)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.rightArrow)).setVisibility(View.VISIBLE);
                }
                
                for (SubCategory subCategory : allSubCategories)
                {
                    // Tabs are added in query order, so tab index i is the i-th row returned.
                    setupTab(subCategory.SubCategoryName, SubCategoryWinksFragment.class, subCategory.getId());
                }

                // Defaults to tab 0; the value is an index into the tab order built above.
                int currentTab = getIntent().getIntExtra(CURRENT_TAB_ID, 0);
                mTabHost.setCurrentTab(currentTab);
            }
            else
            {
                setInstallTab();
            }
        }
        else
        {
            setInstallTab();
        }
        
        categoryHasUpdate = (ImageView) findViewById(R.id.categoryHasUpdate);
        if (category.CategoryStatus == DownloadStatus.IS_NEED_UPDATE.getStatusCode())
        {
            categoryHasUpdate.setVisibility(View.VISIBLE);
        }
        else
        {
            categoryHasUpdate.setVisibility(View.GONE);
        }
        
        Utils.setStateListSelector((ImageView) findViewById(R.id.categoryHasUpdate), R.drawable.category_has_update_button, R.drawable.category_has_update_button_click);
        Utils.setStateListSelector((ImageView) findViewById(R.id.backNavigation), R.drawable.back_navigation, R.drawable.back_navigation_click);
    }
    
    private void setInstallTab()
    {
        // setInstallTab runs only when no subcategory tab was added, so Install is the sole tab
        // and sits at child index 0 for the listener below.
        setupTab("Install", HomeScreenDownloadCategoryImagesFragment.class, WinkBoxManager.NOTHING);                
        // The tab view gets its own click listener, so a tap on Install runs this code instead of
        // the usual tab switch.
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Connectivity.isConnected(v.getContext()))
                {
                    // A disabled category is set back to IS_DOWNLOADED and saved, then the
                    // activity finishes and restarts with its original intent so onCreate rebuilds
                    // the tabs; any other status starts a download instead.
                    if (category.CategoryStatus == DownloadStatus.IS_DOWNLOADED_BUT_DISABLE_BY_USER.getStatusCode())
                    {
                        category.CategoryStatus = DownloadStatus.IS_DOWNLOADED.getStatusCode();
                        category.save();
                        
                        finish();
                        startActivity(getIntent());
                    }
                    else
                    {
                        WinksDownloadManager.downloadCategoryWinks(category, HomeScreen.this, false);
                    }
                }
                else
                {
                    Utils.showToast(v.getContext(), getResources().getString(R.string.check_ineternet));    
                }
            }
        });
    }
    
    public int getCurrentTabIndex()
    {
        return mTabHost.getCurrentTab();
    }

    /**
     * The tab tag is the display text, which is also how createTabView recognises the Install tab.
     * The fragment gets the category id and this tab's subcategory id in its arguments bundle.
     */
    private void setupTab(String tag, Class<?> fragmentName, long subCatgoryId)
    {
        final View tabview = createTabView(mTabHost.getContext(), tag, subCatgoryId);
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory()
        {
            @Override
            public View createTabContent(String tag)
            {
                return tabview;
            }

        });
        
        Bundle bundle = new Bundle();
        bundle.putLong(CATEGORY_ID, categoryColumnId);
        bundle.putLong(SUB_CATEGORY_ID, subCatgoryId);
        
        mTabHost.addTab(setContent, fragmentName, bundle);
    }
    
    /**
     * The Install tab gets the install selector, no indicator, a TabWidget 60 times
     * Utils.getDensity tall and a tab 120 times that wide. Other tabs each take half the screen
     * width, e.g. a 1080 px screen gives 540 px tabs, so two tabs fill the row and more need the
     * scroll arrows.
     */
    private View createTabView(final Context context, final String text, long subCategoryId)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_item_of_home_screen, null);
        TextView tab = (TextView) view.findViewById(R.id.tabsText);
        
        // A subcategory named "Install" would take this branch as well.
        if (text.equals("Install"))
        {   
            Utils.setStateListSelector(view, R.drawable.install_btn, R.drawable.install_btn_click);
            view.findViewById(R.id.tabIndicator).setVisibility(View.GONE);
            
            android.widget.FrameLayout.LayoutParams tabsLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int)(60 * Utils.getDensity(this)));
            tabs.setLayoutParams(tabsLayoutParam);
            
            RelativeLayout.LayoutParams tabLayoutParam = new RelativeLayout.LayoutParams((int)(120 * Utils.getDensity(this)), RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(tabLayoutParam);
        }
        else
        {
            tab.setText(text);
            
            RelativeLayout.LayoutParams tabLayoutParam = new RelativeLayout.LayoutParams((int)(Utils.getScreenWidthInPixels(context) / 2.0f), RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(tabLayoutParam);
            
            // A missing row leaves the update dot hidden rather than failing.
            SubCategory subCategory = SubCategory.load(SubCategory.class, subCategoryId);
            
            if(subCategory != null && subCategory.SubCategoryStatus == DownloadStatus.IS_NEED_UPDATE.getStatusCode())
            {
                view.findViewById(R.id.updateIndicator).setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
    
    /**
     * Handles clicks wired from the layout; ids not listed are ignored.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.xwinksBannerAd:
            
                try
                {
                    // The market scheme opens the store app; when no activity handles it, the Play
                    // Store web page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.xpress.xwinks")));
                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xpress.xwinks")));
                }
            break;
            
            case R.id.backNavigation :
                finish();
            break;
            
            case R.id.closeXWinksBannerAd:
                adsLayout = (RelativeLayout) findViewById(R.id.adsLayout);
                adsLayout.setVisibility(View.GONE);
            break;

            // Same download call as the Install tab, but without the connectivity check made
            // there.
            case R.id.categoryHasUpdate:
                WinksDownloadManager.downloadCategoryWinks(category, this, false);
            break;
            case R.id.aboutUs:
				Intent aboutUsScreen = new Intent(view.getContext(), AboutUsScreen.class);
	            startActivity(aboutUsScreen);
			break;
			default:
            break;
        }
    }
    
    
}
