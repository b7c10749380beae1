/*
 * Sets up media-style notification display. On API 21 and up it fills a platform
 * Notification.MediaStyle with the compact-view indices and the session token, and the
 * content-view hooks return null. Below 21 it builds RemoteViews layouts by hand and leaves the
 * style unset. Chained setters store state for the hooks to read later: compact indices, session
 * token, cancel-button flag and cancel intent. Each button view comes from one shared layout. The
 * compact view shows up to three chosen entries of a.b and the big view shows the first five, with
 * the cancel button shown or hidden by the flag.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

public class MediaStyleBuilder extends w6.e {

    /**
     * Indices into a.b, in display order. Null means the compact view gets no buttons and
     * MediaStyle keeps its default.
     */
    public int[] actionsInCompactView = null;
    public MediaSessionCompat.Token mediaSessionToken;
    /**
     * Only set below API 21 (see setShowCancelButton), so on 21 and up it stays false.
     */
    public boolean showCancelButton;
    public PendingIntent cancelButtonIntent;

    public MediaStyleBuilder() {
    }

    /**
     * Null fields are skipped, so the style keeps its defaults for them. The compat token's
     * getToken() is cast to the platform MediaSession.Token, a type that exists from API 21, where
     * a(v6) calls this.
     */
    public Notification.MediaStyle applyMediaStyle(Notification.MediaStyle style) {
        if (this.actionsInCompactView != null) {
            style.setShowActionsInCompactView(this.actionsInCompactView);
        }

        if (this.mediaSessionToken != null) {
            style.setMediaSession((MediaSession.Token) this.mediaSessionToken.getToken());
        }

        return style;
    }


    /**
     * Stores the varargs array itself. If the caller passes an existing array, later changes to it
     * show here.
     */
    public MediaStyleBuilder setActionsInCompactView(
            int... actionsArray) {
        this.actionsInCompactView = actionsArray;
        return this;
    }

    /**
     * On API 21 and up, installs a fresh MediaStyle on the Notification.Builder from builder.a().
     * Below that, it only marks the notification ongoing when the cancel button is enabled.
     */
    @Override
    public void a(v6 builder) {
        if (Build.VERSION.SDK_INT >= 21) {
            Notification.Builder notificationBuilder = builder.a();
            Notification.MediaStyle style = new Notification.MediaStyle();
            applyMediaStyle(style);
            notificationBuilder.setStyle(style);
        } else if (this.showCancelButton) {
            builder.a().setOngoing(true);
        }

    }

    /**
     * A null from action.a() marks a tombstone: the button still shows its icon but gets no click
     * intent. The content description is set only on API 15 and up.
     */
    public final RemoteViews buildActionRemoteViews(w6.a action) {
        boolean tombstone = action.a() == null;
        RemoteViews button = new RemoteViews(a.a.getPackageName(), NotificationLayouts.notification_media_action);
        button.setImageViewResource(NotificationViewIds.action0, action.e());
        if (!tombstone) {
            button.setOnClickPendingIntent(NotificationViewIds.action0, action.a());
        }

        if (Build.VERSION.SDK_INT >= 15) {
            button.setContentDescription(NotificationViewIds.action0, action.j());
        }

        return button;
    }

    /**
     * The layout comes from this.a(false, media layout, true). Old children of media_actions are
     * removed before buttons are added, so a rebuild does not duplicate them.
     */
    public RemoteViews buildCompactContentView() {
        RemoteViews view = this.a(false, this.getMediaLayoutId(), true);
        int numActions = a.b.size();
        // Compact indices beyond the third are ignored. For example, indices {4, 0, 2, 1} give
        // min(4, 3) = 3 buttons, for entries 4, 0 and 2.
        int numActionsToShow = this.actionsInCompactView == null ? 0 : Math.min(this.actionsInCompactView.length, 3);
        view.removeAllViews(NotificationViewIds.media_actions);
        if (numActionsToShow > 0) {
            for (int i = 0; i < numActionsToShow; ++i) {
                // Throws when there are more compact entries than actions, or when an entry names
                // an action past the last. For example, 2 actions and 3 indices give "action 2 out
                // of bounds (max 1)".
                if (i >= numActions || this.actionsInCompactView[i] >= numActions) {
                    throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", new Object[]{Integer.valueOf(i), Integer.valueOf(numActions - 1)}));
                }

                w6.a action = a.b.get(this.actionsInCompactView[i]);
                RemoteViews button = buildActionRemoteViews(action);
                view.addView(NotificationViewIds.media_actions, button);
            }
        }

        if (showCancelButton) {
            // 8 and 0 are View.GONE and View.VISIBLE. The end padder gives way to the cancel
            // button, whose alpha comes from an integer resource.
            view.setViewVisibility(NotificationViewIds.end_padder, 8);
            view.setViewVisibility(NotificationViewIds.cancel_action, 0);
            view.setOnClickPendingIntent(NotificationViewIds.cancel_action, this.cancelButtonIntent);
            view.setInt(NotificationViewIds.cancel_action, "setAlpha", a.a.getResources().getInteger(NotificationIntegers.cancel_button_image_alpha));
        } else {
            view.setViewVisibility(NotificationViewIds.end_padder, 0);
            view.setViewVisibility(NotificationViewIds.cancel_action, 8);
        }

        return view;
    }

    public int getMediaLayoutId() {
        return NotificationLayouts.notification_template_media;
    }

    @Override
    public RemoteViews c(v6 builder) {
        // Returns null on API 21 and up, where the MediaStyle set in a(v6) applies. Below that it
        // returns the hand-built compact view.
        return Build.VERSION.SDK_INT >= 21 ? null : this.buildCompactContentView();
    }

    public MediaStyleBuilder setMediaSession(MediaSessionCompat.Token token) {
        this.mediaSessionToken = token;
        return this;
    }

    public MediaStyleBuilder setCancelButtonIntent(PendingIntent pendingIntent) {
        this.cancelButtonIntent = pendingIntent;
        return this;
    }

    /**
     * On API 21 and up the call has no effect, so the flag keeps its prior value.
     */
    public MediaStyleBuilder setShowCancelButton(boolean show) {
        if (Build.VERSION.SDK_INT < 21) {
            this.showCancelButton = show;
        }

        return this;
    }

    /**
     * Shows the first five entries of a.b in order and ignores actionsInCompactView. The button
     * count also picks the layout through getBigLayoutId. Unlike the compact view, this does not
     * touch end_padder.
     */
    public RemoteViews buildBigContentView() {


        int numActions = Math.min(a.b.size(), 5);
        boolean ignoreContentView = false;
        RemoteViews big = this.a(ignoreContentView, this.getBigLayoutId(numActions), false);
        big.removeAllViews(NotificationViewIds.media_actions);
        if (numActions > 0) {
            for (int i = 0; i < numActions; ++i) {
                w6.a action = a.b.get(i);
                RemoteViews button = buildActionRemoteViews(action);
                big.addView(NotificationViewIds.media_actions, button);
            }
        }
        if (showCancelButton) {
            big.setViewVisibility(NotificationViewIds.cancel_action, View.VISIBLE);
            big.setInt(NotificationViewIds.cancel_action, "setAlpha", a.a.getResources().getInteger(NotificationIntegers.cancel_button_image_alpha));
            big.setOnClickPendingIntent(NotificationViewIds.cancel_action, this.cancelButtonIntent);
        } else {
            big.setViewVisibility(NotificationViewIds.cancel_action, View.GONE);
        }
        return big;
    }

    @Override
    public RemoteViews b(v6 builder) {
        // Same split as c(v6): null on API 21 and up, otherwise the hand-built big view.
        return Build.VERSION.SDK_INT >= 21 ? null : this.buildBigContentView();
    }

    /**
     * Up to three buttons use the narrow big layout. For example, 4 or 5 buttons use the full one.
     */
    public int getBigLayoutId(int numActions) {
        return numActions <= 3 ? NotificationLayouts.notification_template_big_media_narrow : NotificationLayouts.notification_template_big_media;
    }
}
