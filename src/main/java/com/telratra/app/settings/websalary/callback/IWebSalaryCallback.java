/*
 * The two requests the web-salary screen can start: one salary page by number, and one user's
 * profile by id.
 */
package com.telratra.app.settings.websalary.callback;

public interface IWebSalaryCallback {
    void getWebSalaryList(int next);

    void requestUserProfile(int userId);
}
