/*
 * Declares a one-method callback contract whose single method takes an integer group identifier.
 */
package sellevo.jiekou;

public interface GroupContactInterface {
    void refreshContact(int groupId);
}
