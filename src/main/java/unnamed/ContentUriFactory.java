/*
 * The authority is read from the app_content_provider string resource on every call, so each URI
 * follows that resource.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.video.editor.converter.R;

/**
 * Builds the content URI of one table of AudioVideoContentProvider:
 * content://&lt;app_content_provider&gt;/&lt;table&gt;.
 */
public class ContentUriFactory {

    public static String getAuthority(Context context) {
        return context.getString(R.string.app_content_provider);
    }

    public static Uri getContentUri(Context context, String table) {
        return Uri.parse("content://" + getAuthority(context) + "/" + table);
    }
}
