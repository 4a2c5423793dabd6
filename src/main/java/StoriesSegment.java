/*
 * Holds one video's story segmentation as a Vector of three-item Vectors (start TimeBase, end
 * TimeBase, type String) and answers lookups on it by story number. getType(start,end) also
 * applies the subclass's alignment. Public result vectors for insertions, deletions, matches and
 * clipped boundaries are bundled in a fixed order by the two returnResult methods.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * It is an abstract class which is extended by 
 * VideoSubmission and TruthData
 */
public abstract class StoriesSegment {
	/**
	 * Resolved against the working directory.
	 */
	final String datafile="../Data/";
	public Vector segmentation;
	public Vector segmentationBeforeClipping;
	private Vector oneStory;
	public TimeBase lengthVideo;
	public boolean treated=true;
	public TimeBase offsetAnalogMinusDigital;
	public Vector
		insertion = new Vector(),
		deletion = new Vector(),
		match = new Vector(),
		clippedRef = new Vector(),
		clippedSub = new Vector(),
		matchType = new Vector(),
		nomatchType = new Vector(),
		missingType = new Vector();

	public StoriesSegment(){
		segmentation=new Vector();
	}
	
	public abstract String getVideoFileName();

	public abstract void addEndTime();	

	public abstract TimeBase getAlign();
	

	public TimeBase getMPEG1Length(){

	TimeBase TimeLength=new TimeBase(0);

	// Reads tab-separated name and length lines, and the last matching line wins. With no match
	// the result is TimeBase(0). A matching line without a tab throws inside the try, which is
	// caught and printed, ending the scan with whatever length was already found.
	try (FileInputStream fileinputstream = new FileInputStream(new File(datafile + "lengthTableTestCollection.txt"))) {
		InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream);

		LineNumberReader linenumberreader = new LineNumberReader(inputstreamreader);

		String strline;

			// each line holds the video file name and its length, separated by a tab
			while ((strline = linenumberreader.readLine()) != null) {
				String line[] = strline.split("\t");

				if(line[0].equals(this.getVideoFileName())){
					TimeLength=new TimeBase(line[1],"length");
				}
			}		
	} catch (Exception e) {
		System.out.println("error");
		e.printStackTrace();
	}


	return TimeLength;
	}

	
	public abstract Vector applyClippingPoints();

	public void displaySegment(){
		for(Enumeration p=segmentation.elements(); p.hasMoreElements(); ){
			Vector temp=(Vector)p.nextElement();
			TimeBase start=(TimeBase)temp.get(0);
			TimeBase end=(TimeBase)temp.get(1);
			String type=(String)temp.get(2);
			System.out.println("start : "+start+" end : "+end+" Type : "+type);
		}
	}
	
	public String getType(TimeBase start, TimeBase end){

		String type="";
		boolean notfound=true;
		// An interval whose end precedes its start is reported and yields none. Otherwise the
		// first story whose aligned span covers the whole interval supplies the type: a story
		// 100–200 with alignment 10 covers 110–210, so 120–150 takes its type.
		if(end.getint()>=start.getint()){
		for(int i=0; i<this.getNumberOfStories() && notfound; i++){
			if(start.getint()>=this.getBeginTimeStory(i)+this.getAlign().getint() && end.getint()<=this.getEndTimeStory(i)+this.getAlign().getint() ){
				type=this.getType(i);
				notfound=false;
			}
		}
		}else{
			System.out.println("Error, the order Of the fusion vector is not good");
		}	
	
		if(notfound)
			return "none";
		else 
			return type;
	}
    
	public TimeBase getVideoLength(){
		return this.lengthVideo;
	}

	public void addOneStory(TimeBase start, TimeBase end, String Type){
		oneStory=new Vector();
		oneStory.add(start);
		oneStory.add(end);
		oneStory.add(Type);
		segmentation.add(oneStory);
	}

	public Vector invertStoriesSegment(Vector vec){
		Vector res=new Vector();
		for(int i=1;i<vec.size()+1;i++){
			res.add(vec.get(vec.size()-i));
		}
		return res;
	}

	/**
	 * Boundaries run from 1 to stories+1: boundary k is the start of story k-1, and the last one
	 * is the end of the final story, so with three stories boundary 4 is the end of story 2.
	 */
	public int getTimeOfBoundary(int numBound){ 
		if(numBound==this.getNumberOfBoundaries())
			return this.getEndTimeStory(this.getNumberOfStories()-1);
		else	
			return this.getBeginTimeStory(numBound-1);

	}
	public int getBeginTimeStory(int numberOfStory){
		TimeBase temp=(TimeBase)((Vector)segmentation.get(numberOfStory)).get(0);
		return temp.getint();
	}

	public int getEndTimeStory(int numberOfStory){
		TimeBase temp=(TimeBase)((Vector)segmentation.get(numberOfStory)).get(1);
		return temp.getint();
	}
	
	public String getType(int numberOfStory){
		Vector temp=(Vector)segmentation.get(numberOfStory);
		String temp1=(String)temp.get(2);
		return temp1;
	}

	/**
	 * Uses unaligned, half-open spans, and a later containing story overrides an earlier one.
	 * Times at or after the last end return that end, times in no story return 0, and an empty
	 * segmentation throws.
	 */
	public TimeBase getBeginStoryForTime(TimeBase time){
		TimeBase res=new TimeBase(0);
		for(int i=0;i<this.getNumberOfStories();i++){
			if (time.getint()>=this.getBeginTimeStory(i) && time.getint()<this.getEndTimeStory(i))
				res=new TimeBase(this.getBeginTimeStory(i));
		}	
		if(time.getint()>=this.getEndTimeStory(this.getNumberOfStories()-1))
			res=new TimeBase(this.getEndTimeStory(this.getNumberOfStories()-1));
		return res;
	}

	public int getNumberOfStories(){
		return segmentation.size();
	}

	public int getNumberOfBoundaries(){
		return segmentation.size()+1;
	}

   public abstract int getNumberOfEvaluatedBoundaries();

   public int getTotalTimeOneStory(String type){
		int time=0;
		String type1="";
		Vector temp=new Vector();
		TimeBase tb1,tb2;
		// Only stories of the requested type add end minus start; other misc or news stories are
		// skipped, and any other type prints a message without being counted.
		for(int i=0; i<this.getNumberOfStories();i++){
			temp=(Vector)this.segmentation.get(i);
			type1=(String)temp.get(2);
			tb1=(TimeBase)temp.get(1);
			tb2=(TimeBase)temp.get(0);
			if(type.equals(type1)){
				time=time+tb1.getint()-tb2.getint();
			}else if(type1.equals("misc")||type1.equals("news")){
				
			}else{
				System.out.println("Error in the submission structure, type must be misc or news");
			}
		}
		return time;		
	}


	/**
	 * DistributionTree reads these positions by index, so changing this order changes its output.
	 */
	public Vector returnResultBoundaryDistribution(){
		Vector res=new Vector();
		res.add(this.insertion);
		res.add(this.deletion);
		res.add(this.match);
		res.add(this.clippedRef);
		res.add(this.clippedSub);
		return res;
	}	
	
	public Vector returnResultStoryDistribution(){
		Vector res=new Vector();
		res.add(this.matchType);
		res.add(this.nomatchType);
		res.add(this.missingType);
		// Adds the same clippedRef and clippedSub Vector objects as the boundary distribution, so
		// both results share them.
		res.add(this.clippedRef);
		res.add(this.clippedSub);
		return res;
	}

}  //end of class
