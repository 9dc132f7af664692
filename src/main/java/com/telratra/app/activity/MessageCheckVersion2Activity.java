package com.telratra.app.activity;

/**
 * 登录二次验证 (短信验证码) screen that the login and register screens open with the account and
 * password (intent_extra_account, intent_extra_pass): the same screen as MessageCheckActivity,
 * which reads those extras and runs the check and the login after it.
 */
public class MessageCheckVersion2Activity extends MessageCheckActivity {
}
