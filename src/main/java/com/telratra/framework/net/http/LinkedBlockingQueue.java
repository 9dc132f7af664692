/*
 * FIFO queue backed by a Vector, with every operation except getSize synchronized on that Vector.
 * put appends and wakes all waiters, and take waits when the queue is empty. take waits only once,
 * so it returns null when woken by interrupt, clear, Thread.interrupt or a spurious wakeup with
 * nothing queued, or when another taker got the element first. Callers of take must handle null.
 */
package com.telratra.framework.net.http;

import java.util.Vector;

/**
 * 一个简单的保证在多线程环境下正确工作的队列
 *
 */
public class LinkedBlockingQueue<T> {
    private  Vector<T> mQueue;

    public LinkedBlockingQueue() {
        mQueue = new Vector<T>();
    }

    public T take() {
        synchronized(mQueue) {
            if (mQueue.size() > 0) {
                return poll();
            }
            try {
                // Exceptions from wait, including InterruptedException, are swallowed, so an
                // interrupted thread simply goes on to poll.
                mQueue.wait();
            } catch(Exception e) {
            }
            return poll();
        }
    }

    public T poll() {
        synchronized(mQueue) {
            if (mQueue.size() > 0) {
                T data = mQueue.elementAt(0);
                mQueue.removeElementAt(0);
                return data;
            }
            return null;
        }
    }

    public T peek() {
        synchronized(mQueue) {
            if (mQueue.size() > 0) {
                return mQueue.elementAt(0);
            }
            return null;
        }
    }

    public void put(T data) {
        // Null is dropped so that take and poll can use null to mean nothing was available.
        if (data == null) {
            return;
        }
        synchronized(mQueue) {
            mQueue.addElement(data);
            mQueue.notifyAll();
        }
    }

    public boolean remove(T data) {
        synchronized(mQueue) {
            return mQueue.removeElement(data);
        }
    }

    public int getSize() {
        return mQueue.size();
    }

    /**
     * Wakes every waiter without adding data; their take calls then return null unless something
     * was queued.
     */
    public void interrupt() {
        synchronized(mQueue) {
            mQueue.notifyAll();
        }
    }

    public boolean contains(T data) {
        synchronized(mQueue) {
            return mQueue.contains(data);
        }
    }

    public void clear() {
        synchronized(mQueue) {
            mQueue.removeAllElements();
            mQueue.notifyAll();
        }
    }

    /**
     * Waits for the next put, clear or interrupt without removing anything from the queue.
     */
    public void block() {
        synchronized(mQueue) {
            try {
                mQueue.wait();
            } catch(Exception e) {
            }
        }
    }
}
