// Written in the form view binding generates for res/layout/activity_splash_screen.xml.
package com.seldenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.seldenor.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the views of the inflated splash-screen layout. The root is itself the
 * drawer, so rootView and forgotDrawer refer to the same object.
 */
public final class ActivitySplashScreenBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout forgotDrawer;

  public final FrameLayout forgotRightMenuFrame;

  private ActivitySplashScreenBinding(DrawerLayout rootView, DrawerLayout forgotDrawer,
      FrameLayout forgotRightMenuFrame) {
    this.rootView = rootView;
    this.forgotDrawer = forgotDrawer;
    this.forgotRightMenuFrame = forgotRightMenuFrame;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplashScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false, so the root is added at most once, by the addView below,
    // while a non-null parent still supplies layout params. When attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySplashScreenBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: each lookup stores its id first, so a failed lookup breaks out with id naming
    // the missing view for the exception below.
    missingId: {
      // The root is cast rather than looked up, so a root that is not a DrawerLayout throws
      // ClassCastException here.
      DrawerLayout forgotDrawer = (DrawerLayout) rootView;

      id = R.id.forgot_right_menu_frame;
      FrameLayout forgotRightMenuFrame = rootView.findViewById(id);
      if (forgotRightMenuFrame == null) {
        break missingId;
      }

      return new ActivitySplashScreenBinding((DrawerLayout) rootView, forgotDrawer,
          forgotRightMenuFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
