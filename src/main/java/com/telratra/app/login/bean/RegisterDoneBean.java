/*
 * An empty Serializable type that gives the register-submit response something to map onto.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 注册-提交账户信息结果. Callers only check that a response arrived, so no field is read.
 */
public class RegisterDoneBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
