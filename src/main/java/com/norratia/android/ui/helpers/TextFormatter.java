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
     * Возвращает время, в 'HH:MM:SS' формат, представленный, как число
     * секунд.
     * 
     * @param durationInSeconds
     * @return длительность как стринг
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
            // меньше минуты: 0:СС
            result = String.format("0:%02d", seconds);
        
        return result;
    }
    
    /**
     * Возвращает локализованную строку о том, сколько времени прошло с указанного момента.
     * 
     * @param timeInMilliseconds
     *            момент времени в миллисекундах
     * @return сообщение для отображения на экране
     */
    public static String timeAgo(long timeInMilliseconds)
    {
        String result = ResourceHelper.getString("norratiaJustNow");
        long milliseconds = System.currentTimeMillis() - timeInMilliseconds;
        
        // Момент в будущем или сейчас остаётся «только что»
        if (milliseconds > 0)
        {
            long seconds = milliseconds / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Months are 30 days and years 360 days, so 365 days reads as one year.
            long months = days / 30;
            long years = months / 12;
            
            // Берётся самая крупная ненулевая единица.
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
     * Возвращает локализованный текст для кода ошибки.
     * 
     * @param status
     *            Статус ответа сервера
     * @return сообщение для отображения или null, если для статуса сообщения нет
     */
    public static String errorMessage(StatusModel status)
    {
        // Null or an unlisted status gives null.
        return errorMessages.get(status);
    }
    
    /**
     * Краткая форма timeAgo: сколько времени прошло с указанного момента,
     * по строкам формата norratiaAge*Short.
     * 
     * @param timeInMilliseconds
     * @return сообщение для отображения на экране
     */
    public static String shortTimeAgo(long timeInMilliseconds)
    {
        String result = ResourceHelper.getString("norratiaJustNow");
        long milliseconds = System.currentTimeMillis() - timeInMilliseconds;

        // Момент в будущем или сейчас остаётся «только что»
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
            Берётся самая крупная ненулевая единица и подставляется в строку формата.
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
    
    //Сокращает большие числа: 1.5K, 2.3M.
    @SuppressLint("DefaultLocale")
    public static String formatCount(long input)
    {
        String result = Long.toString(input);
        
        // Числа выше 1M
        if (input > 1000000L)
        {
            double raw = (double) input / 1000000;
            // Rounded to one decimal, 1550000 gives "1.6M"; negative numbers are left as they are.
            result = String.format("%.1fM", raw);
        }
        
        // Числа выше 1K
        else if (input > 1000L)
        {
            double raw = (double) input / 1000;
            result = String.format("%.1fK", raw);
        }
        
        return result;
    }
    
}
