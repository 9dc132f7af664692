/*
 * Declares a single no-argument callback, alterString, for an implementer to supply.
 */
package com.telratra.app.minehome.callback;

public interface IAlterStringCallback {
    void alterString();
}
