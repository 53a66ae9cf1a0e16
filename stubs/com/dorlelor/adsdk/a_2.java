// Stand-in for the Pingstart SDK's entry point (obfuscated name): init stores the publisher id.
package com.dorlelor.adsdk;

import android.content.Context;

import com.dorlelor.adsdk.constants.UserInfoKey;
import com.dorlelor.adsdk.inner.model.UserInfoStore;

public class a_2 {
    private a_2() {
    }

    /** Init: keeps the publisher id in UserInfoStore. */
    public static void a(Context context, String publisherId) {
        UserInfoStore.getInstance().putString(UserInfoKey.USER_INFO_PUBLISHER_ID.getValue(), publisherId);
    }
}
