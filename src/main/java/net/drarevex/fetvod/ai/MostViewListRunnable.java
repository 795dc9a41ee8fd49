/*
 * Sends a most-viewed list request for the given type and count, handing itself to MostViewListApi
 * so the reply can reach the activity and type.
 */
package net.drarevex.fetvod.ai;

import net.drarevex.fetvod.service.api.object.APIParams;

class MostViewListRunnable implements Runnable {
    final AIRecommendResultActivity activity;
    final int type;
    final int count;


    public MostViewListRunnable(AIRecommendResultActivity activity, int type, int count){
        this.activity = activity;
        this.type = type;
        this.count = count;
    }

    @Override
    public void run() {
        new MostViewListApi(this,activity,
                1,
                "mostView/list",
                new APIParams().setMostViewListParam(type,count,false));
    }
}
