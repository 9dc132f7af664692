/*
 * Adds nothing to BaseAttachmentDetailActivity; all of its behavior is inherited.
 */
package com.telratra.app.activity;

public class AttachmentDetailActivity extends BaseAttachmentDetailActivity{
}
