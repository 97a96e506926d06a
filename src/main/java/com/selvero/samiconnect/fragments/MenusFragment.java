/*
 * Builds a tile menu from a map of feature names to feature settings and sends tile taps to the
 * host activity through MainHandler. The host must call setMenuItems and setLoadHomeMenu before
 * the view is created, because onCreateView reads featureType, loadHomeMenu and menuItems to set
 * up the toolbar and then runs populateData. populateData turns each enabled feature into a
 * MenuTileItem, appends SETTINGS and moves SAMi to the front. populateMenus then lays the tiles
 * out in one column in portrait or in two rows in landscape. Each MenuTile calls back into
 * onMenuSelected, and toolbar clicks arrive through the CustomToolbarHandler methods.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.FeatureType;
import com.selvero.samiconnect.data.MenuTileItem;
import com.selvero.samiconnect.data.MenuTileType;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.menu.MenuTile;
import com.selvero.samiconnect.view.toolbar.CustomToolbar;
import com.selvero.sdk.util.Json;
import com.rentezo.dm.clinic.FeatureInfo;
import com.rentezo.dm.clinic.FeatureName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenusFragment extends AppBaseFragment implements View.OnClickListener,
                                                              MenuTile.MenuHandler,
                                                              CustomToolbar.CustomToolbarHandler {

    private static final String TAG = "MenusFragment";
    /**
     * Static, so it is shared by every instance of this class and outlives the view; onResume uses
     * it to refresh the message indicator, and each onCreateView replaces it with the toolbar from
     * the new layout.
     */
    public static CustomToolbar customToolbar;

    private MainHandler mainHandler;

    private LinearLayout linearLayoutMenus;

    private FeatureType featureType;
    private Map<FeatureName, Object> menuItems;

    /**
     * Picks the toolbar icon: the hamburger when true, the back arrow when false.
     */
    private boolean loadHomeMenu;

    public static MenusFragment newInstance() {
        return new MenusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menus, container, false);
        // Lets the activity follow the device orientation, which populateMenus reads to choose the
        // portrait or landscape layout.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        // A retained instance keeps menuItems, featureType and loadHomeMenu across configuration
        // changes, so a rotation rebuilds the view from the same data.
        setRetainInstance(true);

        customToolbar = (CustomToolbar) view.findViewById(R.id.menus_customToolbar);
        customToolbar.setTitle("Menu");
        customToolbar.setFeatureType(featureType);
        customToolbar.setImageViewMenuOrBack(loadHomeMenu ? R.drawable.ic_hamburger : R.drawable.ic_arrow_back_32);
        customToolbar.setHandlers(mainHandler, this);
        customToolbar.checkForNewMessages();

        linearLayoutMenus = (LinearLayout) view.findViewById(R.id.menus_linearLayout_menus);

        // Runs after linearLayoutMenus is found, because populateMenus adds the tiles into it.
        populateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MainHandler or this cast throws ClassCastException;
        // onDetach clears the reference, so handler calls only work while attached.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        customToolbar.checkForNewMessages();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onMenuSelected(MenuTileItem menuTileItem) {

        // Each tile maps to one MainHandler navigation call; APPTS and MY_MEDS both open carePlan,
        // while DASHBOARD, the tile shown for the carePlan feature, opens dashboard.
        switch (menuTileItem) {
            case SAMi:
                mainHandler.samiConversation();
                break;
            case ADD_VITALS:
                mainHandler.addVitals();
                break;
            case APPTS:
                mainHandler.carePlan();
                break;
            case DASHBOARD:
                mainHandler.dashboard();
                break;
            case MESSAGE:
                mainHandler.myMessages();
                break;
            case MY_MEDS:
                mainHandler.carePlan();
                break;
            case MY_PROGRESS:
                mainHandler.myProgress();
                break;
            case MY_VITALS:
                mainHandler.myData();
                break;
            case TIPS:
                mainHandler.healthTips();
                break;
            case SETTINGS:
                mainHandler.accountSettings();
                break;
        }

    }

    @Override
    public void onCustomToolbarMenuClicked() {
        // Asks the host for the menu in the other mode: a home menu (true) requests false, and a
        // non-home menu requests true.
        mainHandler.menus(!loadHomeMenu);
    }

    @Override
    public void onCustomToolbarBackClicked() {
        mainHandler.samiConversation();
    }

    @Override
    public void onCustomToolbarSignOutClicked() {
        mainHandler.signOut();
    }

    public void setLoadHomeMenu(boolean flag) {
        loadHomeMenu = flag;
    }

    /**
     * Must be called before onCreateView; populateData only runs there, so later changes appear
     * only when the view is created again.
     */
    public void setMenuItems(FeatureType featureType, Map<FeatureName, Object> menuItems) {
        this.featureType = featureType;
        this.menuItems = menuItems;
    }

    private void populateData() {

        // Without valid menu items the method returns before anything is added, so not even the
        // SETTINGS tile appears.
        if(!Validator.isValid(menuItems))
            return;

        // A CopyOnWriteArrayList because both the SAMi search below and the landscape row split in
        // populateMenus remove items while a for-each loop walks the same list. Its iterator reads
        // a snapshot, whereas an ArrayList would throw ConcurrentModificationException.
        List<MenuTileItem> menuTileItems = new CopyOnWriteArrayList<>();

        for(FeatureName featureName : menuItems.keySet()) {

            Object featureInfoObj = menuItems.get(featureName);
            // Only values that are maps are read, and anything else is skipped. Tile order follows
            // the iteration order of the map's keys.
            if(featureInfoObj instanceof Map) {

                // The Json helper converts the raw map into a FeatureInfo. Disabled features add
                // no tile, and the carePlan feature shows as the DASHBOARD tile.
                FeatureInfo featureInfo = Json.from((Map<String, Object>) featureInfoObj, FeatureInfo.class);

                if(featureInfo.getEnabled()) {
                    switch (featureName) {
                        case sami:
                            menuTileItems.add(MenuTileItem.SAMi);
                            break;
                        case addVitals:
                            menuTileItems.add(MenuTileItem.ADD_VITALS);
                            break;
                        case appts:
                            menuTileItems.add(MenuTileItem.APPTS);
                            break;
                        case carePlan:
                            menuTileItems.add(MenuTileItem.DASHBOARD);
                            break;
                        case messages:
                            menuTileItems.add(MenuTileItem.MESSAGE);
                            break;
                        case myMeds:
                            menuTileItems.add(MenuTileItem.MY_MEDS);
                            break;
                        case myProgress:
                            menuTileItems.add(MenuTileItem.MY_PROGRESS);
                            break;
                        case myVitals:
                            menuTileItems.add(MenuTileItem.MY_VITALS);
                            break;
                        case tips:
                            menuTileItems.add(MenuTileItem.TIPS);
                            break;
                    }
                }
            }
        }

        // SETTINGS is added in every case, after all the feature tiles.
        menuTileItems.add(MenuTileItem.SETTINGS);

        MenuTileItem menuTileItem = null;
        // Moves the first SAMi tile to the front. Example: features messages, sami and tips give
        // [MESSAGE, SAMi, TIPS, SETTINGS], which becomes [SAMi, MESSAGE, TIPS, SETTINGS].
        for(MenuTileItem item : menuTileItems) {
            if(item == MenuTileItem.SAMi) {
                menuTileItem = item;
                menuTileItems.remove(item);
                break;
            }
        }

        // menuTileItem stays null when no SAMi tile exists, and the list then keeps its order.
        if(Validator.isValid(menuTileItem)) {
            menuTileItems.add(0, menuTileItem);
        }

        populateMenus(menuTileItems);
    }

    private void populateMenus(List<MenuTileItem> menuTileItems) {
        // Clears the old tiles so that a second call does not stack layouts.
        linearLayoutMenus.removeAllViews();
        // Any orientation other than portrait or landscape matches no case and leaves the
        // container empty.
        int orientation = getContext().getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setWeightSum(1.0f);
                MenuTile menuTile;

                // Read once and passed to every tile, but only the MESSAGE tile shows it.
                int unreadMessageCount = mainHandler.myContactChatUnreadUserCount();
                for(MenuTileItem menuTileItem : menuTileItems) {
                    menuTile = getMenuCellForVertical(menuTileItem, unreadMessageCount);
                    linearLayout.addView(menuTile);
                }

                linearLayoutMenus.addView(linearLayout);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                MenuTileType menuTileType = null;

                // The landscape layout has a type only for 10 tiles or fewer, the most that the
                // nine features and settings make. With more, the method returns and the menu
                // stays blank.
                int menuTileCount = menuTileItems.size();
                // The ranges come down to exact counts: 0 to 5 tiles use ITEMS_5, and 6, 7, 8, 9
                // and 10 tiles each use the type named after that number.
                if(menuTileCount <= 5)
                    menuTileType = MenuTileType.ITEMS_5;
                else if(menuTileCount > 5 && menuTileCount <= 6)
                    menuTileType = MenuTileType.ITEMS_6;
                else if(menuTileCount > 6 && menuTileCount <= 7)
                    menuTileType = MenuTileType.ITEMS_7;
                else if(menuTileCount > 7 && menuTileCount <= 8)
                    menuTileType = MenuTileType.ITEMS_8;
                else if(menuTileCount > 8 && menuTileCount <= 9)
                    menuTileType = MenuTileType.ITEMS_9;
                else if(menuTileCount > 9 && menuTileCount <= 10)
                    menuTileType = MenuTileType.ITEMS_10;

                if(!Validator.isValid(menuTileType))
                    return;

                // The two loops consume menuTileItems, the same list populateData built. The first
                // takes items from the front until maxFirstRowCount is reached. The second then
                // walks a fresh snapshot of what is left and takes up to maxSecondRowCount. Items
                // past both limits are not shown, and if the first loop empties the list the
                // second row is an empty layout.
                List<MenuTileItem> firstRowTiles = new ArrayList<>();
                List<MenuTileItem> secondRowTiles = new ArrayList<>();
                for(MenuTileItem menuTileItem : menuTileItems) {
                    firstRowTiles.add(menuTileItem);
                    menuTileItems.remove(menuTileItem);
                    if(firstRowTiles.size() >= menuTileType.maxFirstRowCount())
                        break;
                }

                for(MenuTileItem menuTileItem : menuTileItems) {
                    secondRowTiles.add(menuTileItem);
                    menuTileItems.remove(menuTileItem);
                    if(secondRowTiles.size() >= menuTileType.maxSecondRowCount())
                        break;
                }

                populateHorizontalMenuFirstRowItems(firstRowTiles, menuTileType);
                populateHorizontalMenuSecondRowItems(secondRowTiles, menuTileType);
                break;
        }
    }

    private void populateHorizontalMenuFirstRowItems(List<MenuTileItem> menuTileItems, MenuTileType menuTileType) {

        int unreadMessageCount = mainHandler.myContactChatUnreadUserCount();
        LinearLayout horizontalLinearLayout = new LinearLayout(getContext());
        horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum equals the tile count, so tiles of weight 1.0 share the row equally.
        horizontalLinearLayout.setWeightSum(menuTileItems.size());
        MenuTile menuTile;

        switch (menuTileType) {
            case ITEMS_5:
            case ITEMS_6:
            case ITEMS_8:
            case ITEMS_9:
            case ITEMS_10:
                for (MenuTileItem menuTileItem : menuTileItems) {
                    // SAMi gets the gradient drawable, and every other first-row tile is blue.
                    int color = (menuTileItem == MenuTileItem.SAMi) ? R.drawable.background_gradient_sami_conversation :
                                                                                               R.color.menu_blue;

                    menuTile = getMenuCellForHorizontal(menuTileItem, 1.0f, unreadMessageCount, color);
                    horizontalLinearLayout.addView(menuTile);
                }
                break;

            case ITEMS_7:
                MenuTileItem menuTileItem;
                for (int index = 0; index < menuTileItems.size(); index++) {
                    menuTileItem = menuTileItems.get(index);
                    // In the seven-tile layout the first tile is narrower than the rest. With
                    // three tiles in the row, the weights 0.75 + 1.125 + 1.125 add up to the
                    // weight sum of 3.
                    float weight = (index == 0) ? 0.75f : 1.125f;
                    int color = (menuTileItem == MenuTileItem.SAMi) ? R.drawable.background_gradient_sami_conversation :
                                                                                               R.color.menu_blue;

                    menuTile = getMenuCellForHorizontal(menuTileItem, weight, unreadMessageCount, color);
                    horizontalLinearLayout.addView(menuTile);
                }
                break;
        }

        linearLayoutMenus.addView(horizontalLinearLayout);
    }

    private void populateHorizontalMenuSecondRowItems(List<MenuTileItem> menuTileItems, MenuTileType menuTileType) {

        int unreadMessageCount = mainHandler.myContactChatUnreadUserCount();
        LinearLayout horizontalLinearLayout = new LinearLayout(getContext());
        horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLinearLayout.setWeightSum(menuTileItems.size());
        MenuTile menuTile;

        for (MenuTileItem menuTileItem : menuTileItems) {
            // Second-row tiles are red unless the tile is SAMi, which keeps the gradient. Every
            // tile has weight 1.0 against a sum equal to the tile count, so the widths are equal.
            int color = (menuTileItem == MenuTileItem.SAMi) ? R.drawable.background_gradient_sami_conversation :
                                                                                       R.color.menu_red;

            menuTile = getMenuCellForHorizontal(menuTileItem, 1.0f, unreadMessageCount, color);
            horizontalLinearLayout.addView(menuTile);
        }

        linearLayoutMenus.addView(horizontalLinearLayout);
    }

    private MenuTile getMenuCellForVertical(MenuTileItem menuTileItem, int unreadMessageCount) {

        int deviceHeight = DisplayUtil.getDeviceHeightInPixel(getContext());

        MenuTile menuTile = new MenuTile(getContext());
        // Tile height is 150 px plus one sixth of the device height, for example 150 + 1920 / 6 =
        // 470 px on a screen 1920 px tall.
        int menuHeight = 150 + (deviceHeight / 6);
        menuTile.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                menuHeight));
        int backgroundRes, backgroundColor;
        // Both names hold the same gradient drawable, so on either branch SAMi gets the gradient
        // and every other tile gets blue. Only the MESSAGE tile, and only when there are unread
        // messages, uses the overload that takes the count.
        backgroundRes = backgroundColor = R.drawable.background_gradient_sami_conversation;
        if(unreadMessageCount > 0) {
            if (menuTileItem == MenuTileItem.MESSAGE)
                menuTile.populateData(this, menuTileItem, unreadMessageCount, R.color.menu_blue);
            else
                menuTile.populateData(this, menuTileItem, (menuTileItem == MenuTileItem.SAMi) ?
                                                                                backgroundRes : R.color.menu_blue);
        } else {
            menuTile.populateData(this, menuTileItem, (menuTileItem == MenuTileItem.SAMi) ?
                                                                            backgroundColor : R.color.menu_blue);
        }

        return menuTile;
    }

    private MenuTile getMenuCellForHorizontal(MenuTileItem menuTileItem, float weight, int unreadMessageCount, int backgroundRes) {

        int deviceHeight = DisplayUtil.getDeviceHeightInPixel(getContext());
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getContext());
        // Fits two rows into half the screen, minus one and a half status bars and 5 px. With a
        // 1080 px height and a 72 px status bar: 540 - 72 - 36 - 5 = 427 px.
        int menuHeight = ((deviceHeight / 2) - statusBarHeight) - (statusBarHeight / 2) - 5;

        MenuTile menuTile = new MenuTile(getContext());
        menuTile.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                               menuHeight, weight));
        // Only the MESSAGE tile receives the unread count, and only when it is above zero; every
        // tile uses the colour the caller chose.
        if(unreadMessageCount > 0) {
            if (menuTileItem == MenuTileItem.MESSAGE)
                menuTile.populateData(this, menuTileItem, unreadMessageCount, backgroundRes);
            else
                menuTile.populateData(this, menuTileItem, backgroundRes);
        } else
            menuTile.populateData(this, menuTileItem, backgroundRes);

        return menuTile;
    }
}
