/*
 * Listener for input events on one circle: submitting or deleting a comment, deleting the circle,
 * and the up and sad-face reactions. Most methods receive the circle's list position and its
 * CircleInfo, and the edit-text status call also passes a new up-status int.
 */
package com.telratra.app.dynamic.mvp.view;

import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentConfig;
import com.telratra.app.dynamic.bean.CommentUser;

public interface ICommentListener {

    /**
     * Unlike the other methods, the circle is identified here by an int.
     */
    void onInputComment(int circleId, String commentId, CommentUser commentUser);

    void onInputDeleteComment(int circlePosition, final CircleInfo circleInfo, final CommentUser item);

    void onInputDetele(CircleInfo circleInfo, int circlePosition);

    void onInputUp(int circlePosition, CircleInfo circleInfo);

    void onInputSadFace(int circlePosition, CircleInfo circleInfo);

    void onInputEditTextStatus(int circlePosition, CommentConfig commentConfig, CircleInfo circleInfo, int newUpStatus);
}
