import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A submission shifted by 2.5 s against a reference with boundaries at 100 s and 200 s. */
class VideoSubmissionTest {

	static final String A = "19980101_CNNa.mpg";

	TruthData truth;

	@BeforeEach
	void reset() throws Exception {
		Fixture.reset();
		Fixture.data("", A + "\t5:00:000\n");
		// setTruthData gives it the submission's offset
		truth = Fixture.truth(0, "NEWS", "11:30:00.00", "11:31:40.00", "NEWS", "11:31:40.00", "11:33:20.00",
			"MISC", "11:33:20.00", "11:35:00.00");
	}

	VideoSubmission video(boolean typed, String stories) throws Exception {
		VideoSubmission sub = new VideoSubmission(typed,
			Fixture.fileResult("<fileResult src=\"" + A + "\">" + stories + "</fileResult>"), Fixture.align(A, 250));
		sub.setTruthData(truth);
		return sub;
	}

	@Test
	void matchesWithinTheFuzzyFactorEdgeIncluded() throws Exception {
		// 92.5 s + 2.5 s lies 5 s before 100 s; 202.51 s + 2.5 s lies 5.01 s after 200 s
		VideoSubmission sub = video(false, "<story bTime=\"0\"/><story bTime=\"92.5\"/><story bTime=\"202.51\"/>");
		assertEquals(1, sub.getNbDetectedBoundaries(5.0));
		assertEquals(1, sub.getNumbersOfReferenceBoundariesDetectedOneFile(5.0));
		assertEquals("[[92.50, ]]", sub.match.toString());
		assertEquals("[[202.51, ]]", sub.insertion.toString());
		assertEquals("[[200.00, misc]]", sub.deletion.toString());
	}

	@Test
	void mergesBoundariesOfBothSidesForTheCommonNewsLength() throws Exception {
		// shifted by 2.5 s the submission's boundaries are 2.5, 100, 202.5 and 302.5 s; the
		// reference's, clipped at 2.5 s, are 2.5, 100, 200 and 300 s
		VideoSubmission sub = video(true,
			"<story bTime=\"0\" type=\"news\"/><story bTime=\"97.5\" type=\"news\"/><story bTime=\"200\" type=\"misc\"/>");
		Fusion fusion = new Fusion(sub, truth);
		assertEquals("197.50", fusion.getLengthOfCommunStory("news").toString());
		Vector[] distribution = fusion.getOutputDistribution();
		assertEquals("2.50 100.00 202.50 ", starts(distribution[0]));
		assertEquals("200.00 ", starts(distribution[1]));
		assertEquals("300.00 ", starts(distribution[2]));
	}

	static String starts(Vector segments) {
		StringBuilder s = new StringBuilder();
		for (Object o : segments) s.append(((Vector) o).get(0)).append(' ');
		return s.toString();
	}
}
