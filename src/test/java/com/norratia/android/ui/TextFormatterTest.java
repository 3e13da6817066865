/*
 * Unit tests for the static TextFormatter helpers under Robolectric, with NorratiaConfig
 * initialised from the application before each test.
 */
package com.norratia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norratia.android.NorratiaConfig;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.ui.helpers.TextFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Durations, ages, short ages, counts and error messages. */
@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {
    /**
     * One day in milliseconds, held as a long so that products such as 365 * DAY do not overflow
     * an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        NorratiaConfig.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void durationsDropFractionsAndShowHoursOnlyWhenThereAreAny() {
        // 3725.9 s is 1 h 2 min 5.9 s, and the fraction is dropped to give 1:02:05. Below one hour
        // there is no hour field and the minutes are not padded.
        assertEquals("1:02:05", TextFormatter.formatDuration(3725.9));
        assertEquals("12:34", TextFormatter.formatDuration(754));
        assertEquals("0:07", TextFormatter.formatDuration(7.5));
    }

    @Test
    public void agesUseTheLargestUnitAndThirtyDayMonths() {
        long now = System.currentTimeMillis();
        // The extra second keeps each age strictly past its boundary. 45 days is one 30-day month,
        // and a time in the future reads as "just now".
        assertEquals("3 days ago", TextFormatter.timeAgo(now - 3 * DAY - 1000));
        assertEquals("1 month ago", TextFormatter.timeAgo(now - 45 * DAY));
        assertEquals("1 year ago", TextFormatter.timeAgo(now - 365 * DAY));
        assertEquals("just now", TextFormatter.timeAgo(now + 60000));
        assertEquals("2h", TextFormatter.shortTimeAgo(now - 2 * 60 * 60 * 1000 - 5000));
        // 150 days is five 30-day months, shown as 5mo.
        assertEquals("5mo", TextFormatter.shortTimeAgo(now - 150 * DAY - 1000));
        assertEquals("just now", TextFormatter.shortTimeAgo(now + 60000));
    }

    @Test
    public void countsAbbreviateThousandsAndMillions() {
        // 1000 itself is not abbreviated, while 1500 becomes 1.5K.
        assertEquals("1000", TextFormatter.formatCount(1000));
        assertEquals("1.5K", TextFormatter.formatCount(1500));
        assertEquals("2.3M", TextFormatter.formatCount(2300000));
    }

    @Test
    public void errorMessagesCoverTheValidationStatusesOnly() {
        assertEquals("That username is already taken.", TextFormatter.errorMessage(StatusModel.INVALID_CODE_USERNAME_TAKEN));
        // The message is chosen by status code alone, so a different reason text still maps to the
        // credentials message.
        assertEquals("Invalid username or password.",
                TextFormatter.errorMessage(new StatusModel(StatusModel.ERROR_CODE_INVALID_CREDENTIALS.status_code, "other reason")));
        // Statuses outside the validation set, and null, both return null.
        assertNull(TextFormatter.errorMessage(StatusModel.ERROR_INVALID_USER_TOKEN));
        assertNull(TextFormatter.errorMessage(null));
    }
}
