/*
 * Handler that builds and posts notifications from messages, reading and writing state kept in
 * SSService static fields. What 10000 redraws the ongoing status notification: a custom view with
 * level image, texts and event counters, a status-bar icon picked from runIconMode, runIconType
 * and iconIndex, and sound, vibration and lights chosen per alert type. What 10001 posts a
 * one-off, auto-cancelling notice from a "title~content" string. On Android O and later the
 * "signalguard" channel is then deleted and recreated to match the chosen effects, and the
 * notification is posted under notifyId.
 */
package com.renbemex.signalguard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.text.ParseException;

class NotificationHandler extends Handler {
   final SSService service;
   NotificationHandler(  SSService service) {
      this.service = service;
   }

   /**
    * message.obj must be a String for both known codes: 10000 parses it as an int and 10001 splits
    * it on "~". A non-numeric text in 10000 throws NumberFormatException, which none of the
    * ParseException catches below handle.
    */
   public void handleMessage(  Message message) {
      String text = (String)message.obj;
      // A new notification replaces SSService.notification on every message, so no flags or
      // defaults carry over from the previous one; below O a bare Notification is filled in field
      // by field.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         SSService.notification = this.service.createNotificationBuilder("signalguardpro", "signalguardpro").build();
      } else {
         SSService.notification = new Notification();
      }

      // These locals record which effects were chosen so the O channel below can be set to match;
      // they stay off for 10001 and unknown codes.
      Uri soundUri = null;
      boolean defaultSound = false;
      boolean vibrate = false;
      boolean lights = false;
      // Case 10000 leaves the id at 0, so each status update replaces the previous status
      // notification; 10001 picks its own id.
      int notifyId = 0;
      switch(message.what) {
      case 10000:
         // The message text is the alert type: 2 lost, 3 restored, 4 base station changed
         int alertType = Integer.parseInt(text);
         SSService.notificationView.setImageViewResource(R.id.notify_icon, SSService.defaultIconRes);
         SSService.notificationView.setTextViewText(R.id.notify_title, SSService.notifyTitle);
         SSService.notificationView.setViewVisibility(R.id.notify_level, View.VISIBLE);
         SSService.notificationView.setViewVisibility(R.id.notify_level_label, View.VISIBLE);
         // signalLevel 1 to 5 picks the matching bar image; any other value, such as 0 or 7, shows
         // signal_0.
         switch(SSService.signalLevel) {
         case 1:
            SSService.notificationView.setImageViewResource(R.id.notify_level, R.drawable.signal_1);
            break;
         case 2:
            SSService.notificationView.setImageViewResource(R.id.notify_level, R.drawable.signal_2);
            break;
         case 3:
            SSService.notificationView.setImageViewResource(R.id.notify_level, R.drawable.signal_3);
            break;
         case 4:
            SSService.notificationView.setImageViewResource(R.id.notify_level, R.drawable.signal_4);
            break;
         case 5:
            SSService.notificationView.setImageViewResource(R.id.notify_level, R.drawable.signal_5);
            break;
         default:
            SSService.notificationView.setImageViewResource(R.id.notify_level, R.drawable.signal_0);
         }
         SSService.notificationView.setTextViewText(R.id.notify_text, SSService.notifyText);
         SSService.notificationView.setTextViewText(R.id.notify_count, String.valueOf(SSService.eventCount));
         SSService.notificationView.setTextViewText(R.id.notify_total, String.valueOf(SSService.eventTotal));
         SSService.notification.contentView = SSService.notificationView;
         SSService.notification.contentIntent = SSService.contentIntent;
         // Status-bar icon: runIconMode 2 gives icon 0. Otherwise runIconType 1 indexes
         // iconResTable1, type 2 indexes iconResTable2, or with altIconMode iconResTable3 from
         // index 94 on (iconIndex 100 uses iconResTable3[6]), and any other type uses
         // defaultIconRes.
         if(SSService.runIconMode != 2) {
            if(SSService.runIconType != 1) {
               if(SSService.runIconType == 2) {
                  if(SSService.altIconMode) {
                     if(SSService.iconIndex >= 94) {
                        SSService.notification.icon = SSService.iconResTable3[SSService.iconIndex - 94];
                     } else {
                        SSService.notification.icon = SSService.iconResTable2[SSService.iconIndex];
                     }
                  } else {
                     // The cap of 130 is written back to SSService.iconIndex, so later messages
                     // also see the clamped value.
                     if(SSService.iconIndex > 130) {
                        SSService.iconIndex = 130;
                     }

                     SSService.notification.icon = SSService.iconResTable2[SSService.iconIndex];
                  }
               } else {
                  SSService.notification.icon = SSService.defaultIconRes;
               }
            } else if(SSService.altIconMode) {
               SSService.notification.icon = SSService.iconResTable1[SSService.iconIndex];
            } else {
               if(SSService.iconIndex > 130) {
                  SSService.iconIndex = 130;
               }

               SSService.notification.icon = SSService.iconResTable1[SSService.iconIndex];
            }
         } else {
            SSService.notification.icon = 0;
         }

         // Defaults and sound are cleared before the alert branches OR their flags in, so an alert
         // type with every effect off stays silent.
         SSService.notification.defaults = 0;
         SSService.notification.sound = null;

         try {
            // Alert effects are added only when isNotifyEnabled returns false.
            if(!this.service.isNotifyEnabled()) {
               // For lost (2) and restored (3) alerts, mode 2 means off and any other value
               // enables the effect; the ring also needs isRingerMuted to be false. A stored ring
               // URI is played, otherwise the default-sound flag is set.
               if(alertType == 2) {
                  try {
                     if(SSService.lostRingMode != 2 && !this.service.isRingerMuted()) {
                        if(SSService.lostRingUri != null) {
                           SSService.notification.sound = Uri.parse(SSService.lostRingUri);
                           soundUri = Uri.parse(SSService.lostRingUri);
                        } else {
                           SSService.notification.defaults |= Notification.DEFAULT_SOUND;
                           defaultSound = true;
                        }
                     }
                  } catch (ParseException e) {
                     e.printStackTrace();
                  }

                  if(SSService.lostShakeMode != 2) {
                     SSService.notification.defaults |= Notification.DEFAULT_VIBRATE;
                     vibrate = true;
                  }

                  if(SSService.lostLedMode != 2) {
                     SSService.notification.defaults |= Notification.DEFAULT_LIGHTS;
                     lights = true;
                  }
               } else if(alertType == 3) {
                  try {
                     if(SSService.restoreRingMode != 2 && !this.service.isRingerMuted()) {
                        if(SSService.restoreRingUri != null) {
                           SSService.notification.sound = Uri.parse(SSService.restoreRingUri);
                           soundUri = Uri.parse(SSService.restoreRingUri);
                        } else {
                           SSService.notification.defaults |= Notification.DEFAULT_SOUND;
                           defaultSound = true;
                        }
                     }
                  } catch (ParseException e) {
                     e.printStackTrace();
                  }

                  if(SSService.restoreShakeMode != 2) {
                     SSService.notification.defaults |= Notification.DEFAULT_VIBRATE;
                     vibrate = true;
                  }

                  if(SSService.restoreLedMode != 2) {
                     SSService.notification.defaults |= Notification.DEFAULT_LIGHTS;
                     lights = true;
                  }
               } else if(alertType == 4) {
                  // Base-station changes (4) use the opposite rule: only mode 1 enables each
                  // effect. needMute holds baseNeedMute only while the ring check runs and is then
                  // set to needMuteBackup.
                  SSService.needMute = SSService.baseNeedMute;
                  try {
                     if(SSService.baseChangeRingMode == 1 && !this.service.isRingerMuted()) {
                        if(SSService.baseChangeRingUri != null) {
                           SSService.notification.sound = Uri.parse(SSService.baseChangeRingUri);
                           soundUri = Uri.parse(SSService.baseChangeRingUri);
                        } else {
                           SSService.notification.defaults |= Notification.DEFAULT_SOUND;
                           defaultSound = true;
                        }
                     }
                  } catch (ParseException e) {
                     e.printStackTrace();
                  }
                  SSService.needMute = SSService.needMuteBackup;

                  if(SSService.baseChangeShakeMode == 1) {
                     SSService.notification.defaults |= Notification.DEFAULT_VIBRATE;
                     vibrate = true;
                  }

                  if(SSService.baseChangeLedMode == 1) {
                     SSService.notification.defaults |= Notification.DEFAULT_LIGHTS;
                     lights = true;
                  }
               }
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }

         // The ongoing flag keeps the status notification from being swiped away.
         SSService.notification.flags |= Notification.FLAG_ONGOING_EVENT;
         break;
      case 10001:
         // The text must hold a "~"; "Tip~Signal weak" gives title "Tip" and content "Signal
         // weak", while "Tip" or "Tip~" leaves one part and parts[1] throws
         // ArrayIndexOutOfBoundsException.
         String[] parts = text.split("~");
         String title = parts[0];
         String content = parts[1];
         SSService.notificationView.setImageViewResource(R.id.notify_icon, SSService.defaultIconRes);
         SSService.notificationView.setTextViewText(R.id.notify_title, title);
         // GONE drops the level image and label from the layout, unlike the status path that shows
         // them.
         SSService.notificationView.setViewVisibility(R.id.notify_level, View.GONE);
         SSService.notificationView.setViewVisibility(R.id.notify_level_label, View.GONE);
         SSService.notificationView.setTextViewText(R.id.notify_text, content);
         SSService.notification.contentView = SSService.notificationView;
         SSService.notification.contentIntent = SSService.contentIntent;
         SSService.notification.icon = SSService.defaultIconRes;
         SSService.notification.defaults = 0;
         SSService.notification.sound = null;
         SSService.notification.flags |= Notification.FLAG_AUTO_CANCEL;
         // Casting the millisecond clock to int keeps its low 32 bits, so each notice gets its own
         // id, possibly negative, and does not replace earlier ones.
         notifyId = (int)System.currentTimeMillis();
         SSService.notificationManager.notify(notifyId, SSService.notification);
         break;
      default:
         break;
      }

      // Android fixes a channel's sound, vibration and lights once it is created, so the channel
      // is deleted and rebuilt for the per-alert choices to take effect.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         SSService.deleteChannel(SSService.notificationManager, "signalguard");
         NotificationChannel channel = new NotificationChannel("signalguard", "signalguard_channel", NotificationManager.IMPORTANCE_DEFAULT);
         // No sound chosen clears the channel sound, a stored URI is set with default audio
         // attributes, and defaultSound leaves the channel's default sound in place.
         if(!defaultSound && soundUri == null) {
            channel.setSound(null, null);
         } else if(!defaultSound && soundUri != null) {
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
         }

         if(vibrate) {
            channel.enableVibration(true);
            // The pattern is in milliseconds, alternating off and on: wait 100, vibrate 200, wait
            // 300.
            channel.setVibrationPattern(new long[]{100L, 200L, 300L});
         } else {
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[1]);
         }

         if(lights) {
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
         } else {
            channel.enableLights(false);
         }

         SSService.notificationManager.createNotificationChannel(channel);
      }

      SSService.notificationManager.notify(notifyId, SSService.notification);
      super.handleMessage(message);
   }
}
