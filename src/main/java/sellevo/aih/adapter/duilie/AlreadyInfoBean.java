/*
 * Declares an empty serializable bean with no fields or methods.
 */
package sellevo.aih.adapter.duilie;

import java.io.Serializable;

public class AlreadyInfoBean implements  Serializable{

	
}
