package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.video.editor.converter.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

	// Resolves the external storage directory when the class is loaded
	static {
		Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Format seconds into readable string
	 * -->convert second into minute and hour
	 *
	 * @param ms seconds as a numeric string
	 * @return time string formatted according to minutes and hours
	 */

	public static String formatSecondsAsTime(String ms) {
		try {
			double time = Double.parseDouble(ms);
			// The fraction is dropped and hours are not wrapped at 24, so "3725.9" gives
			// "01:02:05" and 360000 seconds give "100:00:00".
			int secs = (int) time;
			int hours = secs / 3600;
			secs = secs % 3600;
			int minutes = secs / 60;
			secs = secs % 60;
			return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", secs);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Only a non-numeric string reaches this. A null argument throws NullPointerException,
		// which this catch does not handle.
		return null;
	}

	/**
	 * Parse a HH:mm:ss or mm:ss string into milliseconds, 0 on failure
	 */
	public static long parseTimeToMillis(String timeString) {
		long millis;
		int hours, minutes, seconds;
		try {

			// A five-character "mm:ss" value gets an hour prefix so that the single HH:mm:ss
			// pattern can parse it. For example, "02:30" becomes "00:02:30".
			if (timeString.length() == 5) {
				timeString = "".concat("00:").concat(timeString);
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			if (timeString.length() > 0) {
				try {
					Date date = dateFormat.parse(timeString);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					seconds = calendar.get(Calendar.SECOND);
					minutes = calendar.get(Calendar.MINUTE);
					hours = calendar.get(Calendar.HOUR_OF_DAY);
				} catch (ParseException e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				return 0;
			}
			// Example: "01:02:05" gives 3,600,000 + 120,000 + 5,000 = 3,725,000 ms.
			millis = ((3600L * hours * 1000) + (60L * minutes * 1000) + (seconds * 1000L));

		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
		return millis;
	}

	/**
	 * Return file object
	 * -->convert file path string into file object
	 *
	 * @param filePath file path as string
	 * @return file object
	 */

	public static File toFile(String filePath) {
		File file = new File(filePath);

		if (filePath != null && filePath.startsWith("file://")) {
			file = new File(filePath.replace("file:/", ""));
		}

		return file;
	}

	/**
	 * Delete file from memory type location
	 * -->delete input file
	 *
	 * @param filePath file path as string
	 */

	public static void deleteFile(String filePath) {
		if (filePath == null) {
			return;
		}

		filePath = filePath.replace("file://", "");

		File file = new File(filePath);
		// Directories and missing paths are left alone. The result of delete() is not checked.
		if (file.exists() && file.isFile()) {
			file.delete();

		}
	}

	/**
	 * Get file extension
	 * -->extract file extension from file name and return it as lower case string
	 *
	 * @param fileName name of file with extension
	 * @return file extension as string
	 */

	public static String getFileExtension(String fileName) {
		// With no dot, lastIndexOf gives -1 and the whole name comes back lowercased, so "README"
		// gives "readme". "Song.MP3" gives "mp3".
		return (fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length())).toLowerCase();
	}


	/**
	 * Get file Name
	 * -->extract name of file from file path
	 *
	 * @param filePath file path
	 * @return file name as String
	 */

	public static String getFileName(String filePath) {
		// A path with no '/' is returned whole.
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}


	/**
	 * Remove extension from file name
	 * -->find index of '.' in file name and returns remaining file name
	 *
	 * @param name file name
	 * @return file name without extension
	 */

	public static String removeFileExtension(String name) {
		// Only the last extension goes. "a.tar.gz" becomes "a.tar", a trailing "a." stays
		// unchanged, and ".hidden" becomes "".
		return name.replaceFirst("[.][^.]+$", "");
	}


	/**
	 * Parses and reformats with the same pattern, which pads the fields, so "1:2:3" becomes
	 * "01:02:03". Null or unparsable input returns null.
	 */
	public static String reformatTime(String timestamp) {
		String strDate = null;
		try {
			SimpleDateFormat finalFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

			SimpleDateFormat isoFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
			Date value = null;
			try {
				value = isoFormat.parse(timestamp);
				strDate = finalFormat.format(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return strDate;
	}


	/**
	 * Replace special characters in string with _
	 *
	 * @param inputString input string
	 * @return string with special characters like :, | etc replaced
	 */

	public static String sanitizeFileName(String inputString) {
		// Replaces ; / : * ? " < > | & and ' with underscores, so "a/b:c" becomes "a_b_c".
		// Backslash is not in the set.
		return inputString.replaceAll("[;\\/:*?\"<>|&']", "_");
	}

	/**
	 * Input must be a full HH:mm:ss value, and the hour field is dropped when it is zero.
	 * "00:03:07" gives "03:07" and "01:03:07" stays "01:03:07". Unparsable input such as "03:07"
	 * returns null.
	 */
	public static String formatDurationMusic(String time) {
		DecimalFormat mFormat;
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		Date date;
		try {
			date = dateFormat.parse(time);


			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			long seconds = calendar.get(Calendar.SECOND);
			long minutes = calendar.get(Calendar.MINUTE);
			long hours = calendar.get(Calendar.HOUR_OF_DAY);



			mFormat = new DecimalFormat("00");
			StringBuilder mDurationText = new StringBuilder();
			if (hours > 0) {
				mDurationText.append(mFormat.format(hours));
				mDurationText.append(":");
			}
			mDurationText.append(mFormat.format(minutes));
			mDurationText.append(":");
			mDurationText.append(mFormat.format(seconds));

			return mDurationText.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NumberFormatException e1) {

		}
		return null;
	}


	/**
	 * Prefix file path
	 * -->add file:/ at start of file path if it is not present
	 *
	 * @param filePath path of file
	 * @return updated file path as string
	 */

	public static String toFileUrl(String filePath) {

		if (filePath != null && !filePath.startsWith("file:/")) {
			filePath = "file:/" + filePath;
		}

		return filePath;
	}


	/**
	 * Add http at start of url
	 * -->Check if url starts with https or http if not use http:// as prefix
	 *
	 * @param bannerUrl url
	 * @return updated url as string
	 */

	public static String toHttpUrl(String bannerUrl) {

		if (!bannerUrl.startsWith("https://") && !bannerUrl.startsWith("http://")) {
			bannerUrl = "http://" + bannerUrl;
		}

		return bannerUrl;
	}

	/**
	 * Leftover milliseconds are truncated and hours are not wrapped, so 3,725,999 ms gives
	 * "01:02:05".
	 */
	public static String formatMillisAsTime(long timeInMillis) {

		try {
			long var = timeInMillis / 1000;

			int hours = (int) ((var) / 3600);
			int minutes = (int) ((var / 60) % 60);
			int seconds = (int) (var % 60);


			return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}


	/**
	 * Parts are joined as given, without padding. A null part is appended as "null".
	 */
	public static String joinColon(String hours, String minutes, String seconds) {
		return String.valueOf(new StringBuilder().append(hours).append(":").append(minutes).append(":").append(seconds));
	}


	/**
	 * Same split as formatMillisAsTime, but the hour field is left out when it is zero. 65,000 ms
	 * gives "01:05" and 3,725,000 ms gives "01:02:05".
	 */
	public static String formatMillisAsDuration(long timeInMillis) {
		try {
			long var = timeInMillis / 1000;
			int hours, minutes, seconds;
			hours = (int) ((var) / 3600);
			minutes = (int) ((var / 60) % 60);
			seconds = (int) (var % 60);

			DecimalFormat finalFormat = new DecimalFormat("00");
			StringBuilder mDurationText = new StringBuilder();
			if (hours > 0) {
				mDurationText.append(finalFormat.format(hours));
				mDurationText.append(":");
			}
			mDurationText.append(finalFormat.format(minutes));
			mDurationText.append(":");
			mDurationText.append(finalFormat.format(seconds));
			return mDurationText.toString();
		} catch (NumberFormatException e) {

		}
		return null;
	}

	/**
	 * A non-Activity context counts as alive. An Activity counts as alive only while it is not
	 * finishing, and from API 17 (where isDestroyed() exists) only while it is not destroyed.
	 */
	public static boolean isContextAlive(Context context) {
		if (context == null) {
			return false;
		} else {
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

					if (activity.isDestroyed() || activity.isFinishing()) {
						return false;
					}

				} else {
					return !activity.isFinishing();
				}
			} else {

				return true;
			}
		}

		return true;
	}

	public static void openUrl(Activity activity, String urlToOpen) {
		// The URL goes through toHttpUrl first, so a bare host opens as http.
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.toHttpUrl(urlToOpen)));
		try {
			activity.startActivity(webIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, R.string.obaudiopicker_err_no_app_found, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Get available storage space on sd card
	 * -->get stat of directory and calculate available space
	 *
	 * @return space availabel on external storage
	 */

	public static long getAvailableStorageMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long getters exist from API 18. The older int values are widened before multiplying
		// so the product cannot overflow int.
		long lSpace = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() * stat.getAvailableBlocksLong() :
				(long) stat.getBlockSize() * (long) stat.getAvailableBlocks();

		// Whole megabytes, rounded down: 262,144 free blocks of 4,096 bytes give 1024.
		return (lSpace / (1024 * 1024));
	}

	/**
	 * Returns the duration metadata of the given media file in milliseconds
	 */
	public static String getMediaDuration(File mSongFile) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(mSongFile.getAbsolutePath());
			// The duration comes back as a string of milliseconds. extractMetadata returns null when
			// the file carries no duration.
			return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean hasAllPermissions(Context context, String... permissions) {
		boolean hasAllPermission = true;
		// Every permission is checked even after one fails. An empty list yields true.
		for (String permission : permissions) {
			if (!hasPermission(context, permission)) {
				hasAllPermission = false;
			}
		}
		return hasAllPermission;
	}

	public static boolean hasPermission(Context context, String permission) {
		int res = context.checkCallingOrSelfPermission(permission);
		String permissionState = (res == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED");

		"permission: ".concat(permission).concat(" = \t\t").concat(permissionState);
		return res == PackageManager.PERMISSION_GRANTED;
	}
}
