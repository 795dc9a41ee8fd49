/*
 * Holds the arguments of one 4K list request and starts it when run. isFullList, categoryId,
 * offset and count go into the 4kCounter/get parameters. clearList is read by
 * FourKCounterApiManager to decide whether the fragment's 4K list is replaced.
 */
package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;

/*****
 * get recommend 4K list
 */

class FourKCounterRunnable implements Runnable {
    /**
     * Read by FourKCounterApiManager for its callbacks.
     */
    final RecommendMainFragment fragment;

    FourKCounterRunnable(RecommendMainFragment fragment, boolean isFullList, int categoryId, int offset,
                         int count, boolean clearList) {
        this.fragment = fragment;
        this.isFullList = isFullList;
        this.categoryId = categoryId;
        this.offset = offset;
        this.count = count;
        this.clearList = clearList;
    }

    final boolean isFullList;
    final int categoryId;
    final int offset;
    final int count;
    /**
     * When true, the response empties the fragment's 4K list before new items are added, or leaves
     * it empty on failure.
     */
    final boolean clearList;

    @Override
    public void run() {
        // The manager is created and not kept. Only its constructor runs here.
        new FourKCounterApiManager(this, this.fragment.getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT, "4kCounter/get",
                new APIParams().set4KCounterGetParams(this.isFullList, this.categoryId, this.offset, this.count));
    }

}
