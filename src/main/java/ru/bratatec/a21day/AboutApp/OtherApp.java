/*
 * Shows the screen from activity_other_app with a toolbar titled from the other_app string and
 * used as the action bar.
 */
package ru.bratatec.a21day.AboutApp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ru.bratatec.a21day.R;

public class OtherApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar lives in this layout, so the content view must be set before it is looked
        // up.
        setContentView(R.layout.activity_other_app);

        //Обработка toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.other_app);
        setSupportActionBar(toolbar);
    }
}
