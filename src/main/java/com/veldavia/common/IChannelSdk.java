package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

/**
 * A channel's SDK, as the channel manager drives it.
 */
public interface IChannelSdk {
    void initSDK(Activity _activity, Context _context);

    void destorySdk();

    void userLogin();

    void userLogout();

    void guestLogin();

    /**
     * Every pay argument is a String, ids included.
     */
    void pay(String uid, String playerId, String playerName, String serverId, String args);
}
