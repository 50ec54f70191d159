/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification that opens AvisosActivity with its title and body. onMessageReceived drops
 * data-only messages and passes the payload's title and body to sendNotification, which builds the
 * tap intent and posts the notification.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.melrorex.melrorex.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CDCMessasingService extends FirebaseMessagingService {

    private static final String TAG = "CDCMessasingService";

    @Override
    public void onMessageReceived(RemoteMessage message){

        String link = "";

        Log.d(TAG, "From:" + message.getFrom());
        // getNotification() is null for data-only messages, which carry no title or body to show.
        if (message.getNotification() == null) {
            return;
        }
        Log.d(TAG, "Message Body:" + message.getNotification().getBody());

        sendNotification( message.getNotification(), link, message.getNotification().getBody(), message.getNotification().getTitle());

    }

    private void sendNotification(RemoteMessage.Notification notification, String sLink,String sBody, String sTitle ){

        Intent intent;

        int requestCode = 0;
        int icon = R.mipmap.ic_launcher;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A null title or body becomes an empty string, so the trim() calls and the extras below
        // never see null.
        if (sTitle  == null){sTitle = "";}
        if (sBody  == null){sBody = "";}

        intent = new Intent(this, AvisosActivity.class);


        intent.putExtra("body", sBody.trim());
        intent.putExtra("title", sTitle.trim());
        // CLEAR_TOP makes an AvisosActivity already in the back stack come to the front, closing
        // the activities above it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Because the request code is always 0, FLAG_UPDATE_CURRENT makes the pending intent carry
        // the newest title and body. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                                                                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                                            .setContentTitle( sTitle.trim())
                                                            .setContentText(sBody.trim())
                                                            .setAutoCancel(true)
                                                            .setSmallIcon(icon)
                                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(sBody.trim()))
                                                            .setSound(soundUri)
                                                            .setContentIntent(pendingIntent);


        // This second setSound replaces the notification sound set on the builder above, so the
        // default alarm sound is the one that plays.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        notificationBuilder.setSound(alarmSound);

        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so a new message replaces the previous one on screen
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());


    }

}
