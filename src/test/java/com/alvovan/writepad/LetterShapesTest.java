/*
 * Drives the letter shapes screen under Robolectric. A fresh install opens it, and the gallery is
 * moved to its second letter. The letter view's manager then gives the group collections of that
 * letter's two shapes. Three taps at the centre of one lower-case group bring its state to 2. The
 * screen is paused, stopped and destroyed and the app restarted, and a new screen shows the same
 * state, so the state is saved at teardown and read back when the screen is created.
 */
package com.alvovan.writepad;

import android.graphics.RectF;
import android.view.View;
import android.widget.Gallery;

import com.alvovan.writepad.preference.lettershapes.LetterGroup;
import com.alvovan.writepad.preference.lettershapes.LetterGroupCollection;
import com.alvovan.writepad.preference.lettershapes.LetterShapesActivity;
import com.alvovan.writepad.preference.lettershapes.LetterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The letter shapes screen: the gallery of the language's letters and the chosen letter's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterShapesTest {

	@Test
	public void theChosenLettersGroupsCycleTheirStatesWhichAreSavedOnPause() {
		TestSupport.freshInstall();
		ActivityController<LetterShapesActivity> controller = Robolectric.buildActivity(LetterShapesActivity.class).setup();
		// A fresh install lists 26 letters in the gallery.
		assertEquals(26, ((Gallery) controller.get().findViewById(R.id.gallery1)).getCount());
		List<LetterGroupCollection> shapes = chooseB(controller.get());
		assertEquals("B b", shapes.get(0).getTitle() + " " + shapes.get(1).getTitle());
		assertEquals(3, shapes.get(1).getLetterGroupCollection().size());
		LetterGroup group = shapes.get(1).getLetterGroupCollection().get(2);
		RectF rect = group.getRect();
		View letterView = controller.get().findViewById(R.id.letter_view);
		for (int i = 0; i < 3; i++) {
			// A stroke that starts and ends at one point acts as a tap on the group, and each tap
			// steps its state: 0 to 1 to 2 here.
			TestSupport.stroke(letterView, rect.centerX(), rect.centerY(), rect.centerX(), rect.centerY());
		}
		assertEquals(2, group.getGroupState());
		controller.pause().stop().destroy();

		TestSupport.restart();
		shapes = chooseB(Robolectric.buildActivity(LetterShapesActivity.class).setup().get());
		assertEquals(2, shapes.get(1).getLetterGroupCollection().get(2).getGroupState());
	}

	/**
	 * Gallery index 1 is the second letter, which the title check shows to be B; the idle runs
	 * between the selection and reading the letter view's collections.
	 */
	private static List<LetterGroupCollection> chooseB(LetterShapesActivity screen) {
		((Gallery) screen.findViewById(R.id.gallery1)).setSelection(1);
		TestSupport.idle(10);
		return ((LetterView) screen.findViewById(R.id.letter_view)).getLetterManager().getLetterGroupCollections();
	}
}
