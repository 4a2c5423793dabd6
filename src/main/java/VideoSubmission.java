/*
 * Scores one video's story segmentation from a submission against a reference segmentation
 * (TruthData). The constructor reads story start times from an XML video node into (begin, end,
 * type) vectors and closes the last story at the video length. It then looks up this video's
 * offset by file name in the align list and clips away story time that falls outside the overlap
 * with the reference. setTruthData attaches the reference and clips it with the same offset. The
 * boundary counters compare submission time plus offset with reference time within a tolerance,
 * skip video ends and clip points, and fill the inherited match, insertion and deletion lists;
 * getTotalTimeIdentifiedOf hands typed stories to Fusion.
 */
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoSubmission extends StoriesSegment {
    private Node videoNode;//contain a video
    /**
     * Stays null until setTruthData; while it is null, both boundary counters only print a message
     * and return 0.
     */
    private TruthData truth;//contain a truthData file
    /**
     * When true, load reads a type attribute from each story and getTotalTimeIdentifiedOf runs;
     * otherwise every type is an empty string.
     */
    private boolean typed;
    /**
     * List of two-element vectors (video file name String, offset TimeBase) that getAlign searches
     * using this video's src attribute.
     */
    private Vector align;

    /**
     * Order matters: load needs videoNode, addEndTime needs the stories load added, and
     * applyClippingPoints needs the offset from getAlign and sets lengthVideo, which the counting
     * methods read later.
     */
    public VideoSubmission(boolean typed, Node videoNode, Vector align) {
        super();
        this.align = align;
        this.videoNode = videoNode;
        this.typed = typed;
        if (videoNode == null) {
                    System.out.println("Each run must contain the same number of video ad the truth directory contains");
                }
        load();
        addEndTime();
        // When this file name is absent from align, getAlign returns null and clears treated, so
        // applyClippingPoints skips its work instead of reading the null offset.
        this.offsetAnalogMinusDigital = this.getAlign();
        this.clippedSub = this.applyClippingPoints();
    }

    /**
     * Stores only the node: no stories are loaded, align stays null, and typed keeps its default
     * false because the argument is not stored.
     */
    public VideoSubmission(boolean typed, Node videoNode) {
        super();
        this.videoNode = videoNode;
    }


    /**
     * Call after the three-argument constructor, since getAlign reads align. The reference gets
     * this video's offset and is clipped by its own applyClippingPoints, with its cut parts kept
     * in clippedRef, before truth is stored for the counting methods.
     */
    public void setTruthData(TruthData truth) {
        truth.offsetAnalogMinusDigital = this.getAlign();
        this.clippedRef = truth.applyClippingPoints();
        this.truth = truth;
    }

    /**
     * Keeps in the segmentation only the stories (or the parts of stories) that lie
     * inside the interval covered by the reference, given the offset between the
     * analog and the digital video. The parts that fall outside this interval are
     * returned as clipped segments (begin, end, type).
     */
    public Vector applyClippingPoints() {
        Vector tmp=new Vector();//Vector(begin,end,type) for the clipped segment
        Vector clipped = new Vector();//Vector(tmp1,tmp2,...,tmpn)
        // Below, segmentation is only replaced with new vectors, never edited in place, so this
        // keeps the unclipped list.
        this.segmentationBeforeClipping = this.segmentation;
        // With treated false the offset may be null, so nothing is clipped and an empty vector is
        // returned.
        if (treated == true) {

            //length of the video
            lengthVideo = this.getMPEG1Length();


            // Submission time plus offset gives reference time, so a negative offset puts
            // submission times before -offset ahead of reference time 0. Example: offset -500
            // makes 500 the cut; a story [200, 800] is kept as [500, 800] and [200, 500] goes to
            // clipped.
            if (offsetAnalogMinusDigital.getint() < 0) { //at the begining

                Vector tmpSegmentation = new Vector();
                for (int i = 0; i < this.getNumberOfStories(); i++) {
                    // Story lies wholly after the cut, so it is kept unchanged.
                    if (getBeginTimeStory(i) > (-offsetAnalogMinusDigital.getint()) &&
                        getEndTimeStory(i) > (-offsetAnalogMinusDigital.getint())) {
                        tmpSegmentation.add(
                                this.segmentation.get(i));
                    } else if (getBeginTimeStory(i) >= 0 && getEndTimeStory(i) <= (-offsetAnalogMinusDigital.getint())) {
                        // Story ends at or before the cut: all of it goes to clipped and none of
                        // it to the new segmentation.
                        tmp = new Vector();
                        TimeBase tmpB = new TimeBase(getBeginTimeStory(i));
                        TimeBase tmpE = new TimeBase(getEndTimeStory(i));
                        tmp.add(tmpB);
                        tmp.add(tmpE); tmp.add(getType(i));
                        clipped.add(tmp);
                    } else if (getBeginTimeStory(i) < (-offsetAnalogMinusDigital.getint()) &&
                        getEndTimeStory(i) > (-offsetAnalogMinusDigital.getint())) {
                        // Story straddles the cut and is split at -offset: the later part is kept
                        // and the earlier part is clipped.
                        tmp = new Vector();
                        Vector tmp2 = new Vector();
                        tmp.add(new TimeBase( -  offsetAnalogMinusDigital.getint()));
                        tmp.add(new TimeBase(getEndTimeStory(i))); tmp.add(getType(i));
                        tmpSegmentation.add(tmp);
                        TimeBase tmpB = new TimeBase(-  offsetAnalogMinusDigital.getint());

                        tmp2.add(new TimeBase(getBeginTimeStory(i)));
                        tmp2.add(tmpB); tmp2.add(getType(i));
                        clipped.add(tmp2);
                    } else if (getBeginTimeStory(i) == (-offsetAnalogMinusDigital.getint()) &&
                               getEndTimeStory(i) > (-offsetAnalogMinusDigital.getint())) {
                        // Story starts exactly at the cut: it is kept whole, and a zero-length
                        // clipped entry marks the cut.
                        tmpSegmentation.add(this.segmentation.get(i));
                        tmp = new Vector();
                        tmp.add(new TimeBase(getBeginTimeStory(i)));
                        tmp.add(new TimeBase(getBeginTimeStory(i)));tmp.add(getType(i));
                        clipped.add(tmp);

                    }
                }
                // A story matching no branch, such as one with a negative begin that ends before
                // the cut, ends up in neither list.
                this.segmentation = tmpSegmentation;
            }

            // Reference time 180000 corresponds to submission time 180000 - offset, and this pass
            // runs only when that point lies before the end of the video. Example: offset 300 and
            // length 180000 put the cut at 179700, so a story [179000, 180000] becomes kept
            // [179000, 179700] and clipped [179700, 180000].
            if ((180000 - offsetAnalogMinusDigital.getint()) < lengthVideo.getint()) {
                Vector tmpSegmentation = new Vector();
                // Loops over the segmentation left by the first pass, which may already have been
                // replaced.
                for (int i = 0; i < this.getNumberOfStories(); i++) {
                    if (getBeginTimeStory(i) < (180000 - offsetAnalogMinusDigital.getint()) &&
                        getEndTimeStory(i) <= (180000 - offsetAnalogMinusDigital.getint())) {
                        tmpSegmentation.add(
                                this.segmentation.get(i));
                    } else if (getBeginTimeStory(i) >= (180000 -
                                                        offsetAnalogMinusDigital.getint()) &&
                               getEndTimeStory(i) <= lengthVideo.getint()) {
                        // Story starts at or after the cut and ends within the video, so it is
                        // clipped whole.
                        tmp = new Vector();
                        TimeBase tmpB = new TimeBase(getBeginTimeStory(i));
                        TimeBase tmpE = new TimeBase(getEndTimeStory(i));
                        tmp.add(tmpB);
                        tmp.add(tmpE);tmp.add(getType(i));
                        clipped.add(tmp);
                    } else if (getBeginTimeStory(i) < (180000 -
                                                       offsetAnalogMinusDigital.getint()) &&
                               getEndTimeStory(i) > (180000 -
                                                     offsetAnalogMinusDigital.getint())) {
                        // Story straddles the cut: the earlier part is kept and the later part is
                        // clipped.
                        tmp = new Vector();
                        Vector tmp2 = new Vector();
                        tmp.add(new TimeBase(getBeginTimeStory(i)));
                        tmp.add(new TimeBase(180000 -
                                             offsetAnalogMinusDigital.getint()));tmp.add(getType(i));
                        tmpSegmentation.add(tmp);
                        TimeBase tmpE = new TimeBase(getEndTimeStory(i));
                        tmp2.add(new TimeBase(180000 - offsetAnalogMinusDigital.getint()));
                        tmp2.add(tmpE);
                        tmp2.add(getType(i));
                        clipped.add(tmp2);
                    }
                }
                this.segmentation = tmpSegmentation;
            }
            // Runs whenever treated is true, even if neither cut applied, so segmentation is then
            // always rebuilt as fresh vectors.
            removeFirstEnd(clipped);
        }
        return clipped;
    }

    /**
     * Rebuilds segmentation as new (begin, end, type) vectors and appends to clipped, which is
     * the caller's vector, a zero-length entry at time 0 or at the video length for stories
     * touching either end.
     */
    public void removeFirstEnd(Vector clipped) {
        Vector tmpSegmentation = new Vector();

        // Reads lengthVideo, so applyClippingPoints must have set it before this runs.
        for (int i = 0; i < getNumberOfStories(); i++) {
            // A story starting at 0 gets a zero-length marker at 0, and the same TimeBase object
            // fills both begin and end of that marker.
            if (getBeginTimeStory(i) == 0) {
                Vector tmp = new Vector();
                Vector tmp2 = new Vector();
                tmp.add(new TimeBase(getBeginTimeStory(i)));
                tmp.add(new TimeBase(getEndTimeStory(i)));tmp.add(getType(i));
                tmpSegmentation.add(tmp);
                TimeBase tmpB = new TimeBase(getBeginTimeStory(i));
                tmp2.add(tmpB);
                tmp2.add(tmpB);tmp2.add(getType(i));
                clipped.add(tmp2);

            } else if (getEndTimeStory(i) == lengthVideo.getint()) {
                // Reached only when the begin is not 0, so a story spanning the whole video gets
                // only the marker at 0.
                Vector tmp = new Vector();
                Vector tmp2 = new Vector();
                tmp.add(new TimeBase(getBeginTimeStory(i)));
                tmp.add(new TimeBase(getEndTimeStory(i)));tmp.add(getType(i));
                tmpSegmentation.add(tmp);
                TimeBase tmpB = new TimeBase(getEndTimeStory(i));
                tmp2.add(tmpB);
                tmp2.add(tmpB);tmp2.add(getType(i));
                clipped.add(tmp2);
            } else {
                Vector tmph = new Vector();
                tmph.add(new TimeBase(getBeginTimeStory(i)));
                tmph.add(new TimeBase(getEndTimeStory(i)));
                tmph.add(getType(i));
                tmpSegmentation.add(tmph);
            }
        }
        this.segmentation = tmpSegmentation;
    }

    /**
     * load leaves the last story's end empty because no later start exists; this sets element 1 of
     * that story to the MPEG-1 length. With no stories the index is -1 and Vector.get throws.
     */
    public void addEndTime() {
        Vector tmp = (Vector)this.segmentation.get(this.getNumberOfStories()-1);
        tmp.setElementAt(this.getMPEG1Length(),1);
        this.segmentation.setElementAt(tmp,this.getNumberOfStories()-1);
    }

    public boolean getTyped() {
        return typed;
    }

    public String getVideoFileName() {
        // The src attribute is also the key getAlign searches for in align.
        return videoNode.getAttributes().getNamedItem("src").getNodeValue();
    }

    /**
     * Walks child nodes from last to first, so each story's end can be the start of the story
     * after it, held in bTime. Example: starts 0, 1200 and 3400 give, in read order, [3400, null],
     * [1200, 3400], [0, 1200], and the final inversion puts them back in time order.
     */
    public void load() {
        TimeBase bTime = null;
        NodeList listOfChild = videoNode.getChildNodes();
        int size = listOfChild.getLength();
        for (int i = size - 1; i > -1; i--) {
            if (listOfChild.item(i).getNodeType() == Node.ELEMENT_NODE &&
                listOfChild.item(i).getNodeName().equals("story")) {
                NamedNodeMap storyAtt = listOfChild.item(i).getAttributes();
                String bTimeString = storyAtt.getNamedItem("bTime").getNodeValue();

                String type_tmp = "";
                if (getTyped() == true) {
                    type_tmp = storyAtt.getNamedItem("type").getNodeValue();
                }

                // Index 0 is the first child node, not the first story: only a story element at
                // exactly that position is forced to begin at 0, and its bTime attribute is still
                // read though not used.
                if (i == 0) {
                    this.addOneStory(new TimeBase(0), bTime, type_tmp);
                } else {
                    TimeBase t = new TimeBase(bTimeString, "submission");
                    this.addOneStory(t, bTime, type_tmp);
                    // This parsed start becomes the end of the next story read, which is the
                    // previous story in time.
                    bTime = t;
                }
            }
        }
        //Invert the order of boundaries because we read backward
        this.segmentation = invertStoriesSegment(this.segmentation);
    }

    /**
     * This function return the number of correctly found boundaries in the query
     */
    public int getNbDetectedBoundaries(double tolerance) {
        int rtn = 0;
        Vector tmpv = new Vector();

        if (this.truth == null) {
            System.out.println("The truth dada was not set for this video file");
        } else {
            // Boundaries are numbered from 1 to getNumberOfBoundaries(), and boundary i takes the
            // type at index i-1 below.
            for (int i = 1; i < this.getNumberOfBoundaries() + 1; i++) {
                boolean refBoundaryOnClipPoint = false;
                boolean subBoundaryOnClipPoint;
                // A submission boundary on either cut made by applyClippingPoints comes from
                // clipping, so it is neither matched nor counted as an insertion.
                if (getTimeOfBoundary(
                        i) == (180000 - offsetAnalogMinusDigital.getint()) &&
                    (180000 - offsetAnalogMinusDigital.getint()) < lengthVideo.getint()) {
                    subBoundaryOnClipPoint = true;
                } else if (getTimeOfBoundary(i) == (-offsetAnalogMinusDigital.getint()) &&
                           (offsetAnalogMinusDigital.getint()) < 0) {
                    subBoundaryOnClipPoint = true;
                } else {
                    subBoundaryOnClipPoint = false;
                }
                boolean found = false;
                if (subBoundaryOnClipPoint == false) {
                    // Boundaries at time 0 or at the video length are video ends, not story
                    // changes, and are skipped the same way.
                    if (!(getTimeOfBoundary(i) == lengthVideo.getint() ||
                          getTimeOfBoundary(i) == 0)) {
                        for (int j = 1;
                                                   j < truth.getNumberOfBoundaries() + 1; j++) {
                            // A reference boundary at the offset (submission time 0) when the
                            // offset is positive, or at offset plus length when that sum is below
                            // 180000, is a reference-side cut and cannot be matched.
                            if (truth.getTimeOfBoundary(
                                    j) == (offsetAnalogMinusDigital.getint()) &&
                                (offsetAnalogMinusDigital.getint()) > 0) {
                                refBoundaryOnClipPoint = true;
                            } else if (truth.getTimeOfBoundary(
                                    j) == (offsetAnalogMinusDigital.getint() +
                                           lengthVideo
                                           .getint()) &&
                                (lengthVideo.getint() +
                                 (offsetAnalogMinusDigital.getint())) < 180000) {
                                refBoundaryOnClipPoint = true;
                            } else {
                                refBoundaryOnClipPoint = false;
                            }
                            // Matches when submission time plus offset lies within tolerance*100
                            // of the reference time. Example: tolerance 2, boundary 1000 and
                            // offset 300 give 1300, which matches a reference boundary at 1450
                            // because 1250 <= 1300 <= 1650. Reference boundaries at 0 or 180000
                            // never match.
                            if ((((getTimeOfBoundary(
                                    i) +
                                   (getAlign().getint())) >=
                                  (truth.
                                         getTimeOfBoundary(j) -
                                         tolerance * 100)) &&
                                 ((getTimeOfBoundary(i) + (getAlign().getint())) <=
                                  (truth.
                                         getTimeOfBoundary(j) +
                                         tolerance * 100)))
                                && (refBoundaryOnClipPoint == false)
                                && !(truth.getTimeOfBoundary(j) == 180000 ||
                                     truth.getTimeOfBoundary(j) == 0)) {
                                // Only the first matching reference counts here. Matched
                                // references are not marked, so another submission boundary can
                                // match the same one.
                                found = true;
                                rtn++;
                                Vector tmpv2 = new Vector();
                                // Records the time as a String, together with its type, in the
                                // inherited match list.
                                tmpv2.add(new TimeBase(getTimeOfBoundary(i)).toString());
                                tmpv2.add(getType(i - 1));
                                match.add(tmpv2);
                                break;
                            }

                        }
                    }
                }
                // An unmatched boundary becomes an insertion unless it is the last boundary or one
                // of the skipped kinds; insertion entries hold a String time and a type.
                if (i != this.getNumberOfBoundaries() && found == false) {
                    if (subBoundaryOnClipPoint == false) {
                        if (!(getTimeOfBoundary(i) == lengthVideo.getint() ||
                              getTimeOfBoundary(i) == 0)) {
                            tmpv = new Vector();
                            tmpv.add(new TimeBase(getTimeOfBoundary(i)).
                                     toString());
                            tmpv.add(getType(i - 1));
                            this.insertion.add(tmpv);
                        }
                    }
                }
            }
        }
        return rtn;
    }


    /**
     * Compute the the number of reference boundaries
     * discovered in the query.
     */

    public int getNumbersOfReferenceBoundariesDetectedOneFile(double
            tolerance) {
        int nbOfBoundariesDetected = 0;
        Vector tmpv;

        if (this.truth == null) {
            System.out.println(
                    "The truth dada was not set for this video file");
        } else {
            //        List of reference boundaries
            for (int j = 1; j < truth.getNumberOfBoundaries() + 1; j++) {
                //don't consider truth.boundaries= offset
                boolean refBoundaryOnClipPoint = false;
                boolean subBoundaryOnClipPoint = false;
                // Same reference-side cut test as in getNbDetectedBoundaries; here it keeps
                // reference j itself from being counted.
                if (truth.getTimeOfBoundary(
                        j) == (offsetAnalogMinusDigital.getint()) &&
                    (offsetAnalogMinusDigital.getint()) > 0) {
                    refBoundaryOnClipPoint = true;
                } else if (truth.getTimeOfBoundary(
                        j) == (offsetAnalogMinusDigital.getint() +
                               lengthVideo.getint()) &&
                           (lengthVideo.getint() +
                            (offsetAnalogMinusDigital.getint())) < 180000) {
                    refBoundaryOnClipPoint = true;
                }
                boolean found = false;
                if (refBoundaryOnClipPoint == false) {
                    if (!(truth.getTimeOfBoundary(j) == 180000 ||
                          truth.getTimeOfBoundary(j) == 0)) {
                        // Searches submission boundaries for one whose time plus offset lies
                        // within tolerance*100 of reference j, skipping submission cuts, 0 and the
                        // video length.
                        for (int i = 1;
                                                       i < getNumberOfBoundaries() +
                                                       1; i++) {
                            if (getTimeOfBoundary(
                                    i) == (180000 -
                                           offsetAnalogMinusDigital.getint()) &&
                                (180000 -
                                 offsetAnalogMinusDigital.getint()) <
                                lengthVideo.getint()) {
                                subBoundaryOnClipPoint = true;
                            } else if (getTimeOfBoundary(i) ==
                                       (-offsetAnalogMinusDigital.getint()) &&
                                       (offsetAnalogMinusDigital.getint()) < 0) {
                                subBoundaryOnClipPoint = true;
                            } else {
                                subBoundaryOnClipPoint = false;
                            }
                            if ((truth.getTimeOfBoundary(j) >=
                                 (getTimeOfBoundary(i) +
                                  (getAlign().getint()) -
                                  tolerance * 100)) &&
                                (truth.getTimeOfBoundary(j) <=
                                 (getTimeOfBoundary(i) +
                                  getAlign().getint() +
                                  tolerance * 100)) && (subBoundaryOnClipPoint == false) &&
                                (getTimeOfBoundary(i) != 0) &&
                                (getTimeOfBoundary(i) != lengthVideo.getint()) &&
                                (getTimeOfBoundary(i) != 0)) {
                                // Each reference is counted at most once, even if several
                                // submission boundaries fall in its window.
                                nbOfBoundariesDetected++;
                                found = true;
                                break;
                            }

                        }
                    }
                }
                // Unmatched references other than the last and the skipped kinds go to deletion,
                // stored as a TimeBase object rather than as a String as in insertion.
                if (j != truth.getNumberOfBoundaries() && found == false) {
                    if (refBoundaryOnClipPoint == false) {
                        if (!(truth.getTimeOfBoundary(j) == 180000 ||
                              truth.getTimeOfBoundary(j) == 0)) {
                            tmpv = new Vector();
                            tmpv.add(new TimeBase(truth.getTimeOfBoundary(j)));
                            tmpv.add(truth.getType(j - 1));
                            this.deletion.add(tmpv);
                        }
                    }
                }

            }
        }

        return nbOfBoundariesDetected;
    }


    /**
     * This function gives the number of real evaluated boundaries: the boundaries
     * at the ends of the video and at the clipping points are not counted.
     */
    public int getNumberOfEvaluatedBoundaries() {
        int nbOfBoundariesEvaluated = 0;
        for (int i = 1; i < getNumberOfBoundaries() + 1; i++) {
            // Excludes the same submission boundaries that getNbDetectedBoundaries skips: the
            // start cut when the offset is negative, 0, the video length, and the end cut when
            // 180000 - offset lies before the end. Each cut test reads as "this cut does not
            // apply, or the boundary is not on it".
            if ( ( (offsetAnalogMinusDigital.getint() >= 0) ||
                  (getTimeOfBoundary(i) != ( -offsetAnalogMinusDigital.getint())))
                && (getTimeOfBoundary(i) != 0) &&
                (getTimeOfBoundary(i) != lengthVideo.getint())
                && ( ( (180000 - offsetAnalogMinusDigital.getint()) >=
                      lengthVideo.getint()) ||
                    (getTimeOfBoundary(i) != (180000 - offsetAnalogMinusDigital.getint())))) {
                nbOfBoundariesEvaluated++;
            }

        }
        return nbOfBoundariesEvaluated;
    }

    /*********************************************************************************
     *
     *  Evaluation de la duree identifie
     *
     *********************************************************************************/
    public int getTotalTimeIdentifiedOf(String type) {
        int rtn = 0;

        // Returns 0 for untyped submissions. Otherwise Fusion compares this segmentation with
        // truth, which must already be set, and gives the common length for the type plus three
        // vectors kept as matchType, nomatchType and missingType.
        if (getTyped() == true) {
            Fusion fusion = new Fusion(this, truth);
            rtn = fusion.getLengthOfCommunStory(type).getint();
            Vector[] vec = fusion.getOutputDistribution();
            this.matchType = vec[0];
            this.nomatchType = vec[1];
            this.missingType = vec[2];
        }
        return rtn;
    }

    public TimeBase getAlign() {
        TimeBase r = new TimeBase(0);
        //align vector of couple in milisecond.
        Vector tmp;
        boolean found = false;
        // Linear search of align in which the first pair whose name matches wins. Each call scans
        // again, and the counting methods call this inside their loops.
        for (int i = 0; i < this.align.size(); i++) {
            tmp = (Vector)align.get(i);
            //found video in the align vector
            if (((String)tmp.get(0)).equals(this.getVideoFileName())) {
                r = (TimeBase)tmp.get(1);
                found = true; break;
            }
        }
        // When the name is missing, it prints a notice, marks the video untreated and returns null
        // instead of the zero default.
        if (found == false) {
            System.out.println("offset not found for the video : " +
                    this.getVideoFileName() + ".This video won't be treated");
            treated = false;
            r = null;
        }
        return r;
    }

}
