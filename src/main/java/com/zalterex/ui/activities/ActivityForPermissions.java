/*
 * Screen with one button that asks for write access to external storage on Android versions below
 * 13 and reports the outcome in a centred toast. The button starts the system request only when
 * the permission is not already granted. The answer arrives in onRequestPermissionsResult and is
 * matched by request code. A grant shows a confirmation and leaves the screen. A refusal shows a
 * toast saying the permission may have been refused for good and the app may need reinstalling.
 * The app bar's back arrow closes the screen.
 */
package com.zalterex.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.zalterex.R;

public class ActivityForPermissions extends AppCompatActivity {
    private Button button;
    /**
     * The request code is sent with the request and checked again in onRequestPermissionsResult,
     * so only the answer to this request is handled there.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 258;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_for_permissions);

        /**
         * Далее весь функционал данной страницы
         */

        //Appbar title and reverse arrow button
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.Menu_about);
        }

        button = findViewById(R.id.permission);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // чтобы не реагировал, если версия от 13 и выше
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // When the permission is already granted, a tap does nothing at all: no
                    // request, no toast and no navigation.
                    if (ContextCompat.checkSelfPermission(ActivityForPermissions.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityForPermissions.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array counts as a refusal, as does any result other than
                // granted for the one permission requested.
                if (grantResults.length>0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //  Android - Set Gravity Of Toast In Center Of Screen
                    Toast t = Toast.makeText(this,
                            "Права предоставлены",
                            Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    // After a grant the screen closes through the back-press path instead of
                    // staying open.
                    super.onBackPressed();
                } else {
                    // permission denied
                    Toast t = Toast.makeText(this,
                            "Не удалось получить, возможно вы нажали 'Отказать и не спрашивать больше.' Скорее всего вам нужно будет удалить и заново скачать приложение. Затем предоставить разрешения корректно",
                            Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reverse arrow button on appbar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // A tap on the home arrow still falls through to the superclass after finish().
        return super.onOptionsItemSelected(item);
    }
}
