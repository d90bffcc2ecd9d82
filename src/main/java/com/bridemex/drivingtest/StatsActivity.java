/*
 * Shows statistics in two tabs backed by a ViewPager. On the first visit after
 * AppHelper.sampleDataPending is set, it writes 18 sample test results into the repository.
 * tabTitles and tabIcons are parallel arrays: their length sets the tab count, onCreate reads them
 * by tab index to label the tabs, and the pager adapter switches on the title resource to pick
 * each tab's fragment.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.model.Score;
import com.bridemex.dttnzfreemium.R;

public class StatsActivity 
        extends BaseActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter( new StatsPagerAdapter(getSupportFragmentManager()) );

        final TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so index n lines up with tabTitles
        // and tabIcons.
        for ( int n = 0; n < tabLayout.getTabCount(); n++ )
        {
            TabLayout.Tab tab = tabLayout.getTabAt(n);
            if ( tab != null )
            {

                tab.setCustomView(R.layout.app_tab_layout);
                tab.setText( getString(tabTitles[n]) );
                tab.setIcon( tabIcons[n] );
            }
        }

        // Generar datos de demo
        if ( AppHelper.sampleDataPending ) {
            // The flag is cleared before writing, so one setting of it produces one batch of
            // sample results.
            AppHelper.sampleDataPending = false;

            // Simular resultados de los ultimos 10 tests
            int baseCorrect = 5;
            // A single Score object is refilled and saved for each sample result.
            Score sampleScore = new Score();
            for (int n = 0; n < 10; n++) {
                // correct is baseCorrect plus a random 0 to baseCorrect-1, so baseCorrect 5 gives
                // 5 to 9; baseCorrect rises by one each pass and is 14 on the tenth, giving 14 to
                // 27.
                sampleScore.correct = baseCorrect + (int) (Math.random() * baseCorrect);
                // The test passes when the wrong answers are at most maxMistakes.
                sampleScore.failed = Constants.testQuestions - sampleScore.correct;
                sampleScore.passed = (sampleScore.failed <= Constants.maxMistakes);
                QuestionRepository.saveTestResult(AppHelper.permission, sampleScore);
                baseCorrect++;
            }

            // Simular tests anteriores
            baseCorrect = 5;
            for (int n = 0; n < 8; n ++ ) {
                // Wrong counts here are 1 to 5 (possibly 0), with the correct count being the rest
                // of testQuestions.
                sampleScore.failed = (int) (baseCorrect - Math.random() * baseCorrect);
                sampleScore.correct = Constants.testQuestions - sampleScore.failed;
                sampleScore.passed = (sampleScore.failed <= Constants.maxMistakes);
                QuestionRepository.saveTestResult(AppHelper.permission, sampleScore);
            }
        }

    }


    /**
     * Parallel arrays indexed by tab position; the pager's page count comes from tabTitles.length.
     */
    static int[] tabTitles = {R.string.tab_tests, R.string.tab_topics};
    static int[] tabIcons = {R.drawable.icon_stats, R.drawable.icon_topics};
    
    
static class StatsPagerAdapter 
         extends FragmentPagerAdapter 
{    
    public StatsPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) 
    {    
        // Switches on the title resource, not the position, so reordering tabTitles changes which
        // fragment each tab gets; a title not listed here returns null.
        switch( tabTitles[position] )
        {
        case R.string.tab_tests:
            return new GraphStatsFragment();
        case R.string.tab_topics:
            return new StatsFragment();
        }
        return null;
    }

}

}
