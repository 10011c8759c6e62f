/*
 * Checked exception that carries the typed error payload from a gift store API call and takes its
 * message from that payload's message field.
 */
package com.elberex.gift_store.data;

import com.elberex.core.data.api.ErrorBean;
import com.elberex.gift_store.data.dtos.ShopItemErrorDto;

public class ProductException extends Exception {
    private final ErrorBean<ShopItemErrorDto> errorBean;

    public ProductException(ErrorBean<ShopItemErrorDto> errorBean) {
        super(errorBean.message);
        this.errorBean = errorBean;
    }

    public ErrorBean<ShopItemErrorDto> getErrorBean() {
        return errorBean;
    }
}
