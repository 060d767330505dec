/*
 * Retrofit calls that list the current user's approved clients and revoke one by client id, with
 * paths relative to the approvals base URL.
 */
package com.obsatro.concord.net.service;

import com.obsatro.concord.net.model.AuthorizedClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApprovalService {

    @GET("me/approvals")
    Call<List<AuthorizedClient>> getMyApprovals();

    @DELETE("me/approvals/{clientId}")
    Call<Void> revokeApproval(@Path("clientId") String clientId);

}
