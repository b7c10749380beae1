/*
 * Static helpers that build and launch Android intents: they open web links and store pages,
 * compose a feedback email with device details appended, and share text or a media file through a
 * FileProvider URI. They also check whether an activity is still alive, record exceptions to
 * Crashlytics and format a fatal-error message. The store helpers fall back to openWebLink, which
 * runs the URL through withHttpPrefix and shows a toast when no app can handle it. The only shared
 * state is the log tag.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;

public class AppIntentUtils {
    /**
     * Tag passed to ObLogger by sendFeedbackEmail and buildFatalErrorMessage.
     */
    public static String logTag = "AppUtils";

    public static String withHttpPrefix(String url) {
        if (url.startsWith("https://") || url.startsWith("http://")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Only ActivityNotFoundException is caught, so the user sees a toast instead of a crash when
     * no app can view the URI.
     */
    public static void openWebLink(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(withHttpPrefix(url)));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Catches any Throwable, not just a missing handler, and then opens the web link stored in the
     * OB_LAB_PLAYSTORE_LINK string resource instead.
     */
    public static void openPlayStoreDeveloper(Activity context, String developerId) {
        try {
            Uri uri = Uri.parse("market://developer?id=" + developerId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            openWebLink(context, context.getString(R.string.OB_LAB_PLAYSTORE_LINK));
        }
    }

    /**
     * Nothing is sent when resolveActivity finds no activity for the package-restricted intent.
     * The missing handler is only logged and the user gets no visible message.
     */
    public static void sendFeedbackEmail(Activity activity, String supportEmail, String emailSubect, String msg, float develper_mode_app_vc) {
        Intent intent1;
        intent1 = new Intent(android.content.Intent.ACTION_SEND);
        intent1.setType("message/rfc822");
        intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        intent1.putExtra(Intent.EXTRA_SUBJECT, emailSubect);
        // Restricting the intent to this package means resolveActivity below succeeds only when
        // that app is installed.
        intent1.setPackage("com.google.android.gm");
        // The device summary starts with two blank lines, so it sits below the caller's message.
        intent1.putExtra(Intent.EXTRA_TEXT, msg + AppIntentUtils.buildDeviceInfo(activity, develper_mode_app_vc));
        if (intent1.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent1);
        } else {
            ObLogger.c(logTag, "openFeedMailer: Gmail App is not installed....");
        }
    }

    /**
     * Builds a multi-line block of app and device details. For example, with vc 2.5, network
     * country "us" and no ad-free purchase, the version line reads "App Version: 1.0 [2.5] [ US ][
     * F ]".
     */
    public static String buildDeviceInfo(Context context, float vc) {
        AppInfo appInfo = new AppInfo(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager leaves a blank between the brackets. P or F comes from the
        // ad-free purchase flag in AppConfig2.
        String pm = "[ " + ((tm != null) ? tm.getNetworkCountryIso().toUpperCase() : " ") + " ][ " + (AppConfig2.getInstance().isPurchasedAdFree() ? "P" : "F") + " ]";
        String ph = "";
        // When vc is zero or negative the version bracket is left out, which leaves two spaces
        // before the country bracket.
        if (vc > 0) ph = "[" + vc + "]";
        return "\n\n" + "App Name: " + context.getString(R.string.display_name) +
                "\nApp Package Name: " + appInfo.getPackageName() +
                "\nApp Version: " + appInfo.getVersionName() + " " + ph + " " + pm +
                "\nDevice Platform: Android(" + appInfo.getPlatform() + ")" +
                "\nDevice OS: " + appInfo.getOs();
    }

    /**
     * When no app handles the market: scheme, this falls back to the web store page for the same
     * package.
     */
    public static void openPlayStoreApp(Activity activity, String appPackageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            openWebLink(activity, "http://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    /**
     * The chooser lets the user pick the target app each time. ActivityNotFoundException from the
     * launch is turned into a toast.
     */
    public static void shareText(Activity activity, String message, String subject, String popup_title) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // An empty message is replaced by the share_email_body template formatted with the app
        // name, followed by a store link for this app's own package.
        if (message.equals("")) {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        }
        try {
            activity.startActivity(Intent.createChooser(shareIntent, popup_title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    public static void shareFile(Activity activity, String holder, String packageInfo) {
        if (!FileUtils.isValidPath(holder))
            return;
        try {
            if (holder == null || holder.length() <= 0)
                return;
            if (MediaUtils.getFileExtension(holder).equalsIgnoreCase("mp4")) {
                ArrayList<Uri> uris = new ArrayList<>();
                final Uri uri1 = FileProvider.getUriForFile(activity, "com.video.editor.converter.provider", new File(holder.replace("file://", "").trim()));
                uris.add(uri1);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.video.editor.converter.provider", new File(holder.replace("file://", "").trim())));
                share.setType("video/*");
                if (packageInfo.length() > 0) {
                    share.setPackage(packageInfo);
                }
                share.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        String.format(activity.getString(R.string.share_email_body),
                                activity.getString(R.string.app_name))
                                + " http://play.google.com/store/apps/details?id="
                                + activity.getPackageName());
                activity.startActivity(share);
            } else if (MediaUtils.getFileExtension(holder).equalsIgnoreCase("mp3")) {
                ArrayList<Uri> uris = new ArrayList<>();
                final Uri uri1 = FileProvider.getUriForFile(activity, "com.video.editor.converter.provider", new File(holder.replace("file://", "").trim()));
                uris.add(uri1);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.video.editor.converter.provider", new File(holder.replace("file://", "").trim())));
                share.setType("audio/*");
                if (packageInfo.length() > 0) {
                    share.setPackage(packageInfo);
                }
                share.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        String.format(activity.getString(R.string.share_email_body),
                                activity.getString(R.string.app_name))
                                + " http://play.google.com/store/apps/details?id="
                                + activity.getPackageName());
                activity.startActivity(share);
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                final Uri uri1 = FileProvider.getUriForFile(activity, "com.video.editor.converter.provider", new File(holder.replace("file://", "").trim()));
                uris.add(uri1);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.video.editor.converter.provider", new File(holder.replace("file://", "").trim())));
                share.setType("video/*");
                if (packageInfo.length() > 0) {
                    share.setPackage(packageInfo);
                }
                share.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        String.format(activity.getString(R.string.share_email_body),
                                activity.getString(R.string.app_name))
                                + " http://play.google.com/store/apps/details?id="
                                + activity.getPackageName());
                activity.startActivity(share);
            }
        } catch (Exception e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context. Returns true for any context that is not an Activity. For
     * an Activity it returns false once the Activity is finishing or, on API 17 and above,
     * destroyed.
     */
    public static boolean isActivityAlive(Context ctx) {
        if (ctx == null) return false;
        boolean isAvailable = true;
        if (ctx instanceof Activity) { //if is activity, then check if is live to manipulate UI
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can
            // check only isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isAvailable = (!((Activity) ctx).isDestroyed() && !((Activity) ctx).isFinishing());
            } else {
                isAvailable = !((Activity) ctx).isFinishing();
            }
        }
        return isAvailable;
    }

    /**
     * The null guard skips recording when no Crashlytics instance is returned.
     */
    public static void logException(Throwable e) {
        if (FirebaseCrashlytics.getInstance() != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Joins the arguments into labelled lines in a fixed order, logs the result and returns it.
     * bgMessage appears under the App_name label and exp under Message.
     */
    public static String buildFatalErrorMessage(String context, String function, String callback, String err, int errCode, String bgMessage, String exp) {
        String exception_message = "";
        exception_message += "Title : " + context + "\nFunction : " + function + "\nCallback : " + callback + "\nError : " + err + "\nError_code : " + errCode + "\nApp_name : " + bgMessage + "\nMessage : " + exp;
        ObLogger.c(logTag, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }
}
