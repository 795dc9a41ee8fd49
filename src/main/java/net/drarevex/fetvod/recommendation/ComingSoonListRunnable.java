/*
 * Holds one page request for the coming-soon list and starts it when run. The page index and size
 * and the partial flag go into the request parameters. clearList is read later by
 * ComingSoonListApiManager to decide whether the fragment's list is replaced.
 */
package net.drarevex.fetvod.recommendation;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;

/**
 * process coming soon API
 */
class ComingSoonListRunnable implements Runnable {

    /**
     * Read by ComingSoonListApiManager for its callbacks.
     */
    final RecommendMainFragment fragment;

    ComingSoonListRunnable(RecommendMainFragment fragment, int pageIndex, int pageSize, boolean isPartialList, boolean clearList) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isPartial = isPartialList;
        this.clearList = clearList;
    }

    final int pageIndex;
    final int pageSize;
    final boolean isPartial;
    /**
     * When true, a successful or failed response empties the fragment's coming-soon list first.
     */
    final boolean clearList;

    @Override
    public void run() {
        // Only the manager's constructor is called and the object is not kept. Its callbacks reach
        // the fragment through this runnable's fields.
        new ComingSoonListApiManager(this, fragment.getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT, "comingSoon/list",
                new APIParams().setComingSoonListParams(this.pageIndex, this.pageSize, this.isPartial));
    }

}
