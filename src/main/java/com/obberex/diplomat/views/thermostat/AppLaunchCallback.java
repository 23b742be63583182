/*
 * Receives a LabeledItemVariant and wires the owning AudioDeviceItemView's level image and title
 * label for clicks. An enabled value installs the audio/video click listeners, and a remote owner
 * gets LyricLinkOpener listeners in their place. A null or disabled value removes both listeners,
 * while a key callback removes only the level image's.
 */
package com.obberex.diplomat.views.thermostat;

import com.obberex.diplomat.callbacks2.TypedCallback;
import com.obberex.diplomat.models.LabeledItemVariant;
import com.obberex.diplomat.security.DiplomatLog;

class AppLaunchCallback implements TypedCallback
{
    final AudioDeviceViewFactory.AudioDeviceItemView owner;
    final String label;
    AppLaunchCallback(AudioDeviceViewFactory.AudioDeviceItemView owner, String label) {
        this.owner = owner;
        this.label = label;
    }
    @Override
    public void onKeyReceived(Object key) {
        // The key is cast to Void, so only null is accepted. Only the level image loses its
        // listener; the title keeps whatever it had.
        this.clearClickListener((Void) key);
    }

    @Override
    public void onValueReceived(Object msg) {
        // Any value that is not a LabeledItemVariant fails the cast here.
        this.handleLaunchInfo((LabeledItemVariant) msg);
    }

    public void handleLaunchInfo(LabeledItemVariant o) {
        if (o != null && o.isEnabled()) {
            DiplomatLog.logDebug("Diplo/ZJOV/iVASL/", "We are able to launch this device's app");
            // setOnClickListener makes a view clickable. The setClickable calls below keep it
            // clickable, and remote items replace these listeners.
            this.owner.m_levelimage.setOnClickListener(new AudioVideoClickListener(this));
            this.owner.titleLabel.setOnClickListener(new AudioVideoClickListener2(this));
            if (this.owner.m_levelimage != null) {
                this.owner.m_levelimage.setClickable(true);
                this.owner.titleLabel.setClickable(true);
                // For remote owners, the second setOnClickListener call on each view overrides the
                // one made just above.
                if (this.owner.isRemote) {
                    this.owner.m_levelimage.setOnClickListener(new LyricLinkOpener(this));
                    this.owner.titleLabel.setOnClickListener(new LyricLinkOpener2(this));
                }
            }
        } else {
            // Null or disabled values both end up here, leaving neither view with a listener.
            this.owner.m_levelimage.setOnClickListener(null);
            this.owner.titleLabel.setOnClickListener(null);
        }
    }

    public void clearClickListener(Void key) {
        this.owner.m_levelimage.setOnClickListener(null);
    }
}
