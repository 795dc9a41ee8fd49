/*
 * Holds the paging parameters for a message query: page size, page number, an optional date window
 * and a sort order. Instances come only from Builder, because the constructor is private. The
 * Builder's setters chain and silently ignore out-of-range numbers, so a built request always has
 * a page of at least 1 and a page size from 1 to 100.
 */
package io.privobex.android.sdk.messaging.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageRequest {

    public static final String ASCENDING_ORDER = "asc";
    public static final String DESCENDING_ORDER = "desc";

    private int perPage;
    private int page;
    private Long oldestDate;
    private Long latestDate;
    @Order
    private String order;

    private MessageRequest(int perPage, int page, Long oldestDate, Long latestDate, @Order String order) {
        this.perPage = perPage;
        this.page = page;
        this.oldestDate = oldestDate;
        this.latestDate = latestDate;
        this.order = order;
    }

    public Long getLatestDate() {
        return latestDate;
    }

    public Long getOldestDate() {
        return oldestDate;
    }

    @Order
    public String getOrder() {
        return order;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    public static final class Builder {
        private int perPage;
        private int page;
        private Long oldestDate;
        private Long latestDate;
        @Order
        private String order;

        public Builder() {
            // With no setters called, a request asks for page 1 of 10 messages in descending order
            // with both dates null.
            perPage = 10;
            page = 1;
            latestDate = null;
            oldestDate = null;
            order = DESCENDING_ORDER;
        }

        public MessageRequest build() {
            return new MessageRequest(perPage, page, oldestDate, latestDate, order);
        }

        public Builder latestDate(Long latestDate) {
            this.latestDate = latestDate;
            return this;
        }

        public Builder oldestDate(Long oldestDate) {
            this.oldestDate = oldestDate;
            return this;
        }

        public Builder order(@Order String order) {
            // The string is not checked against the two constants; the annotation only marks the
            // intended values.
            this.order = order;
            return this;
        }

        public Builder page(int page) {
            // Values below 1 are dropped and the previous page stays, so page(0) on a fresh
            // Builder still leaves page 1.
            if (page >= 1) {
                this.page = page;
            }
            return this;
        }

        public Builder perPage(int perPage) {
            // Only 1 to 100 is accepted; perPage(250) keeps the current value, which is 10 unless
            // changed earlier.
            if (perPage >= 1 && perPage <= 100) {
                this.perPage = perPage;
            }
            return this;
        }
    }

    /**
     * CLASS retention keeps the marker in class files but not at runtime, so nothing can check it
     * by reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Order {}
}
