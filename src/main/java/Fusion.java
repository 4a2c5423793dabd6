import java.util.Enumeration;
import java.util.Vector;

/**
 * this class gets all the boundary of a video (sub and ref) 
 * and also the common segment.
 */
public class Fusion {

	private VideoSubmission sub;
	private TruthData truth;
	private Vector time = new Vector();
	private Vector timeOrder = new Vector();
	
	/**
	 * Puts every submission and truth boundary on the truth time line by shifting submission times
	 * by the alignment. Both segmentations need at least one story, because getTimeOfBoundary
	 * reads story index -1 otherwise.
	 */
	public Fusion(VideoSubmission sub, TruthData truth){
		this.sub=sub;
		this.truth=truth;

	// Once both submission and truth are aligned, we need to get boundaries from both file
	// they are also already aligned which is good to know for he future comparison

		for(int i=1; i<sub.getNumberOfBoundaries()+1; i++){
			time.add(new TimeBase(sub.getTimeOfBoundary(i)+sub.getAlign().getint()));
		}
		for(int i=1; i<truth.getNumberOfBoundaries()+1;i++){
			time.add(new TimeBase(truth.getTimeOfBoundary(i)));
		}		 
		// melt empties time down to one element. Only timeOrder holds the merged result
		// afterwards.
		melt(time);
	}

	public void displayVector(Vector vector){
		String s="";

		for(Enumeration p=vector.elements();p.hasMoreElements();){
	
		TimeBase ti=(TimeBase)p.nextElement();
		s=s+" "+ti.getint();

		}
	System.out.println("time : "+s);
	}



	/** Check the smallest element from the time Vector
	* and insert it into a new vector
	* remove it from the old vector and call the method recursivly
	* once no element remain in the vector,
	* we have a sorted table of boundary
	**/
	public void melt( Vector vector){
	
	// This is a recursive selection sort. Each call moves the smallest value, keeping the first
	// one met on a tie, so recursion depth grows with the number of boundaries.
	TimeBase tempTimeBase=(TimeBase)vector.get(0);
	int int1=tempTimeBase.getint();

	/* check if vector has more than 1 element */

	if(vector.size()!=1){
	for(int i=1; i<vector.size();i++){
		TimeBase timebase2=(TimeBase)vector.get(i);
		int int2=timebase2.getint();
		if(int2<int1){
		int1=int2;
		tempTimeBase=timebase2;
		}
	}
	// Equal times are added only once, so [50,10,50,30] yields [10,30,50]. The recursion depends
	// on timeOrder being non-empty before the single-element branch reads its last element.
	if(timeOrder.size()>0){
	TimeBase timebasetemp=(TimeBase)timeOrder.lastElement();
		if(timebasetemp.getint()!=int1)
			timeOrder.add(new TimeBase(int1));
	}else
		timeOrder.add(new TimeBase(int1));

	// Only one occurrence is removed, so a duplicate comes back on a later pass and is dropped by
	// the check above.
	vector.remove(tempTimeBase);
	melt(vector);
	}else{
		TimeBase tempTimeBase2=(TimeBase)vector.get(0);
		TimeBase timebasetemp=(TimeBase)timeOrder.lastElement();
		if(timebasetemp.getint()!=int1)
			timeOrder.add(tempTimeBase2);
	}	
	}


	/**
	 * Sums the intervals between consecutive merged boundaries where both sides carry typeWanted.
	 * With fewer than two boundaries it returns 0.
	 */
	public TimeBase getLengthOfCommunStory(String typeWanted){
		TimeBase length=new TimeBase(0);
		for(int i=0;i<timeOrder.size()-1;i++){
			TimeBase start=(TimeBase)timeOrder.get(i);
			TimeBase end=(TimeBase)timeOrder.get(i+1);
		
			String sub_type=sub.getType(start, end);
			String truth_type=truth.getType(start, end);
			if(truth_type.equals(typeWanted)){
				if(sub_type.equals(truth_type)){
					//if they are the same type it's ok
					length=length.add(start.getDifferenceBetween(end));
					
				}
			}
		}
	return length;
	}


	/**
	 * Each interval falls into at most one list: equal and not "none" goes to match, exactly one
	 * "none" goes to clipped, and two different real types go to mismatch. An interval where both
	 * are "none" is dropped.
	 */
	public Vector[] getOutputDistribution(){
		Vector[] res=new Vector[3];
		Vector match=new Vector();
		Vector mismatch=new Vector();
		Vector clipped=new Vector();
		for(int i=0;i<timeOrder.size()-1;i++){
			TimeBase start=(TimeBase)timeOrder.get(i);
			TimeBase end=(TimeBase)timeOrder.get(i+1);
		
			String sub_type=sub.getType(start, end);
			String truth_type=truth.getType(start, end);

			// STORE MATCH
			if(sub_type.equals(truth_type) && (!truth_type.equals("none")) && (!sub_type.equals("none"))){
				Vector tempMatch=new Vector();
				tempMatch.add(start.toString());
				tempMatch.add(end.toString());
				tempMatch.add(sub_type);
				// The interval start is on the truth time line. It is shifted back by
				// offsetAnalogMinusDigital before looking up the submission's own story.
				tempMatch.add(sub.getBeginStoryForTime(new TimeBase(start.getint()-sub.offsetAnalogMinusDigital.getint())));
				tempMatch.add(truth.getBeginStoryForTime(start));
				match.add(tempMatch);
			}
			// STORE CLIPPED SEGMENT
			if((truth_type.equals("none")) || (sub_type.equals("none"))){
				if(!sub_type.equals(truth_type)){
					Vector tempClipped=new Vector();
					tempClipped.add(start.toString());
					tempClipped.add(end.toString());
					tempClipped.add(truth_type);
					tempClipped.add(sub.getBeginStoryForTime(new TimeBase(start.getint()-sub.offsetAnalogMinusDigital.getint())));
					tempClipped.add(truth.getBeginStoryForTime(start));
					clipped.add(tempClipped);
				}
			}
			// STORE MISMATCH SEGMENT 
			if(!sub_type.equals(truth_type)){
				if((!truth_type.equals("none")) && (!sub_type.equals("none"))){
					Vector tempMismatch=new Vector();
					tempMismatch.add(start.toString());
					tempMismatch.add(end.toString());
					tempMismatch.add(sub_type);
					tempMismatch.add(truth_type);
					tempMismatch.add(sub.getBeginStoryForTime(new TimeBase(start.getint()-sub.offsetAnalogMinusDigital.getint())));
					tempMismatch.add(truth.getBeginStoryForTime(start));
					mismatch.add(tempMismatch);
				}
			}
			
		}
		res[0]=match;
		res[1]=mismatch;
		res[2]=clipped;
		return res;
	}


}
