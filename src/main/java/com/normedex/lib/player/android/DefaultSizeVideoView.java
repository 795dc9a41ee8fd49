/*
 * A `VideoView` that measures itself from the parent's size constraints instead of the video's
 * aspect-ratio-fitted dimensions.
 */
package com.normedex.lib.player.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class DefaultSizeVideoView extends VideoView {

   public DefaultSizeVideoView(Context context) {
       super(context);
   }

   public DefaultSizeVideoView(Context context, AttributeSet attrs) {
       super(context, attrs);
   }

   public DefaultSizeVideoView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
   }

   /**
    * With a default of 0, an UNSPECIFIED spec yields 0, while AT_MOST and EXACTLY yield the spec's
    * full size.
    */
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // Take the size offered by the parent instead of the video's own dimensions.
       setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
   }
}
