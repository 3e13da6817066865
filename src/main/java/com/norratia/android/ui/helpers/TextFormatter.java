package com.norratia.android.ui.helpers;

import android.annotation.SuppressLint;

import com.norratia.android.server.model.sdk.StatusModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sdk.ui.support.util.ResourceHelper;

/* Utilities for formatting durations, ages, counts and error messages. */
public final class TextFormatter
{
    
    /**
     * Statuses not listed map to null in errorMessage.
     */
    private static final Map<StatusModel, String> errorMessages =
            Collections.unmodifiableMap(new HashMap<StatusModel, String>()
            {
                {
                    put(StatusModel.INVALID_CODE_EMAIL_LONG, ResourceHelper.getString("norratiaEmailMaxCharacters"));
                    put(StatusModel.INVALID_CODE_EMAIL_TAKEN, ResourceHelper.getString("norratiaEmailInUse"));
                    put(StatusModel.INVALID_CODE_EMAIL_INVALID, ResourceHelper.getString("norratiaEmailInvalid"));
                    put(StatusModel.INVALID_CODE_PASSWORD_SHORT, ResourceHelper.getString("norratiaPasswordMinCharacters"));
                    put(StatusModel.INVALID_CODE_PASSWORD_LONG, ResourceHelper.getString("norratiaPasswordMaxCharacters"));
                    put(StatusModel.INVALID_CODE_PASSWORD_INVALID, ResourceHelper.getString("norratiaInvalidPassword"));
                    put(StatusModel.INVALID_CODE_USERNAME_SHORT, ResourceHelper.getString("norratiaUsernameMinCharacters"));
                    put(StatusModel.INVALID_CODE_USERNAME_LONG, ResourceHelper.getString("norratiaUsernameMaxCharacters"));
                    put(StatusModel.INVALID_CODE_USERNAME_INALID_CHARS, ResourceHelper.getString("norratiaUsernameIllegalCharacters"));
                    put(StatusModel.INVALID_CODE_USERNAME_TAKEN, ResourceHelper.getString("norratiaUsernameInUse"));
                    // Strings are resolved once when the class loads.
                    put(StatusModel.ERROR_CODE_INVALID_CREDENTIALS, ResourceHelper.getString("norratiaInvalidUsernameOrPassword"));
                }
            });
    
    /**
     * Returns the time, given as a number of seconds, in 'HH:MM:SS'
     * format.
     * 
     * @param durationInSeconds
     * @return the duration as a string
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(double durationInSeconds)
    {
        // Fractions of a second are dropped; 3725.9 gives 1:02:05.
        int total = (int) durationInSeconds;
        int minutes = total / 60;
        int hours = minutes / 60;
        minutes %= 60;
        int seconds = total % 60;
        String result;
        
        if (hours > 0)
            result = String.format("%d:%02d:%02d", hours, minutes, seconds);
        else if (minutes > 0)
            result = String.format("%d:%02d", minutes, seconds);
        else
            // under a minute: 0:SS
            result = String.format("0:%02d", seconds);
        
        return result;
    }
    
    /**
     * Returns a localized string telling how much time has passed since the given moment.
     * 
     * @param timeInMilliseconds
     *            the moment in milliseconds
     * @return the message to show on screen
     */
    public static String timeAgo(long timeInMilliseconds)
    {
        String result = ResourceHelper.getString("norratiaJustNow");
        long milliseconds = System.currentTimeMillis() - timeInMilliseconds;
        
        // A moment in the future or right now stays "just now"
        if (milliseconds > 0)
        {
            long seconds = milliseconds / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Months are 30 days and years 360 days, so 365 days reads as one year.
            long months = days / 30;
            long years = months / 12;
            
            // The largest non-zero unit is used.
            if (years > 0L)
            {
                // The count is passed both to choose the plural form and as the format argument.
                result = ResourceHelper.getPlural("norratiaUploadTimeYears",
                		(int) years, years);
            }
            else if (months > 0L)
            {
                result = ResourceHelper.getPlural("norratiaUploadTimeMonths",
                		(int) months, months);
            }
            else if (days > 0L)
            {
                result = ResourceHelper.getPlural("norratiaUploadTimeDays",
                		(int) days, days);
            }
            else if (hours > 0L)
            {
                result = ResourceHelper.getPlural("norratiaUploadTimeHours",
                		(int) hours, hours);
            }
            else if (minutes > 0L)
            {
                result = ResourceHelper.getPlural("norratiaUploadTimeMinutes",
                		(int) minutes, minutes);
            }
            else if (seconds > 0L)
            {
                result = ResourceHelper.getPlural("norratiaUploadTimeSeconds",
                		(int) seconds, seconds);
            }
        }
        
        return result;
    }
    
    /**
     * Returns the localized text for an error code.
     * 
     * @param status
     *            Status of the server's reply
     * @return the message to show, or null when the status has none
     */
    public static String errorMessage(StatusModel status)
    {
        // Null or an unlisted status gives null.
        return errorMessages.get(status);
    }
    
    /**
     * Short form of timeAgo: how much time has passed since the given moment,
     * in the norratiaAge*Short format strings.
     * 
     * @param timeInMilliseconds
     * @return the message to show on screen
     */
    public static String shortTimeAgo(long timeInMilliseconds)
    {
        String result = ResourceHelper.getString("norratiaJustNow");
        long milliseconds = System.currentTimeMillis() - timeInMilliseconds;

        // A moment in the future or right now stays "just now"
        if (milliseconds > 0)
        {
            long seconds = milliseconds / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Same 30-day month and 12-month year as timeAgo.
            long months = days / 30;
            long years = months / 12;

            /*
            The largest non-zero unit is used and put into its format string.
            */
            if (years > 0L)
            {
                result = String.format(ResourceHelper.getString("norratiaAgeYearsShort"),
                        years);
            }
            else if (months > 0L)
            {
                result = String.format(ResourceHelper.getString("norratiaAgeMonthsShort"),
                        months);
            }
            else if (days > 0L)
            {
                result = String.format(ResourceHelper.getString("norratiaAgeDaysShort"),
                        days);
            }
            else if (hours > 0L)
            {
                result = String.format(ResourceHelper.getString("norratiaAgeHoursShort"),
                        hours);
            }
            else if (minutes > 0L)
            {
                result = String.format(ResourceHelper.getString("norratiaAgeMinutesShort"),
                        minutes);
            } 
            else if (seconds > 0L)
            {
                result = String.format(ResourceHelper.getString("norratiaAgeSecondsShort"),
                        seconds);
            }
        }
        
        return result;
    }
    
    //Shortens large numbers: 1.5K, 2.3M.
    @SuppressLint("DefaultLocale")
    public static String formatCount(long input)
    {
        String result = Long.toString(input);
        
        // Numbers above 1M
        if (input > 1000000L)
        {
            double raw = (double) input / 1000000;
            // Rounded to one decimal, 1550000 gives "1.6M"; negative numbers are left as they are.
            result = String.format("%.1fM", raw);
        }
        
        // Numbers above 1K
        else if (input > 1000L)
        {
            double raw = (double) input / 1000;
            result = String.format("%.1fK", raw);
        }
        
        return result;
    }
    
}
