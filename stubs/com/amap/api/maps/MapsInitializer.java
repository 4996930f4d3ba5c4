// Stand-in for AMap's MapsInitializer: records the privacy consent that RouteSearch needs.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private static boolean sPrivacyShown;
    private static boolean sPrivacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }

    public static boolean isPrivacyAgreed() {
        return sPrivacyShown && sPrivacyAgreed;
    }
}
