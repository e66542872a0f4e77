/*
 * Turns incoming Firebase Cloud Messaging messages into one status-bar notification and forwards
 * new registration tokens to APIManager. onMessageReceived picks one of three branches by whether
 * a notification part and a data map are present. It pulls an optional "refid"/"tab" pair or a
 * "body" text from the data, and hands title, body and extras to sendNotification.
 * sendNotification builds an intent that opens SplashActivity and posts the notification under a
 * fixed id. replaceData fills placeholder words in a data-only body with fields of the stored
 * UserObject.
 */
package com.zalrotra.app.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.SplashActivity;
import com.zalrotra.app.apis.APIManager;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTFirebaseMessageService extends FirebaseMessagingService {

  /**
   * Swaps each literal placeholder word in the body for a field of the stored user, or for an
   * empty string when there is no user or that field is null. String.replace swaps every
   * occurrence, and the steps run in a fixed order: first_name, full_name, organisation_name,
   * mobile_number, user_id. Each step works on the output of the previous one. Example: "Hi
   * first_name of organisation_name" with userName "U" and orgName "O" becomes "Hi U of O". With
   * no stored user it becomes "Hi  of ". Both first_name and full_name take userName.
   */
  private String replaceData(String body) {
    String escapedJson = "";


    // The user is read once, and all five replacements below reuse it.
    UserObject userObject = UserObjectSerializer.getSerializedObject(this);

    if (userObject != null && userObject.userName != null) {
      escapedJson = body.replace("first_name", userObject.userName);
    } else
      escapedJson = body.replace("first_name", "");


    if (userObject != null && userObject.userName != null) {
      escapedJson = escapedJson.replace("full_name", userObject.userName);
    } else
      escapedJson = escapedJson.replace("full_name", "");


    if (userObject != null && userObject.orgName != null) {
      escapedJson = escapedJson.replace("organisation_name", userObject.orgName);
    } else
      escapedJson = escapedJson.replace("organisation_name", "");


    if (userObject != null && userObject.phone != null) {
      escapedJson = escapedJson.replace("mobile_number", userObject.phone);
    } else
      escapedJson = escapedJson.replace("mobile_number", "");


    if (userObject != null && userObject.userId != null) {
      escapedJson = escapedJson.replace("user_id", userObject.userId);
    } else
      escapedJson = escapedJson.replace("user_id", "");


    return escapedJson;


  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

    RemoteMessage.Notification notification = remoteMessage.getNotification();
    // The first branch needs both a notification part and a data map. The title and body come from
    // the notification, and only refid/tab come from the data.
    if (notification != null && remoteMessage.getData() != null) {
      Map<String, String> param = remoteMessage.getData();
      JSONObject object = new JSONObject(param);
      try {
        object.toString(4);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      String refId = null, tab = null;
      try {
        // If "refid" exists but "tab" does not, getString("tab") throws. refId then stays set, tab
        // stays null, and the exception is only printed.
        if (object.has("refid")) {
          refId = object.getString("refid");
          tab = object.getString("tab");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      sendNotification(remoteMessage.getNotification().getTitle(),
          remoteMessage.getNotification().getBody(), refId, tab);

    } else if (remoteMessage.getData() != null) {

      Map<String, String> param = remoteMessage.getData();
      JSONObject object = new JSONObject(param);

      try {

        object.toString(4);

      } catch (JSONException e) {

        e.printStackTrace();

      }

      if (object.has("body")) {

        try {

          String body = object.getString("body");

          // Only the presence of the "replace" key matters; its value is never read.
          if (object.has("replace")) {

            body = replaceData(body);


          }

          // With a null title, sendNotification falls back to the app name, and no refid/tab
          // extras are attached.
          sendNotification(null, body, null, null);

        } catch (JSONException e) {

          e.printStackTrace();

        }
      }

    } else if (remoteMessage.getNotification() != null
        && remoteMessage.getNotification().getBody() != null) {

      // Reaching this branch means getData() returned null, since both earlier conditions test it
      // for non-null.
      String refId = null, tab = null;

      Map<String, String> param = remoteMessage.getData();
      JSONObject object = new JSONObject(param);
      try {
        object.toString(4);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      try {
        if (object.has("refid")) {
          refId = object.getString("refid");
          tab = object.getString("tab");
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

      sendNotification(remoteMessage.getNotification().getTitle(),
          remoteMessage.getNotification().getBody(), refId, tab);
    }

  }

  /**
   * Display the notification
   *
   */
  private void sendNotification(String title, String body, String refId, String tab) {

    Intent intent = new Intent(this, SplashActivity.class);
    // The refid and tab extras are added only for a non-empty refId, so SplashActivity receives
    // neither for data-only messages.
    if (refId != null && !refId.isEmpty()) {
      intent.putExtra("refid", refId);
      intent.putExtra("tab", tab);
    }
    if (title == null || title.isEmpty())
      title = getResources().getString(R.string.app_name);
    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing SplashActivity instance in
    // the task instead of stacking a new copy on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Request code 0 is shared by every notification. FLAG_UPDATE_CURRENT therefore overwrites the
    // extras of any matching pending intent, and FLAG_ONE_SHOT lets it fire only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
        HTConstants.DEFAULT_CHANNEL_ID)
        .setSmallIcon(R.drawable.intercom_push_icon)
        .setContentTitle(title)
        .setColor(getResources().getColor(R.color.colorPrimary))
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
        .setContentIntent(pendingIntent);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager != null) {
      // The fixed id 0 means each new message replaces the notification already shown rather than
      // adding another.
      notificationManager.notify(0, notificationBuilder.build());
    }
  }

  @Override
  public void onNewToken(@NonNull String s) {
    super.onNewToken(s);
    sendRegistrationToServer(s);
  }

  private void sendRegistrationToServer(String token) {
    // Only the token is sent; the other five registerComm arguments are null.
    if (token != null) APIManager.INSTANCE.registerComm(token, null, null, null, null, null);
  }
}
