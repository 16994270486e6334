/*
 * Shows the settings screen from a preference resource and forwards each change to the monitoring
 * service as a broadcast. onCreate loads the resource and then hands the screen to listen, so that
 * each leaf preference reports its changes to onPreferenceChange.
 */
package com.renbemex.signalguard;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import com.selsalor.utils.config.ConfigUtil;

/** One preference a setting of the service, stored in the config store and sent to the service at each change. */
public class Setting_activity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
   protected void onCreate(  Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.settings);
      listen(getPreferenceScreen());
   }

   /**
    * Walks the tree depth first: groups are descended into rather than given the listener, so
    * nested preferences at any depth are reached.
    */
   void listen(  PreferenceGroup group) {
      for(int i = 0; i < group.getPreferenceCount(); ++i) {
         Preference preference = group.getPreference(i);
         if(preference instanceof PreferenceGroup) {
            listen((PreferenceGroup)preference);
         } else {
            preference.setOnPreferenceChangeListener(this);
         }
      }
   }

   public boolean onPreferenceChange(  Preference preference, Object value) {
      String key = preference.getKey();
      // Keys ending in RingType go out as strings; any other value must parse as an int, so "30"
      // is sent as 30.
      if(key.endsWith("RingType")) {
         ConfigUtil.sendToService(this, key, String.valueOf(value));
      } else {
         try {
            ConfigUtil.sendToService(this, key, Integer.parseInt(String.valueOf(value)));
         } catch (NumberFormatException e) {
            // A value such as "abc" is rejected: returning false tells the preference framework
            // not to store the new value, and nothing is sent.
            return false;
         }
      }
      return true;
   }
}
