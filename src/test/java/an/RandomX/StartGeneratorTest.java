/*
 * Robolectric tests drive the StartGenerator activity through its views and check what each action
 * leaves behind: visible widgets and the shared typeface, the launch counter in the private file
 * random_count, keypad edits, drawn numbers and the dialogs shown on error and on exit. Each test
 * starts with fresh app storage, so repeated launch calls within one test see the counter grow
 * from 1. The helpers click views and then idle the main looper, so posted work and dialogs exist
 * before anything is asserted.
 */
package an.RandomX;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartGeneratorTest {

	private static StartGenerator launch() {
		// setup runs the activity through create, start and resume, so the counter file is already
		// written when this returns.
		return Robolectric.buildActivity(StartGenerator.class).setup().get();
	}

	private static void press(StartGenerator a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		// Idling once after all clicks runs every queued main-thread task, such as a dialog being
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(StartGenerator a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String counterFile(StartGenerator a) throws Exception {
		// Reads only the first line, which holds the whole counter; closing in finally releases
		// the file even if reading fails.
		BufferedReader in = new BufferedReader(new InputStreamReader(a.openFileInput("random_count")));
		try {
			return in.readLine();
		} finally {
			in.close();
		}
	}

	private static AlertDialog dialog(String title) {
		// Takes the most recently created dialog, so a test fails here if none was shown or the
		// latest one has another title.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	@Test
	public void launchShowsFieldsKeypadAndButtonsInTheFont() {
		StartGenerator a = launch();
		int[] ids = {R.id.text1, R.id.textmin, R.id.nummin, R.id.text2, R.id.num, R.id.status,
				R.id.buttoncalc, R.id.exitbutton, R.id.beins3, R.id.bzwei3, R.id.bdrei3, R.id.bvier3,
				R.id.bfuenf3, R.id.bsechs3, R.id.bsieben3, R.id.bacht3, R.id.bneun3, R.id.bnull3, R.id.bdel};
		for (int id : ids) {
			assertTrue(a.findViewById(id).isShown());
		}
		assertNotNull(a.tf);
		assertSame(a.tf, ((TextView) a.findViewById(R.id.status)).getTypeface());
		assertSame(a.tf, ((EditText) a.findViewById(R.id.nummin)).getTypeface());
	}

	@Test
	public void launchCounterIsSeededThenCounted() throws Exception {
		// Newer systems refuse files that other apps may read; the counter is private.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 35;
		StartGenerator first = launch();
		assertEquals("1", counterFile(first));
		// On the first launch the file holds 1, but the field stays empty; on the second, both
		// read 2.
		assertEquals("", first.zaehler);
		StartGenerator second = launch();
		assertEquals("2", counterFile(second));
		assertEquals("2", second.zaehler);
	}

	@Test
	public void unreadableCounterStillOpensTheScreen() throws Exception {
		StartGenerator a = launch();
		FileOutputStream out = a.openFileOutput("random_count", Context.MODE_PRIVATE);
		// A counter that isn't a number is left as it is, and the next launch must still build its
		// views.
		out.write("x".getBytes());
		out.close();
		StartGenerator b = launch();
		assertEquals("x", counterFile(b));
		assertNotNull(b.findViewById(R.id.status));
	}

	@Test
	public void keypadEditsTheFocusedFieldAtTheCursor() {
		StartGenerator a = launch();
		EditText min = (EditText) a.findViewById(R.id.nummin);
		EditText max = (EditText) a.findViewById(R.id.num);
		min.requestFocus();
		press(a, R.id.beins3, R.id.bzwei3);
		// Trace: the keys give "12"; with the cursor after "1", the 3 is inserted there, giving
		// "132" and cursor 2.
		min.setSelection(1);
		press(a, R.id.bdrei3);
		assertEquals("132", min.getText().toString());
		assertEquals(2, min.getSelectionStart());
		// Delete removes the character before the cursor, giving "12"; at position 0 it changes
		// nothing.
		press(a, R.id.bdel);
		assertEquals("12", min.getText().toString());
		assertEquals(1, min.getSelectionStart());
		min.setSelection(0);
		press(a, R.id.bdel);
		assertEquals("12", min.getText().toString());
		assertEquals(0, min.getSelectionStart());

		max.requestFocus();
		press(a, R.id.bneun3, R.id.bnull3);
		assertEquals("90", max.getText().toString());
		assertEquals("12", min.getText().toString());

		TextView status = (TextView) a.findViewById(R.id.status);
		status.setFocusableInTouchMode(true);
		status.requestFocus();
		// With neither field focused, the digit goes into the minimum field at its kept cursor 0,
		// giving "412".
		press(a, R.id.bvier3);
		assertEquals("412", min.getText().toString());
		assertEquals("90", max.getText().toString());
	}

	@Test
	public void generateGivesANumberInTheRange() {
		StartGenerator a = launch();
		EditText min = (EditText) a.findViewById(R.id.nummin);
		EditText max = (EditText) a.findViewById(R.id.num);
		// Each case is min, max, expected low, expected high; -1 leaves a field empty, which
		// yields 1..100, and a swapped pair 30, 10 still yields 10..30.
		long[][] cases = {{10, 30, 10, 30}, {-1, -1, 1, 100}, {30, 10, 10, 30}, {1, 3, 1, 3}};
		for (long[] c : cases) {
			min.setText(c[0] < 0 ? "" : String.valueOf(c[0]));
			max.setText(c[1] < 0 ? "" : String.valueOf(c[1]));
			boolean low = false, high = false;
			int inner = 0;
			for (int i = 0; i < 1000; i++) {
				press(a, R.id.buttoncalc);
				long n = Long.parseLong(text(a, R.id.status));
				assertTrue(n + " outside " + c[2] + ".." + c[3], n >= c[2] && n <= c[3]);
				low |= n == c[2];
				high |= n == c[3];
				// Counts draws strictly between the ends, which for 1..3 means the value 2.
				inner += n > c[2] && n < c[3] ? 1 : 0;
			}
			// Each value is equally likely: 2 of 1..3 comes about 333 times in 1000, not 500.
			assertTrue(c[3] - c[2] != 2 || inner < 420);
			// A range of 20 reaches both ends in 1000 draws all but certainly; 1..100 need not.
			assertTrue(c[3] - c[2] > 20 || low && high);
		}
	}

	@Test
	public void invalidValueShowsTheErrorDialog() {
		StartGenerator a = launch();
		a.findViewById(R.id.nummin).requestFocus();
		// Twenty nines are more digits than a long can hold, so the value can't be parsed and the
		// status stays empty.
		for (int i = 0; i < 20; i++) {
			press(a, R.id.bneun3);
		}
		press(a, R.id.buttoncalc);
		AlertDialog d = dialog("Error");
		assertEquals("Value is not valid!", shadowOf(d).getMessage().toString());
		assertEquals("", text(a, R.id.status));
	}

	@Test
	public void firstExitAsksForARatingAndNoFinishes() {
		StartGenerator a = launch();
		// On the first launch the counter is 1, so exit shows the rating dialog instead of
		// finishing.
		press(a, R.id.exitbutton);
		assertFalse(a.isFinishing());
		dialog("Rate this App!").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rateYesOpensTheMarketAndTheNextExitFinishes() {
		StartGenerator a = launch();
		a.onBackPressed();
		dialog("Rate this App!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Accepting opens the store page for this package and leaves the activity open; the next
		// exit then finishes without asking again.
		assertEquals("market://details?id=an.RandomX", market.getDataString());
		assertFalse(a.isFinishing());
		press(a, R.id.exitbutton);
		assertTrue(a.isFinishing());
	}

	@Test
	public void laterLaunchExitsAndGoesBackAtOnce() {
		// The first launch sets the counter to 1, so this second launch sees 2; exit and back then
		// finish at once, and no dialog is created.
		launch();
		StartGenerator a = launch();
		press(a, R.id.exitbutton);
		assertTrue(a.isFinishing());
		assertNull(ShadowAlertDialog.getLatestDialog());
		StartGenerator b = launch();
		b.onBackPressed();
		assertTrue(b.isFinishing());
	}
}
