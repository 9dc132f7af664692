/*
 * The listener is fixed at construction and is called synchronously inside getDeviceIds, on the
 * caller's thread and before that method returns; with a null listener nothing happens.
 */
package com.telratra.app.bean;

/**
 * Asks the device for its OAID (the advertising id of the MSA device-identifier SDK) and hands
 * it to the listener. That SDK is not part of this build, so the answer is always "not
 * available": an empty id.
 */
public class OaidBean {

    public interface OaidListener {
        void showOaid(String oaid);
    }

    private final OaidListener mListener;

    public OaidBean(OaidListener listener) {
        mListener = listener;
    }

    public void getDeviceIds() {
        if (mListener != null) {
            mListener.showOaid("");
        }
    }
}
