/*
 * Gives home components the shared Handler, the HomeActivityV2 host and the HomeRequest.
 */
package com.telratra.app.home.interfaces;

import android.os.Handler;

import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.task.HomeRequest;

public interface IHome {
    Handler getHandler();

    HomeActivityV2 getHomeActivity();

    HomeRequest getRequest();
}
