/*
 * Stand-in for the camera scanner: the camera is a device, so the code is typed in and handed back
 * as the scan result (RESULT_OK, the text under EXTRA_RESULT).
 */
package com.gartaro.redgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaro.redgame.R;

public class CustomCaptureActivity extends AppCompatActivity {

    /** The scan-result extra key that every caller of this activity reads. */
    public static final String EXTRA_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        EditText result = findViewById(R.id.et_scan_result);
        findViewById(R.id.btn_scan_confirm).setOnClickListener(v -> {
            // An empty field is returned as "". Leaving by Back skips this, and the caller gets
            // the activity's default cancelled result.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result.getText().toString()));
            finish();
        });
    }
}
