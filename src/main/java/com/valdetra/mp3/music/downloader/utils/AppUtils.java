/*
 * Static helpers for the app: the download folder, duration text, an MD5 key, a few values kept in
 * the private "app_config" preferences file, SIM and locale country checks, package lookups, and
 * opening a store page. Every preference getter and setter opens that same file through
 * getPreferences, so a value written by one part of the app can be read by any other part that has
 * a Context.
 */
package com.valdetra.mp3.music.downloader.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    private static final String PREFS_NAME = "app_config";

    /**
     * The folder under external storage that downloads go to; it is made when missing.
     */
    public static String getSongDir() {
        // Each call creates the folder again if it was removed since the last call.
        File dir = new File(Environment.getExternalStorageDirectory(), "MP3MusicDownloader");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * Formats a duration in milliseconds, for example ("mm:ss", 215000) gives "03:35".
     */
    public static String formatTime(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC keeps the local time-zone offset out, so the millis are read as a plain duration; in
        // a zone one hour ahead, "HH:mm:ss" would turn 215000 into 01:03:35.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Reads "m:ss" or "h:mm:ss" as seconds; empty text gives 0.
     */
    public static int getSecondsNum(String time) {
        int seconds = 0;
        if (TextUtils.isEmpty(time)) {
            return seconds;
        }
        for (String part : time.trim().split(":")) {
            // Each part shifts the earlier ones up by a factor of 60, so "1:02:03" gives
            // ((1*60)+2)*60+3 = 3723; a part that is not a number throws NumberFormatException.
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /**
     * The key the KG link service expects: the lower-case hex MD5 of hash + "kgcloudv2".
     */
    public static String getKey(String hash) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((hash + "kgcloudv2").getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x restores the
            // leading zeros it drops, so the key always has 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setDomain(Context context, String domain) {
        // apply writes to disk in the background, but getDomain sees the new value at once.
        getPreferences(context).edit().putString("domain", domain).apply();
    }

    public static String getDomain(Context context) {
        // Returns an empty string when no domain has been saved, and the video tab then uses that
        // string as a bare prefix.
        return getPreferences(context).getString("domain", "");
    }

    public static void setIs_vip(Context context) {
        // Only ever stores true; nothing here resets it.
        getPreferences(context).edit().putBoolean("is_vip", true).apply();
    }

    public static boolean getIs_vip(Context context) {
        return getPreferences(context).getBoolean("is_vip", false);
    }

    public static boolean hasSim_q(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // False when there is no telephony service, or when the SIM is in any state other than
        // ready.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * True when neither the SIM's nor the network's country is China.
     */
    public static boolean checkCountryIso_no_cn(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives false, while an empty ISO code counts as not "cn".
        return telephonyManager != null
                && !"cn".equalsIgnoreCase(telephonyManager.getSimCountryIso())
                && !"cn".equalsIgnoreCase(telephonyManager.getNetworkCountryIso());
    }

    /**
     * True when the locale's country is not China.
     */
    public static boolean checkCountryCode_no_cn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The comparison ignores case, so a lower-case "cn" country also matches.
        return !"CN".equalsIgnoreCase(locale.getCountry());
    }

    public static boolean isApplicationAvilible(Context context, String packageName) {
        try {
            // Flags of 0 are enough, since only whether the lookup succeeds is used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the app's own package cannot be found.
            return 0;
        }
    }

    /**
     * Opens the store page of the given package.
     */
    public static void launchAppDetail(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an Activity start the store activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a store app the failure is only logged, and the user sees nothing.
            e.printStackTrace();
        }
    }
}
