/*
 * Shows a splash image and then opens MainActivity. When the STARTAPP preference is true, which is
 * its default, the opening is delayed by three seconds through a Handler; otherwise it happens at
 * once. Either way, openMainActivity finishes this activity.
 */
package ru.bratatec.a21day;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class StartAppActivity extends AppCompatActivity {

    SharedPreferences preferences;
    boolean startAppEnabled;
    /**
     * Created on the main thread, so the runnables posted to it run there and can start
     * activities.
     */
    Handler handler = new Handler();

    //method for open MainActivity
    public void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before setContentView, so the splash layout uses the purple theme.
        setTheme(R.style.AppThemePurple);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_start_app);
        // set PORTRAIT
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Load startApp logo when app launched
        startAppEnabled = preferences.getBoolean("STARTAPP", true);
        ImageView iv = (ImageView) findViewById(R.id.imageView2);
        // Picasso decodes the drawable off the main thread and then sets it on the image view.
        Picasso.with(this).load(R.drawable.background_startapp_2).into(iv);

        if (startAppEnabled) {
            // onDestroy removes this callback, so leaving the screen before 3 s opens nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 3000L);
        }
        else {
            openMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        finish();
        super.onDestroy();
    }
}
