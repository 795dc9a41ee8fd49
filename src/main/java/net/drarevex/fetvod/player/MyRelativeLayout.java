package net.drarevex.fetvod.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its listener of every touch passing through it, before its children
 * get the touch.
 */
public class MyRelativeLayout extends RelativeLayout {

	public interface MyInterceptListener {
		void onInterceptTouchEvent(MotionEvent ev);
	}

	private MyInterceptListener myListener;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyListener(MyInterceptListener listener) {
		myListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (myListener != null)
			myListener.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
