/*
 * Stand-in for the unserved library NotificationCompat2 (com.jakewharton.notificationcompat2),
 * only the members this app calls. Every call is handed on to the support library's
 * android.support.v4.app.NotificationCompat, which builds the real Notification; the caller
 * posts it through NotificationManager.
 */
package com.jakewharton.notificationcompat2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationCompat2 {

    public static final int PRIORITY_LOW = NotificationCompat.PRIORITY_LOW;

    public static class Builder {
        final NotificationCompat.Builder compat;

        public Builder(Context context) {
            compat = new NotificationCompat.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            compat.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            compat.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            compat.setContentText(text);
            return this;
        }

        public Builder setSound(Uri sound) {
            compat.setSound(sound);
            return this;
        }

        public Builder setPriority(int priority) {
            compat.setPriority(priority);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            compat.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            compat.setContentIntent(intent);
            return this;
        }
    }

    public static class BigTextStyle {
        private final NotificationCompat.BigTextStyle compat;

        public BigTextStyle(Builder builder) {
            compat = new NotificationCompat.BigTextStyle(builder.compat);
        }

        public BigTextStyle bigText(CharSequence text) {
            compat.bigText(text);
            return this;
        }

        public Notification build() {
            return compat.build();
        }
    }
}
