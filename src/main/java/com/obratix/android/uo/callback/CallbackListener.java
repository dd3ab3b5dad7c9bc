/*
 * Result callback for one operation: onSuccess with a Bundle of results, or onFailed with an
 * ObraTixError.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;

public interface CallbackListener {
    public void onSuccess(Bundle bundle);

    public void onFailed(ObraTixError error);
}
