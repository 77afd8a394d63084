/* Stand-in for the maker's view library (com.youyi.yyviewsdklibrary): a one-line search box. */
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MySearchView extends EditText {
    private OnTextChangeListener mListener;

    public interface OnTextChangeListener {
        void change(String searchKey);

        void onclick(String searchKey);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHint("搜索");
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mListener.change(s.toString());
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                mListener.onclick(getText().toString());
                return true;
            }
            return false;
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mListener = listener;
    }
}
