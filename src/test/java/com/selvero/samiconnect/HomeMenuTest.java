/*
 * Checks which menu tiles MainActivity shows for a clinic's enabled features, and that each tile
 * opens its screen. The helpers read the live view tree. tiles walks it depth first and collects
 * MenuTile views in layout order, and tileNames turns those into their labels. tile finds one tile
 * by label and returns its clickable container, and badge reads the unread count near that
 * container. The home menu, the secondary menu in portrait and landscape, and pat2's reduced menu
 * are all compared as exact ordered lists, so a change in tile order fails as surely as a missing
 * tile.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AccountSettingsFragment;
import com.selvero.samiconnect.fragments.AddVitalsFragment;
import com.selvero.samiconnect.fragments.ChatFragment;
import com.selvero.samiconnect.fragments.DashboardFragment;
import com.selvero.samiconnect.fragments.HealthTipsFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.MyDataFragment;
import com.selvero.samiconnect.fragments.MyProgressFragment;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;
import com.selvero.samiconnect.view.menu.MenuTile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home menu: the clinic's enabled features as tiles, each opening its screen; the hamburger flips menus. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Rule
    public AppSession app = new AppSession();

    /** pat1's clinic's secondary menu (samiConnect features): all nine features and settings. */
    private static final List<String> SECONDARY_MENU = Arrays.asList("SAMi", "My Meds", "Appts", "Add Vitals", "My Vitals",
            "My Progress", "Tips", "Messages", "My CarePlan", "Account Settings");

    @Test
    public void tilesFromTheClinicsFeaturesOpenTheirScreens() {
        MainActivity main = app.signIn("5551230001", "secret1");
        // The wait needs both the menu fragment and a badge of 1 on Messages before the tile order
        // is compared.
        AppSession.waitUntil("home menu with unread badge", () -> AppSession.current(main) instanceof MenusFragment
                && "1".equals(badge(tile(main, "Messages"))));
        assertEquals(Arrays.asList("SAMi", "Add Vitals", "My CarePlan", "Messages", "My Vitals", "My Progress", "Tips",
                "Account Settings"), tileNames(main));
        // A tile with nothing unread has an empty badge text; badge gives null only when the tile
        // isn't found.
        assertEquals("", badge(tile(main, "Tips")));

        // Each pair holds a tile label and the fragment class its click must bring up.
        Object[][] screens = {{"SAMi", SAMiConversationFragment.class}, {"Add Vitals", AddVitalsFragment.class},
                {"My CarePlan", DashboardFragment.class}, {"Messages", ChatFragment.class},
                {"My Vitals", MyDataFragment.class}, {"My Progress", MyProgressFragment.class},
                {"Tips", HealthTipsFragment.class}, {"Account Settings", AccountSettingsFragment.class}};
        for (Object[] screen : screens) {
            // The menu is reopened before each tile, since each click leaves the menu for another
            // screen.
            main.menus(true);
            AppSession.waitUntil("menu", () -> tile(main, (String) screen[0]) != null);
            tile(main, (String) screen[0]).performClick();
            AppSession.waitUntil(screen[0] + " opens", () -> ((Class<?>) screen[1]).isInstance(AppSession.current(main)));
        }

        // the hamburger flips to the secondary menu (samiConnect features) and back
        main.menus(true);
        AppSession.waitUntil("menu", () -> tile(main, "SAMi") != null);
        // The same toolbar button switches between the two menus, and the second press must bring
        // back the home menu, which has no My Meds tile.
        main.findViewById(R.id.custom_toolbar_imageView_menuOrBack).performClick();
        AppSession.waitUntil("secondary menu", () -> tile(main, "My Meds") != null);
        assertEquals(SECONDARY_MENU, tileNames(main));
        main.findViewById(R.id.custom_toolbar_imageView_menuOrBack).performClick();
        AppSession.waitUntil("home menu again", () -> tile(main, "SAMi") != null && tile(main, "My Meds") == null);
    }

    /** In landscape the ten tiles of all nine features and settings stand in two rows of five. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeMenuShowsAllTenTiles() {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("home menu", () -> AppSession.current(main) instanceof MenusFragment && tile(main, "SAMi") != null);
        main.findViewById(R.id.custom_toolbar_imageView_menuOrBack).performClick();
        AppSession.waitUntil("secondary menu", () -> tile(main, "My Meds") != null);
        assertEquals(SECONDARY_MENU, tileNames(main));
        // In landscape, the menus layout holds two children, one for each row of tiles.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.menus_linearLayout_menus)).getChildCount());
    }

    /** pat2's clinic has My CarePlan disabled: the menu its SAMi hamburger opens has no such tile. */
    @Test
    public void disabledFeatureGivesNoTile() {
        MainActivity main = app.signIn("5551230002", "secret2");
        // pat2 starts on the SAMi conversation, so the toolbar button there opens the menu.
        AppSession.waitUntil("SAMi home", () -> AppSession.current(main) instanceof SAMiConversationFragment);
        main.findViewById(R.id.custom_toolbar_imageView_menuOrBack).performClick();
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment && tile(main, "Tips") != null);
        assertEquals(Arrays.asList("Add Vitals", "My Vitals", "My Progress", "Tips", "Messages", "Account Settings"),
                tileNames(main));
    }

    private static List<String> tileNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        // The label comes from each tile's option name view, in the order tiles found them.
        for (MenuTile tile : tiles(main.findViewById(R.id.menus_linearLayout_menus), new ArrayList<>()))
            names.add(((TextView) tile.findViewById(R.id.menuTile_textView_optionName)).getText().toString());
        return names;
    }

    private static View tile(MainActivity main, String name) {
        View menus = main.findViewById(R.id.menus_linearLayout_menus);
        if (menus == null)
            return null;
        // A null menus layout returns null early, and otherwise the first tile whose label matches
        // exactly wins; contentEquals compares the name with the CharSequence from getText.
        for (MenuTile tile : tiles(menus, new ArrayList<>()))
            if (name.contentEquals(((TextView) tile.findViewById(R.id.menuTile_textView_optionName)).getText()))
                return tile.findViewById(R.id.menuTile_linearLayout_container);
        return null;
    }

    private static String badge(View tile) {
        // The search starts from the container's parent so that the badge is found anywhere in the
        // tile, and a null tile gives null instead of failing.
        return tile == null ? null : ((TextView) ((View) tile.getParent()).findViewById(R.id.menuTile_textView_newMsgBadge)).getText().toString();
    }

    private static List<MenuTile> tiles(View view, List<MenuTile> found) {
        // A MenuTile is collected without searching inside it, so nested views are never counted
        // twice; other groups are searched child by child in order.
        if (view instanceof MenuTile)
            found.add((MenuTile) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                tiles(((ViewGroup) view).getChildAt(i), found);
        return found;
    }
}
