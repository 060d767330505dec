/*
 * One approved client from the approvals endpoint; Gson maps the lastUpdatedAt key onto
 * approvalDate.
 */
package com.obsatro.concord.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class AuthorizedClient {

    @SerializedName("clientId")
    public String clientId;

    @SerializedName("clientName")
    public String clientName;

    @SerializedName("scope")
    public String scope;

    @SerializedName("lastUpdatedAt")
    public Date approvalDate;

}
