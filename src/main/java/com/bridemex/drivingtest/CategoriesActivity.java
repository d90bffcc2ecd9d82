/*
 * Lets the user tick question categories in a list and starts a practice test drawn from them.
 * onResume reloads the categories from QuestionRepository whenever reloadPending is set, which
 * happens at creation and on any billing response-code change, then refreshes the scores and the
 * overall progress bar. selectedIds keeps the ticked ids across reloads and in the saved state,
 * and loadCategories copies them back onto each Category. startPractice totals the ticked
 * questions and picks a test size. startTest then builds the question set on a worker thread and
 * opens TestActivity.
 */
package com.bridemex.drivingtest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.drivingtest.firebase.MessagingAnalytics;
import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.ui.AppProgressBar;
import com.bridemex.dttnzfreemium.R;

import app.billing.BillingManager;
import app.billing.ListenerList;

import java.util.ArrayList;

public class CategoriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate; startTest's worker thread uses it as the Intent context.
	 */
	public static  CategoriesActivity instance;
	CategoryAdapter adapter;
	ListView listView;

	/**
	 * Static and public, so the loaded list is reachable from other classes; it is null until
	 * loadCategories runs, or if the query returned null.
	 */
	public static ArrayList<Category> categories;
	private int totalQuestions;

	/**
	 * Ids of ticked categories, kept free of duplicates by onItemClick.
	 */
	private ArrayList<Integer> selectedIds;

	boolean reloadPending;

	/**
	 * Registered in onCreate and removed in onDestroy; a response-code change only marks the list
	 * for reload on the next onResume.
	 */
	private final ListenerList.Listener<Integer> unlockListener = i -> onUnlockChanged((int) i);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorias);
		instance = this;

        Button btn = findViewById(R.id.startPractice);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPractice();
            }
        });

        listView = findViewById(R.id.listCategories);
        listView.setOnItemClickListener(this);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);

		reloadPending = true;

		// Restores ticks that onSaveInstanceState stored under the same key; with none, the
		// selection starts empty.
		selectedIds = getLaunchExtras().getIntegerArrayList("selectedCategories");
		if (selectedIds == null)
			selectedIds = new ArrayList<Integer>();

		BillingManager.responseCode.addListener(unlockListener, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BillingManager.responseCode.removeListener(unlockListener);
	}

	private void onUnlockChanged(int newUnlockState) {
		reloadPending = true;
	}

	public void startPractice() {
		SoundPlayer.play(R.raw.click, this);
		// Recomputed on each press from the selected flags, which onItemClick keeps in step with
		// the list's checks.
		totalQuestions = 0;
		int n = categories.size();
		for (int i = 0; i < n; ++i) {
			Category category = categories.get(i);
			if (!category.selected)
				continue;

			totalQuestions += category.questionCount;
		}

		// With no ticks the user gets a warning; a total no larger than the first test size starts
		// at once with that total; otherwise the user picks a size.
		if (totalQuestions == 0)
			AppHelper.showSimpleDialog(this, getString(R.string.attention), getString(R.string.select_least_one), getString(R.string.ok));
		else if (totalQuestions <= QuestionRepository.testSizes[0])
			startTest();
		else {
			// Only sizes below the total are offered, and testSizes[0] always qualifies because
			// the total exceeded it here, so the dialog is never empty; e.g. with sizes 10, 20 and
			// 40 and 25 selected questions, the choices are 10 and 20.
			int[] sizes = QuestionRepository.testSizes;
			ArrayList<Integer> options = new ArrayList<Integer>();
			for (int i = 0; i < sizes.length; ++i) {
				if (sizes[i] < totalQuestions)
					options.add(sizes[i]);
			}


			String[] items = new String[options.size()];
			for (int i = 0; i < options.size(); ++i){
				items[i] = getString(R.string.q_N, options.get(i));
            }

			new AlertDialog.Builder(this).setTitle(getString(R.string.select_number_questions)).setItems( items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					totalQuestions = options.get(which);
					startTest();
				}
			}).create().show();
		}
	}

	public void startTest() {
		final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait), true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread while the non-cancelable progress dialog is up;
				// totalQuestions is the count settled in startPractice.
				QuestionRepository.selectRandomQuestions(categories, AppHelper.permission, totalQuestions, false);
				Intent intent = new Intent(instance,TestActivity.class);
				intent.putExtra("Mode", 2);
				intent.putExtra("Question", 0);
				startActivityForResult(intent, 0);
				progress.dismiss();
			}
		}).start();
	}

    /**
     * Locked only when the permission level is not 1 and the id is above
     * Settings.getNumCatsFree(); e.g. with 3 free, id 4 is locked and id 3 is not.
     */
    boolean isLocked(int position) {
	    return AppHelper.getPermissionLevel() != 1 && categories.get(position).id > Settings.getNumCatsFree();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A locked row is unchecked before its state is read below, so the category stays
        // unselected while the upgrade screen opens.
        if (isLocked(position)) {
            listView.setItemChecked(position, false);
			MessagingAnalytics.logEvent("click_unlock_category");
            AppHelper.openGoPro(this);
        }

        Category category = CategoriesActivity.categories.get(position);
        category.selected = listView.isItemChecked(position);

        // The Integer cast in remove makes it drop the id by value rather than the element at that
        // index.
        if (category.selected) {
            if (!selectedIds.contains(category.id))
                selectedIds.add(category.id);
        } else
            selectedIds.remove((Integer) category.id);
	}

	public void loadCategories() {
		// Selections are kept by id in selectedIds, not on the loaded Category objects, so they
		// are reapplied after each query.
		categories = QuestionRepository.queryCategories(AppHelper.permission, true);
		if (categories != null) {
			for (Category category: categories)  {
				category.selected = selectedIds.contains(category.id);
			}
		}
		adapter.setCategories(categories);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (reloadPending) {
			reloadPending = false;
            loadCategories();
		}

		// With no categories there are no scores or progress to show.
		if (categories == null)
			return;

		QuestionRepository.updateCategoryScores(AppHelper.permission, categories);

		int nTotal = 0;
		float answeredTotal = 0;

		for (Category category : categories) {
			nTotal += category.questionCount;
			// Each category adds its answered share: 40 questions at 50% and 60 at 25% give 20 +
			// 15 = 35 of 100, so the bar shows 35.
			answeredTotal += (category.questionCount * category.percent) / 100.0;
		}

		AppProgressBar appbar = findViewById(R.id.LST_COMPLETED_BAR);
		appbar.setProgress((int)(100.0f * answeredTotal/ nTotal));

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList("selectedCategories", selectedIds);
	}

	/**
	 * Row views for the category list; it keeps its own reference, set through setCategories,
	 * instead of reading the static field.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Category> categories;

		public CategoryAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (categories != null)? categories.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public void setCategories(ArrayList<Category> categories) {
			this.categories = categories;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = inflater.inflate(R.layout.row_category, null);

			Checkable checkItem = (Checkable) view;

			CheckBox checkBox = view.findViewById(R.id.list_check_item);
			TextView title = view.findViewById(R.id.LST_TITLE);
			TextView info = view.findViewById(R.id.LST_SUBTITLE);
			ImageView icon = view.findViewById(R.id.LST_ICON);
			AppProgressBar progressBar = view.findViewById(R.id.LST_COMPLETED_BAR);
			LinearLayout progressContainer = view.findViewById(R.id.LST_PROGRESS_LAYOUT);

            // Locked rows show a lock as the checkbox background; others clear it, since rows are
            // reused.
            if (isLocked(position))
                checkBox.setBackgroundResource(R.drawable.ic_lock);
            else
                checkBox.setBackgroundDrawable(null);

			Category category = categories.get(position);
			checkBox.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.VISIBLE);
			title.setText(categories.get(position).name);
			info.setText(getString(R.string.questions) + " " + category.countLabel);

			progressBar.setProgress((int)category.percent);

			String subtitle = category.subtitle;
			// The icon's drawable name is the subtitle up to its first dot, e.g. signs.png gives
			// signs; an id of 0 means no such drawable, so the icon is cleared.
			subtitle = subtitle.substring(0, subtitle.indexOf("."));
			int id = getResources().getIdentifier(subtitle, "drawable", getPackageName());
			if (id != 0)
				icon.setImageResource(id);
			else
				icon.setImageBitmap(null);

			return view;
		}
	}
}
