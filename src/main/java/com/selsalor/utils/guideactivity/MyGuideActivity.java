/*
 * Shows the guide layout and finishes when its start button is pressed, returning to the screen
 * that started it.
 */
package com.selsalor.utils.guideactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renbemex.signalguard.R;

public class MyGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        ((Button) findViewById(R.id.guide_start)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the start button ends the guide.
                finish();
            }
        });
    }
}
