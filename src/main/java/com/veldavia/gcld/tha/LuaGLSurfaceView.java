/*
 * GL surface view for the game that adds nothing to Cocos2dxGLSurfaceView's behaviour.
 */
package com.veldavia.gcld.tha;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
    public LuaGLSurfaceView(Context context) {
        super(context);
    }
}
