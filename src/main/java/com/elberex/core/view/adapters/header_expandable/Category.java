/*
 * Header row of one group in the expandable list: its status, its item count, a points value and
 * whether it is shown expanded.
 */
package com.elberex.core.view.adapters.header_expandable;

public class Category{
    public final Status status;
    public final int count;
    public final int points;
    public boolean isExpanded;

    public Category(Status status, int count) {
        this(status, count, 0);
    }

    public Category(Status status, int count, int points) {
        this(status, count, points, false);
    }

    public Category(Status status, int count, boolean isExpanded) {
        this(status, count, 0, isExpanded);
    }

    /**
     * The shorter constructors default points to 0 and isExpanded to false.
     */
    public Category(Status status, int count, int points, boolean isExpanded) {
        this.status = status;
        this.count = count;
        this.points = points;
        this.isExpanded = isExpanded;
    }
}
