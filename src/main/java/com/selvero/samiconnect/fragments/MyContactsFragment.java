/*
 * Lists the user's contacts, followed by their dynamic groups, in a single-column RecyclerView
 * backed by MyContactsAdapter. The host sets userInfos and dynamicGroups before the view is
 * created, because onCreateView runs populateData once to build the adapter. refreshListData can
 * later push a changed group into that adapter. Row touch handling goes through RVItemTouchHelper,
 * with swiping turned off.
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
import com.selvero.samiconnect.fragments.adapter.MyContactsAdapter;
import com.selvero.samiconnect.helper.recyclerview.RVGridSpacingDecoration;
import com.selvero.samiconnect.helper.recyclerview.RVItemAnimator;
import com.selvero.samiconnect.helper.recyclerview.RVItemDragCallback;
import com.selvero.samiconnect.helper.recyclerview.RVItemTouchHelper;
import com.selvero.samiconnect.helper.recyclerview.RVUtils;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.dynamicgroup.DynamicGroup;
import com.rentezo.dm.output.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyContactsFragment extends AppBaseFragment implements View.OnClickListener,
                                                                   RVItemDragCallback {

    private static final String TAG = "MyContactsFragment";

    private MainHandler mainHandler;

    private List<UserInfo> userInfos;
    private List<DynamicGroup> dynamicGroups;
    private RecyclerView recyclerView;
    private MyContactsAdapter myContactsAdapter;

    public static MyContactsFragment newInstance() {
        return new MyContactsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_contacts, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // One span makes the grid a plain list, and the spacing decoration gets the same count so
        // that its gaps match the columns.
        int spanCount = 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);

        recyclerView = (RecyclerView) view.findViewById(R.id.myContacts_recyclerView_contacts);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new RVItemAnimator());
        recyclerView.addItemDecoration(RVUtils.getDivider(getContext()));
        recyclerView.addItemDecoration(new RVGridSpacingDecoration(spanCount, 10, true));
        recyclerView.setHasFixedSize(true);

        populateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MainHandler. populateData hands this handler to the adapter, so
        // the view has to be built while the fragment is attached.
        mainHandler = (MainHandler) context;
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
    public void onDrag(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Read only by populateData and refreshListData; it must be set before onCreateView for the
     * list to show it.
     */
    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public void setDynamicGroups(List<DynamicGroup> dynamicGroups) {
        this.dynamicGroups = dynamicGroups;
    }

    public void refreshListData(String groupId) {

        if(!Validator.isValid(dynamicGroups) || dynamicGroups.isEmpty())
            return;

        // Every group whose id equals groupId is updated, because the loop does not stop at the
        // first match. An unknown id, or a missing or empty group list, changes nothing.
        for(int index = 0; index < dynamicGroups.size(); index++) {
            DynamicGroup dynamicGroup = dynamicGroups.get(index);
            if(dynamicGroup.getId().equals(groupId)) {
                // Needs myContactsAdapter, so this must only be called after onCreateView. The
                // position passed is the group index shifted by the number of users.
                int userCount = Validator.isValid(userInfos) ? userInfos.size() : 0;
                // Example: with 3 users, the group at index 1 sits at adapter position 4.
                myContactsAdapter.updateItem(userCount + index, dynamicGroup);
            }
        }
    }

    private void populateData() {

        // Users go first and groups after them, and refreshListData depends on this order to find
        // a group's position.
        List<Object> data = new ArrayList<>();
        if(Validator.isValid(userInfos) && !userInfos.isEmpty())
            data.addAll(userInfos);

        if(Validator.isValid(dynamicGroups) && !dynamicGroups.isEmpty())
            data.addAll(dynamicGroups);

        myContactsAdapter = new MyContactsAdapter(data,
                                                  mainHandler,
                                                  this);
        recyclerView.setAdapter(myContactsAdapter);

        ItemTouchHelper.Callback callback = new RVItemTouchHelper(getContext(), myContactsAdapter);
        // The same object is cast back so it can be configured. Swiping is switched off before the
        // helper is attached to the list.
        RVItemTouchHelper touchHelper = (RVItemTouchHelper) callback;
        touchHelper.setSwipeEnabled(false);
        touchHelper.setSwipeDirectionRight(false);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
