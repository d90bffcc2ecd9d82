/*
 * Lists other apps from three string-array resources read in parallel by position: icon name, app
 * name and package. Tapping a row closes this screen and opens the store details page for that
 * package. The lifecycle overrides other than onCreate only call the superclass.
 */
package com.bridemex.drivingtest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.dttnzfreemium.R;

public class MoreAppsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView listView ;
	AppAdapter adapter;
    String[] iconNames;
    String[] appNames;
    String[] appPackages;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);

        // The three arrays are matched by index, so each app's entries must sit at the same
        // position in all of them.
        iconNames = getResources().getStringArray(R.array.more_app_icons);
        appNames = getResources().getStringArray(R.array.more_app_names);
        appPackages = getResources().getStringArray(R.array.more_app_packages);

		listView = findViewById(R.id.AppList);
		listView.setOnItemClickListener(this);
		adapter = new AppAdapter();
		listView.setAdapter(adapter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    private class AppAdapter extends BaseAdapter{

        private LayoutInflater inflater;

        public AppAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from appNames alone, so the icon and package arrays must be at
            // least as long.
            return appNames.length;
        }

        @Override
        public String getItem(int position) {
            // Rows carry no data object; clicks are handled by position in onItemClick.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.row_index, parent, false);
            }

            ImageView imgIcon = view.findViewById(R.id.imageTopic);
            // Looks up the drawable whose name is the icon entry, in this app's package.
            imgIcon.setImageResource(getResources().getIdentifier(iconNames[position], "drawable", getPackageName()));

            TextView title = view.findViewById(R.id.titleTopic);
            title.setText(appNames[position]);

            return view;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The screen closes whether or not the store opens.
        finish();
        String market_url = "market://details?id=";
        String url = market_url + appPackages[position];

        SoundPlayer.play(R.raw.click, this);

        // Opens the market URI; with no app to handle it, nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) { }
    }

}
