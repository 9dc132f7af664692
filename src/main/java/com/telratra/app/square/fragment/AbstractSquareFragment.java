/*
 * Base for the app-square fragments. It binds the host as IAppSquare when the host implements that
 * interface and builds the Retrofit AppSquareService in onCreate. It then calls lazyLoad once, as
 * soon as three things hold: onActivityCreated has run, a visible user hint has arrived, and the
 * view exists. Subclasses override lazyLoad to start their first fetch.
 */
package com.telratra.app.square.fragment;

import android.content.Context;
import android.os.Bundle;

import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.square.interfaces.IAppSquare;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.framework.net.retrofit.RetrofitUtil;

public abstract class AbstractSquareFragment extends CommonFragment
{
    protected AppSquareService mService;
    protected IAppSquare mAppSquare;
    /**
     * Set by onActivityCreated and cleared just before lazyLoad runs, so later visibility hints do
     * not reload.
     */
    private boolean mLazyLoad;
    private boolean mIsVisibleToUser;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // For any other host mAppSquare stays null, so users of it must check.
        if (getHost() instanceof IAppSquare)
        {
            mAppSquare = (IAppSquare)getHost();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mService = RetrofitUtil.createService(AppSquareService.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mLazyLoad = true;

        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        mIsVisibleToUser = isVisibleToUser;

        // A hint that arrives before onActivityCreated only records visibility; the load then
        // fires from onActivityCreated.
        checkLazyLoad();
    }

    // Loads once, after the view exists and the fragment becomes visible
    private void checkLazyLoad()
    {
        if (mLazyLoad && mIsVisibleToUser && getView() != null)
        {
            mLazyLoad = false;
            lazyLoad();
        }
    }

    protected void lazyLoad()
    {

    }
}
