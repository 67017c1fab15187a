/*
 * Constructing it loads the platform fade-in and fade-out animations through AnimationLoader.
 */
package app.ui.preload;

import app.anim.AnimationLoader;

public class ResourcePreloader {

  public ResourcePreloader() {
    AnimationLoader.load(android.R.anim.fade_in);
    AnimationLoader.load(android.R.anim.fade_out);
  }

}
