/*
 * Base for the contact search screens: on attach it takes the host as IContactsSearch and reads
 * the ContactService from it, so every subclass shares both.
 */
package com.telratra.app.contacts.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IContactsSearch;

public abstract class SearchFragment extends CommonFragment {
    protected ContactService mService;
    protected IContactsSearch mContactsSearch;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If there is no host, or it does not implement IContactsSearch, both fields stay null.
        if (null != getHost()) {
            if (getHost() instanceof IContactsSearch) {
                mContactsSearch = (IContactsSearch) getHost();
                this.mService = mContactsSearch.getService();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
