/*
 * Shows a list of recommendation posters as a pager that appears endless. The adapter reports
 * Integer.MAX_VALUE pages and folds each position onto the list with a modulo, so swiping keeps
 * wrapping around. init must be called after construction: it stores the type and list, decides
 * whether auto scroll and swiping are on, installs the fading transformer and the adapter, and
 * starts a Handler loop that advances one page every 8 seconds. A page-change listener keeps an
 * optional TabLayout's selected tab matched to the current poster. It stops the timer while the
 * user drags and restarts it once scrolling goes idle.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.recommendation.RecommendMainFragment;
import net.drarevex.fetvod.recommendation.RecommendViewPagerItem;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;

public class InfiniteViewPager extends ViewPager {
    /**
     * Values for type. The adapter builds pages only for RECOMMEND.
     */
    public static final int RECOMMEND = 0;
    public static final int PLAYER = 1;
    /**
     * Stays -1 until init runs, and the adapter creates no page for that value.
     */
    private int type = -1;

    /**
     * Created only in init when auto scroll ends up on, otherwise null. The listener reaches it
     * only when autoScroll is true, which is exactly when init created it. pauseAutoScroll and
     * startAutoScroll null-check it instead.
     */
    public Handler handler;
    private final static int AUTO_SCROLL_MILLI_SEC = 8000;
    /**
     * A list of this size or smaller (0 or 1 posters) turns off both auto scroll and swiping in
     * init.
     */
    private static final int AUTO_SCROLL_MIN_COUNT = 1;
    public static final int AUTO_SCROLL_MAX_COUNT = 10;
    private ArrayList<RecommendPoster> list;
    private boolean autoScroll;
    private Context context;
    private boolean isPagingEnabled = true;
    /**
     * Each run moves one page to the right with animation, then re-posts itself. The loop
     * therefore continues every 8000 ms until its callbacks are removed. Because the page count is
     * huge, +1 never hits an end and the modulo in the adapter wraps back to the first poster.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_MILLI_SEC);
        }
    };
    private RecommendMainFragment.OnRecommendItemClickListener onRecommendItemClickListener;
    public class PagerTransformer implements ViewPager.PageTransformer {
        private final float MIN_ALPHA = 0.5f;

        private PagerTransformer() {
        }

        @Override
        public void transformPage(@NonNull View view, float position) {
            View page = view.findViewById(R.id.recommendItemView);
            int width = page.getWidth();

            // Alpha runs from 1 at the centre down to MIN_ALPHA at ±1. For example, position -0.5
            // gives alpha 0.5 + 0.5 * 0.5 = 0.75. Position 0.5 also gives 0.75 and shifts the page
            // left by width / 4, so incoming pages slide in at half speed.
            if (position < -1f) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(MIN_ALPHA);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                page.setAlpha(0.5f + (position + 1) * 0.5f);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                page.setAlpha(0.5f + (1 - position) * 0.5f);
                // Counteract the default slide transition
                page.setTranslationX(width / 2f * -position);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(MIN_ALPHA);

            }
        }
    }
    public InfiniteViewPager(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public InfiniteViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public void init(int type, ArrayList<RecommendPoster> list, boolean autoScroll, TabLayout tabLayout){
        this.type = type;
        this.list = list;
        this.autoScroll = autoScroll;
        // The autoScroll argument is overridden in every branch. A null list leaves both features
        // on, 1 poster turns them off, and 3 posters turn them on.
        if (list != null) {
            if (this.list.size() <= AUTO_SCROLL_MIN_COUNT) {
                this.autoScroll = false;
                setPagingEnabled(false);
            } else {
                this.autoScroll = true;
                setPagingEnabled(true);
            }
        } else {
            this.autoScroll = true;
            setPagingEnabled(true);
        }

        // Passing true draws pages in reverse order, so the page entering from the right is drawn
        // beneath the current one while it is shifted left.
        setPageTransformer( true, new PagerTransformer());
        setAdapter(new InfinitePagerAdapter());

        if (this.autoScroll) {
            // The no-argument Handler posts to the looper of the thread calling init, and the
            // first advance comes a full 8 seconds after init.
            handler = new Handler();
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_MILLI_SEC);
        }

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the field at callback time, so a list replaced by a later init is used.
                // For example, position 7 with 3 posters selects tab 1.
                ArrayList currentList = InfiniteViewPager.this.list;
                if(tabLayout == null || currentList==null || currentList.size()==0)return;
                tabLayout.getTabAt(position%currentList.size()).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                boolean isAutoScroll = InfiniteViewPager.this.autoScroll;
                // Dragging cancels the pending advance so the timer does not fight the user's
                // swipe. Going idle re-arms it with a full fresh delay rather than the remainder
                // of the old one.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && isAutoScroll) {
                    handler.removeCallbacks(autoScrollRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && isAutoScroll) {
                    handler.removeCallbacks(autoScrollRunnable);
                    handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_MILLI_SEC);
                }
            }
        });
    }

    /**
     * Does nothing before init or when auto scroll was never started, because handler is still
     * null then.
     */
    public void pauseAutoScroll(){
        if(handler!=null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }
    public void startAutoScroll(){
        if(handler!=null) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_MILLI_SEC);
        }
    }

    public class InfinitePagerAdapter extends PagerAdapter {
        private InfinitePagerAdapter() {
        }

        @Override
        public int getCount() {
            // An effectively unlimited count lets the pager scroll without an end. Real posters
            // are picked by position modulo the list size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is the page view itself, as returned from instantiateItem.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns without adding a view for non-RECOMMEND types, for null or empty lists, and
            // for null posters.
            if(type != RECOMMEND)return null;
            if(list==null || list.size()==0)return null;
            // For example, position 1000 with 3 posters gives index 1.
            int realPosition = position%list.size();
            RecommendPoster recommendPoster = list.get(realPosition);
            if(recommendPoster==null)return null;
            int contentType = recommendPoster.getContentType();
            final RecommendViewPagerItem recommendViewPagerItem = new RecommendViewPagerItem(getContext(),contentType);

            // Set textView text
            String chtText = recommendPoster.getChineseName();
            // The name text is set only for content types above 4.
            if(contentType>4){
                recommendViewPagerItem.setNameViewText(chtText);
            }

            // Set payment tag
            if (recommendPoster.getPaymentTagList() != null) {
                TagFactory.setPaymentTextView(recommendViewPagerItem.getPaymentTagView2(),
                        recommendViewPagerItem.getPaymentTagView(), recommendPoster.getPaymentTagList());
            }

            // Set property tag
            TagFactory.setPropertyTextView(recommendViewPagerItem.getPropertyTagView(),
                        recommendPoster.getPropertyTagList(),
                        recommendPoster.isEmpty(),
                        recommendPoster.getNewestEpisode(),
                        recommendPoster.getEffectiveDate(),
                        recommendPoster.getExpireDate());

            // Load image from url
            String url = recommendPoster.getThemeImageUrl();
            recommendViewPagerItem.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, so one set after the page was built
                    // still receives clicks. Without a listener, clicks are ignored.
                    if(getOnRecommendItemClickListener(InfiniteViewPager.this)!=null){
                        getOnRecommendItemClickListener(InfiniteViewPager.this).onItemClick(recommendPoster,view);
                    }
                }
            });
            // Types 5 and 6 get their own image layout types; every other type uses
            // RECOMMEND_VIEW_PAGER.
            switch (contentType){
                case 5:
                    ImageLoader.load(getContext(),ImageLoader.RECOMMEND_THEME, recommendViewPagerItem.getImageView(), url);
                    break;
                case 6:
                    ImageLoader.load(getContext(),ImageLoader.RECOMMEND_ACTIVITY, recommendViewPagerItem.getImageView(), url);
                    break;
                default:
                    ImageLoader.load(getContext(),ImageLoader.RECOMMEND_VIEW_PAGER,recommendViewPagerItem.getImageView(),url);
                    break;
            }
            // The view is added to the container and returned as the key. destroyItem relies on
            // this when it casts the key back to a View.
            container.addView(recommendViewPagerItem);
            return recommendViewPagerItem;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public static ArrayList getList(InfiniteViewPager pager){
        return pager.list;
    }

    public static boolean isAutoScroll(InfiniteViewPager pager){
        return pager.autoScroll;
    }

    public static Runnable getAutoScrollRunnable(InfiniteViewPager pager){
        return pager.autoScrollRunnable;
    }

    public static int getType(InfiniteViewPager pager){
        return pager.type;
    }

    /**
     * The adapter's click handler fetches the listener through this accessor.
     */
    public static RecommendMainFragment.OnRecommendItemClickListener getOnRecommendItemClickListener(InfiniteViewPager pager){
        return pager.onRecommendItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging disabled the pager neither intercepts nor consumes touches, so swipes do
        // nothing while taps still reach the poster image.
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onTouchEvent(event);
    }

    public void setOnItemClickListener(RecommendMainFragment.OnRecommendItemClickListener l){
        onRecommendItemClickListener = l;
    }

    public void setPagingEnabled(boolean pagingEnabled){
        isPagingEnabled = pagingEnabled;
    }
}
