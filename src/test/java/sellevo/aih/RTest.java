/*
 * Walks every nested class of R and, for each int field, asks the runtime resources for an
 * identifier with the same name and type. Any name the resources define must map to the field's
 * value, and at least one name must resolve.
 */
package sellevo.aih;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that res/ defines and R.java names keeps R.java's number. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
	@Test
	public void definedResourcesKeepTheirRNumbers() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Styleable ints are attribute indexes, not resource ids, so getIdentifier has
				// nothing to match them against.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "sellevo.aih");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		// Fails instead of passing vacuously when no name resolved at all, for example under a
		// wrong package name.
		assertEquals(true, checked > 0);
	}
}
