/*
 * A plain holder of the envelope's strings with getters and setters, and nothing here checks the
 * codes. status is transient, so Java serialization and a default Gson both skip it. It stays null
 * until it is set after parsing.
 */
package com.telratra.framework.net.retrofit;

/**
 * 响应报文的外层：code 或 response 为业务码（100、200 为成功），message 为提示。
 * status 不来自报文，由解析后判定。
 */
public class YibanBaseResponse {

    public enum Status {
        Success, Error
    }

    private String code;
    private String response;
    private String message;
    private transient Status status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
