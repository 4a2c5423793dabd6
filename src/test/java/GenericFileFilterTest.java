/*
 * Checks which file names GenericFileFilter accepts for patterns of a name part and an extension
 * part, and that the directory "." passes by default but not when the second constructor argument
 * is false.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class GenericFileFilterTest {

	@Test
	void acceptsByPattern() {
		assertTrue(new GenericFileFilter("*.xml").accept(new File("run.xml")));
		assertFalse(new GenericFileFilter("*.xml").accept(new File("run.xml.bak")));
		// A name with no extension still matches a pattern of any name and any extension.
		assertTrue(new GenericFileFilter("*.*").accept(new File("notes")));
		assertTrue(new GenericFileFilter("run.*").accept(new File("run.xml")));
		assertFalse(new GenericFileFilter("run.*").accept(new File("runs.xml")));
		assertFalse(new GenericFileFilter("run.xml").accept(new File("run.xml")));
		assertTrue(new GenericFileFilter("*.xml").accept(new File(".")));
		assertFalse(new GenericFileFilter("*.xml", false).accept(new File(".")));
	}
}
