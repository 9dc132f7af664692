/*
 * Generic source that hands out an iterator over items of type T.
 */
package com.telratra.app.db.support;

import java.util.Iterator;

public interface FastSearchAgentHandler<T> {
    Iterator<T> getIterator();
}
