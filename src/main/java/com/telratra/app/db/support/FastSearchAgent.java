/*
 * Declares two string lists, exact and fuzzy, that fast search matches against.
 */
package com.telratra.app.db.support;

import java.util.List;

/**
 * 快速查询的代理
 */
public interface FastSearchAgent {
    List<String> getSearchContent();
    List<String> getFuzzySearchContent();
}
