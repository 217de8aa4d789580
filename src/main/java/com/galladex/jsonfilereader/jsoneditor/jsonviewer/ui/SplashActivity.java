/*
 * Shows the welcome screen; when the get-started button is pressed it sets the shared
 * JsonConstants.FROM_MAIN flag, starts MainActivity and finishes itself.
 */
package com.galladex.jsonfilereader.jsoneditor.jsonviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.galladex.jsonfilereader.jsoneditor.jsonviewer.R;
import com.galladex.jsonfilereader.jsoneditor.jsonviewer.utils.JsonConstants;

public class SplashActivity extends AppCompatActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;

        Button mBtnGetStarted = findViewById(R.id.btn_getstarted);

        mBtnGetStarted.setOnClickListener(v -> startMainActivity());
    }

    private void startMainActivity() {
        // The flag is static, so it is set before startActivity and the value is already in place
        // when MainActivity is created.
        JsonConstants.FROM_MAIN = true;
        Intent mainIntent = new Intent(mContext, MainActivity.class);
        startActivity(mainIntent);
        finish();   //prevents going back to this activity
    }
}
