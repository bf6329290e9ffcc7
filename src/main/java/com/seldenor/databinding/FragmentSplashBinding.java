// Written in the form view binding generates for res/layout/fragment_splash.xml.
package com.seldenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.seldenor.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Typed references to the four id-bearing views of the splash fragment layout. bind returns an
 * instance only when all four are found.
 */
public final class FragmentSplashBinding {
  private final LinearLayout rootView;

  public final TextView loadingtxt;

  public final LinearLayout loginTapToRetry;

  /**
   * Typed as ProgressBar, so a view with this id of another type throws ClassCastException when
   * bind assigns it.
   */
  public final ProgressBar lottieAnimationView;

  public final TextView reconnectservertext;

  private FragmentSplashBinding(LinearLayout rootView, TextView loadingtxt,
      LinearLayout loginTapToRetry, ProgressBar lottieAnimationView, TextView reconnectservertext) {
    this.rootView = rootView;
    this.loadingtxt = loadingtxt;
    this.loginTapToRetry = loginTapToRetry;
    this.lottieAnimationView = lottieAnimationView;
    this.reconnectservertext = reconnectservertext;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentSplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the addView below attaches the view exactly once when asked.
    // In that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSplashBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The first null lookup breaks out with id still set to that view's id. For example, with no
    // login_tap_to_retry in the layout, lottieAnimationView and reconnectservertext are not
    // searched, and the exception names login_tap_to_retry.
    missingId: {
      id = R.id.loadingtxt;
      TextView loadingtxt = rootView.findViewById(id);
      if (loadingtxt == null) {
        break missingId;
      }

      id = R.id.login_tap_to_retry;
      LinearLayout loginTapToRetry = rootView.findViewById(id);
      if (loginTapToRetry == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      ProgressBar lottieAnimationView = rootView.findViewById(id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.reconnectservertext;
      TextView reconnectservertext = rootView.findViewById(id);
      if (reconnectservertext == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all four lookups have succeeded.
      return new FragmentSplashBinding((LinearLayout) rootView, loadingtxt, loginTapToRetry,
          lottieAnimationView, reconnectservertext);
    }
    // The resource name of the id that failed becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
