/*
 * Retrofit calls for fuel purchases and app properties; the leading slash in each path resolves it
 * from the host root rather than from the base URL's path.
 */
package com.obsatro.concord.net.service;

import com.obsatro.concord.net.model.FuelPurchaseQuery;
import com.obsatro.concord.net.model.FuelPurchase;
import com.obsatro.concord.net.model.property.AppProperties;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CurferService {

    @GET("/fuelPurchases")
    Call<List<FuelPurchase>> getFuelPurchases(@Query("purchaseTime-to") FuelPurchaseQuery purchaseTime);

    @SuppressWarnings("SpellCheckingInspection")
    @GET("/appProperties")
    Call<AppProperties> getAppProperties();

}
