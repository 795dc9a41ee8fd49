package net.drarevex.fetvod.ai;

import net.drarevex.fetvod.service.api.object.APIParams;

class CategorySearchRunnable implements Runnable {
    final  AIRecommendResultActivity activity;
    final int type;
    final String categoryId;
    final String keyword;
    final int page;
    final int pageSize;

    public CategorySearchRunnable(AIRecommendResultActivity activity, int type, String categoryId, String keyword, int page, int pageSize){
        this.activity = activity;
        this.type = type;
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {

        // Only the keyword and category are filled in; the other string filters are sent empty.
        // The request is sent by constructing the API object, with page and pageSize passed
        // through as given.
        new CategorySearchApi(this,activity,
                1,
                "category/search/v2.0",
                new APIParams().setAICategorySearchParam(type,
                        categoryId,
                        "",
                        "",
                        keyword,
                        "",
                        page,
                        pageSize
                ));

    }
}
