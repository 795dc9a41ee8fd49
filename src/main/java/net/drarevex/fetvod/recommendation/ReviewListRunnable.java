/*
 * Holds the paging of one review list request and starts it when run. clearList is read by
 * ReviewListApiManager to decide whether the fragment's review list is replaced.
 */
package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;

/****
 * process review list
 */
class ReviewListRunnable implements Runnable {
    /**
     * Read by ReviewListApiManager for its callbacks.
     */
    final RecommendMainFragment fragment;

    ReviewListRunnable(RecommendMainFragment fragment, int pageIndex, int pageSize, boolean clearList) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.clearList = clearList;
    }

    final int pageIndex;
    final int pageSize;
    /**
     * When true, the response empties the fragment's review list first.
     */
    final boolean clearList;

    @Override
    public void run() {
        // The first two parameters are fixed at 0, so only the page index and page size vary
        // between calls. The manager is created and not kept.
        new ReviewListApiManager(this, this.fragment.getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT, "review/list",
                new APIParams().setReviewListParams(0, 0, this.pageIndex, this.pageSize));
    }

}
