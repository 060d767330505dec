package com.obsatro.concord.notification;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obsatro.concord.event.AppEvent;

import org.greenrobot.eventbus.c_2;

public class InstanceIdService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        c_2.a().d(new AppEvent(AppEvent.EventType.UPDATE_FCM_TOKEN));
    }


}
