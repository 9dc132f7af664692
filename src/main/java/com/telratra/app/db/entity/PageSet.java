/*
 * Keeps paging state for list requests, holding both a page number and id bounds, with a default
 * page size of 20. pageFirst resets every field to its start value and sets haveNext. pageDown
 * advances the page and clears isFirst and haveNext. For example, pageFirst followed by two
 * pageDown calls gives page 3 with isFirst false.
 */
package com.telratra.app.db.entity;

import com.telratra.framework.database.entity.BaseModel;

public class PageSet extends BaseModel {

	private static final long serialVersionUID = -58150838903312002L;
	private static final int PAGE_SIZE = 20;
	private int mPage = 1;
	private int mLastId = 0;
	private int mMaxId = 0;
	private int mSinceId = 0;
	private int mCount = PAGE_SIZE;
	private boolean isFirst = true;
	private boolean haveNext = false;
	
	public void pageDown() {
		mPage += 1;
		isFirst = false;
		// haveNext stays false after this until setHaveNext is called again.
		haveNext = false;
	}
	
	public void pageFirst() {
		mPage = 1;
		mLastId = 0;
		mMaxId = 0;
		mSinceId = 0;
		mCount = PAGE_SIZE;
		isFirst = true;
		haveNext = true;
	}

	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public int getLastId() {
		return mLastId;
	}

	public void setLastId(int lastId) {
		this.mLastId = lastId;
	}

	public int getMaxId() {
		return mMaxId;
	}

	public void setMaxId(int maxId) {
		this.mMaxId = maxId;
	}

	public int getSinceId() {
		return mSinceId;
	}

	public void setSinceId(int sinceId) {
		this.mSinceId = sinceId;
	}

	public boolean isFirst() {
		return isFirst;
	}
	
	/**
	 * 是否有下一页
	 */
	public boolean haveNext() {
		return haveNext;
	}
	
	/**
	 * 设置haveNext
	 */
	public void setHaveNext(boolean haveNext) {
		this.haveNext = haveNext;
	}

	public void setFirst(boolean first) {
		this.isFirst = first;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}
	
	@Override
	public String toString() {
		return null;
	}
}
