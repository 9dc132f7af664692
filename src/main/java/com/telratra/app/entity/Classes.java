/*
 * Empty BaseModel subclass that adds no fields or behavior of its own.
 */
package com.telratra.app.entity;

import com.telratra.framework.database.entity.BaseModel;

public class Classes extends BaseModel {

}
