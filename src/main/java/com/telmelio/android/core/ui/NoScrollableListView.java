/*
 * ListView that, when its layout height is wrap_content, measures itself against a very large
 * AT_MOST height so that it grows to show every row instead of scrolling; any other height is
 * measured unchanged.
 */
package com.telmelio.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollableListView extends ListView {

    public NoScrollableListView(Context context) {
        super(context);
    }

    public NoScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int customHeightMeasureSpec = heightMeasureSpec; 
    	// getLayoutParams must be non-null here, so the view needs layout params before it is
    	// measured.
    	int listViewHeight = getLayoutParams().height;
    	if ( listViewHeight == LayoutParams.WRAP_CONTENT ){
    		// The value is shifted right by two because MeasureSpec keeps its mode in the top two
    		// bits, leaving 30 bits for the size.
    		customHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
    	}
        super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
    }
}
