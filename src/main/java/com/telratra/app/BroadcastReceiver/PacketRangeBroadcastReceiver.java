/*
 * Acts on the context the broadcast is delivered to: a base activity or base fragment activity is
 * finished, the home screen's pager jumps to its second page without animation, and any other
 * context is ignored.
 */
package com.telratra.app.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telratra.app.activity.AbstractBaseActivity;
import com.telratra.app.activity.AbstractBaseFragmentActivity;
import com.telratra.app.activity.HomeActivity;

public class PacketRangeBroadcastReceiver extends BroadcastReceiver {

    public PacketRangeBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type checks run in order, so the first matching type decides the action.
        if (context instanceof AbstractBaseActivity) {
            ((AbstractBaseActivity) context).finish();

        } else if (context instanceof HomeActivity) {
            ((HomeActivity) context).getM_vpPager().setCurrentItem(1,false);
            //默认让选中第二个tab
        } else if (context instanceof AbstractBaseFragmentActivity) {
            ((AbstractBaseFragmentActivity) context).finish();

        }

    }
}
