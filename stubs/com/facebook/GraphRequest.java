/*
 * Stand-in for the Facebook SDK's Graph request (the Graph service is not rebuilt): "/me" answers
 * {"id": the token's user id} to the callback on the main thread; other paths answer an empty
 * object. A token with an empty user id is refused: the response holds no object, as a failed
 * request's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
        Log.i("GraphRequest", httpMethod + " " + graphPath + " " + parameters);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = accessToken.getUserId().isEmpty() ? null : new JSONObject();
                try {
                    if (answer != null && "/me".equals(graphPath)) {
                        answer.put("id", accessToken.getUserId());
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                callback.onCompleted(new GraphResponse(answer));
            }
        });
    }
}
