/*
 * Builds one DOM "video" element that reports how a submission's story boundaries compare with the
 * truth data for one video file. The constructor copies counts and the five-part result
 * distribution out of the VideoSubmission and TruthData, derives recall and precision, then calls
 * createTree. createTree sets the video attributes and appends one child per result category, plus
 * the reference and submission story lists. Every node comes from the Document passed in, and
 * getTree hands back the finished element.
 */
import com.sun.xml.tree.XmlDocument;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DistributionTree {
    /**
     * Replaced by the constructor's document argument before any node is created, so every element
     * belongs to the caller's Document and can be appended into it.
     */
    Document document = new XmlDocument();
    VideoSubmission videosub;
    TruthData truth;
    /**
     * Five entries from returnResultBoundaryDistribution: index 0 insertions, 1 deletions, 2
     * matches, 3 clipped reference boundaries, 4 clipped submission boundaries; the create methods
     * read these fixed indices.
     */
    Vector resultDistribution = new Vector();
    Element video;
    String fileName;
    TimeBase length;
    int nbBoundDet=0;
    int nbBoundRef=0;
    int nbBoundSub=0;
    int nbBoundDetSub=0;
    float recall;
    float precision;
    /**
     * The assignments must precede createTree, which reads the document, the distribution and
     * every count set here. Both detection counts pass the same 5.0 tolerance, so recall and
     * precision are judged alike.
     */
    DistributionTree(VideoSubmission videosub,TruthData truth, Document document){
        this.videosub = videosub;
        this.truth=truth;
        this.document=document;
        this.resultDistribution=this.videosub.returnResultBoundaryDistribution();
        this.fileName=this.videosub.getVideoFileName();
        this.length=this.videosub.getMPEG1Length();
        this.nbBoundDet=this.videosub.getNumbersOfReferenceBoundariesDetectedOneFile(5.0);
        this.nbBoundRef=this.truth.getNumberOfEvaluatedBoundaries();
        this.nbBoundSub=this.videosub.getNumberOfEvaluatedBoundaries();
        this.nbBoundDetSub=this.videosub.getNbDetectedBoundaries(5.0);
        // The cast applies to the numerator first, so the division is done in float: 45 detected
        // of 50 reference boundaries gives 0.9. A zero denominator gives NaN or Infinity rather
        // than an exception.
        this.recall = (float) nbBoundDet/nbBoundRef;
        this.precision = (float) nbBoundDetSub/nbBoundSub;
        this.createTree();
    }

    /**
     * Non-null once construction finishes, because the constructor calls createTree; calling
     * createTree again replaces it with a fresh element.
     */
    public Element getTree(){
        return video;
    }

    public void createTree(){
        video=document.createElement("video");
//<!ATTLIST video src CDATA #REQUIRED>
//<!ATTLIST video length CDATA #REQUIRED>
//<!ATTLIST video Offset CDATA #IMPLIED>
//<!ATTLIST video NumberBoundariesEvaluatedInSubmission CDATA #IMPLIED>
//<!ATTLIST video NumberBoundariesEvaluatedInTruth CDATA #IMPLIED>
//<!ATTLIST video NumberBoundariesFoundInSub CDATA #IMPLIED>
//<!ATTLIST video NumberBoundariesFoundInTruth CDATA #IMPLIED>
//<!ATTLIST video Recall CDATA #IMPLIED>
//<!ATTLIST video Precision CDATA #IMPLIED>

        video.setAttribute("src",fileName);
        // Offset records the submission's alignment, the same shift used to convert times in the
        // reference and submission story lists.
        video.setAttribute("length",length.toString());
        video.setAttribute("Offset",videosub.getAlign().toString());
        video.setAttribute("NumberBoundariesEvaluatedInSubmission",Integer.toString(nbBoundSub));
        video.setAttribute("NumberBoundariesEvaluatedInTruth",Integer.toString(nbBoundRef));
        video.setAttribute("NumberBoundariesFoundInSub",Integer.toString(nbBoundDetSub));
        video.setAttribute("NumberBoundariesFoundInTruth",Integer.toString(nbBoundDet));
        video.setAttribute("Recall",Float.toString(recall));
        video.setAttribute("Precision",Float.toString(precision));

        Element match=createMatch();
        Element insertion=createInsertion();
        Element deletion=createDeletion();
        Element clippedref=createClippedRef();
        Element clippedsub=createClippedSub();
        Element reference=createReference();
        Element referenceafterclipping=createReferenceAfterClipping();
	    Element submission=createSubmission();
	    Element submissionafterclipping=createSubmissionAfterClipping();
        // Append order, not creation order, fixes the child order in the output: clipped
        // submission, clipped reference, match, insertion, deletion, then the four story lists.
        video.appendChild(clippedsub);
        video.appendChild(clippedref);
	    video.appendChild(match);
        video.appendChild(insertion);
        video.appendChild(deletion);
        video.appendChild(reference);
        video.appendChild(referenceafterclipping);
        video.appendChild(submission);
        video.appendChild(submissionafterclipping);

    }

    public Element createMatch(){
        Element match=document.createElement("Match");
        // Each match entry is a Vector whose first item is already a String time, copied as TimeD
        // without conversion.
        Enumeration enumeration=((Vector)this.resultDistribution.get(2)).elements();
        while(enumeration.hasMoreElements()){
            Vector match2 = (Vector)enumeration.nextElement();
            Element boundary = document.createElement("Boundary");
            boundary.setAttribute("TimeD",(String)match2.get(0));
            match.appendChild(boundary);
        }
        return match;
    }

    public Element createInsertion(){
        Element insertion=document.createElement("Insertion");
        Enumeration enumeration=((Vector)this.resultDistribution.get(0)).elements();
        while(enumeration.hasMoreElements()){
            Vector insertion2 = (Vector)enumeration.nextElement();
            Element element = document.createElement("Boudary");
            element.setAttribute("TimeD",(String)insertion2.get(0));

            insertion.appendChild(element);
        }
        return insertion;
    }

    public Element createDeletion(){
        Element deletion=document.createElement("Deletion");
        // Deletion entries hold a TimeBase at index 0, which is shifted by the truth offset and
        // written as TimeA in HHMMss form, whereas insertions and matches keep their stored string
        // as TimeD.
        Enumeration enumeration=((Vector)this.resultDistribution.get(1)).elements();
        while(enumeration.hasMoreElements()){
            Vector del=(Vector)enumeration.nextElement();
            Element element = document.createElement("Boudary");

            TimeBase td=((TimeBase)del.get(0)).add(truth.getOffset());
            element.setAttribute("TimeA",td.toHHMMssString());
            deletion.appendChild(element);
        }
        return deletion;
    }

    public Element createClippedRef(){
        Element clippedref=document.createElement("ClippedRef");
        // Clipped reference boundaries are handled like deletions: shifted by the truth offset and
        // written as TimeA.
        Enumeration enumeration=((Vector)this.resultDistribution.get(3)).elements();
        while(enumeration.hasMoreElements()){
            Vector clipped = (Vector)enumeration.nextElement();
            Element element = document.createElement("Boundary");
            TimeBase td=((TimeBase)clipped.get(0)).add(truth.getOffset());
            element.setAttribute("TimeA",td.toHHMMssString());
            clippedref.appendChild(element);
        }
        return clippedref;
    }

    public Element createClippedSub(){
        Element clippedsub=document.createElement("ClippedSub");
        Enumeration enumeration=((Vector)this.resultDistribution.get(4)).elements();
        while(enumeration.hasMoreElements()){
            Vector clipped = (Vector)enumeration.nextElement();
            Element element = document.createElement("Boundary");
            // Clipped submission boundaries are written unshifted as TimeD.
            element.setAttribute("TimeD",((TimeBase)clipped.get(0)).toString());
            clippedsub.appendChild(element);
        }
        return clippedsub;
    }

	public Element createReference(){
        Element reference=document.createElement("ReferenceBeforeClipping");
        // Each truth story follows the addOneStory layout of start, end and type; only start and
        // type are written.
        for(Enumeration tp=truth.segmentationBeforeClipping.elements(); tp.hasMoreElements(); ){
			Vector ref=(Vector)tp.nextElement();
			Element boundary=document.createElement("Story");
	    	    TimeBase tb = (TimeBase)ref.get(0);
		    // bTimeD puts the truth start on the submission timeline by subtracting the alignment:
		    // with alignment 30, a truth start of 100 gives bTimeA 100 and bTimeD 70.
		    TimeBase tbd = new TimeBase(tb.getint()-videosub.getAlign().getint()); 
		    boundary.setAttribute("bTimeA",tb.toString());
		    boundary.setAttribute("bTimeD",tbd.toString());
		    boundary.setAttribute("Type",(String)ref.get(2));
			
		   	reference.appendChild(boundary);
				
		}
	return reference;
	}

	public Element createReferenceAfterClipping(){
        Element reference=document.createElement("ReferenceAfterClipping");
        // Same conversion as createReference, over the clipped truth segmentation.
        for(Enumeration tp=truth.segmentation.elements(); tp.hasMoreElements(); ){
			Vector ref=(Vector)tp.nextElement();
			Element boundary=document.createElement("Story");
	    	    TimeBase tb = (TimeBase)ref.get(0);
		    TimeBase tbd = new TimeBase(tb.getint()-videosub.getAlign().getint()); 
		    boundary.setAttribute("bTimeA",tb.toString());
		    boundary.setAttribute("bTimeD",tbd.toString());
		    boundary.setAttribute("Type",(String)ref.get(2));
			
		   	reference.appendChild(boundary);
				
		}
	return reference;
	}
	
	
	public Element createSubmission(){

        Element submission=document.createElement("SubmissionBeforeClipping");
        for(Enumeration sub=videosub.segmentationBeforeClipping.elements(); sub.hasMoreElements(); ){
			Vector boundary=(Vector)sub.nextElement();
			Element element = document.createElement("Story");
	    	    TimeBase tb = (TimeBase)boundary.get(0);
		    // The reverse of the reference conversion: the submission start is bTimeD, and adding
		    // the alignment gives bTimeA, so start 70 with alignment 30 yields bTimeA 100.
		    TimeBase tbd = new TimeBase(tb.getint()+videosub.getAlign().getint()); 
		    element.setAttribute("bTimeD",tb.toString());
		    element.setAttribute("bTimeA",tbd.toString());
		    element.setAttribute("Type",(String)boundary.get(2));
			
		   	submission.appendChild(element);
				
		}
	return submission;
	}

	public Element createSubmissionAfterClipping(){

        Element submission=document.createElement("SubmissionAfterClipping");
        for(Enumeration sub=videosub.segmentation.elements(); sub.hasMoreElements(); ){
			Vector boundary=(Vector)sub.nextElement();
			Element element = document.createElement("Story");
	    	    TimeBase tb = (TimeBase)boundary.get(0);
		    	element.setAttribute("bTimeD",tb.toString());
		    	// Shifts with TimeBase.add rather than int arithmetic to give bTimeA for the
		    	// clipped submission story.
		    	element.setAttribute("bTimeA",tb.add(videosub.getAlign()).toString());
		    	element.setAttribute("Type",(String)boundary.get(2));
			
		   	   submission.appendChild(element);
				
		}
	return submission;
	}
	
}
