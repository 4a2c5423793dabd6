import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The tests run from target/run, so the program's ../Reference, ../Data, ../Submissions and
 * ../Result are folders of target/. This writes them and reads the result back.
 */
class Fixture {

	static final File TOP = new File("..");

	/** Empties the input and result folders. */
	static void reset() throws IOException {
		for (String name : new String[] {"Reference", "Data", "Submissions", "Result"}) {
			File dir = new File(TOP, name);
			if (dir.isDirectory())
				for (File f : Files.walk(dir.toPath()).map(p -> p.toFile()).toArray(File[]::new))
					if (f.isFile()) f.delete();
			dir.mkdirs();
		}
	}

	static void write(String path, String text) throws IOException {
		File f = new File(TOP, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	/**
	 * A reference file for the video of docno (e.g. "CNN19980101"), one story per triple of type,
	 * begin and end ("11:30:00.00").
	 */
	static void reference(String docno, String... typeBeginEnd) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < typeBeginEnd.length; i += 3)
			s.append("<DOC>\n<DOCNO> ").append(docno).append(".1130.").append(i).append(" </DOCNO>\n")
				.append("<DOCTYPE> ").append(typeBeginEnd[i]).append(" </DOCTYPE>\n")
				.append("<DATE_TIME> 01/01/1998 ").append(typeBeginEnd[i + 1]).append(" </DATE_TIME>\n")
				.append("<END_TIME> 01/01/1998 ").append(typeBeginEnd[i + 2]).append(" </END_TIME>\n</DOC>\n");
		write("Reference/" + docno + ".src_sgm", s.toString());
	}

	/** The reference of the video 19980101_CNNa.mpg, read back with the given alignment offset. */
	static TruthData truth(int offset, String... typeBeginEnd) throws Exception {
		reference("CNN19980101", typeBeginEnd);
		TruthData truth = new TruthData(new File(TOP, "Reference/CNN19980101.src_sgm"));
		truth.offsetAnalogMinusDigital = new TimeBase(offset);
		return truth;
	}

	/** Alignment lines "name offset" and length lines "name&lt;TAB&gt;m:s:ms". */
	static void data(String alignment, String lengths) throws IOException {
		write("Data/alignment.txt.final", "name offset\n------\n" + alignment);
		write("Data/lengthTableTestCollection.txt", lengths);
	}

	/** Runs main from the working folder and returns what it printed. */
	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			StorySegmentationEvaluation.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	static Document result(String group) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new File(TOP, "Result/Result" + group + ".xml"));
	}

	/** The first fileResult of an XML text. */
	static Node fileResult(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes())).getElementsByTagName("fileResult").item(0);
	}

	/** The alignment vector as StorySegmentationEvaluation.loadOffsets builds it. */
	static Vector align(String name, int centiseconds) {
		Vector entry = new Vector();
		entry.add(name);
		entry.add(new TimeBase(centiseconds));
		Vector all = new Vector();
		all.add(entry);
		return all;
	}
}
