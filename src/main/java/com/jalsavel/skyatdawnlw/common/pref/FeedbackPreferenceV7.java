package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.jalsavel.common.R;

/**
 * Backward compatible version of {@link FeedbackPreference}
 */
public class FeedbackPreferenceV7 extends Preference {

  public FeedbackPreferenceV7(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Support-library twin of FeedbackPreference; both constructors end here and set the same
   * layout.
   */
  public FeedbackPreferenceV7(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setLayoutResource(R.layout.base_preference_feedback);
  }
}
