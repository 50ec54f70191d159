// Stand-in for Firebase's RemoteMessage: a plain stand-in written for this app; Firebase is served
// only with AndroidX and needs Google's servers, so no network is used here.
package com.google.firebase.messaging;

/**
 * A push message: its sender and, unless it is data-only, a notification with title and body.
 * Example: {@code new RemoteMessage("sender", new RemoteMessage.Notification("Title", "Body"))}.
 */
public class RemoteMessage {

    private final String from;
    private final Notification notification;

    /**
     * @param notification null for a data-only message
     */
    public RemoteMessage(String from, Notification notification) {
        this.from = from;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        /**
         * Public here so callers can build one; Firebase's Notification has no public constructor
         * and comes only from a received message.
         */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
