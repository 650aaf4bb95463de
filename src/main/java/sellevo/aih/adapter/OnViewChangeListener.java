/*
 * Declares a single callback that receives an int argument.
 */
package sellevo.aih.adapter;

public interface OnViewChangeListener {
    public void OnViewChange(int view);
}
