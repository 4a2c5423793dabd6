/*
 * Runs the whole evaluation through main, as a user starts it, on files written into the folders
 * next to the working folder, then reads the scores back from the XML result of the group. Each
 * test starts from emptied folders and two identical references for videos A and B. The test
 * writes the alignment and length tables, then a run file under Submissions/teamA, calls
 * Fixture.run with 5 and the group name, and parses Result/ResultteamA.xml. The tests cover
 * untyped boundary scoring, typed news-length scoring, missing videos and argument errors.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The four jobs, through main as a user starts it, read back from the result file. */
class StorySegmentationEvaluationTest {

	static final String A = "19980101_CNNa.mpg", B = "19980102_ABCa.mpg", C = "19980103_NBCa.mpg";
	/**
	 * Every video lasts 5 minutes, so each evaluation window ends 300 s after the video's offset.
	 */
	static final String LENGTHS = A + "\t5:00:000\n" + B + "\t5:00:000\n" + C + "\t5:00:000\n";

	@BeforeEach
	void reset() throws Exception {
		Fixture.reset();
		// 0-30 misc, 30-120 news, 120-240 news, 240-300 misc
		for (String docno : new String[] {"CNN19980101", "ABC19980102"})
			Fixture.reference(docno, "MISC", "11:30:00.00", "11:30:30.00", "NEWS STORY", "11:30:30.00", "11:32:00.00",
				"NEWS STORY", "11:32:00.00", "11:34:00.00", "MISC", "11:34:00.00", "11:35:00.00");
	}

	/**
	 * The run element's typed attribute chooses between boundary scoring ("no") and news-segment
	 * scoring ("yes"). Condition 1, sysId s and priority 2 come back joined as the SysId "1_s_2".
	 */
	static String run(String typed, String... videos) {
		StringBuilder s = new StringBuilder("<r><storySegmentationRunResult typed=\"" + typed
			+ "\" sysId=\"s\" priority=\"2\" condition=\"1\">");
		for (String v : videos) s.append(v);
		return s.append("</storySegmentationRunResult></r>").toString();
	}

	static String video(String name, String stories) {
		return "\n<fileResult src=\"" + name + "\">\n" + stories + "</fileResult>";
	}

	/**
	 * Fails unless the whole document holds exactly one element of the tag, naming the tag in the
	 * message.
	 */
	static Element only(Document d, String tag) {
		NodeList l = d.getElementsByTagName(tag);
		assertEquals(1, l.getLength(), tag);
		return (Element) l.item(0);
	}

	/**
	 * Joins, in document order, the attribute of every element of the tag below parent; an element
	 * without it adds an empty word.
	 */
	static String attributes(Element parent, String tag, String name) {
		StringBuilder s = new StringBuilder();
		NodeList l = parent.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++) s.append(((Element) l.item(i)).getAttribute(name)).append(' ');
		return s.toString().trim();
	}

	@Test
	void scoresStoryBoundariesOfAnUntypedRun() throws Exception {
		// B is shifted by 2.5 s, so its submitted times are compared 2.5 s later.
		Fixture.data(A + " 0\n" + B + " 2.5\n", LENGTHS);
		Fixture.write("Submissions/teamA/s.xml", run("no",
			video(A, "<story bTime=\"0\"/><story bTime=\"29\"/><story bTime=\"150\"/>"),
			video(B, "<story bTime=\"0\"/><story bTime=\"28\"/><story bTime=\"117.5\"/>")));
		Fixture.run("5", "teamA");
		Document d = Fixture.result("teamA");
		Element run = only(d, "Run");
		// A: 3 reference boundaries; B: 4, its start at the 2.5 s offset left out
		assertEquals("7", d.getDocumentElement().getAttribute("NumberBoundariesEvaluatedInAllTruth"));
		assertEquals("1_s_2", run.getAttribute("SysId"));
		// A's 29 s and 150 s and B's 28 s and 117.5 s are evaluated; each video's boundary at 0 s
		// is left out.
		assertEquals("4", run.getAttribute("NumberBoundariesEvaluatedInSubmission"));
		// A's 29 s matches 30 s, and B's 28 s and 117.5 s, plus 2.5 s, give 30.5 s and 120 s, both
		// matches. That makes 3 found on each side, a recall of 3 of 7 and a precision of 3 of 4.
		assertEquals("3", run.getAttribute("NumberBoundariesFoundInSub"));
		assertEquals("3", run.getAttribute("NumberBoundariesFoundInTruth"));
		// Float.toString gives the exact text that the result holds for the float.
		assertEquals(Float.toString(3f / 7), run.getAttribute("Recall"));
		assertEquals("0.75", run.getAttribute("Precision"));
		Element a = (Element) only(d, "Boundaries").getElementsByTagName("video").item(0);
		assertEquals(A, a.getAttribute("src"));
		assertEquals("29.00", attributes((Element) a.getElementsByTagName("Match").item(0), "Boundary", "TimeD"));
		assertEquals("150.00", attributes((Element) a.getElementsByTagName("Insertion").item(0), "Boudary", "TimeD"));
		// The missed reference boundaries at 120 s and 240 s are written as reference clock times,
		// offset by 11:30:00, with unpadded minutes and seconds.
		assertEquals("11:32:0.00 11:34:0.00",
			attributes((Element) a.getElementsByTagName("Deletion").item(0), "Boudary", "TimeA"));
		Element b = (Element) only(d, "Boundaries").getElementsByTagName("video").item(1);
		assertEquals("0.00 30.00 120.00 240.00",
			attributes((Element) b.getElementsByTagName("ReferenceBeforeClipping").item(0), "Story", "bTimeA"));
		// Clipping moves the reference's first start from 0 s to the 2.5 s offset, and the
		// submission keeps all three stories.
		assertEquals("2.50 30.00 120.00 240.00",
			attributes((Element) b.getElementsByTagName("ReferenceAfterClipping").item(0), "Story", "bTimeA"));
		assertEquals("0.00 28.00 117.50",
			attributes((Element) b.getElementsByTagName("SubmissionAfterClipping").item(0), "Story", "bTimeD"));
	}

	@Test
	void scoresNewsSegmentsOfATypedRun() throws Exception {
		// With its reference gone, only video A is scored.
		new File(Fixture.TOP, "Reference/ABC19980102.src_sgm").delete();
		Fixture.data(A + " 0\n", LENGTHS);
		// The submission reads misc 0-31, news 31-100, news 100-200, misc 200-260 and news 260-300
		// s, against a reference of misc 0-30, news 30-240 and misc 240-300 s.
		Fixture.write("Submissions/teamA/s.xml", run("yes", video(A, "<story bTime=\"0\" type=\"misc\"/>"
			+ "<story bTime=\"31\" type=\"news\"/><story bTime=\"100\" type=\"news\"/>"
			+ "<story bTime=\"200\" type=\"misc\"/><story bTime=\"260\" type=\"news\"/>")));
		Fixture.run("5", "teamA");
		Document d = Fixture.result("teamA");
		Element run = only(d, "Run");
		// news in common: 31-120 and 120-200, 169 s of 210 s in the reference and 209 s submitted
		assertEquals("169.00", run.getAttribute("LengthOfNewsIdentifiedInSubmission"));
		// NewsRecall divides the common news length by the reference news length, and
		// NewsPrecision divides it by the submitted news length (69 + 100 + 40 = 209 s).
		assertEquals(Float.toString(169f / 210), run.getAttribute("NewsRecall"));
		assertEquals(Float.toString(169f / 209), run.getAttribute("NewsPrecision"));
		Element stories = only(d, "Stories");
		// The segments are cut at the boundaries of both sides: 0, 30, 31, 100, 120, 200, 240 and
		// 260 s. The types agree from 0, 31, 100, 120 and 240 s and differ at 30-31, 200-240 and
		// 260-300 s.
		assertEquals("0.00 31.00 100.00 120.00 240.00",
			attributes((Element) stories.getElementsByTagName("Match").item(0), "Seg", "bTimeA"));
		Element noMatch = (Element) stories.getElementsByTagName("noMatch").item(0);
		assertEquals("30.00 200.00 260.00", attributes(noMatch, "Seg", "bTimeA"));
		assertEquals("misc misc news", attributes(noMatch, "Seg", "TypeSub"));
		assertEquals("news news misc", attributes(noMatch, "Seg", "TypeRef"));
		Element video = (Element) stories.getElementsByTagName("video").item(0);
		assertEquals("misc news news misc",
			attributes((Element) video.getElementsByTagName("ReferenceAfterClipping").item(0), "Story", "Type"));
		assertEquals("misc news news misc news",
			attributes((Element) video.getElementsByTagName("SubmissionBeforeClipping").item(0), "Story", "Type"));
	}

	@Test
	void reportsMissingVideosAndLeavesAVideoWithoutOffsetUntreated() throws Exception {
		Fixture.reference("NBC19980103", "NEWS", "11:30:00.00", "11:31:00.00", "NEWS", "11:31:00.00", "11:35:00.00");
		// B has an offset and a reference but no fileResult, while C has a fileResult and a
		// reference but no offset.
		Fixture.data(A + " 0\n" + B + " 0\n", LENGTHS);
		Fixture.write("Submissions/teamA/s.xml", run("no",
			video(A, "<story bTime=\"0\"/><story bTime=\"30\"/>"), video(C, "<story bTime=\"0\"/><story bTime=\"60\"/>")));
		String out = Fixture.run("5", "teamA");
		assertTrue(out.contains("offset not found for the video : " + C), out);
		Document d = Fixture.result("teamA");
		// C's boundary at 60 s has no offset and is not evaluated
		assertEquals("6", d.getDocumentElement().getAttribute("NumberBoundariesEvaluatedInAllTruth"));
		Element run = only(d, "Run");
		assertEquals(B, attributes(only(d, "VideosMissing"), "VideoMissing", "Name"));
		// The count of 2 takes in C, though the list names only B.
		assertEquals("2", run.getAttribute("NumberOfVideosMissing"));
		assertEquals(A, attributes(only(d, "Boundaries"), "video", "src"));
	}

	@Test
	void answersArgumentErrors() throws Exception {
		Fixture.data(A + " 0\n", LENGTHS);
		// A single argument prints the usage text.
		assertTrue(Fixture.run("5").startsWith("1 Usage : java StorySegmentationEvaluation [fuzzyfactor]"));
		// A group name with no folder under Submissions is refused before any result file is
		// written.
		assertTrue(Fixture.run("5", "nobody").contains("The path added in argument is not a directory"));
		assertFalse(new File(Fixture.TOP, "Result/Resultnobody.xml").exists());
	}
}
