import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Both sides are cut to the window that the reference and the video share. */
class ClippingTest {

	static final String A = "19980101_CNNa.mpg", D = "19980104_CBSa.mpg";

	@BeforeEach
	void reset() throws Exception {
		Fixture.reset();
		Fixture.data("", A + "\t5:00:000\n" + D + "\t31:00:000\n");
	}

	/** "begin-end type" of each [begin, end, type] story, in seconds. */
	static String spans(Vector stories) {
		StringBuilder s = new StringBuilder();
		for (Object o : stories) {
			Vector v = (Vector) o;
			s.append(v.get(0)).append('-').append(v.get(1)).append(' ').append(v.get(2)).append(", ");
		}
		return s.toString();
	}

	static VideoSubmission video(String name, int offset, String stories) throws Exception {
		return new VideoSubmission(false, Fixture.fileResult("<fileResult src=\"" + name + "\">" + stories + "</fileResult>"),
			Fixture.align(name, offset));
	}

	@Test
	void referenceIsClippedAtTheOffsetAndAtTheEndOfTheVideo() throws Exception {
		// 5-minute video, offset 2.5 s: the window is 2.5 s to 302.5 s
		TruthData truth = Fixture.truth(250, "MISC", "11:30:00.00", "11:30:30.00", "NEWS", "11:30:30.00", "11:35:00.00",
			"NEWS", "11:35:00.00", "11:35:10.00", "MISC", "11:35:10.00", "11:35:20.00");
		Vector clipped = truth.applyClippingPoints();
		assertEquals("2.50-30.00 misc, 30.00-300.00 news, 300.00-302.50 news, ", spans(truth.segmentation));
		assertEquals("0.00-2.50 misc, 302.50-310.00 news, 310.00-320.00 misc, ", spans(clipped));
		// the boundaries at 2.5 s and 302.5 s are clipping points
		assertEquals(2, truth.getNumberOfEvaluatedBoundaries());
	}

	@Test
	void submissionIsClippedBeforeTheOffsetAndAfter1800Seconds() throws Exception {
		// 31-minute video, offset -3 s: the window is 3 s to 1803 s
		VideoSubmission sub = video(D, -300,
			"<story bTime=\"0\"/><story bTime=\"1\"/><story bTime=\"10\"/><story bTime=\"1800\"/>");
		assertEquals("3.00-10.00 , 10.00-1800.00 , 1800.00-1803.00 , ", spans(sub.segmentation));
		assertEquals("0.00-1.00 , 1.00-3.00 , 1803.00-1860.00 , ", spans(sub.clippedSub));
		assertEquals(2, sub.getNumberOfEvaluatedBoundaries());
	}

	@Test
	void storyEndingAtTheClipPointIsKept() throws Exception {
		TruthData truth = Fixture.truth(0, "NEWS", "19:00:00.00", "19:04:30.00", "MISC", "19:04:30.00", "19:05:00.00");
		truth.applyClippingPoints();
		assertEquals("0.00-270.00 news, 270.00-300.00 misc, ", spans(truth.segmentation));
		// offset 3 s: the upper clip point is 1797 s
		VideoSubmission sub = video(D, 300, "<story bTime=\"0\"/><story bTime=\"1500\"/><story bTime=\"1797\"/>");
		assertEquals("0.00-1500.00 , 1500.00-1797.00 , ", spans(sub.segmentation));
		assertEquals("1797.00-1860.00 , 0.00-0.00 , ", spans(sub.clippedSub));
	}
}
