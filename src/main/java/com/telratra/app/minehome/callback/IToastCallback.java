/*
 * Declares two callbacks that each take a prompt string, one for errors and one for success.
 */
package com.telratra.app.minehome.callback;

public interface IToastCallback {
    void showError(String infoPrompt);

    void showSuccess(String infoPrompt);
}
