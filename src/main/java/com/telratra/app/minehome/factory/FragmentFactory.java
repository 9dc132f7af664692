/*
 * Eagerly built singleton that turns a route name into a new fragment. A caller first sets the
 * name with setWhichFragmentName. getTargetFragment then looks up the RouteInfo for that name and
 * instantiates its target class by reflection, with the route data as arguments. The result is
 * cached as the current fragment until releaseFragment clears the name, the cache and the helper's
 * entry.
 */
package com.telratra.app.minehome.factory;

import androidx.fragment.app.Fragment;

import com.telratra.app.minehome.bean.RouteInfo;
import com.telratra.app.minehome.helper.RouteInfoHelper;

public class FragmentFactory {
    private final static FragmentFactory factory = new FragmentFactory();
    private String whichFragmentName;
    private final RouteInfoHelper infoHelper = RouteInfoHelper.of();
    private Fragment mCurrentFragment;

    public static FragmentFactory getInstance(){
        return factory;
    }

    private FragmentFactory(){}

    public void setWhichFragmentName(String whichFragmentName) {
        this.whichFragmentName = whichFragmentName;
    }

    private Fragment makeFragment(RouteInfo info){
        String targetName = info.getTargetName();
        try {
            // The target class needs an accessible no-argument constructor. Any failure, including
            // a ClassCastException when the class is not a Fragment, is printed and yields null.
            Fragment fragment = (Fragment) Class.forName(targetName).newInstance();
            fragment.setArguments(info.getData());
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Fragment getTargetFragment(){
        RouteInfo routeInfo = infoHelper.getRouteInfo(whichFragmentName);
        if(routeInfo == null) return null;
        // The result, null included, replaces the cached fragment. When no route is found the
        // cache keeps its old value.
        return mCurrentFragment = makeFragment(routeInfo);
    }

    public Fragment getCurrentFragment(){
        return mCurrentFragment;
    }

    /**
     * The selected name and current fragment are cleared whatever fragmentName is, so one release
     * resets state shared by every caller of the singleton.
     */
    public void releaseFragment(String fragmentName){
        infoHelper.removeInfo(fragmentName);
        whichFragmentName = null;
        mCurrentFragment = null;
    }
}
