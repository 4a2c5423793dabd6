import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Evaluate a story segmentation submission
 * The following assumptions are made :
 * - All the boundaries in the submission must be within the interval [clippingStartPoint, clippingEndPoint]. 
 * 	 If they are not, the ones that are outside this interval will be automatically filter out 
 * - All the boundaries detected in the reference files are within the interval [clippingStartPoint, clippingEndPoint]
 * 
 * To run the evaluation : java StorySegmentationEvaluation [fuzzyfactor] [directory of the submission]
 * Be careful : 
 * - 	the path to the src_sgm reference files is hard coded this means that you hace to run the soft in the default directory
 * 		in order to fix this, you just have to change the line 
 * 		final File directoryTruth = new File("../Reference/") 
 * 
 * To change the path of the submission, respectively the path of the result file, just change the field pathSubmission, respectively pathResult
 *
 */
public class StorySegmentationEvaluation {

	// XML document of the result
	Document document = new XmlDocument();
	/**
	 * The root is created by document so it can be appended to it. Every element added below must
	 * also come from this document.
	 */
	Element resultStory = document.createElement("ResultStorySegmentationEvaluation");

	// fuzzyfactor for the recall and precision of the story boundaries
	private double fuzzyfactor;

	// Reference data
	public Vector listTruth;
	final File directoryTruth = new File("../Reference/");
		
	// Submission data
	final String pathSubmission = "../Submissions/";
	final String pathResult = "../Result/";
	final String datafile = "../Data/";			
	private String nameGroup;
	final int numberOfRun = 10;
	Submission sub;

	// Measures of each run of one submission
	float[] storyBoundaryRecallRun = new float[numberOfRun];
	float[] storyBoundaryPrecisionRun = new float[numberOfRun];
	float[] newsSegmentRecallRun = new float[numberOfRun];
	float[] newsSegmentPrecisionRun = new float[numberOfRun];

	// Misc data
	Vector offsets;

	// statistics over the test set
	int totalLengthOfNewsInTruth = 0;
	int totalLengthOfMiscInTruth = 0;
	int totalNumberOfRefBoundaries = 0;

	// Constructor
	public StorySegmentationEvaluation(double fuzzyfactor, String nameGroup ){
		
		// First of create tree of the result
		this.fuzzyfactor = fuzzyfactor;
        listTruth = loadTruthData();
        this.nameGroup = nameGroup;
        document.appendChild(resultStory);
        
		// load dataoffsets and initialisation of statistics over the test set
		offsets = loadOffsets();
		File directorySub = new File(pathSubmission + nameGroup);

		// Returning here skips write(), so no result file is produced.
		if (!directorySub.isDirectory ()){
			System.out.println("The path added in argument is not a directory");
			return;
        } 
		 
		// These totals read the offsets, so loadOffsets must run first. They work on clones, so
		// clipping and the treated flag leave listTruth unchanged.
		totalLengthOfNewsInTruth = getGlobalTotalTimeofOneStoryAllTruth("news");
		totalLengthOfMiscInTruth = getGlobalTotalTimeofOneStoryAllTruth("misc");
		totalNumberOfRefBoundaries = getGlobalNumberOfEvaluatedBoundariesinAllTruth();
	
	    // For every submission
		final File[] childs = directorySub.listFiles(new GenericFileFilter("*.xml"));

		// Fill the result tree with global statistics over the test set
		resultStory.setAttribute("NumberBoundariesEvaluatedInAllTruth",Integer.toString(totalNumberOfRefBoundaries));
		resultStory.setAttribute("TotalLengthOfNewsInAllTruth",new TimeBase(totalLengthOfNewsInTruth).toString());		
		resultStory.setAttribute("TotalLengthOfMiscInAllTruth",new TimeBase(totalLengthOfMiscInTruth).toString());	
			
		for (int ii = 0; ii < childs.length; ii++) {	
			
			System.out.println("\n"+childs[ii].getName()+" in process...\n");
			sub = new Submission(childs[ii]);

			// The runs of all submission files are appended to the same root, in file order.
			for (Enumeration e = getRunsEvaluated().elements() ; e.hasMoreElements() ;){
				Element elem = (Element) e.nextElement();
				// append the run to the result
				resultStory.appendChild(elem);
			}	
		}			
						
		// write the xml file with the system answer
		write();	
	}
	
	public Vector getRunsEvaluated(){
		
		// define measures
		int nbBoundariesEvaluatedInTruth = 0;
		int nbBoundariesFoundInSub;
		int nbBoundariesEvaluatedInSub = 0;
		int nbBoundariesFoundInTruth = 0;
		int nbVideos;
		int videosTreated = 0;
		
		int nbNewsIdentified = 0;
		int lengthOfNewsInSub = 0;			
		int lengthOfNewsInTruth = 0;
		
		Vector runs = new Vector();
		// fill the tree document
		Element elem;
		// The per-run arrays hold numberOfRun entries, so a submission file may hold at most 10
		// runs.
		for ( int n = 0 ; n < getNumberOfRunSubmitted(sub) ; n++){		

			// create tree of all the run			
		 	videosTreated = 0;
		 	nbBoundariesFoundInTruth = 0;
			nbBoundariesFoundInSub = 0;
			nbBoundariesEvaluatedInSub = 0;
			nbBoundariesEvaluatedInTruth = 0;
			nbNewsIdentified = 0;
			lengthOfNewsInSub = 0;
			lengthOfNewsInTruth = 0;
				
			elem = document.createElement("Run");
			Element elem1 = document.createElement("Boundaries");
			Element elem2 = document.createElement("Stories");
			Node sys = (Node) sub.getRun().get(n);			
			nbVideos = getNumberOfVideoSubmitted(sys);
			
			// A count mismatch only prints a warning; the run is still scored.
			if (nbVideos != listTruth.size())
				System.out.println("The number of the videos contained in that run is not equal to the number of sources, however this run is gonna be evaluated");
			
			elem.appendChild(getVideosMissing(sys));
		
			/*
			 * evaluate the submission for every video submitted
			 */
			for (int videoNum = 0 ; videoNum < nbVideos ; videoNum++){
				// reload the reference for every video
				listTruth = loadTruthData();
				// The reference list was just reloaded from disk, so each video is matched against
				// freshly parsed TruthData rather than against objects already handed to an
				// earlier video.

				/*
				 * Parse the submitted video of run n
				 */
				VideoSubmission videosub = new VideoSubmission(sub.getTyped(sys), sub.getVideo(videoNum,sys),this.offsets);
				
				// A video that is not treated adds nothing to any count. It shows up in
				// NumberOfVideosMissing, which is the reference count minus videosTreated.
				if (videosub.treated == true){
					videosTreated ++;
					/*
					 * Search the truth Data
					 */
			
					TruthData truth = getTruth(videosub);
					if (truth == null)
						System.out.println("The src_sgm file wasn't found for this video");
				
					/*
					 * Evaluation of the submission
					 */
		
					videosub.setTruthData(truth);
		
					if (truth.treated == true){
						
						/*
						 *	Evaluate the distribution of Boundary
						 */
										
						DistributionTree elemBoundaryTree = new DistributionTree(videosub, truth, document);
						// Appending elem1 or elem2 again for later videos still leaves a single
						// child, because DOM appendChild moves a node that is already in the tree.
						elem1.appendChild(elemBoundaryTree.getTree());
						elem.appendChild(elem1);
										
						nbBoundariesEvaluatedInSub += videosub.getNumberOfEvaluatedBoundaries();
						nbBoundariesFoundInTruth += videosub.getNumbersOfReferenceBoundariesDetectedOneFile(fuzzyfactor);
						nbBoundariesEvaluatedInTruth +=  truth.getNumberOfEvaluatedBoundaries();
						nbBoundariesFoundInSub += videosub.getNbDetectedBoundaries(this.fuzzyfactor) ;
				
						/*
						*  Evaluate the distribution of the news segments
						*/
			
						if (sub.getTyped(sys) == true){
							/*
							 * the fuzzy factor is not use in the news segmentation problem
							 */
							nbNewsIdentified += videosub.getTotalTimeIdentifiedOf("news");
							// This applies to typed runs only. The fuzzy factor plays no part
							// here, and the news figures are times rather than boundary counts.
							lengthOfNewsInSub += videosub.getTotalTimeOneStory("news");
							lengthOfNewsInTruth += truth.getTotalTimeOneStory("news");
							StoryTree elemStoryTree = new StoryTree(videosub, truth, document);
							elem2.appendChild(elemStoryTree.getTree());
						}
						elem.appendChild(elem2);
					}
				}
			}

			/*
			 * Run evaluation
			 */
			
			/*
			 * Evaluate the recall and precision scores of the story boundary
			 */
			storyBoundaryRecallRun[n] = (float)(nbBoundariesFoundInTruth)/(float)totalNumberOfRefBoundaries;
			// Boundary recall, on the line above, divides by the boundary count of the whole
			// reference set, so videos missing from a run lower recall. Precision divides only by
			// boundaries evaluated in treated videos. Example: 120 found of 200 reference
			// boundaries gives recall 0.6. A zero denominator gives NaN or Infinity, not an
			// exception.
			storyBoundaryPrecisionRun[n] = (float)(nbBoundariesFoundInSub)/(float)nbBoundariesEvaluatedInSub;

			/*
			 * Evaluate the recall and the precision scores of the news segments
			 */
			if (sub.getTyped(sys) == true){
				// News recall also divides by the news length of the whole test set, not the
				// length summed over treated videos. Example: 300 identified, with 1200 in the
				// reference and 400 submitted, gives recall 0.25 and precision 0.75.
				newsSegmentRecallRun[n] = (float) (nbNewsIdentified)/(float)totalLengthOfNewsInTruth;
				newsSegmentPrecisionRun[n] = (float) (nbNewsIdentified)/(float)lengthOfNewsInSub;	
			}
			String typed;
			if (sub.getTyped(sys) == true)
				typed = "yes";
			else
				typed = "no";

			String condition = Integer.toString(sub.getCondition(sys));
			String priority = Integer.toString(sub.getPriority(sys));
			
			// Example: condition 1, system id "x" and priority 2 give SysId "1_x_2".
			elem.setAttribute("SysId",condition+"_"+sub.getSysId(sys)+"_"+priority);
			elem.setAttribute("Condition",condition);
			elem.setAttribute("Priority",priority);
			elem.setAttribute("Typed",typed);
			elem.setAttribute("NumberOfVideosMissing", Integer.toString(listTruth.size()-videosTreated));
			elem.setAttribute("NumberBoundariesEvaluatedInSubmission",Integer.toString(nbBoundariesEvaluatedInSub));
			elem.setAttribute("NumberBoundariesFoundInSub",Integer.toString(nbBoundariesFoundInSub));
			elem.setAttribute("NumberBoundariesFoundInTruth",Integer.toString(nbBoundariesFoundInTruth));
			elem.setAttribute("Recall",Float.toString(storyBoundaryRecallRun[n]));
			elem.setAttribute("Precision",Float.toString(storyBoundaryPrecisionRun[n]));
				
							
			if (sub.getTyped(sys) == true){
							
				elem.setAttribute("TotalLengthOfNewsInSubmission", new TimeBase(lengthOfNewsInSub).toString());
				elem.setAttribute("LengthOfNewsIdentifiedInSubmission", new TimeBase(nbNewsIdentified).toString());	
				elem.setAttribute("NewsRecall",Float.toString(newsSegmentRecallRun[n]));
				elem.setAttribute("NewsPrecision",Float.toString(newsSegmentPrecisionRun[n]));		
			}
			runs.add(elem);
		}
		return runs;			
	}

	/*
	 * Extract the offset data in loadOffset, if the video file is not found in the list, the truth data is marked as not treated and the offset 0 is returned
	 */
	public TimeBase getAlignementOfPossibleSubmission(TruthData truth){
		
		Vector dataOfOneSource;
		int isInListOffset = 0;
		TimeBase alignDigMinAna = new TimeBase(0);
		
		// The match is by exact name against the first column, and the first matching entry wins.
		// With no match the truth is marked untreated as a side effect and offset 0 is returned.
		for (int i = 0 ; i < offsets.size() ; i++){
			dataOfOneSource = (Vector) offsets.get(i);
			String name = (String) dataOfOneSource.get(0);
			String refName = truth.getVideoFileName();

			if ( name.equals(refName)){
				alignDigMinAna = (TimeBase)(dataOfOneSource.get(1));
				isInListOffset = 1;
				break;
			}
		}
		if (isInListOffset == 0){
			truth.treated = false;
		}	
		return alignDigMinAna;
	}

	public int getGlobalNumberOfEvaluatedBoundariesinAllTruth(){

		Vector listTruthClone = copylistTruth(listTruth);
		int totalNumberOfBoundaries = 0;

		for (int i = 0 ; i < listTruthClone.size() ; i++){
			
			TruthData truthCopy = (TruthData) listTruthClone.get(i);
			truthCopy.offsetAnalogMinusDigital = getAlignementOfPossibleSubmission(truthCopy);

			// Only references with an offset entry add boundaries. The time totals below also
			// count references without one, clipped with offset 0.
			if (truthCopy.treated == true){
				truthCopy.applyClippingPoints();	
				totalNumberOfBoundaries += truthCopy.getNumberOfEvaluatedBoundaries();
			}
		}
		return totalNumberOfBoundaries;
	}

	public Vector copylistTruth(Vector listTruth){
		
		Vector listTruthCopy =  new Vector();
		
		for (Enumeration e = listTruth.elements() ; e.hasMoreElements() ;) {
			Object truth = ((TruthData) e.nextElement()).clone();
			listTruthCopy.add(truth);
		}	
		return listTruthCopy;
	}
	
	public int getGlobalTotalTimeofOneStoryAllTruth(String type){

		Vector listTruthClone = copylistTruth(listTruth);
		int totalTimeOfOneTypeAllTruth = 0;

		for (int i = 0 ; i < listTruthClone.size() ; i++){
			TruthData truthCopy = (TruthData) listTruthClone.get(i);
			truthCopy.offsetAnalogMinusDigital = getAlignementOfPossibleSubmission(truthCopy);
			truthCopy.applyClippingPoints();	
			totalTimeOfOneTypeAllTruth += truthCopy.getTotalTimeOneStory(type);
		}
		return totalTimeOfOneTypeAllTruth;
	}

	/*
	 *  Save the results of the evaluation in the XML format in the file Result<nameGroup>.xml
	 */
	public void write(){
		try {
			// Example: nameGroup "teamA" writes ../Result/ResultteamA.xml. A write error, such as a
			// missing Result directory, is printed and ends the program with status 1.
			String output = pathResult + "Result" + nameGroup + ".xml";
			FileWriter writer = new FileWriter(output);
			((XmlDocument) document).write(writer, "ISO-8859-1");
			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

	/*
	 * Return the videos referenced in listTruth and which are not submitted
	 */
	public Element getVideosMissing(Node sys){
		
		Element files = document.createElement("VideosMissing");
		for ( int numVideo = 0 ; numVideo < listTruth.size() ; numVideo++){
			int found = 0;
			// A reference video is listed as missing when no submitted fileResult has the same
			// file name. The two-argument VideoSubmission is built only to read that name.
			int nbVideos = getNumberOfVideoSubmitted(sys);				
			String nameVideo = ((TruthData) listTruth.get(numVideo)).getVideoFileName();
			for (int videoNum = 0 ; videoNum < nbVideos ; videoNum++){
				
				String nameVideoSubmission;
				Node video = sub.getVideo(videoNum, sys);
				VideoSubmission videosub = new VideoSubmission(sub.getTyped(sys),video);
				nameVideoSubmission = videosub.getVideoFileName();
				if (nameVideo.equals(nameVideoSubmission)){
					found = 1;
					break;
				}	
			}
			if (found == 0){
				Element elemVideoMissing = document.createElement("VideoMissing");
				elemVideoMissing.setAttribute("Name",nameVideo);
				files.appendChild(elemVideoMissing);
			}
		}
		return files;
	}

	/*
	 * Return the number of run which will be evaluated in the submission
	 */
	public int getNumberOfRunSubmitted(Submission sub){
		Node root = sub.getRoot();
		int nbr = 0;
		// a file that could not be parsed has no root and no run
		if (root == null) return 0;
		Node item;
		NodeList subRuns = root.getChildNodes();
		for ( int i = 0 ; i < subRuns.getLength() ; i++){
			item = subRuns.item(i);
			// Only direct children named exactly storySegmentationRunResult are counted; text
			// nodes between elements fail the name test.
			if ( item.getNodeName().equals("storySegmentationRunResult"))
				nbr ++;
		}
		if (nbr == 0)
			System.out.println("Impossible to find Videos in that run, please check the xml structure, you must find the element <storySegmentationRunResult>");
		return nbr;
	}
	/*
	 * Return the number of videos per submitted run
	 */
	public int getNumberOfVideoSubmitted(Node sys){
	
		int nbr = 0;
		NodeList listVideos = sys.getChildNodes();
		Node item;
		
		 for (int i = 0; i < listVideos.getLength(); i++) {
			item = listVideos.item(i);
			if (item.getNodeName().equals("fileResult"))
				nbr ++;
		}
		
		if (nbr == 0)
			System.out.println("Impossible to find Videos in that run, please check the xml structure, you must find the element <fileResult>");
		return nbr;
	}
	
	public String getExtension(File f) {
		if(f != null) {
			String filename = f.getName();
			// i > 0 rejects names that start with the dot, and the upper bound rejects a trailing
			// dot. Lowercasing lets "a.SRC_SGM" match. A null result never equals "src_sgm".
			int i = filename.lastIndexOf('.');
			if(i>0 && i<filename.length()-1)
				return filename.substring(i+1).toLowerCase();
		}
		return null;
	}
	
	/**
	 * getTruth searches in listTruth the truth data corresponding to the video added in argument
	 * @param videosub the submitted video
	 */
	public TruthData getTruth(VideoSubmission videosub){
		System.out.println("search Truth for this video file");
		String nameVideo = videosub.getVideoFileName();
		// When no name matches, a default TruthData is returned, never null.
		TruthData truth = new TruthData();
		int found = 0;
		
		for(int k = 0 ; k < listTruth.size() ; k++){
			TruthData truth1 = (TruthData) listTruth.get(k);
			if (truth1.getVideoFileName().equals(nameVideo)){
				System.out.println("Truth found for the video : "+ truth1.getVideoFileName());
				truth = truth1;
				found = 1;
				break;
			}
		}
		if (found == 0)
			System.out.println("impossible to find the truth data for the video : "+ nameVideo);	           	
		return truth;
	}

	/**
	 * loadTruthData searches all the src_sgm files from a defined directory 
	 */
	public Vector loadTruthData(){
		
		Vector jobs = new Vector();

		if ( directoryTruth.isDirectory () ){
        	
            // Get directory contents 
            File[] allchilds = directoryTruth.listFiles();
      
            // listFiles gives no guaranteed order, so the order of listTruth follows the file
            // system.
            for ( int i=0; i < allchilds.length; i++ ){
            	if ("src_sgm".equals(getExtension(allchilds[i])))
            		jobs.add(new TruthData(allchilds[i]));
            
            }
        } else {
            // An empty list is returned, so every total becomes zero.
            System.out.println("the directory of the the src_sgm is not correct");
        }
        return jobs;
	  }

	// Parse the file "alignment.txt.final"
	public Vector loadOffsets() {
		
		 System.out.println("Loading Offsets");
		 

		try {
		/*
		 * Initialize
		 */
		Vector totalResult = new Vector();
		FileInputStream ibs  = new FileInputStream(new File(datafile + "alignment.txt.final"));
		InputStreamReader isr = new InputStreamReader(ibs);
		LineNumberReader input = new LineNumberReader(isr);

		// ligne of the file
		String line;
		/*
		 * Parse ligne by ligne, skipping the header and separator lines
		 */
		while ((line = input.readLine()) != null) 
			if (!(line.startsWith("-")) && !(line.startsWith("name")) && !line.startsWith("File")){
				// Lines starting with "-", "name" or "File" are skipped. Every other line needs at
				// least two whitespace-separated fields: the video name, then the alignment. A
				// blank line or a line with a single field throws.
				Vector result = new Vector();
				String parse[] = line.split("\\s+");
				String nameVideo = parse[0];
				TimeBase align = new TimeBase(parse[1],"alignment");
				result.add(nameVideo);
				result.add(align);
				totalResult.add(result);
			}
		input.close();
		return totalResult;
		} catch( Exception e ) {
			 System.out.println("error in loading offsets");
			 e.printStackTrace();
			 // Any failure here ends the program with exit status 1, and the return after it is
			 // never reached.
			 System.exit(1);
			 return null;
		}	
	}
	
	public static void main(String args[]) {
		// Any other argument count only prints the usage line.
		if(args.length != 2){
			System.out.println(args.length+" Usage : java StorySegmentationEvaluation [fuzzyfactor] [directory of the submission] ");			
		}
		else{
			new StorySegmentationEvaluation(Double.parseDouble(args[0]),args[1]);
		}
	}	
}
