package com.elberex.gift_store.data.dtos;

/**
 * A row of the orders list. Status: 1 new, 2 in progress, 3 sent, 4 received, 5 cancelled, 6 not received.
 */
public class OrdersDto {
    private int id;
    private int status;
    private boolean isChanged;
    private long createdAt;
    private long totalPrice;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setNew(int isNew) {
        this.isChanged = isNew != 0;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getTotalPrice() {
        return totalPrice;
    }
}
