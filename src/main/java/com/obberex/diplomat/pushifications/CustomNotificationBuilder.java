package com.obberex.diplomat.pushifications;

import android.content.Context;

import com.legrand.intuity.R;
import com.urbanairship.push.a.a;
import com.urbanairship.w;

/**
 * A custom notification builder that uses the app's own notification layout
 */
public class CustomNotificationBuilder extends a {

    /**
     * Default constructor.
     *
     * @param context The application's context.
     */
    public CustomNotificationBuilder(Context context) {
        super(context);
    }

    /**
     * Full constructor.
     *
     * @param context The application's context.
     * @param customThemeEnabled flag forwarded to the Urban Airship instance
     */
    public CustomNotificationBuilder(Context context, boolean customThemeEnabled) {
        // The one-argument constructor runs first, so the layout, icon and view ids assigned below
        // override anything it set. The flag is passed on through the library call at the end
        // rather than kept on this builder.
        this(context);
        a = R.layout.notification;
        e = R.drawable.app_launcher_icon;
        f = R.drawable.ic_notification;
        b = R.id.icon;
        d = R.id.message;
        c = R.id.subject;
        w.a().o().e(customThemeEnabled);
    }
}
