/*
 * Table choice: lists the tables shipped in assets/tables by name; tapping one starts the game on
 * it.
 */
package com.zenvetra.game.pinball.free.xmas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvetra.game.pinball.free.xmas.Debug;

import java.io.IOException;

public final class select extends BaseActivity implements AdapterView.OnItemClickListener {

	private String[] mTables;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Lists the file names in the assets folder that game loads tables from, such as
			// "xmas.tbl".
			mTables = getAssets().list(game.TABLES);
		} catch (IOException e) {
			Debug.e("No tables: " + e);
			// If the folder cannot be read, the screen still opens, with an empty list.
			mTables = new String[0];
		}
		for (int i = 0; i < mTables.length; i++) {
			// Cuts everything from the last dot, so "xmas.tbl" becomes "xmas"; game adds ".tbl"
			// back when it opens the file.
			mTables[i] = mTables[i].substring(0, mTables[i].lastIndexOf('.'));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTables));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter shows mTables in order, so position is also the index of the chosen table's
		// name.
		startActivity(new Intent(this, game.class).putExtra(game.EXTRA_TABLE, mTables[position]));
	}
}
