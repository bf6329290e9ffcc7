// Written in the form view binding generates for res/layout/layout_toolbar.xml.
package com.seldenor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.seldenor.R;
import java.lang.NullPointerException;
import java.lang.String;

public final class LayoutToolbarBinding {
  public final Button back;

  public final TextView toolbarTitle;

  private LayoutToolbarBinding(Button back, TextView toolbarTitle) {
    this.back = back;
    this.toolbarTitle = toolbarTitle;
  }

  public static LayoutToolbarBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutToolbarBinding(back, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
