/*
 * A PagerAdapter over a list of pre-built views, where each page object is the view itself.
 * instantiateItem adds the view at a position to the container and returns it, and destroyItem
 * removes it again. The save, restore and update hooks do nothing, so page state lives only in the
 * views.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

class ViewPagerAdapter extends PagerAdapter {
    final private static String TAG = "a";
    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> list) {
        // The list is kept by reference, not copied, so later edits by the caller change getCount
        // and getItemPosition.
        views = list; // View Objects
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void finishUpdate(ViewGroup container) {}

    public int getCount() {
        return views.size();
    }

    /**
     * Returns the view's current index, or POSITION_NONE once it is gone from the list. After
     * notifyDataSetChanged, the ViewPager then drops removed pages and keeps moved ones.
     */
    public int getItemPosition(Object item) {
        int position = views.indexOf(item);
        return (position == -1) ? POSITION_NONE : position;
    }

    public Object instantiateItem(ViewGroup container, int position){
        Object object;
        View view = views.get(position);
        // A null entry is only logged with its position; the method still goes on to add and
        // return whatever is stored there.
        if (view == null) {
            Log.w(TAG, "view is null!! position:" + position);
        }
        container.addView(views.get(position));
        object = view;
        return object;
    }

    public boolean isViewFromObject(View view, Object object) {
        // each page object is its own view
        return view == (View) object;
    }

    public void restoreState(Parcelable state, ClassLoader loader) { }

    public Parcelable saveState() { return null; }

    public void startUpdate(ViewGroup container) { }
}
