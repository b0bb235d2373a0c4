/*
 * Lists goal names from AlarmDatabase and lets a long press delete one. It uses the same loader
 * pattern as the home screen: the adapter starts empty, loader 0 runs DelayedCursorLoader on a
 * background thread, and onLoadFinished hands the cursor to the adapter. A delete forces that
 * loader to run again. The connection opened in onCreate is closed in onDestroy.
 */
package ru.bratatec.a21day;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

public class MenuActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    AlarmDatabase database;
    ListView listView;
    SimpleCursorAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        //database here
        database = new AlarmDatabase(this);
        database.open();

        // формируем столбцы сопоставления
        String[] from = new String[] { "name" };
        // Only the name column is bound, to label1 of the shared item layout.
        int[] to = new int[] { R.id.label1 };

        // создаем адаптер и настраиваем список
        adapter = new SimpleCursorAdapter(this, R.layout.item, null, from, to, 0);
        listView = (ListView) findViewById(R.id.lvData);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        getSupportLoaderManager().initLoader(0, null, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 0, R.string.delete_record);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // acmi.id is the row's _id, so the record under the long press is removed and the list
            // reloaded; no alarm is cancelled here.
            database.deleteRecord(acmi.id);
            getSupportLoaderManager().getLoader(0).forceLoad();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new DelayedCursorLoader(this, database);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    static class DelayedCursorLoader extends CursorLoader {

        AlarmDatabase database;

        public DelayedCursorLoader(Context context, AlarmDatabase database) {
            super(context);
            this.database = database;
        }

        @Override
        public Cursor loadInBackground() {
            // The query runs first and the pause follows, so every load, including the reload
            // after a delete, reaches the list three seconds late.
            Cursor cursor = database.getAllRecords();
            // wait three seconds before returning the cursor
            try {
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return cursor;
        }
    }
}
