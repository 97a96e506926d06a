package com.selvero.samiconnect;

import com.selvero.samiconnect.helper.permission.PermissionFragment;

/**
 * Base of the app's screens. MainActivity keeps them by key and puts them into its container
 * through the support FragmentManager.
 */
public class AppBaseFragment extends PermissionFragment {

    /**
     * The hosting activity, which does the backend work for the screen. Null while the fragment is
     * not attached.
     */
    public AppBaseActivity getAppBaseActivity() {
        // The cast throws ClassCastException if the host is not an AppBaseActivity.
        return (AppBaseActivity) getActivity();
    }
}
