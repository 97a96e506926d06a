package com.selvero.samiconnect.helper.recyclerview;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;

/**
 * Ready-made decorations for the app's lists.
 */
public class RVUtils {

    /** A thin line between the rows of a vertical list. */
    public static RecyclerView.ItemDecoration getDivider(Context context) {
        // Draws the theme's list divider below each row.
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }
}
