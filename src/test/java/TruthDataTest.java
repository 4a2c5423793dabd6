/*
 * Checks TruthData on reference files. The clock time of the first DATE_TIME becomes the offset,
 * and story times are counted from it. The video is named after the first DOCNO, and NEWS STORY
 * becomes the type news. The boundaries at both ends of a 30-minute video are not evaluated.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TruthDataTest {

	@BeforeEach
	void reset() throws Exception {
		Fixture.reset();
		// A 30-minute length makes the window run from 0 to 1800 s at offset 0.
		Fixture.data("", "19980101_CNNa.mpg\t30:00:000\n");
	}

	@Test
	void loadsStoriesRelativeToTheFirstDateTime() throws Exception {
		Fixture.write("Reference/a.src_sgm", "<DOC>\n<DOCNO> CNN19980101.1130.0000 </DOCNO>\n"
			+ "<DOCTYPE> MISC </DOCTYPE>\n<DATE_TIME> 01/01/1998 11:30:10.5 </DATE_TIME>\n"
			+ "<END_TIME> 01/01/1998 11:30:40.00 </END_TIME>\n</DOC>\n<DOC>\n<DOCNO> ABC19980102.1130.0030 </DOCNO>\n"
			+ "<DOCTYPE> NEWS STORY </DOCTYPE>\n<DATE_TIME> 01/01/1998 11:30:40.00 </DATE_TIME>\n"
			+ "<END_TIME> 01/01/1998 11:31:00.25 </END_TIME>\n</DOC>\n");
		TruthData truth = new TruthData(new File(Fixture.TOP, "Reference/a.src_sgm"));
		assertEquals("19980101_CNNa.mpg", truth.getVideoFileName());
		assertEquals("11:30:10.50", truth.getOffset().toHHMMssString());
		// The times are taken from 11:30:10.5, so 11:30:40 gives 29.50 s and 11:31:00.25 gives
		// 49.75 s.
		assertEquals("0.00-29.50 misc, 29.50-49.75 news, ", ClippingTest.spans(truth.segmentation));
	}

	@Test
	void leavesTheEndsOfAHalfHourOut() throws Exception {
		// offset 0, 30 minutes: the boundaries at 0 and 1800 s are not evaluated
		TruthData truth = Fixture.truth(0, "NEWS", "11:30:00.00", "11:40:00.00", "MISC", "11:40:00.00", "12:00:00.00");
		truth.applyClippingPoints();
		// Only the boundary at 600 s is evaluated.
		assertEquals(1, truth.getNumberOfEvaluatedBoundaries());
	}
}
