/*
 * When Firebase refreshes the instance token, posts an UPDATE_FCM_TOKEN AppEvent on the default
 * EventBus.
 */
package com.obsatro.concord.notification;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obsatro.concord.event.AppEvent;

import org.greenrobot.eventbus.EventBus;

public class InstanceIdService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.UPDATE_FCM_TOKEN));
    }


}
