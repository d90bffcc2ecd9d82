/*
 * Browses the book's section tree, one level per screen. Each instance lists the Sections passed
 * under "docs", or the top-level sections when none are passed. A section with a subtitle opens in
 * VisorActivity as a bundled asset page. Any other section opens a new instance with its children
 * and title, so back steps up the tree.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.model.Section;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

public class IndexBookActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    ArrayList<Section> docs;
    TopicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_book);

		listView = findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		// The launch extras hold the intent extras and, on recreation, the saved state; with
		// neither, the top-level sections are used.
		Bundle bundle = getLaunchExtras();
		if (bundle == null)
			bundle = getIntent().getExtras();

		if (bundle != null) {
			// Stays null if the extras carry no list, which the fallback below covers.
			docs = bundle.getParcelableArrayList("docs");
			String title = bundle.getString("title");
			if (title != null)
				setTitle(title);
		}

		if (docs == null)
			docs = QuestionRepository.getSections();

        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Section doc = docs.get(position);
    	if (doc.subtitle != null) {
	    	Intent intent = new Intent(this, VisorActivity.class);
			intent.putExtra("title", doc.title);
	    	intent.putExtra("url", "file:///android_asset/books/" + doc.subtitle);
	    	startActivity(intent);
    	} else {
	        Intent intent = new Intent(this, IndexBookActivity.class);
			intent.putExtra("title", doc.title);
	        // Children travel as a parcelable list, which the new instance reads back under the
	        // same key.
	        intent.putParcelableArrayListExtra("docs", doc.children);
	        startActivity(intent);
    	}
    }

    private class TopicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // docs is set before the adapter is created, as long as getSections returns a list.
            return docs.size();
        }

        @Override
        public Object getItem(int position) {
            return docs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_index, parent, false);
            }

            Section section = docs.get(position);
            ImageView icon = view.findViewById(R.id.imageTopic);
			// Rows here never show an icon, though MoreAppsActivity fills the same row layout with
			// one.
			icon.setVisibility(View.GONE);
            TextView title = view.findViewById(R.id.titleTopic);
            title.setText(section.title);

            View indicator = view.findViewById(R.id.disclosureIndicator);
            // The arrow marks sections that open another list rather than a page.
            indicator.setVisibility((section.subtitle != null)? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
