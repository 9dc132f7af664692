/*
 * Declares no methods; it types the view passed into AimPresenter's constructor.
 */
package com.telratra.app.aim.mvp.view;

public interface IAimView {
}
