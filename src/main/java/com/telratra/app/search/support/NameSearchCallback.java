/*
 * Callback interface that hands a list of Member results to its implementer.
 */
package com.telratra.app.search.support;

import com.telratra.app.db.entity.Member;

import java.util.List;

public interface NameSearchCallback {
	void onResultName(List<Member> result);
}
