/*
 * Lists health tip categories in a single-column RecyclerView and hands them to HealthTipsAdapter
 * along with the host activity as a MainHandler. Categories must be supplied through
 * setTipCategories before the view is created, since onCreateView builds the list from them
 * straight away. setIsSubCategory marks an instance whose list is rebuilt on every resume.
 * populateData drops categories whose name fails Validator.isValid, then attaches an
 * RVItemTouchHelper with swiping turned off.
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
import com.selvero.samiconnect.fragments.adapter.HealthTipsAdapter;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.tips.TipCategory;

import java.util.ArrayList;
import java.util.List;

public class HealthTipsFragment extends AppBaseFragment
        implements View.OnClickListener, RVItemDragCallback {

    private static final String TAG = HealthTipsFragment.class.getSimpleName();

    private Boolean isSubCategory = false;

    private MainHandler mainHandler;
    private RecyclerView recyclerView;
    private List<TipCategory> tipCategories;

    public static HealthTipsFragment newInstance() {
        HealthTipsFragment healthTips = new HealthTipsFragment();
        return healthTips;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_tips, container, false);

        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        /* Set up grid layout */
        int columns = 1;
        GridLayoutManager mgridLayoutManagerTwoColumns = new GridLayoutManager(getContext(), columns);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.healthTips_recyclerView_tips);
        recyclerView.setLayoutManager(mgridLayoutManagerTwoColumns);
        recyclerView.setItemAnimator(new RVItemAnimator());

        recyclerView.setHasFixedSize(true);

        // Populate the data
        populateData();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MainHandler or this cast throws ClassCastException. The
        // reference is cleared in onDetach so it is not held once the fragment is detached.
        mainHandler = (MainHandler)context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only sub-category lists are rebuilt here. Because onResume follows onCreateView, such a
        // list is built twice when it is first shown.
        if(isSubCategory) {
            populateData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed earlier, for example by the activity, and leaves only the empty
        // menu.
        menu.clear();

        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void setTipCategories(List<TipCategory> items) {
        tipCategories = items;
    }
    public void setIsSubCategory() {isSubCategory = true;}

    /* Add tip data to health tip adapter */
    private void populateData() {
        List<TipCategory> categories = new ArrayList <TipCategory>();
        // tipCategories must already be set, or this loop throws. An empty list yields an empty
        // adapter.
        for (TipCategory tipCategory : tipCategories) {
            if (Validator.isValid(tipCategory.getName()))
                categories.add(tipCategory);
        }
        // A fresh adapter replaces any previous one, so each call rebinds the whole list.
        HealthTipsAdapter adapter = new HealthTipsAdapter(categories, mainHandler, this);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new RVItemTouchHelper(getContext(), adapter);
        // The same callback object is cast so swiping can be switched off before the helper is
        // attached to the RecyclerView.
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
