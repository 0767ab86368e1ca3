/*
 * Checks which picker MainActivity opens: no link gives the check-in picker and "/digitalKey"
 * gives the digital-key picker.
 */
package com.seltetor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltetor.AppTestBase;
import com.seltetor.fragments.multi.MultiCheckInSelectPropertyFragment;
import com.seltetor.fragments.multi.MultiDigitalKeySelectPropertyFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensTheCheckInPickerOrTheDigitalKeyOneForItsLink() {
        assertTrue(screen(launch(null)) instanceof MultiCheckInSelectPropertyFragment);
        // Each launch builds a new activity, so the two checks do not affect each other.
        assertTrue(screen(launch("/digitalKey")) instanceof MultiDigitalKeySelectPropertyFragment);
    }
}
