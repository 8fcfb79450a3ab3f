/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no package registry here serves.
 * The app only sets a bitmap on it, so a plain ImageView that shows the image is enough; it does
 * not zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
