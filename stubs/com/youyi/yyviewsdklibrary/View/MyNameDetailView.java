/* Stand-in for the maker's view library (com.youyi.yyviewsdklibrary): a settings row with name and detail. */
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyNameDetailView extends LinearLayout {
    private TextView mName;
    private TextView mDetail;

    public interface onItemClickListener {
        void onItemClick(android.view.View view);

        void onChecked(boolean b);
    }

    public MyNameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence name = a.getText(0);
        a.recycle();
        mName = new TextView(context);
        mName.setText(name);
        mName.setTextSize(16);
        addView(mName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mDetail = new TextView(context);
        mDetail.setGravity(Gravity.END);
        addView(mDetail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDetail(String detail) {
        mDetail.setText(detail);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        super.setOnClickListener(listener::onItemClick);
    }
}
