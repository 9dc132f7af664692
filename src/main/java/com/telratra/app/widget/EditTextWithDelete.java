/*
 * A text field in a frame with a delete icon that appears only while the field holds text and
 * clears the field when tapped. The constructor inflates the layout into this frame, then applies
 * hint, colors and size from styled attributes. Clearing the text goes through the watcher, which
 * hides the icon again.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;

public class EditTextWithDelete extends FrameLayout implements View.OnClickListener {

	private EditText mEditor;
	private ImageView mDelete;

	public EditTextWithDelete(Context context) {
		this(context, null);
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this frame makes the inflated views its children, so findViewById below can
		// locate them.
		inflater.inflate(R.layout.layout_editor_with_delete, this, true);
		mEditor = (EditText) findViewById(R.id.ewd_editor);
		mDelete = (ImageView) findViewById(R.id.ewd_delete);
		mEditor.addTextChangedListener(new DeleteTextWatcher());
		mDelete.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithDelete);
        // Attributes are read by index: 0 hint, 1 text color, 2 hint color, 3 text size in px.
        // Colors default to black and size to 18sp.
        String hintText = a.getString(0);
        if (!TextUtils.isEmpty(hintText)){
            mEditor.setHint(hintText);
        }
        mEditor.setHintTextColor(a.getColor(2, getResources().getColor(R.color.black)));
        mEditor.setTextColor(a.getColor(1, getResources().getColor(R.color.black)));
        mEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(3, DensityUtil.sp2px(context, 18)));
        // The TypedArray is recycled only after all four reads.
        a.recycle();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ewd_delete){
			// Setting empty text fires onTextChanged, which hides this icon.
			mEditor.setText("");
		}
	}
	
	public EditText editor() {
		return mEditor;
	}

	private class DeleteTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s) || s.length() ==0){
				mDelete.setVisibility(GONE);
			} else {
				mDelete.setVisibility(VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
