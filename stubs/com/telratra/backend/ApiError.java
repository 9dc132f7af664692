/*
 * Stand-in for the app's backend, which can't be had: a failed call, answered with the business
 * code the app's NetConstants name (105 bad parameter, 106 invalid session, 101 failure ...).
 */
package com.telratra.backend;

class ApiError extends Exception {
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError param(String message) {
        return new ApiError(105, message);
    }
}
