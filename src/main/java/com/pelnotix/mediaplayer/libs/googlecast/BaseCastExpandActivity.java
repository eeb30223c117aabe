package com.pelnotix.mediaplayer.libs.googlecast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The expanded cast controller that the cast notification opens.
 */
public class BaseCastExpandActivity extends ExpandedControllerActivity {
}
