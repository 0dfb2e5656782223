/*
 * Builds a plain ListView in code and fills it with the names of the Music records from StoreDao,
 * one simple text row per record.
 */
package com.talsaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talsaza.utils.Music;
import com.talsaza.utils.StoreDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the music stored in Store.db by name.
 */
public class MusicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        List<String> names = new ArrayList<String>();
        // The query runs on the main thread during onCreate, and rows keep the order StoreDao
        // returns.
        for (Music music : new StoreDao(this).listMusic()) {
            names.add(music.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
