/*
 * Checks that picking permit A on main relabels the permit button and that the next mock exam
 * draws only A's questions. The expected ids are read straight from the app's SQLite file, so the
 * check follows the data rather than a fixed list.
 */
package com.bridemex.drivingtest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import com.bridemex.drivingtest.model.Question;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PermitTest
{
    /** Job 2: choosing permit A on main relabels its button, and a mock exam serves only A's questions. */
    @Test
    public void choosingAPermitChangesTheLabelAndTheQuestions() throws Exception
    {
        main screen = AppTestSupport.startFirstRun();
        Button permit = screen.findViewById(R.id.Bt_SelectPermission);
        permit.performClick();
        // pick(1) chooses the second entry of the dialog the click opened; the label check shows
        // that entry is permit A.
        AppTestSupport.pick(1);
        assertEquals(screen.getString(R.string.permission) + " A", permit.getText().toString());

        screen.findViewById(R.id.Bt_Mock).performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Set<Integer> permitA = new HashSet<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(screen.getFilesDir() + "/databases/database.db", null, SQLiteDatabase.OPEN_READONLY);
        // Permits sit in one column as a list marked off by '#', so the hashes around A keep the
        // match to the whole code A.
        try (Cursor rows = db.rawQuery("SELECT ID_Pregunta FROM Questions WHERE Permisos LIKE '%#A#%'", null))
        {
            while (rows.moveToNext())
                permitA.add(rows.getInt(0));
        }
        db.close();
        // With an empty selection the loop below would pass without checking anything, so
        // emptiness is ruled out first.
        assertFalse(AppHelper.selectedQuestions.isEmpty());
        for (Question question : AppHelper.selectedQuestions)
            assertTrue("question " + question.id + " is not of permit A", permitA.contains(question.id));
    }
}
