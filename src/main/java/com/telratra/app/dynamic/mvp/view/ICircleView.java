/*
 * Callbacks that update a displayed circle list. A circle is deleted by its String id. Favorites
 * and comments are added or removed at a row position, and the comment input's visibility is set
 * together with a CommentConfig.
 */
package com.telratra.app.dynamic.mvp.view;

import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentConfig;
import com.telratra.app.dynamic.bean.CommentUser;

public interface ICircleView {
    void update2DeleteCircle(String circleId);

    void update2AddFavorite(int circlePosition, CircleInfo addItem);

    void update2DeleteFavort(int circlePosition, String favortId);

    void update2AddComment(int circlePosition, CommentUser commentUser);

    void update2DeleteComment(int circlePosition, String commentId);

    void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
}
