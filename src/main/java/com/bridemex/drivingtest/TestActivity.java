/*
 * Runs a question-by-question session over a shared question list, in one of several integer modes
 * chosen at launch or restored from saved state. onCreate loads the list and the categories, wires
 * the views through findViews, and applyMode sets the title, the timer and the review flag; once
 * layout completes, showQuestion displays the starting question. Every button, the back key and
 * the menu lead into handleAction, whose numeric action codes drive navigation, flagging, dialogs
 * and the move to the results screen. Answer taps in onItemClick flip the selected flag on the
 * model's Answer objects, which QuestionAdapter reads to draw each row, and a short timer can then
 * advance to the next question on its own. The timed mode also runs a one-second countdown that
 * ends in a time-up dialog.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.bridemex.drivingtest.model.Answer;
import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.timer.CountdownTimer;
import com.bridemex.drivingtest.ui.QuestionHeaderView;
import com.bridemex.drivingtest.ui.QuestionStyler;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

import com.renroren.ads.InterstitialManager;

/**
 * TestActivity
 * Displays the questions being answered for a practice exam, quizzes or a mock exam.
 * At the end results are displayed.
 */
public class TestActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and used as the context by the adapter's styler, the premium check and the
	 * image-touch handler, so it refers to the most recently created instance.
	 */
	public static TestActivity instance;

	/**
	 * True in modes 0, 2 and 3, as set by applyMode; showQuestion shows the explanation button
	 * only when this is set and the question has an explanation.
	 */
	boolean reviewMode;
	/**
	 * Countdown for the timed mode; it is null until startTimer runs, and stopTimers sets it back
	 * to null after stopping it.
	 */
	CountdownTimer timer = null;
	TextView timeLabel;
	
	TextView sectionLabel;
	ArrayList<Category> sections;
	TextView markLabel;
	ListView questionList;
	ImageView questionImage;
	LinearLayout imageLayout;

	FrameLayout topBanner;       
	FrameLayout  bottomBanner; 
	ImageButton infoButton;
	ImageButton explainButton;

	ImageButton playVideoButton;

	Button prevButton;
	Button nextButton;
	
	/**
	 * Mode codes as used below: 0 review, 1 timed mock exam, 2 practice, 3 flagged questions;
	 * handleAction and the options menu also treat 4 like 1 and 2, but applyMode has no case for
	 * it.
	 */
	public int mode;
	/**
	 * Same list object as AppHelper.selectedQuestions, so answer selections and pending flags are
	 * written straight into that shared list.
	 */
	public ArrayList<Question> questions;
	public int questionIndex;
	public boolean reviewFromSearch;

	/**
	 * Number of pending questions, and the position among them that is shown in mode 3; Prev and
	 * Next use both in that mode.
	 */
	private int flaggedCount;
	private int flaggedIndex;
	QuestionAdapter questionAdapter;
	private Question currentQuestion;
	private int rowCount;
	private int totalQuestions;
	private int minutes;
	private int seconds;
	/**
	 * Remaining time in milliseconds, used only to size the countdown in startTimer; after that,
	 * minutes and seconds are kept separately by onTick.
	 */
	private long totalTimeMillis;
	QuestionSelector questionSelector;

	// Timer used to advance to the next question
	// once the user has selected as many answers
	// as the question has correct ones.
	CountDownTimer autoAdvanceTimer = new CountDownTimer( 100, 100 ) {
		@Override
		public void onFinish() {
			autoAdvance();
		}

		@Override
		public void onTick(long millisUntilFinished) { }
	};


	/**
	 * Runs when the 100 ms timer finishes; it checks the count again because the user may have
	 * deselected an answer in the meantime, and only then takes the Next action (code 2).
	 */
	void autoAdvance() {
		if (countSelectedAnswers() == currentQuestion.correctCount) {
			handleAction( 2 );
		}
		
	}

	/**
	 * Reads the exam length from the launch extras, 35:00 by default, and subtracts the time since
	 * a saved timestamp. Example: 35 min gives 2,100,000 ms; a timestamp 90,000 ms old leaves
	 * 2,010,000 ms, so minutes = 2010 / 60 = 33 and seconds = 2010 - 1980 = 30. A zero timestamp
	 * keeps the full length.
	 */
	private void restoreTime() {
		minutes = getLaunchExtras().getInt("m_iMinutes", 35);
		seconds = getLaunchExtras().getInt("m_iSeconds", 0);
		totalTimeMillis = (minutes * 60L + seconds) * 1000L;
		long lastTime = getLaunchExtras().getLong("savedTime");
		if (lastTime != 0) {
			long timePassed = System.currentTimeMillis() - lastTime;
			totalTimeMillis -= timePassed;
			// Clamped so that a long absence yields 0:00 rather than a negative time.
			if (totalTimeMillis < 0)
				totalTimeMillis = 0;
			minutes = (int) ( (totalTimeMillis/ 1000) / 60);
			seconds = (int) ( (totalTimeMillis / 1000) - (minutes * 60));
    	}
	}

	/**
	 * Single dispatcher for UI actions: 0 back, 1 previous, 2 next, 3 toggle flag, 4 explanation,
	 * 6 statistics, 7 video. Every action first plays the click sound.
	 */
	private void handleAction( int action) {
		SoundPlayer.play( R.raw.click, this );
		switch (action) {
		case 6: {
				// Whole-number percentage of past successes, 0 when there were no attempts so
				// there is no division by zero. Example: 6 successes in 8 attempts gives 0.75 *
				// 100 = 75.
				int successPercent = currentQuestion.attempts != 0 ? (int) ((float) currentQuestion.successes / currentQuestion.attempts * 100.0F) : 0;
				String rate = getString(R.string.question_answered_fmt, currentQuestion.attempts );
				rate += "\n" + getString(R.string.successes_fmt, currentQuestion.successes );
				int fails = currentQuestion.attempts - currentQuestion.successes;
				rate += "\n" + getString(R.string.fails_stats_fmt, fails) + "\n"+ getString(R.string.percent_rate_fmt, successPercent);
				AppHelper.showSimpleDialog( this, getString(R.string.statistics), rate, "OK");
				break;
			}
		case 7:
			// Cancelled so that a pending auto-advance does not change the question while the
			// video screen is open.
			autoAdvanceTimer.cancel();
			Intent videoIntent = new Intent( this, VideoPlayerActivity.class);
			videoIntent.putExtra("VideoName", currentQuestion.videoPath);
			overridePendingTransition( R.anim.push_left_in, R.anim.push_up_out );
			startActivity(videoIntent);
   			break;

		case 0:		// Back (Exit)
			// Review mode leaves without asking; every other mode asks for confirmation before
			// finish.
			if (mode == 0) {
				// Exit activity
				finish();
				break;
			}
			AppHelper.showDialog( this,getString(R.string.exit), getString(R.string.exit_confirm),getString(R.string.no), getString(R.string.yes) , null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}});
			break;
			
		case 1:		// Prev.
			// In mode 3, Prev steps through flagged questions only; otherwise it steps through the
			// whole list.
			if (mode == 3)
				goToFlaggedQuestion( flaggedIndex-1 );
			else
				goToQuestion(questionIndex - 1);
			break;
		case 2:		// Next.
			if (mode == 0) {
				goToQuestion( questionIndex + 1 );
				break;
			}
			if (mode == 1 || mode == 2 || mode == 4) {
				// Shows an interstitial every configured number of questions, never on the first
				// one. Example: with an interval of 5, pressing Next on index 5, 10 or 15 shows an
				// ad before moving on.
				if ((questionIndex != 0) && (questionIndex < totalQuestions) && ((questionIndex % Settings.getAdTestInterval() == 0) )) {
					InterstitialManager.showInterstitial(this, getString(R.string.admob_interstitial_id),
							"",
							null);
				}
				if (!isNavigationAllowed())
					break;

				// Not yet on the last question, so simply advance.
				if (questionIndex < totalQuestions - 1) {
					goToQuestion( questionIndex + 1 );
					break;
				}

				// On the last question, any flagged questions switch to mode 3 and jump to the
				// first of them instead of showing the results.
				flaggedCount = countFlaggedQuestions();
				if (flaggedCount > 0) {
					applyMode( 3 );
					AppHelper.showSimpleDialog( this,  getString(R.string.flagged_questions_title), getString(R.string.flagged_questions_text), getString(R.string.ok) );
					break;
				}

				// Fall through
			} else if (mode == 3) {
				// In mode 3, Next steps through the flagged questions; after the last one, control
				// falls through to showResults below.
				if (flaggedIndex < flaggedCount - 1) {
					if (!isNavigationAllowed())
						break;
					goToFlaggedQuestion( flaggedIndex+1 );
					break;
				}
			} else {
				// Any mode code not handled above does nothing on Next.
				break;
			}
			// Reached from modes 1, 2 and 4 on the last question with nothing flagged, or from
			// mode 3 after the last flagged question.
			showResults();
			break;
			
		case 3:		// Toggle Pending state
			// Flips the flag that countFlaggedQuestions counts and goToFlaggedQuestion walks.
			currentQuestion.pending = currentQuestion.pending ? false : true;
			updateNavigationButtons();
			break;
		case 4: {
			// Show excuse modally
			showExplanation();
			break;
		}
		}
	}

	/**
	 * Called by the countdown's onFinish and forces the label to 0:00 before the dialog; the try
	 * block keeps a failure in the sound or dialog from escaping the timer callback.
	 */
	private void onTimeUp() {
		seconds = 0;
		minutes = 0;
		updateTimeLabel();
		// The time-up message goes to whichever activity is in front, not necessarily this one,
		// and is skipped when that activity is destroyed.
		BaseActivity ctx = BaseActivity.getInstance();
		if (ctx.isActivityDestroyed())
			return;
		try {
			SoundPlayer.play(R.raw.tic_tiempo, ctx);
			AppHelper.showSimpleDialog( ctx, getString(R.string.txt_time_up), getString(R.string.msg_overtime), getString(R.string.ok) );
		} catch (Exception ex) { }

	}

	private void updateNavigationButtons() {

		// Prev is enabled from the position in the full list, or among the flagged questions in
		// mode 3. Next stays enabled on the last question except in review, since there it opens
		// the flagged questions or the results.
		prevButton.setEnabled( mode == 3 ? flaggedIndex > 0 : questionIndex != 0 );

		// Next is disabled only in review mode on the last question.
		nextButton.setEnabled( mode != 0 || questionIndex != totalQuestions - 1 );
	}

	private void goToQuestion(int index) {
		showQuestion(index, true);
	}

	/**
	 * Central display routine: it cancels any pending auto-advance, finds the chapter name by
	 * matching categoryId against the loaded sections, and refreshes the labels, image, answer
	 * list, choice mode and buttons. animate is false only on the first layout pass in onCreate.
	 */
	private void showQuestion(int index, boolean animate) {

		// The selector is updated before questionIndex changes; it returns at once while its disabled
		// flag is set, which its constructor always does.
		questionSelector.updateSelection(index, animate);
		autoAdvanceTimer.cancel();
		questionIndex = index;
		currentQuestion = questions.get( index );
        rowCount = currentQuestion.answers.size() + 1;  // Add one row for question header
		// Stays empty when no category matches, so the label then shows only the document path, or
		// nothing.
		String chapterName = "";
		for (Category c: sections) {
			if ((c.id == currentQuestion.categoryId)) {
				chapterName = c.name;
				break;
			}
		}

		// The position label counts from 1: index 0 of 40 reads as question 1 of 40.
		markLabel.setText( getString( R.string.question_format, questionIndex+1, totalQuestions ) );

		if (currentQuestion.docPath != null) {
			String sectionText = String.format("%s - %s", chapterName, currentQuestion.docPath);
			sectionLabel.setText(sectionText);
		} else {
			sectionLabel.setText(chapterName);
		}

		// The video button's visibility is updated only when the question has an image path.
		if (currentQuestion.imagePath != null) {
			// Setup video icon

			playVideoButton.setVisibility( currentQuestion.videoPath != null ? View.VISIBLE : View.INVISIBLE);

			Bitmap bitmap = QuestionRepository.loadImage(currentQuestion.imagePath);
			// When the image fails to load, the whole image area is hidden rather than showing the
			// previous bitmap.
			if (bitmap != null) {
				questionImage.setImageBitmap(bitmap );
				imageLayout.setVisibility( View.VISIBLE );
			}
			else
				imageLayout.setVisibility( View.GONE );
		} else {
			imageLayout.setVisibility( View.GONE );
		}
		questionAdapter.setQuestion(currentQuestion, rowCount, mode);
		questionList.setSelection(0);
		// Fill-in-the-blank questions turn off list choice; other questions allow several rows to
		// be chosen.
		questionList.setChoiceMode( currentQuestion.fillInBlank ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
		updateNavigationButtons();
		explainButton.setVisibility( (reviewMode && currentQuestion.explanation != null) ? View.VISIBLE : View.GONE );

	}

	private void updateTimeLabel() {
		timeLabel.setText( getString(R.string.time_fmt, minutes, seconds) );
	}

	/**
	 * The screen finishes before launching the results screen and passes the mode on as "Mode".
	 */
	private void showResults() {
		stopTimers();
		finish();
		Intent resultsIntent = new Intent(this, TestResultActivity.class);
		resultsIntent.putExtra("Mode", mode);
		startActivityForResult( resultsIntent, 0);
	}

	private boolean isNavigationAllowed() {
		return true;
	}

	/**
	 * Walks the list, counting pending questions until the index-th one is reached, then shows it.
	 * Example: with pending questions at positions 2, 7 and 9, index 1 shows position 7. When
	 * index is past the count, no question changes, but flaggedIndex is still updated.
	 */
	private void goToFlaggedQuestion( int index ) {
		flaggedIndex = index;

		int n=0;
		for (int i=0; i<questions.size(); ++i) {
			Question q = questions.get(i);
			if (q.pending) {
				if (n == index) {
					goToQuestion( i);
					break;
				}
				++n;
			}
		}
	}

	/**
	 * Menu route to the results: only the positive button calls showResults; the negative button
	 * has no listener.
	 */
	private void confirmShowScore() {
		AppHelper.showDialog(this, getString(R.string.attention), getString(R.string.score_confirmation) , getString(R.string.no), getString(R.string.yes), null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showResults();
			}
		});
	}

	private int countFlaggedQuestions() {
		int count = 0;
		int size = questions.size();
		for (int i=0; i<size; ++i)
			if (questions.get(i).pending)
				++count;
		return count;
	}

	/**
	 * Counts selections on the current question only; the result is compared with correctCount to
	 * decide on auto-advance.
	 */
	private int countSelectedAnswers() {
		int answered = 0;
		for (int i=0; i< currentQuestion.answers.size(); ++i) {
			if ( currentQuestion.answers.get(i).selected)
				++answered;
		}
		return answered;
	}

	/**
	 * Stores the mode, refreshes totalQuestions from the list and hides the section area in every
	 * mode, then applies the settings for that mode. Mode 1 is the only one that counts a test,
	 * restores the time and starts the countdown.
	 */
	void applyMode(int mode) {
		this.mode = mode;
		totalQuestions = questions.size();
		findViewById(R.id.sectionLayout).setVisibility(View.GONE);
		switch (this.mode) {
		case 0:		// Review
			setTitle(getString(R.string.test_review_title));
			questionList.setSelector(android.R.color.transparent);
			reviewMode = true;
			timeLabel.setVisibility(View.INVISIBLE);
			break;
		case 1:		// Mock exam (timed)
			setTitle(getString(R.string.test_mock_title));
			AppHelper.incrementTestCount();
			reviewMode = false;
			findViewById(R.id.TestTime).setVisibility(View.VISIBLE);
			restoreTime();
			updateTimeLabel();
			startTimer();
			break;
		case 2:		// Practice
			setTitle(getString(R.string.test_practice_title));
			reviewMode = true;
			timeLabel.setVisibility(View.INVISIBLE);
			break;
		case 3:		// Flagged questions
			setTitle(getString(R.string.test_flaged_title));
			// Mode 3 jumps straight to the first flagged question; the caller has already checked
			// that at least one exists. Counted here too, so a recreated screen knows them.
			flaggedCount = countFlaggedQuestions();
			goToFlaggedQuestion(0);
			reviewMode = true;
			break;
		}
	}

	/**
	 * Called from onDestroy and before the results; it cancels both the countdown and any pending
	 * auto-advance.
	 */
	void stopTimers() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		autoAdvanceTimer.cancel();
	}

	/**
	 * The dialog cannot be dismissed with back or an outside touch, so the only way out is OK,
	 * which also shows an interstitial.
	 */
	void showExplanation() {
		AlertDialog dialog = AppHelper.createDialogWithListener(this, getString(R.string.explanation), currentQuestion.explanation, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				InterstitialManager.showInterstitial(TestActivity.this, getString(R.string.admob_interstitial_id), "", null);
				dialogInterface.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Ticks every second; each tick lowers the separate minute and second fields and does not read
	 * millisUntilFinished.
	 */
	void startTimer() {
		timer = new CountdownTimer(totalTimeMillis, 1000) {
			@Override
			public void onFinish() {
				onTimeUp();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				seconds--;
				// Borrows from minutes when seconds go below zero. Example: at 2:00, seconds
				// become -1, then 59 with minutes 1, giving 1:59. At 0:00 the borrow would make
				// minutes negative, so both are clamped to zero.
				if (seconds < 0 || seconds > 59) {
					seconds += 60;
					minutes--;
					if (minutes < 0) {
						seconds = 0;
						minutes = 0;
					}
				}
				updateTimeLabel();
			}
		};
		timer.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		instance = this;

		// All categories are loaded once, with "%" as the pattern, and showQuestion uses them for
		// chapter names.
		sections = QuestionRepository.queryCategories("%", true);

		// After recreation, the mode, the position and the parcelled question list come from the
		// saved bundle, and that list replaces the shared one in AppHelper; on first launch they
		// come from the intent and the shared list is used as it is.
		if (savedInstanceState != null)
		{
			mode = savedInstanceState.getInt("Mode");
			questionIndex = savedInstanceState.getInt("Question");
			reviewFromSearch = savedInstanceState.getBoolean("ReviewFromSearch" );
			AppHelper.selectedQuestions = savedInstanceState.getParcelableArrayList("List_Questions");
			questions = AppHelper.selectedQuestions;	//sets the question list to selected questions

		} else
		{
			mode = getIntent().getExtras().getInt("Mode");
			questionIndex = getIntent().getExtras().getInt("Question");
			reviewFromSearch = getIntent().getExtras().getBoolean("ReviewFromSearch" );
			questions = AppHelper.selectedQuestions;	//retrieves the question list from selected questions
		}

		// findViews must run before applyMode, which uses questionList and timeLabel; for mode 3,
		// applyMode already shows a question.
		findViews();
		applyMode(mode);
		updateTimeLabel();
		// The first question is shown only after layout, so the selector's scroller has its sizes;
		// the listener removes itself, so this happens once.
		questionSelector.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Scroll the selector to show the current question
				questionSelector.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				showQuestion(questionIndex, false);			}
		});
		// Set up interstitial ads
		InterstitialManager.loadInterstitial( this, getString(R.string.admob_interstitial_id),getString(R.string.app_amazon_interstitial_uuid),"",null,true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The score menu exists only in modes 1, 2 and 4; returning false shows no menu.
		if (mode == 1 || mode == 2 || mode == 4 ) {
			getMenuInflater().inflate(R.menu.menu_test, menu);
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimers();
	}

	@Override
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long itemID)
	{
		// Matches getView: without an explanation, row 0 is the first answer, so the position is
		// raised by one and the answer index is position - 1.
		if (currentQuestion.explanation == null)
			++position;

		// Clicks on the header row, and any click in review mode, leave the selections unchanged.
		if (position <= 0 || mode == 0) {
			// Question title row. ignore
			return;
		}		
		Answer ans = currentQuestion.answers.get(position - 1);

		// Deselecting never starts the auto-advance timer.
		if (ans.selected) {
			ans.selected = false;

		} else {
			// Starting the 100 ms auto-advance timer only when the selected count reaches the
			// correct count, auto-advance is enabled, this is not the last question, and the
			// flagged-question mode is not active. Restarting cancels any pending advance first.
			ans.selected = true;
			// If all correct items selected, show next question
			if ((countSelectedAnswers() == currentQuestion.correctCount) &&
					(PremiumChecker.getInstance(instance).isAutoAdvance()) &&
					(questionIndex < totalQuestions - 1) &&
					(mode != 3)) {
				autoAdvanceTimer.cancel();
				autoAdvanceTimer.start();
			}
		}

		// Redraws the rows so that check marks and backgrounds follow the changed selected flags.
		questionAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes through action 0, so the exit confirmation applies outside review
			// mode.
			handleAction( 0 );
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.mnu_opc_score:
			// Any pending auto-advance is cancelled so the question does not change behind the
			// confirmation dialog.
			autoAdvanceTimer.cancel();
			SoundPlayer.play( R.raw.click, this );
			confirmShowScore();
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Saves what is needed to rebuild the session: mode, position, search flag, the question list
	 * with its selections, and the remaining time with a timestamp.
	 */
	@Override
	public void onSaveInstanceState(Bundle state)
	{
		state.putInt("Mode", mode);
		state.putInt("Question", questionIndex);
		state.putBoolean("ReviewFromSearch", reviewFromSearch );
		state.putParcelableArrayList("List_Questions", questions);
		state.putInt("m_iMinutes", minutes);
		state.putInt("m_iSeconds", seconds);
		state.putLong("savedTime", System.currentTimeMillis());
		super.onSaveInstanceState(state);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Looks up the views and attaches listeners that each call handleAction with a fixed code;
	 * QuestionSelector is built last because its constructor looks up its own views.
	 */
	public void findViews() {
		// Lookup views
		timeLabel = findViewById(R.id.TestTime);
		sectionLabel = findViewById(R.id.lblSection);
		markLabel = findViewById(R.id.lblMark );
		questionImage = findViewById(R.id.imageQuestion);
		playVideoButton = findViewById(R.id.bt_play_video) ;
		playVideoButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAction( 7 );
			}
		});

		imageLayout = findViewById( R.id.layoutImage );

		topBanner = findViewById( R.id.topBannerContainer);
		bottomBanner = findViewById( R.id.bottomBannerContainer);


		infoButton = findViewById( R.id.bt_info );
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAction( 6 );
			}
		});

		explainButton = findViewById( R.id.bt_explain );
		explainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAction( 4 );
			}
		});

		prevButton = findViewById(R.id.PrevQuestion);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAction( 1 );
			}
		});


		nextButton = findViewById(R.id.NextQuestion);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAction( 2 );
			}
		});

		// A touch down on the image opens a zoom screen with the image path; on Lollipop and later
		// it uses a shared-element transition named "image". The listener always consumes the
		// event.
		questionImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (currentQuestion.imagePath == null)
						return true;
					autoAdvanceTimer.cancel();
					SoundPlayer.play( R.raw.click, instance );
					Intent intent = new Intent(instance, ImageZoomActivity.class);
					intent.putExtra("Image_Zoom", currentQuestion.imagePath );
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						ActivityOptions options =
								ActivityOptions.makeSceneTransitionAnimation(TestActivity.this, questionImage, "image");

						startActivity(intent, options.toBundle());
					} else {
						startActivity(intent);
					}
				}
				return true;
			}
		});

		questionList = findViewById( R.id.listQuestions );
		questionList.setOnItemClickListener(this);
		questionAdapter = new QuestionAdapter();
		questionList.setAdapter( questionAdapter );

		questionSelector = new QuestionSelector();
	}

	/**
	 * Strip of numbered buttons in a horizontal scroller: updateSelection colours each button
	 * (current, or right and wrong in review) and scrolls the current one into view, and onClick
	 * reads the question index from the button's tag.
	 */
	private class QuestionSelector implements View.OnClickListener {

		public void updateSelection(int index, boolean animate) {
			if (disabled)
				return;

			Button buttonToShow = buttons.get( index );

			for (int i = 0; i<buttons.size(); ++i) {
				AppCompatButton button = buttons.get( i );

				// colorMode indexes colors: 0 normal, 1 current, 2 right, 3 wrong; right and wrong
				// are used only in review mode and not when reviewing from search.
				int colorMode = 0;
				if (i == index ) {
					colorMode = 1;
				} else {
					if (mode == 0) {
						Question q = questions.get( i );
						if (reviewFromSearch)
							colorMode = 0;
						else
							colorMode = q.correct ? 2 : 3;
					}
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (colorMode == 0)
						button.getBackground().clearColorFilter();
					else
						button.getBackground().setColorFilter( getResources().getColor(colors[colorMode]), PorterDuff.Mode.MULTIPLY);
				} else {
					ViewCompat.setBackgroundTintMode(button, PorterDuff.Mode.MULTIPLY );
					ViewCompat.setBackgroundTintList(button, getResources().getColorStateList(colors[colorMode]));
				}
			}

			// Make button fully visibles
			int offset = -1;
			// Scrolls just enough to bring the button into view. Example: a left edge at 300 with
			// scrollX 400 scrolls to 300, and a right edge at 900 with scrollX 0 and width 600
			// scrolls to 300. An offset of -1 means no scroll is needed.
			Rect buttonRect = new Rect();
			buttonToShow.getHitRect(buttonRect);
			if (buttonRect.left < scroller.getScrollX() ) {
				offset = buttonRect.left;
			}
			if (buttonRect.right >= scroller.getScrollX() + scroller.getWidth() ) {
				offset = buttonRect.right - scroller.getWidth();
			}
			if (offset != -1) {
				if (animate)
					scroller.smoothScrollTo( offset, 0);
				else
					scroller.scrollTo( offset, 0);
			}
		}

		@Override
		public void onClick(View v) {
			SoundPlayer.play(R.raw.click, TestActivity.this);
			int index = (Integer) v.getTag();
			goToQuestion(index);
		}

		private final int colors[] = {
				R.color.question_selector_color_normal,
				R.color.question_selector_color_selected,
				R.color.question_selector_color_right,
				R.color.question_selector_color_wrong,
		};

		ArrayList<AppCompatButton> buttons;
		HorizontalScrollView scroller;
		LinearLayout container;
		boolean disabled;

		public QuestionSelector() {
			disabled = true;
			scroller = findViewById( R.id.questionSelectorScroll );
			container = findViewById( R.id.questionSelectorLayout);
			scroller.setVisibility( View.GONE );
		}
	}

	/**
	 * Shows a header row followed by one row per answer, drawn from the current question's Answer
	 * flags; the row count and the position shift depend on whether the question has an
	 * explanation.
	 */
	private class QuestionAdapter extends BaseAdapter
	{
		private LayoutInflater inflater= (LayoutInflater)TestActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		private Question question;
		private int count;
		private int displayMode;
		private QuestionStyler styler;

		public QuestionAdapter() {

			styler = new QuestionStyler( instance );
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int i) {
			// Shifted like getView: without an explanation every row is an answer.
			return (question.explanation == null ? i + 1 : i) == 0 ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int i) {
			return (question.explanation == null ? i + 1 : i) != 0;
		}

		/**
		 * Fill-in-the-blank questions are styled with mode 2 when reviewing from search, 1 in
		 * review mode and 0 otherwise; showQuestion always passes currentQuestion, which this
		 * method also reads.
		 */
		public void setQuestion( Question question, int nRows, int mode) {
			this.question = question;
			count = nRows;
			displayMode = mode;

			if (currentQuestion.fillInBlank) {

				int styleMode = reviewFromSearch ? 2 :  displayMode == 0 ? 1 : 0;
				styler.applyStyle( currentQuestion, styleMode );
			}

			// One fewer row when there is no explanation; getView, onItemClick, isEnabled and
			// getItemViewType add one back to the position, so all must change together.
			if (question.explanation == null)
				--count;

			notifyDataSetChanged();
		}

		/**
		 * Returns null because the rows are built from the question field, not from items.
		 */
		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (question.explanation == null)
				++position;

			// The header view is reused when convertView is one; view type 0 keeps recycled header
			// views apart from answer rows.
			if (position == 0) {

				// Create view for title row
				QuestionHeaderView view = (QuestionHeaderView) v;
				if (view == null) {
					view = new QuestionHeaderView(TestActivity.this);
					v = view;
				}

				view.bind(question, 5);

				return v;
			}

			// Create list item view (inflate from XML if needed)
			if (v == null) {
				v = inflater.inflate(R.layout.row_quest, parent, false);
			}

			LinearLayout layout = v.findViewById(R.id.backCell);
			TextView text = v.findViewById(R.id.LST_TITLE_QUESTION);
			ImageView correct = v.findViewById( R.id.LST_ICON_CORRECT );
			ImageView imageView = v.findViewById( R.id.ImageCenter );
			ImageView checkbox =  v.findViewById( R.id.letter);

			text.setTypeface(Typeface.DEFAULT);

			Answer answer = question.answers.get( position -1 );

			checkbox.setVisibility( View.VISIBLE);
			// When reviewing from search, the model's selected flags are overwritten with the
			// correct ones, so every correct answer shows as checked.
			if (TestActivity.this.reviewFromSearch)
				answer.selected = answer.correct;

			checkbox.setVisibility( View.VISIBLE );
			checkbox.setBackgroundResource( answer.selected ? R.drawable.r_check_on : R.drawable.r_check_off );

			// Selected answers get a blue background outside review mode.
			if (answer.selected && displayMode != 0) {
				layout.setBackgroundResource( R.drawable.bluegradient );
			} else {
				layout.setBackgroundResource( R.drawable.defaultgradient );
			}

			String ansText = answer.text;
			// Check for image tokens
			final char KEY_CHAR = '@';
			if (ansText.charAt(0) != KEY_CHAR) {
				text.setVisibility( View.VISIBLE );
				text.setText(ansText);
				imageView.setVisibility( View.GONE );
			} else {
				text.setVisibility(View.GONE);
				imageView.setVisibility( View.VISIBLE );
				imageView.setImageBitmap( QuestionRepository.loadResponseImage( ansText.substring(1)));
			}



			correct.setVisibility( View.GONE );

			// Review mode colours correct answers green and selected wrong ones red, overriding
			// the background chosen above.
			if (displayMode == 0) {
				if (answer.correct) {
					layout.setBackgroundResource( R.drawable.greengradient );
				} else {
					if (answer.selected)
						layout.setBackgroundResource( R.drawable.redgradient );
				}
			}

			return v;
		}
	}
}
