/*
 * Shows the text passed in by the caller. The start button opens HomeScreen and closes this
 * screen, so it is passed through only once per launch.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;

/**
 * Shown on a first run: the openText extra and a button that opens HomeScreen.
 */
public class TutorialScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_screen);
        ((TextView) findViewById(R.id.tutorialText)).setText(getIntent().getStringExtra("openText"));
        findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TutorialScreen.this, HomeScreen.class));
                // Finishing removes the tutorial from the back stack, so Back from HomeScreen does
                // not return here.
                finish();
            }
        });
    }
}
