/*
 * Two callbacks a host implements to enter and leave its full-screen video layout.
 */
package com.telratra.onion.inter;

/**
 * Told when a video of the page goes to full screen and back (X5WebChromeClient).
 */
public interface VideoWebListener {

    void showVideoFullView();

    void hindVideoFullView();
}
