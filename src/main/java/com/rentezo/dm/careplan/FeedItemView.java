/*
 * Records a feed item's id with a timestamp and view count; identity rests on the id alone, so two
 * views of one item with different counts are equal and keep one entry in a hash set.
 */
package com.rentezo.dm.careplan;

import java.util.Objects;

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
        // Equality and hashCode are both based on feedItemId only.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FeedItemView)) {
            return false;
        }
        FeedItemView fiv = (FeedItemView) obj;
        // Objects.equals also makes two null ids equal.
        return Objects.equals(feedItemId, fiv.getFeedItemId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(feedItemId);
    }
}
