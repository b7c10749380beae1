/*
 * Maps content URIs to ContentUri constants for one provider authority. The constructor sets the
 * authority and then registers every ContentUri value in both a UriMatcher and a SparseArray, so a
 * lookup by URI goes from matcher to integer code to constant. An unknown URI or code raises
 * UnsupportedOperationException.
 */
package unnamed;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

public class ContentUriRegistry {

    public final String authority;
    public SparseArray<ContentUri> uriCodes = new SparseArray<>();
    public UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public ContentUriRegistry(Context context) {
        // Authority is built from the two provider string resources
        String baseAuthority = context.getString(string.app_content_provider) + "." +
                               context.getString(string.ob_ads_content_provider);
        authority = baseAuthority;
        // Must run after authority is assigned, since each addURI call uses it.
        registerUris();
    }

    public final void registerUris() {
        for (ContentUri contentUri : ContentUri.values()) {
            uriMatcher.addURI(authority, contentUri.uriBasePath, contentUri.uriCode);
            // A second constant with the same uriCode would replace the first in uriCodes.
            uriCodes.put(contentUri.uriCode, contentUri);
        }
    }

    public ContentUri findByUri(Uri uri) {
        // A URI that matches nothing yields UriMatcher.NO_MATCH (-1). That code is absent from
        // uriCodes unless some ContentUri uses -1, so the failure is rethrown with the URI text
        // instead of the code.
        int code = uriMatcher.match(uri);
        try {
            return findByCode(code);
        } catch (UnsupportedOperationException e) {
            throw new UnsupportedOperationException("Unknown uri " + uri);
        }
    }

    public ContentUri findByCode(int code) {
        ContentUri contentUri = uriCodes.get(code);
        if (contentUri != null) {
            return contentUri;
        } else {
            throw new UnsupportedOperationException("Unknown uri with code " + code);
        }
    }
}
