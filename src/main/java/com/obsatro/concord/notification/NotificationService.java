/*
 * Empty FirebaseMessagingService subclass, so all behavior is inherited.
 */
package com.obsatro.concord.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

public class NotificationService extends FirebaseMessagingService {
}
