/*
 * Callback that receives the new checked state on each toggle.
 */
package unnamed;

public interface OnToggleListener {

  void onToggle(boolean checked);

}
