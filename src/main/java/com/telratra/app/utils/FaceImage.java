/*
 * Pairs each face text tag with a drawable by array index: a lookup finds the tag's position in
 * the text array and reads the same position in the resource array.
 */
package com.telratra.app.utils;

import com.telratra.app.R;

/**
 * 表情表：表情文字与图片一一对应（同一下标）。
 * The app's face pictures are not in the tree; each face shows the one placeholder R.drawable.face.
 */
public interface FaceImage {

    String[] UNIFORM_FACE_TEXT = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]"
    };

    /**
     * Must keep the same length and order as UNIFORM_FACE_TEXT.
     */
    int[] UNIFORM_FACE_RES_ID = {
            R.drawable.face, R.drawable.face, R.drawable.face, R.drawable.face,
            R.drawable.face, R.drawable.face, R.drawable.face, R.drawable.face,
            R.drawable.face, R.drawable.face, R.drawable.face, R.drawable.face,
            R.drawable.face, R.drawable.face, R.drawable.face, R.drawable.face
    };
}
