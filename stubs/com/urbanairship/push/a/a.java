// Stand-in for Urban Airship's custom-layout notification factory, under the name the app's code
// uses (com.urbanairship.push.a.a): the layout, icons and view ids a notification is built from,
// which the app's subclass sets.
package com.urbanairship.push.a;

import android.content.Context;

public class a {

    /** Layout of the notification. */
    protected int a;
    /** View id of the icon. */
    protected int b;
    /** View id of the subject. */
    protected int c;
    /** View id of the message. */
    protected int d;
    /** Large icon drawable. */
    protected int e;
    /** Small icon drawable. */
    protected int f;

    public a(Context context) {
    }
}
