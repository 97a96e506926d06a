package com.rentezo.dm.careplan;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FeedItemView {

    private String feedItemId;

    private Long timestamp;

    private int viewCount;

    @Override
    public boolean equals(Object obj) {
        // Any other type throws ClassCastException and null throws. hashCode is not overridden, so
        // equal views can land in different hash buckets.
        FeedItemView fiv = (FeedItemView) obj;
        return feedItemId.equals(fiv.getFeedItemId());
    }
}
