/*
 * Lists health video feeds in a single-column RecyclerView with dividers and spacing, and hands
 * them to HealthVideosAdapter along with the host activity as a MainHandler. setFeeds must be
 * called before the view is created, because onCreateView filters and binds the feeds at once.
 * Unlike the tips list, nothing rebuilds this list on resume. Feeds whose link fails
 * Validator.isValid are dropped, and an RVItemTouchHelper with swiping disabled is attached.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.fragments.adapter.HealthVideosAdapter;
import com.selvero.samiconnect.helper.recyclerview.RVGridSpacingDecoration;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.helper.recyclerview.RVUtils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.careplan.Feed;

import java.util.ArrayList;
import java.util.List;

public class HealthVideosFragment extends AppBaseFragment
        implements View.OnClickListener, RVItemDragCallback {

    private static final String TAG = HealthVideosFragment.class.getSimpleName();

    private MainHandler mainHandler;
    private RecyclerView recyclerView;
    private List<Feed> feeds;

    public static HealthVideosFragment newInstance() {
        HealthVideosFragment healthVideos = new HealthVideosFragment();
        return healthVideos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_videos, container, false);

        // Releases the portrait lock that the tip screens request, so the device may rotate while
        // videos are listed.
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        /* Set up grid layout for recyclerView*/
        int columns = 1;
        GridLayoutManager mgridLayoutManagerTwoColumns = new GridLayoutManager(getContext(), columns);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.healthVideos_recyclerView_videos);
        recyclerView.setLayoutManager(mgridLayoutManagerTwoColumns);
        recyclerView.setItemAnimator(new RVItemAnimator());

        // Adds a divider line between rows, on top of the spacing decoration added next.
        recyclerView.addItemDecoration(RVUtils.getDivider(getContext()));

        // Passes the same column count as the layout manager so the spacing follows the one-column
        // grid.
        recyclerView.addItemDecoration(new RVGridSpacingDecoration(columns, 10, true));

        recyclerView.setHasFixedSize(true);

        // Populate the data
        populateData();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MainHandler or this cast throws. The reference is
        // dropped again in onDetach.
        mainHandler = (MainHandler)context;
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
    public void onClick(View view) {
        view.getId();
    }

    public void setFeeds(List<Feed> items) {
        feeds = items;
    }

    /* Add video data to health videos adapter*/
    private void populateData() {
        List<Feed> videoFeeds = new ArrayList<Feed>();
        // feeds must already be set, or this loop throws. An empty list gives an empty adapter.
        for (Feed feed : feeds) {
            if (Validator.isValid(feed.getLink()))
                videoFeeds.add(feed);
        }
        // A fresh adapter replaces any previous one, so the list is rebound from the filtered
        // feeds.
        HealthVideosAdapter adapter = new HealthVideosAdapter(videoFeeds, mainHandler, this);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new RVItemTouchHelper(getContext(), adapter);
        // The callback is cast back to its own type so swiping can be turned off before the helper
        // is attached.
        RVItemTouchHelper rvItemTouchHelper = (RVItemTouchHelper) callback;
        rvItemTouchHelper.setSwipeEnabled(false);
        rvItemTouchHelper.setSwipeDirectionRight(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    public void onDrag(RecyclerView.ViewHolder viewHolder) {

    }
}
