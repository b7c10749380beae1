/*
 * Registers one path per UriType under the provider authority and keeps a code-to-type map, so
 * matchUri turns a URI into its type in two lookups.
 */
package unnamed;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

/**
 * Matches the provider's table URIs (content://&lt;app_content_provider&gt;/&lt;table&gt;) to
 * their UriType.
 */
public class UriMatcher2 {

    public final String authority;
    /**
     * NO_MATCH is the code returned for URIs that fit no registered path.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public final SparseArray<UriType> uriTypes = new SparseArray<>();

    public UriMatcher2(Context context) {
        authority = ContentUriFactory.getAuthority(context);
        for (UriType uriType : UriType.values()) {
            uriMatcher.addURI(authority, uriType.uriBasePath, uriType.uriCode);
            uriTypes.put(uriType.uriCode, uriType);
        }
    }

    /**
     * An unknown URI throws IllegalArgumentException naming it.
     */
    public UriType matchUri(Uri uri) {
        // A URI ending in sync_history matches code 4 and maps to SYNC. An unmatched URI yields
        // NO_MATCH, which has no map entry and so gives null.
        UriType uriType = uriTypes.get(uriMatcher.match(uri));
        if (uriType == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return uriType;
    }
}
