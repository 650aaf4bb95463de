/*
 * Declares a one-method callback contract whose single method takes one string argument.
 */
package sellevo.jiekou;

public interface RefreshInterface {
    void refreshActivity(String name);
}
