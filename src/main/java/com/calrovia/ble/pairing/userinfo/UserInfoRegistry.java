/*
 * Keeps a count of user-info updates for each ProductUserInfoType, held in one shared instance
 * that is created lazily.
 */
package com.calrovia.ble.pairing.userinfo;

import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the user-info updates devices reported, per kind of user info.
 */
public class UserInfoRegistry {
    private static UserInfoRegistry instance;
    private final Map<ProductUserInfoType, Integer> updates = new HashMap<>();

    public static synchronized UserInfoRegistry getInstance() {
        if (instance == null) {
            instance = new UserInfoRegistry();
        }
        return instance;
    }

    public synchronized void onUserInfoUpdated(ProductUserInfoType type) {
        Integer count = updates.get(type);
        // The first update of a type stores 1 and later ones add 1; a null type is counted under
        // the null key.
        updates.put(type, count == null ? 1 : count + 1);
    }
}
