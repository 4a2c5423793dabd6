/*
 * Builds reference story segments from a line-oriented truth file and clips them to the part
 * covered by the video. The File constructor wraps the file in a LineNumberReader and runs load.
 * load turns DATE_TIME and END_TIME tag lines into stories timed relative to the first DATE_TIME
 * and typed by the latest DOCTYPE. applyClippingPoints trims the stored segmentation at the analog
 * offset and at the video end and returns the cut pieces, and removeFirstEnd rebuilds the
 * remaining stories; getNumberOfEvaluatedBoundaries skips the same cut points when counting.
 * Segmentation state, the analog offset and the video length come from the superclass.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

public class TruthData extends StoriesSegment{
    private LineNumberReader lnr;
    private String nameFile;
    private TimeBase offset;
    
    public TruthData(){
    }
    
        /**
         * load reads from lnr, which only this constructor sets; the stream is closed after load
         * returns, and a failure to open the file is only printed.
         */
        public TruthData(File f) {
            try {
                FileInputStream fis = new FileInputStream(f);
                InputStreamReader isr = new InputStreamReader(fis);
                lnr = new LineNumberReader(isr);
                load();
                fis.close();
            }catch(Exception e) {
                System.out.println("error");
                e.printStackTrace();
            }
        }
    /*
     *Getter of the first time offset in the SGM files
     *
     *@return TimeBase representing the offset
     */
    
    public TimeBase getOffset(){
        return offset;
    }
    
    //load the truth files
    public void load() {
        String line = "";
        String type = "";
        TimeBase bTime = new TimeBase(0);
        TimeBase eTime = new TimeBase(0);
        boolean namefilefound = false;
        int nbtime = 0;
        // Each END_TIME pairs with the most recent DATE_TIME, and both are made relative to the
        // first DATE_TIME through getDifferenceBetween. That call gives an absolute difference, so
        // a time earlier than the offset still comes out positive.
        offset = new TimeBase(0);
        // after an error, reading goes on with the next line
        while (true) {
        try{
        while (( line = lnr.readLine() ) != null) {
            // Only the first DOCNO names the video; each DOCTYPE sets the type for every later
            // story until the next DOCTYPE.
            if (line.startsWith("<DOCNO>") && !namefilefound) { nameFile = getFileName(line);namefilefound = true;}
            if (line.startsWith("<DOCTYPE>")) {type = getType(line);}
            if (line.startsWith("<DATE_TIME>")) { bTime=getTime(line);if(nbtime==0) offset = bTime; nbtime++;}
            if (line.startsWith("<END_TIME>")) { eTime=getTime(line);addOneStory(bTime.getDifferenceBetween(offset),eTime.getDifferenceBetween(offset),type); }
        }
        return;
        } catch (Exception e) { 
        System.out.println("error in loading the Reference :" + this.getVideoFileName()); 
	e.printStackTrace();
        }
        }
    }
    
    
    /**
     * Returns a new zero TimeBase on each call, so callers can change it without affecting one
     * another.
     */
    public TimeBase getAlign() {
        return new TimeBase(0);
    }
    
    /**
     * Vector.clone is shallow, so each story vector is new but its TimeBase and type elements are
     * shared with this object; the offset and offsetAnalogMinusDigital are shared as well.
     */
    public Object clone() {
        TruthData tclone = new TruthData();
        Vector vnew, vectimes;
        Enumeration e = segmentation.elements();
        while(e.hasMoreElements()) {
            vectimes = (Vector) e.nextElement();
            vnew = (Vector) vectimes.clone();
            tclone.segmentation.add(vnew);
        }
        tclone.offsetAnalogMinusDigital = this.offsetAnalogMinusDigital;
        tclone.nameFile = this.nameFile;
        tclone.offset = this.offset;
        return tclone;
    }
    
    public Vector applyClippingPoints(){
        int offsetanalog = 0;
        Vector v = new Vector();
        Vector vret = new Vector();
        // segmentationBeforeClipping keeps the unclipped vector, since segmentation is later
        // replaced by new vectors rather than edited in place.
        segmentationBeforeClipping = segmentation;
        
        // Nothing is clipped unless treated is set, and in that case the returned vector of
        // removed pieces is empty.
        if(treated) {
            lengthVideo = this.getMPEG1Length();
            // Stories are sorted against the analog offset o. Those wholly after o are kept; those
            // within [0,o] move to the returned list; one straddling o is split at o; one starting
            // exactly at o is kept, with a zero-length marker at o. With o=500, [0,300] is
            // removed, [300,800] becomes [500,800] with [300,500] removed, and [800,1200] is kept.
            if( offsetAnalogMinusDigital.getint() > 0 ) {
                offsetanalog = offsetAnalogMinusDigital.getint(); //valeur en centième
                v = new Vector();
                for(int i=0;i<this.getNumberOfStories();i++) {
                    if(this.getBeginTimeStory(i) > offsetanalog && this.getEndTimeStory(i) > offsetanalog ) v.add(segmentation.get(i));
                    else if(this.getBeginTimeStory(i) >= 0 && this.getEndTimeStory(i) <= offsetanalog) {
                        // Clipping, on supprime l'objet
                        //On l'ajoute à la liste qui représente les frontières supprimées
                        Vector vd = new Vector();
                        TimeBase btime = new TimeBase(this.getBeginTimeStory(i));
                        TimeBase etime = new TimeBase(this.getEndTimeStory(i));
                        vd.add(btime);
                        vd.add(etime);
                        vd.add(this.getType(i));
                        vret.add(vd);
                    }
                    else if(this.getBeginTimeStory(i) < offsetanalog && this.getEndTimeStory(i) > offsetanalog ) {
                        //on remplace l'objet à l'identique
                        // sauf que: begin est remplacé par offsetanalog
                        Vector va = new Vector();
                        Vector vs = new Vector();
                        va.add(new TimeBase(offsetanalog));
                        va.add(new TimeBase(this.getEndTimeStory(i)));
                        va.add(this.getType(i));
                        v.add(va);
                        // et on ajoute un objet qui couvre [begin , offsetanalog]
                        //On l'ajoute à la liste qui représente les frontières supprimées
                        TimeBase bt = new TimeBase(offsetanalog);
                        vs.add(new TimeBase(this.getBeginTimeStory(i)));
                        vs.add(bt);
                        vs.add(this.getType(i));
                        vret.add(vs);
                    }
                    else if(this.getBeginTimeStory(i) == offsetanalog && this.getEndTimeStory(i) > offsetanalog) {
                        v.add(segmentation.get(i));
                        //On ajoute un item de taille nulle dans vret positionné en this.getBeginTimeStory(i)
                        Vector va = new Vector();
                        va.add(new TimeBase(this.getBeginTimeStory(i)));
                        va.add(new TimeBase(this.getBeginTimeStory(i)));
                        va.add(this.getType(i));
                        vret.add(va);
                    }
                }
                segmentation = v;
            }
            //Traitement des points de clipping à la fin de la vidéo.
            // Il faut que la durée de la vidéo vcd soit inférieure à 180000
            
            if((lengthVideo.getint() + offsetAnalogMinusDigital.getint()) < 180000){
                v = new Vector();
                for(int i=0;i<this.getNumberOfStories();i++) {
                    if(this.getBeginTimeStory(i) < lengthVideo.getint() + offsetAnalogMinusDigital.getint()  && this.getEndTimeStory(i) <= lengthVideo.getint()+offsetAnalogMinusDigital.getint() ) v.add(segmentation.get(i));
                    else if(this.getBeginTimeStory(i) >= lengthVideo.getint() + offsetAnalogMinusDigital.getint() && this.getEndTimeStory(i) <= 180000) {
                        // Clipping, on supprime l'objet après l'avoir ajouté à la série ds frontières rejetées
                        Vector vd = new Vector();
                        TimeBase btime = new TimeBase(this.getBeginTimeStory(i));
                        TimeBase etime = new TimeBase(this.getEndTimeStory(i));
                        vd.add(btime);
                        vd.add(etime);
                        vd.add(this.getType(i));
                        vret.add(vd);
                    }
                    else if(this.getBeginTimeStory(i) < lengthVideo.getint() + offsetAnalogMinusDigital.getint() && this.getEndTimeStory(i) > lengthVideo.getint()+offsetAnalogMinusDigital.getint() ) {
            //on remplace l'objet à l'identique
            // sauf que: end est remplacé par la fin de la vidéo en cd

                        Vector va = new Vector();
                        Vector vs = new Vector();
                        va.add(new TimeBase(this.getBeginTimeStory(i)));
                        va.add(new TimeBase(lengthVideo.getint() + offsetAnalogMinusDigital.getint()));
                        va.add(this.getType(i));
                        v.add(va);

                        // et on ajoute un objet qui couvre [lengthVideo.getint() + offsetAnalogMinusDigital.getint(), this.getEndTimeStory(i)]
            //à la série des frontières rejetées
                        vs.add(new TimeBase(lengthVideo.getint() + offsetAnalogMinusDigital.getint()));
                        vs.add(new TimeBase(this.getEndTimeStory(i)));
                        vs.add(this.getType(i));
                        vret.add(vs);
                    }
                }
                segmentation = v;
            }
            // Runs whenever treated is set, whether or not either clipping step applied.
            removeFirstEnd(vret);
        }
        return vret;
    }
    
    /**
     * Every story is copied into a fresh three-element vector of begin, end and type. A story
     * starting at 0 or ending at 180000 is kept too, but it also adds a zero-length marker at that
     * time to vret. Begin 0 is tested first, so a story spanning [0,180000] adds only the marker
     * at 0.
     */
    public void removeFirstEnd(Vector vret){
        int i=0;
        Vector v = new Vector();
        
        for(i=0;i<this.getNumberOfStories();i++) {
            if(this.getBeginTimeStory(i)==0)  {
                Vector va = new Vector();
                Vector vs = new Vector();
                va.add(new TimeBase(this.getBeginTimeStory(i)));
                va.add(new TimeBase(this.getEndTimeStory(i)));
                va.add(this.getType(i));
                v.add(va);
                // et on ajoute un objet de taille nulle en begin
                //à la série des frontières rejetées
                TimeBase bt = new TimeBase(this.getBeginTimeStory(i));
                vs.add(bt);
                vs.add(bt);
                vs.add(this.getType(i));
                vret.add(vs);
            } else if (this.getEndTimeStory(i) == 180000 ) {
                Vector va = new Vector();
                Vector vs = new Vector();
                va.add(new TimeBase(this.getBeginTimeStory(i)));
                va.add(new TimeBase(this.getEndTimeStory(i)));
                va.add(this.getType(i));
                v.add(va);
                // et on ajoute un objet de taille nulle en end
                //à la série des frontières rejetées
                TimeBase bt = new TimeBase(this.getEndTimeStory(i));
                vs.add(bt);
                vs.add(bt);
                vs.add(this.getType(i));
                vret.add(vs);
            } else {
                Vector va = new Vector();
                TimeBase btime = new TimeBase(this.getBeginTimeStory(i));
                TimeBase etime = new TimeBase(this.getEndTimeStory(i));
                va.add(btime);
                va.add(etime);
                va.add(this.getType(i));
                v.add(va);
            }
        }
        segmentation = v;
    }
    
    public int getNumberOfEvaluatedBoundaries() {
        int ret = 0;
        // Boundaries are indexed from 1 to getNumberOfBoundaries inclusive. The skipped times
        // match the points that applyClippingPoints and removeFirstEnd mark, and the end test
        // reads lengthVideo, which applyClippingPoints sets when treated.
        for(int i=1;i < this.getNumberOfBoundaries()+1;i++) {
            // boundaries at clipping points, at 0 and at 180000 are not evaluated
            if(offsetAnalogMinusDigital.getint() > 0 && (this.getTimeOfBoundary(i) == offsetAnalogMinusDigital.getint())) {
	    }
            else if( this.getTimeOfBoundary(i) == 0) {
	    }
            else if( this.getTimeOfBoundary(i) == 180000) {
	    }
            else if( (lengthVideo.getint() + offsetAnalogMinusDigital.getint()) < 180000 && (this.getTimeOfBoundary(i) == lengthVideo.getint() + offsetAnalogMinusDigital.getint()) )
	    {
	    }
            else ret++;
        }
        return ret;
    }
    
    public String getFileName(String str) {
        String line="";
        // Needs a line of at least 19 characters, or the substring call throws; the result joins
        // characters 11 to 18, an underscore, characters 8 to 10 and the fixed suffix a.mpg.
        String temp = str.substring(11,19);
        String temp2 = str.substring(8,11);
        line = temp.concat("_").concat(temp2).concat("a.mpg");
        return line;
    }
    
        public void addEndTime() {
    
        }
        public String getVideoFileName() {
            return nameFile;
        }
        
        public String getType(String str) {
            // Drops the first 9 and the last 10 characters, so a line shorter than 19 throws,
            // which load catches. Only a MISC prefix gives misc, and anything else counts as news.
            String ret = str.substring(9,str.length()-10);
            if (ret.trim().startsWith("MISC")) return "misc";
            else return "news";
        }
        
        public TimeBase getTime(String str) {
            // Splits on single spaces and parses the third token in the src_sgm format, so
            // repeated spaces shift the token index.
            String[] tab = str.split(" ");
            return new TimeBase(tab[2],"src_sgm");
        }
}
