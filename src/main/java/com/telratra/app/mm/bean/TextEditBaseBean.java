/*
 * Common contract for a text-editing option set: its asset ids, a title, and position lookups by
 * id or string.
 */
package com.telratra.app.mm.bean;

import java.util.List;

public interface TextEditBaseBean {
    List<Integer> getAssets();
    String getTitle();
    int getPositionByAsset(int asset);
    int getPositionByStr(String str);
}
