/*
 * A clickable menu tile that inflates view_menu_tile into itself, keeps references to its
 * container, icon, badge text and label, and passes clicks on the container to a MenuHandler
 * together with a MenuTileItem. Both populateData overloads set the handler and the item in the
 * same call, so after any populate the item given to the handler is the one from that call. Until
 * then no handler is set and clicks are ignored. The four-argument overload also builds a number
 * badge through BadgeConfig and shows it as styled text.
 */
package com.selvero.samiconnect.view.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.data.MenuTileItem;
import com.selvero.samiconnect.utils.DisplayUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.badge.BadgeConfig;
import com.selvero.samiconnect.view.badge.BadgeView;

public class MenuTile extends LinearLayout implements View.OnClickListener {
    private static final String TAG = MenuTile.class.getSimpleName();

    private Context context;
    private LinearLayout linearLayoutContainer;
    private ImageView imageViewIcon;
    private TextView newMsgCount, textViewOptionName;

    private MenuHandler menuHandler;
    private MenuTileItem menuTileItem;

    public MenuTile(Context context) {
        super(context);

        this.context = context;
        init();
    }
    public MenuTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public MenuTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    /**
     * With attachToRoot true, inflate returns this tile itself, so the lookups below search the
     * inflated children.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_menu_tile, this, true);

        linearLayoutContainer = (LinearLayout) view.findViewById(R.id.menuTile_linearLayout_container);
        // Only the container listens for clicks, and onClick dispatches on its id.
        linearLayoutContainer.setOnClickListener(this);

        imageViewIcon = (ImageView) view.findViewById(R.id.menuTile_imageView_icon);

        newMsgCount = (TextView) view.findViewById(R.id.menuTile_textView_newMsgBadge);

        textViewOptionName = (TextView) view.findViewById(R.id.menuTile_textView_optionName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuTile_linearLayout_container:
                // Without a handler the click is dropped; the item passed is the one stored with
                // the handler by populateData.
                if (Validator.isValid(menuHandler)) {
                    menuHandler.onMenuSelected(menuTileItem);
                }
                break;
        }
    }

    /**
     * Populates the tile without a badge.
     * @param menuHandler Listener for clicks
     * @param menuTileItem Object modeled with menu tile values
     * @param color Background resource of the tile
     */
    public void populateData(MenuHandler menuHandler, MenuTileItem menuTileItem, int color) {
        this.menuHandler = menuHandler;
        this.menuTileItem = menuTileItem;

        // color is a drawable or color resource id given to setBackgroundResource, not an ARGB
        // value.
        linearLayoutContainer.setBackgroundResource(color);
        imageViewIcon.setImageResource(menuTileItem.icon);
        // newMsgCount is not touched here, so badge text set by an earlier four-argument call
        // stays.
        textViewOptionName.setText(menuTileItem.optionName);
    }

    /**
     * Populates the tile with a message count badge.
     * @param menuHandler Listener for when the user clicks the tile
     * @param menuTileItem Object modeled with menu tile values
     * @param badgeNumber Number shown in the badge
     * @param color Background resource of the tile
     */
    public void populateData(MenuHandler menuHandler, MenuTileItem menuTileItem, int badgeNumber, int color) {
        this.menuHandler = menuHandler;
        this.menuTileItem = menuTileItem;

        linearLayoutContainer.setBackgroundResource(color);
        imageViewIcon.setImageResource(menuTileItem.icon);

        // The typeface is loaded from assets again on every call, and the 22sp text size is
        // converted to pixels by DisplayUtil.
        BadgeConfig.Builder badgeConfigBuilder = new BadgeConfig.Builder()
                .type(1)
                .number(badgeNumber)
                .typeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf"))
                .textSize(DisplayUtil.spToPixels(22));

        BadgeView badgeView = badgeConfigBuilder.build();
        Spannable badgeSpan = badgeView.toSpannable();

        // Copies the badge markup into a SpannableString that keeps its spans before it is shown
        // as the badge text.
        SpannableString span = new SpannableString(badgeSpan);
        newMsgCount.setText(span);

        textViewOptionName.setText(menuTileItem.optionName);
    }


    /**
     * Implemented by the screen hosting the tile; it receives the MenuTileItem of the clicked
     * tile.
     */
    public interface MenuHandler {
        void onMenuSelected(MenuTileItem menuTileItem);
    }

}
