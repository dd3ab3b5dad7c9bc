/*
 * Receives login and logout outcomes. GameSdkProxy sends channel login failures and logouts here,
 * and hands this listener on for platform binding.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.User;

public interface UserListener {
    public void onLoginSuccess(User user);

    public void onLoginFailed(ObraTixError error);

    public void onLogout();
}
