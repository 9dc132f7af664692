/*
 * Serializable type with no fields beyond its serial version id.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

public class MMLogBean implements Serializable {

    private static final long serialVersionUID = 5208603306282495274L;


}
