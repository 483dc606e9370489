// Stand-in for the RongCloud IM SDK's push service: a push notice shown by the system (no push service here, so none arrives).
package io.rong.push.notification;

public class PushNotificationMessage {
}
