/*
 * Result callback for building an order: the OrderModel on success, or an ObraTixError on failure.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.OrderModel;

public interface OrderCallbackListener {
    public void onSuccess(OrderModel order);

    public void onFailed(ObraTixError error);
}
