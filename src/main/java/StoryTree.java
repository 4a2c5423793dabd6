/*
 * Builds one DOM "video" element that compares a single submitted video's news segments with its
 * reference. The constructor reads a result distribution and three news-time totals from the
 * VideoSubmission and TruthData, computes recall and precision, and then calls createTree, so
 * getTree returns a finished element. Each create method turns one list of that distribution, or
 * one segmentation of the submission or the reference, into a child element of Seg or Story
 * entries. All elements are created with the Document passed in, which is the document the caller
 * appends them to.
 */
import com.sun.xml.tree.XmlDocument;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/* This class erturns an xml tree  which contains all the result of the evaluation. It is only used to be fed within StorySegmentationEvaluation only. 
 * @see StorySegmentationEvaluation
 * 
 * Args : VideoSubmission 
 * Return : Element to insert in the xml file of the result file 
 */

public class StoryTree{

	/**
	 * The constructor replaces this with its argument, because DOM refuses to append a node that
	 * was created by another document.
	 */
	Document document = new XmlDocument(); 
	VideoSubmission videosub;
	TruthData truth;
	Vector resultDistribution = new Vector();
	Element video;
	String fileName;
	TimeBase length;
	int timeIdentifiedNews;
	int timeNewsSubmission;
	int timeNewsReference;
	float recall;
	float precision;
	
	/**
	 * The assignments must run in this order: resultDistribution and the three news totals have to
	 * be set before createTree reads them at the end.
	 */
	StoryTree(VideoSubmission videosub, TruthData truth,Document document ){
		this.timeNewsReference = 0;
		this.timeNewsSubmission = 0;
		this.timeIdentifiedNews = 0;
		this.videosub = videosub;
		this.truth = truth;
		this.document = document;
		// Read by index, so it must hold at least five vectors: 0 matched, 1 not matched, 2
		// missing in the submission, 3 clipped reference, 4 clipped submission.
		resultDistribution = this.videosub.returnResultStoryDistribution ();
		fileName = this.videosub.getVideoFileName();
		length = this.videosub.getVideoLength(); 
		timeIdentifiedNews = this.videosub.getTotalTimeIdentifiedOf("news");
		timeNewsSubmission = this.videosub.getTotalTimeOneStory("news") ;
		timeNewsReference = truth.getTotalTimeOneStory("news");
		// This is float division. With 30 identified, 40 in the reference and 60 submitted, recall
		// is 0.75 and precision is 0.5. A zero total gives NaN or Infinity rather than an
		// exception.
		recall = (float) timeIdentifiedNews / (float) timeNewsReference;
		precision = (float) timeIdentifiedNews / (float) timeNewsSubmission;

		createTree();
	}
	
	/**
	 * After construction this is never null, because the constructor always builds the tree.
	 */
	public Element getTree(){
		return video;
	}
	
	public void createTree(){

		TimeBase totalNewsRef = new TimeBase(timeNewsReference);
		TimeBase totalNewsSub = new TimeBase(timeNewsSubmission);
		TimeBase totalNewsId = new TimeBase(timeIdentifiedNews);
		
		// The news totals are integers, so each is wrapped in a TimeBase before it is written. The
		// length and the offset are already TimeBase values and use toString directly.
		video = document.createElement("video");
		video.setAttribute("src",fileName);
		video.setAttribute("length",length.toString());				
		video.setAttribute("Offset",videosub.getAlign().toString());
		video.setAttribute("TotalTimeNewsInRef",totalNewsRef.toString());
		video.setAttribute("TotalTimeNewsSub",totalNewsSub.toString());
		video.setAttribute("TotalTimeNewsIdentified",totalNewsId.toString());
		video.setAttribute("Recall",Float.toString(recall));
		video.setAttribute("Precision",Float.toString(precision));		

		// elem2 contain the news matched between ref and the submission
		Element elem2 = createMatch();
		// elem3 contain the news not-matched between ref and the submission
		Element elem3 = createNoMatch();
		// elem4 contain the news not returned by the submission
		Element elem4 = createMissing();

		// elem5 contain the clipped reference
		Element elem5 = createClippedRef();
		// elem6 contain the clipped submission
		Element elem6 = createClippedSub();

		// the segmentations before and after clipping
		Element elem7 = createReference();
		Element elem8 = createReferenceAfterClipping();
		Element elem9 = createSubmission();
		Element elem10 = createSubmissionAfterClipping();
		
		// The children appear in this order: ClippedSub, ClippedRef, Match, noMatch,
		// MissingInSubmission, then the four segmentations.
		video.appendChild(elem6);	
		video.appendChild(elem5);
		video.appendChild(elem2);		
		video.appendChild(elem3);
		video.appendChild(elem4);
		video.appendChild(elem7);
		video.appendChild(elem8);
		video.appendChild(elem9);
		video.appendChild(elem10);
	}

	public Element createMatch(){
		
		// Create trees of the Match
		Element elem10 = document.createElement("Match");	
		// Each entry holds the begin and end as strings, then the type, then the submitted story
		// start as a TimeBase, then the reference story start. The reference start is shifted by
		// the truth offset and written with toHHMMssString. An entry of any other type throws
		// ClassCastException.
		for (Enumeration e = ((Vector) resultDistribution.get(0)).elements() ; e.hasMoreElements() ;) {
			
			Vector v = (Vector) e.nextElement();
			Element elem20 = document.createElement("Seg");	
					
			elem20.setAttribute("bTimeA",(String) v.get(0));									
			elem20.setAttribute("eTimeA",(String) v.get(1));									
			elem20.setAttribute("Type",(String) v.get(2));									
			elem20.setAttribute("StorybTimeDSub",((TimeBase) v.get(3)).toString());									
			elem20.setAttribute("StorybTimeARef",((TimeBase) v.get(4)).add(truth.getOffset()).toHHMMssString());									
			elem10.appendChild(elem20);
		}
		return elem10;
	}

	public Element createNoMatch(){

		// Create trees of the NoMatch
		Element elem10 = document.createElement("noMatch");	
		// The layout is like Match, but it carries both the submitted and the reference type, so
		// the two story starts move up to indexes 4 and 5.
		for (Enumeration e = ((Vector) resultDistribution.get(1)).elements() ; e.hasMoreElements() ;) {
		
			Vector v = (Vector) e.nextElement();
			Element elem20 = document.createElement("Seg");				

			elem20.setAttribute("bTimeA",(String) v.get(0));									
			elem20.setAttribute("eTimeA",(String) v.get(1));									
			elem20.setAttribute("TypeSub",(String) v.get(2));									
			elem20.setAttribute("TypeRef",(String) v.get(3));								
			elem20.setAttribute("StorybTimeDSub",((TimeBase) v.get(4)).toString());								
			elem20.setAttribute("StorybTimeARef",((TimeBase) v.get(5)).add(truth.getOffset()).toHHMMssString());
			elem10.appendChild(elem20);
		}
		return elem10;
	}

	public Element createMissing(){

		// Create trees of the Missing
		Element elem10 = document.createElement("MissingInSubmission");	
		// Entries carry only the reference type, so the times sit at the same indexes as in Match.
		for (Enumeration e = ((Vector) resultDistribution.get(2)).elements() ; e.hasMoreElements() ;) {
		
			Vector v = (Vector) e.nextElement();
			Element elem20 = document.createElement("Se");				

			elem20.setAttribute("bTimeA",(String) v.get(0));									
			elem20.setAttribute("eTimeA",(String) v.get(1));									
			elem20.setAttribute("TypeRef",(String) v.get(2));									
			elem20.setAttribute("StorybTimeDSub",((TimeBase) v.get(3)).toString());									
			elem20.setAttribute("StorybTimeARef",((TimeBase) v.get(4)).add(truth.getOffset()).toHHMMssString());		
			
			elem10.appendChild(elem20);
		}

		return elem10;
	}	

	public Element createClippedRef(){

		// Create trees of the ClippedRef
		Element elem10 = document.createElement("ClippedRef");
		// Both ends are reference times and are shifted by the truth offset before formatting.
		// ClippedSub, by contrast, keeps its submission times unshifted.
		for (Enumeration e = ((Vector) resultDistribution.get(3)).elements() ; e.hasMoreElements() ;) {	
		
			Vector v = (Vector) e.nextElement();
			Element elem20 = document.createElement("Seg");									
			elem20.setAttribute("bTimeA",((TimeBase) v.get(0)).add(truth.getOffset()).toHHMMssString());									
			elem20.setAttribute("eTimeA",((TimeBase) v.get(1)).add(truth.getOffset()).toHHMMssString());									
			elem20.setAttribute("Type",(String) v.get(2));									
			elem10.appendChild(elem20);
		}

		return elem10;

	}	

	public Element createClippedSub(){

		// Create trees of the ClippedSub
		Element elem10 = document.createElement("ClippedSub");
		// Submission times are written with toString and no offset, under the bTimeD and eTimeD
		// names.
		for (Enumeration e = ((Vector) resultDistribution.get(4)).elements() ; e.hasMoreElements() ;) {
		
			Vector v = (Vector) e.nextElement();
			Element elem20 = document.createElement("Seg");				

			elem20.setAttribute("bTimeD",((TimeBase) v.get(0)).toString());									
			elem20.setAttribute("eTimeD",((TimeBase) v.get(1)).toString());									
			elem20.setAttribute("Type",(String) v.get(2));									
			elem10.appendChild(elem20);

		}

		return elem10;

	}

	// Create segmentation before truth clipping
	public Element createReference(){

		Element elem10 = document.createElement("ReferenceBeforeClipping");				
		// Only each story's start (index 0) and type (index 2) are written, and index 1 is
		// skipped. Times use toString without the truth offset, unlike Match and ClippedRef.
		for (Enumeration e = truth.segmentationBeforeClipping.elements() ; e.hasMoreElements() ;) {	
		
			Vector v = (Vector) e.nextElement();									
			Element elem20 = document.createElement("Story");									
			TimeBase tb1 = (TimeBase) v.get(0);

			elem20.setAttribute("bTimeA",tb1.toString());
			elem20.setAttribute("Type",(String) v.get(2));									
			elem10.appendChild(elem20);
		}
		return elem10;																					
	}	

	// create Segmentation after truth clipping
	public Element createReferenceAfterClipping(){

		Element elem10 = document.createElement("ReferenceAfterClipping");							
		// This reads truth.segmentation, the reference after clipping. Set beside
		// ReferenceBeforeClipping, it shows the effect of clipping on the reference.
		for (Enumeration e = truth.segmentation.elements() ; e.hasMoreElements() ;) {			
			Vector v = (Vector) e.nextElement();									
			Element elem20 = document.createElement("Story");									
			TimeBase tb1 = (TimeBase) v.get(0);

			elem20.setAttribute("bTimeA",tb1.toString());
			elem20.setAttribute("Type",(String) v.get(2));									
			elem10.appendChild(elem20);
		}	
		return elem10;																					
	}	

	// Create segmentation before submission clipping	
	public Element createSubmission(){

		Element elem10 = document.createElement("SubmissionBeforeClipping");				
		// This is the submission's segmentation before clipping. Its start is written under bTimeD
		// and gets no offset.
		for (Enumeration e = videosub.segmentationBeforeClipping.elements() ; e.hasMoreElements() ;) {	
		
			Vector v = (Vector) e.nextElement();									
			Element elem20 = document.createElement("Story");									
			TimeBase tb1 = (TimeBase) v.get(0);
					

			elem20.setAttribute("bTimeD",tb1.toString());
			elem20.setAttribute("Type",(String) v.get(2));									
			elem10.appendChild(elem20);
		}
		return elem10;																					
	}	

	public Element createSubmissionAfterClipping(){

		Element elem10 = document.createElement("SubmissionAfterClipping");							
		// This reads videosub.segmentation, the submission after clipping. It uses the same two
		// fields as the other segmentation lists.
		for (Enumeration e = videosub.segmentation.elements() ; e.hasMoreElements() ;) {			
			Vector v = (Vector) e.nextElement();									
			Element elem20 = document.createElement("Story");									
			TimeBase tb1 = (TimeBase) v.get(0);

			elem20.setAttribute("bTimeD",tb1.toString());
			elem20.setAttribute("Type",(String) v.get(2));									
			elem10.appendChild(elem20);
		}	
		return elem10;					
	}
}
