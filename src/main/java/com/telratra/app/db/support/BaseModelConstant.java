package com.telratra.app.db.support;

/**
 * Shared constants; INVALED_ID -1 marks an unset id, the user kinds are 11, 12 and 13.
 */
public interface BaseModelConstant {
    /**
     * 无效ID
     */
    int INVALED_ID = -1;
    /**
     * {@link com.telratra.app.entity.User #getKind()} 可用值 之-公共用户
     */
    int FIELD_VALUE_USER_KIND_PUBUSER = 11;
    /**
     * {@link com.telratra.app.entity.User #getKind()} 可用值 之- 认证的组织用户
     */
    int FIELD_VALUE_USER_KIND_ORGUSER = 12;
    /**
     * {@link com.telratra.app.entity.User #getKind()} 可用值 之- 普通的域帐号用户
     */
    int FIELD_VALUE_USER_KIND_PRIUSER = 13;
}
