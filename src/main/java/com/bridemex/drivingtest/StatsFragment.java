/*
 * Shows the categories for the current permit as a list, each row with a name, a score bar and an
 * icon. Once the activity exists, it fetches the categories for AppHelper.permission, has
 * QuestionRepository fill in their scores, and stores the list in a static field before giving it
 * to the adapter. Rows are recycled through convertView, and each icon is looked up by name among
 * the drawables at runtime.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.ui.AppProgressBar;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

public class StatsFragment extends Fragment
{
    /**
     * Replaced with a new list each time onActivityCreated runs.
     */
    public static ArrayList<Category> statItems;
    ListView statsList;
    StatsAdapter statsAdapter;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        View v = getView();

        // Both calls use the permit code as it is now; the list is not rebuilt when the permit
        // changes later, only when onActivityCreated runs again.
        statItems = QuestionRepository.getCategories(AppHelper.permission);
        QuestionRepository.updateCategoryScores(AppHelper.permission,statItems);

        statsList = v.findViewById(R.id.listaStats);

        statsAdapter = new StatsAdapter(getActivity(),statItems);
        statsList.setAdapter(statsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.category_stats_tab, container, false);
    }

    private class StatsAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<Category> items;

        public StatsAdapter(Context context, ArrayList<Category> values)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = values;
        }

        @Override
        public int getCount()
        {
            // A null list shows as an empty list.
            return items != null ? items.size() : 0;
        }

        @Override
        public String getItem(int i)
        {
            // Rows read from items directly, so getItem is never needed for display.
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent)
        {
            int resid;
            View cell = convertView;

            Category c = items.get(index);
            // Inflated only when no row is recycled; every view below is set again, so a reused
            // row keeps nothing from its previous category.
            if(cell == null)
                cell = inflater.inflate(R.layout.row_stat,null);

            TextView tvTitle = cell.findViewById(R.id.statsTitle);
            ImageView iconView = cell.findViewById(R.id.stats_icon);
            AppProgressBar progress = cell.findViewById(R.id.stats_progress);

            tvTitle.setText(items.get(index).name);
            // The percent is cut to an int, so 72.9 shows as 72.
            progress.setProgress((int) c.percent);

            // The icon is the drawable named like the file without its extension
            String name = c.subtitle.substring(0,c.subtitle.indexOf("."));
            // The subtitle must contain a dot, or indexOf returns -1 and substring throws. Only
            // text before the first dot is kept, so "signs.png" becomes "signs". When no drawable
            // has that name, getIdentifier returns 0 and the icon is cleared.
            resid = getResources().getIdentifier(name ,"drawable",getActivity().getPackageName());
            if(resid != 0)
                iconView.setImageResource(resid);
            else
                iconView.setImageBitmap(null);

            return cell;
        }
    }
}
