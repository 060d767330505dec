/*
 * Lists station services, pairing each with the drawable and string resource ids used to show it.
 */
package com.obsatro.concord.stationfinder.data;

import com.obsatro.concord.R;

public enum ServiceType {
    AUTOHOF(R.drawable.autohof_icon, R.string.ServiceAutohof),
    CAR_WASH(R.drawable.car_wash_icon, R.string.ServiceCarWash),
    PETIT_BISTRO(R.drawable.petit_bistro_icon, R.string.ServiceBistro),
    SHOP(R.drawable.shop_icon, R.string.ServiceShop),
    TOILET(R.drawable.toilet_icon, R.string.ServiceToilet),
    WI_FI(R.drawable.wi_fi_icon, R.string.ServiceWifi),
    WILD_BEAN_CAFE(R.drawable.wild_bean_cafe_icon, R.string.ServiceWildBeanCafe);

    /**
     * Both fields are Android resource ids fixed per constant, for example CAR_WASH uses
     * car_wash_icon and ServiceCarWash.
     */
    public final int iconResId;
    public final int labelResId;

    ServiceType(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }
}
