/*
 * Returning true marks every editor action as handled, so no default handling follows.
 */
package app.ui.listener;

import android.view.KeyEvent;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    return true;
  }

}
