/*
 * Checks that TimeBase reads each input format into a whole number of hundredths of a second and
 * formats it back. For example, the length "2:03:450" (2 min, 3 s, 450 ms) gives 12345, and an
 * alignment of -1.5 gives -150.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeBaseTest {

	static int parse(String time, String type) {
		return new TimeBase(time, type).getint();
	}

	@Test
	void parsesEachInputTypeToHundredths() {
		assertEquals(372350, parse("01:02:03.5", "src_sgm"));
		assertEquals(372345, parse("01:02:03.45", "src_sgm"));
		assertEquals(1245, parse("12.45", "submission"));
		assertEquals(1250, parse("12.5", "submission"));
		assertEquals(1200, parse("12", "submission"));
		assertEquals(12345, parse("2:03:450", "length"));
		assertEquals(-150, parse("-1.5", "alignment"));
		assertEquals(325, parse("3.25", "alignment"));
	}

	@Test
	void formatsAsSecondsAndAsHoursMinutesSeconds() {
		assertEquals("123.45", new TimeBase(12345).toString());
		assertEquals("-0.05", new TimeBase(-5).toString());
		// Hours and minutes stay unpadded, but the hundredths always take two digits, so 5
		// hundredths prints as .05.
		assertEquals("1:2:3.50", new TimeBase(372350).toHHMMssString());
		assertEquals("1:2:3.05", new TimeBase(372305).toHHMMssString());
	}
}
