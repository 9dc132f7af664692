/*
 * Offers six search-type buttons. A tap maps the button to a numeric type, stores it on the host's
 * IContactsSearch and starts the search there.
 */
package com.telratra.app.contacts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telratra.app.R;

public class SearchOptionFragment extends SearchFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_contacts_search_option, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        getView().findViewById(R.id.cso_following).setOnClickListener(this);
        getView().findViewById(R.id.cso_followed).setOnClickListener(this);
        getView().findViewById(R.id.cso_school).setOnClickListener(this);
        getView().findViewById(R.id.cso_class).setOnClickListener(this);
        getView().findViewById(R.id.cso_org).setOnClickListener(this);
        getView().findViewById(R.id.cso_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // search types: 1 following, 2 followed, 3 school, 4 class, 5 org, 6 info
        int searchType = -1;
        int id = v.getId();
        if (id == R.id.cso_following) {
            searchType = 1;
        } else if (id == R.id.cso_followed) {
            searchType = 2;
        } else if (id == R.id.cso_school) {
            searchType = 3;
        } else if (id == R.id.cso_class) {
            searchType = 4;
        } else if (id == R.id.cso_org) {
            searchType = 5;
        } else if (id == R.id.cso_info) {
            searchType = 6;
        }
        // The type is set before startSearch so the search runs with it.
        mContactsSearch.setSearchType(searchType);
        mContactsSearch.startSearch();
    }
}
