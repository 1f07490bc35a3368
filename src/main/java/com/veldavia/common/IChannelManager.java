/*
 * Contract for the channel layer that the game calls into: setup with the activity, the channel
 * id, SDK init and teardown, login and logout, player info updates and payment.
 */
package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

/**
 * What the game asks of its channel layer.
 */
public interface IChannelManager {
    void initChannelManager(Activity _activity, Context _context);

    String getChannelId();

    void initSDK();

    void login();

    void logout();

    void destorySDK();

    void updatePlayerInfo(String oid, String roleId, String roleLevel, String roleName, String serverId);

    void pay(String oid, String productid, String productname, String extrainfo, String callbackinfo);
}
