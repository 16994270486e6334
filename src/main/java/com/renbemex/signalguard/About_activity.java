/*
 * Shows the about screen: the version line is filled with the app's version name, and the about
 * button gets an AboutClickListener that holds this activity.
 */
package com.renbemex.signalguard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selsalor.utils.config.ConfigUtil;

public class About_activity extends Activity {
   protected void onCreate(  Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.about);
      ((TextView)findViewById(R.id.about_version)).setText(getString(R.string.version_name, ConfigUtil.getVersionName(this)));
      findViewById(R.id.about_button).setOnClickListener(new AboutClickListener(this));
   }
}
