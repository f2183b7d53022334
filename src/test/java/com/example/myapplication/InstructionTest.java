/*
 * Checks that the main menu's instruction button starts the instruction screen. It also checks
 * that this screen, built from the captured intent, shows the instruction drawable in its
 * ImageView.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionTest extends StandInTest {

    @Test
    public void instructionButtonOpensTheInstructionScreen() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.instruction_btn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(instruction.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent and running setup inflates the screen's layout.
        instruction screen = Robolectric.buildActivity(instruction.class, started).setup().get();
        ImageView image = find(screen.getWindow().getDecorView(), ImageView.class);
        // getCreatedFromResId tells which drawable resource the image was loaded from.
        assertEquals(R.drawable.instruction, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
