/*
 * Nested scroll view that lets a touch listener consume events before scrolling, and reports
 * scroll changes plus a one-time scroll-to-end to a scroll listener. Each scroll change goes to
 * OnScrollEventListener.onScrollChanged and then to detectScrollEnd, which runs only while
 * vendor-content detection is switched on. When the bottom of the last vendor item comes into
 * view, detection switches itself off and onScrollEnd fires. setDetectVendorContent(true) must be
 * called again to get another callback.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * 自定義ScrollerView
 */

public class FScrollView extends NestedScrollView{
    /**
     * 是否偵測 vendor content 捲動到底
     */
    private boolean isDetectVendorContent = false;

    private OnTouchEventListener onTouchEventListener;

    private OnScrollEventListener mOnScrollEventListener;


    public FScrollView(Context context){
        super(context);
    }

    public FScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public FScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 判斷scrollView是否包含vendor content,包含則偵測ScrollEnd
     */
    public void setDetectVendorContent(boolean detectVendorContent){
        isDetectVendorContent = detectVendorContent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // A listener that returns true consumes the event, so the scroll view never receives it
        // and neither scrolls nor passes it to its children.
        if(onTouchEventListener != null && onTouchEventListener.dispatchTouchEvent(event)){
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY){
        super.onScrollChanged(x, y, oldX, oldY);
        // Without a scroll listener, end detection is skipped too, so onScrollEnd requires
        // setOnScrollEventListener to be called first.
        if(mOnScrollEventListener == null){
            return;
        }
        mOnScrollEventListener.onScrollChanged(x, y, oldX, oldY);

        detectScrollEnd();
    }

    private void detectScrollEnd(){

        if(!isDetectVendorContent){
            return;
        }

        if(getChildCount() == 0){
            return;
        }

        // Expects the last child to be a LinearLayout whose child at index 1 is a LinearLayout
        // holding the items; any other view type at either place throws ClassCastException.
        LinearLayout itemsContainer = (LinearLayout) getChildAt(getChildCount() - 1);

        if(itemsContainer == null){
            return;
        }

        // the content view is read from index 1
        if(itemsContainer.getChildCount() < 2){
            return;
        }

        LinearLayout contentView = (LinearLayout) itemsContainer.getChildAt(1);

        if(contentView.getChildCount() == 0){
            return;
        }

        View lastChild = contentView.getChildAt(contentView.getChildCount() - 1);

        // Adds the offsets up the hierarchy to place the last item's bottom in scroll-content
        // coordinates, then compares it with the viewport bottom, scrollY plus height. Example:
        // item bottom 300 in a content view at top 450, inside a container at top 50, gives 800;
        // with height 600 and scrollY 200 the difference is 0, so the end is reached.
        int lastChildBottom = lastChild.getBottom() + contentView.getTop() + itemsContainer.getTop();
        boolean scrollViewEnd = lastChildBottom - (getHeight() + getScrollY()) <= 0;
        if(scrollViewEnd){
            if(mOnScrollEventListener != null && isDetectVendorContent){
                // Cleared before the callback runs, so onScrollEnd fires once for each
                // setDetectVendorContent(true).
                isDetectVendorContent = false;
                mOnScrollEventListener.onScrollEnd();
            }
            Log.e("scrollview", "scroll view end");
        }

    }

    public void setOnScrollEventListener(OnScrollEventListener onScrollEventListener){
        mOnScrollEventListener = onScrollEventListener;
    }


    public void setOnTouchEventListener(OnTouchEventListener onTouchEventListener){
        this.onTouchEventListener = onTouchEventListener;
    }

    /**
     * onScrollChanged receives every scroll change; onScrollEnd fires at most once each time
     * vendor detection is switched on.
     */
    public interface OnScrollEventListener{
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onScrollEnd();
    }

    public interface OnTouchEventListener{
        boolean dispatchTouchEvent(MotionEvent event);
    }

}
