/*
 * FIFO queue over a Vector that uses the Vector's monitor both for locking and for wait and notify
 * between producers and a waiting consumer.
 */
package com.telratra.app.framework.net.http;

import java.util.Vector;

public class LinkedBlockingQueue<T> {
	private Vector<T> mQueue;

	public LinkedBlockingQueue() {
		mQueue = new Vector<T>();
	}

	/**
	 * Waits for at most one wake-up and then polls once. It returns null when woken by interrupt
	 * or clear, or when another taker removed the element first, so callers must handle null.
	 */
	public T take() {
		synchronized (mQueue) {
			T item = null;
			if (mQueue.size() > 0) {
				item = poll();
			} else {
				try {
					mQueue.wait();
				} catch (Exception e) {
				}
				item = poll();
			}
			return item;
		}
	}

	public T poll() {
		synchronized (mQueue) {
			T result = null;
			if (mQueue.size() > 0) {
				result = mQueue.elementAt(0);
				mQueue.removeElementAt(0);
			}
			return result;
		}
	}

	public T peek() {
		synchronized (mQueue) {
			T result = null;
			if (mQueue.size() > 0) {
				result = mQueue.elementAt(0);
			}
			return result;
		}
	}

	public void put(T elem) {
		if (elem != null) {
			synchronized (mQueue) {
				mQueue.addElement(elem);
				// Wakes every waiting taker; only one of them can poll the new element, and the
				// others get null.
				mQueue.notifyAll();
			}
		}
	}

	public boolean remove(T elem) {
		synchronized (mQueue) {
			return mQueue.removeElement(elem);
		}
	}

	public int getSize() {
		return mQueue.size();
	}

	public void interrupt() {
		synchronized (mQueue) {
			mQueue.notifyAll();
		}
	}

	public boolean contains(T elem) {
		synchronized (mQueue) {
			return mQueue.contains(elem);
		}
	}

	public void clear() {
		synchronized (mQueue) {
			mQueue.removeAllElements();
			mQueue.notifyAll();
		}
	}

	public void block() {
		synchronized (mQueue) {
			try {
				mQueue.wait();
			} catch (Exception e) {

			}

		}
	}
}
