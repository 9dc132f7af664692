/*
 * Filters items against a keyword and caches each result list, so a longer keyword can be answered
 * by re-filtering the result of a shorter keyword it starts with. A stack of keyword/result pairs
 * holds the cache. search pops entries whose keyword is not a prefix of the new one. It then
 * returns a cached list on an exact repeat, re-filters the nearest prefix's list, or scans the
 * filter's full iterator when nothing cached applies. Each item is tested with the filter's
 * matchNormal on its normal strings, then matchFuzzy on its fuzzy strings. Results reach the
 * filter's onResult and are pushed onto the stack when caching is on.
 */
package com.telratra.app.search;

import android.text.TextUtils;

import com.j256.ormlite.dao.CloseableIterator;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.search.support.AbstractFilter;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class Searcher<T> {

    private final String TAG = getClass().getSimpleName();
    /**
     * From bottom to top, each entry's keyword is a prefix of the one above it, because search
     * only pushes after popping down to a prefix of the new keyword or onto an empty stack.
     */
    private Stack<ResultKeeper<T>> mStack = new Stack<ResultKeeper<T>>();
    /**
     * mStop is cleared at the start of each search; once set, scans stop between items and
     * cacheAndCallback neither caches nor delivers.
     */
    private boolean mStop = false, mEnableCache = true;
    private String mKeyword;
    private AbstractFilter<T> mFilter;

    public synchronized void search(String keyword, AbstractFilter<T> filter) {
        mStop = false;
        mKeyword = keyword;
        mFilter = filter;

        if (TextUtils.isEmpty(keyword) || null == mFilter)
            return;

        if (mStack.isEmpty()) {
            cacheAndCallback(keyword, searchFromDB());
            return;
        }

        try {
            ResultKeeper<T> r = mStack.peek();

            // Drop cached results whose keyword is not a prefix of the new one
            while (!keyword.startsWith(r.keyword)) {
                // Popping the last entry makes peek throw EmptyStackException, which the catch
                // below answers with a full scan. With "a" and "ab" cached, keyword "ac" pops "ab"
                // and stops at "a"; keyword "x" pops both and ends in the catch.
                mStack.pop();
                r = mStack.peek();
            }

            if (keyword.equals(r.keyword)) {
                callback(r.value);
                return;
            } else if (mStack.isEmpty()) {
                cacheAndCallback(keyword, searchFromDB());
                return;
            }

            List<T> listResult = new ArrayList<T>();
            // Only the prefix's matches are rescanned, which relies on every item that matches the
            // longer keyword also matching its prefix.
            for (Iterator iterator = r.value.iterator(); !mStop && iterator.hasNext(); ) {
                T obj = (T) iterator.next();
                if (doSearch(obj))
                    listResult.add(obj);
            }

            cacheAndCallback(keyword, listResult);
        } catch (EmptyStackException e) {
            e.printStackTrace();
            reset();
            if (mStack.isEmpty())
                cacheAndCallback(keyword, searchFromDB());
        }
    }

    private synchronized void stop() {
        mStop = true;
    }

    private void cacheAndCallback(String keyword, List<T> result) {
        if (mStop)
            return;
        if (result != null) {
            if (mEnableCache)
                mStack.push(new ResultKeeper<T>(keyword, result));
            callback(result);
        }
    }

    private void callback(List<T> result) {
        if (null != mFilter && result != null) {
            mFilter.onResult(result);
        }
    }

    private void reset() {
    }

    public void setEnableCache(boolean enableCache) {
        mEnableCache = enableCache;
    }

    /**
     * Full scan of the filter handler's iterator; a missing handler or iterator yields an empty
     * list, and an exception mid-scan keeps the matches found so far.
     */
    private List<T> searchFromDB() {
        List<T> listResult = new ArrayList<T>();
        if (!TextUtils.isEmpty(mKeyword) && null != mFilter) {
            FastSearchAgentHandler<T> idHandler = mFilter.getFastSearchAgentHandler();
            if (idHandler == null) {
                return listResult;
            }
            Iterator<T> iterator = idHandler.getIterator();
            if (iterator == null) {
                return listResult;
            }
            try {
                while (!mStop && iterator.hasNext()) {
                    T obj = iterator.next();
                    if (doSearch(obj))
                        listResult.add(obj);
                }
            } catch (Exception e) {
            } finally {
                try {
                    // An ORMLite CloseableIterator holds database resources, so it is closed
                    // whether or not the scan finished.
                    if (iterator != null && iterator instanceof CloseableIterator) {
                        ((CloseableIterator) iterator).close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listResult;
    }

    /**
     * Whether the object matches the current keyword.
     */
    private boolean doSearch(T object) {
        boolean ismatch = false;
        // Items that are not a FastSearchAgent never match; fuzzy strings are tried only when no
        // normal string matched.
        if (object instanceof FastSearchAgent) {
            FastSearchAgent searchAgent = (FastSearchAgent) object;
            List<String> searchList = searchAgent.getSearchContent();
            if (searchList != null && !searchList.isEmpty()) {
                for (String s : searchList) {
                    if (mFilter.matchNormal(mKeyword, s)) {
                        ismatch = true;
                        break;
                    }
                }
            }

            if (!ismatch) {
                List<String> searchLists = searchAgent.getFuzzySearchContent();
                if (searchLists != null && !searchLists.isEmpty()) {
                    for (String s : searchLists) {
                        if (mFilter.matchFuzzy(mKeyword, s)) {
                            ismatch = true;
                            break;
                        }
                    }
                }
            }
        }
        return ismatch;
    }

    private class ResultKeeper<E> {
        String keyword;
        List<E> value;

        public ResultKeeper(String keyword, List<E> value) {
            this.keyword = keyword;
            this.value = value;
        }

    }
}
