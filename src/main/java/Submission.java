/*
 * Loads an XML results file into a DOM tree and reads story segmentation runs from it. The
 * constructor must succeed first. getRun walks the stored root element for
 * storySegmentationRunResult children, and getVideo and getNumberOfVideo then index the fileResult
 * children of one such run. The attribute readers take any node and return the raw value of its
 * typed, sysId, priority or condition attribute.
 */
import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Submission {
    private Document doc;
    private Node sub;

  
    /**
     * On any parse failure the error is printed and doc and sub stay null, so getRoot returns null
     * and getRun throws NullPointerException.
     */
    public Submission (File f) {
	try {
	    DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
	    // do not resolve external entities of the parsed file
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    doc = builder.parse(f);
	    sub = doc.getDocumentElement();
	}catch(Exception e) { 
	    System.out.println("error"); 
	    e.printStackTrace();
	}
    }
    
    public Node getRoot() {
    	return sub;
    }

    public boolean getTyped(Node r) {
	boolean x= false;
	Node node;
	// getNamedItem yields null for an absent attribute, so a node without typed makes the next
	// line throw; any value other than yes or no prints a message and returns false.
	node = r.getAttributes().getNamedItem("typed");
	if (node.getNodeValue().equals("yes")) x= true;
	else if (node.getNodeValue().equals("no"))	x= false;
	else {System.out.println("Error XML not correct the typed attribute must be yes or no");}
	return x;
    }

    public String getSysId(Node r) {
	Node node;
	node = r.getAttributes().getNamedItem("sysId");
	return node.getNodeValue();
    }

    public int getPriority(Node r) {
	Node node;
	node = r.getAttributes().getNamedItem("priority");
	// A non-numeric or absent priority throws here, NumberFormatException or NullPointerException;
	// getCondition behaves the same way.
	return new Integer(node.getNodeValue()).intValue();
    }
    
    public int getCondition(Node r) {
	Node node;
	node = r.getAttributes().getNamedItem("condition");
	return new Integer(node.getNodeValue()).intValue();
    }

    public Vector getRun() {
	Vector v = new Vector();
	Node node;
	if (sub.getNodeType() == Node.ELEMENT_NODE) {
	    NodeList l = sub.getChildNodes();
	    for (int j=0;j<l.getLength();j++) {
		if (l.item(j).getNodeType() == Node.ELEMENT_NODE){
		    if(l.item(j).getNodeName().equals("storySegmentationRunResult")){
			node = l.item(j).getAttributes().getNamedItem("priority");
			int p=new Integer(node.getNodeValue()).intValue();

			//On ajoute tous les runs quelquuesoit la priority

			v.add(l.item(j));
		    }
		}
	    }
	}

	// Callers get null rather than an empty vector when the root has no run elements.
	if (v.isEmpty()) {System.out.println("No Runs found");return null;}
	else return v;
    }
    
    public Node getVideo(int n, Node r) {
	int k=0;
	Node x = null;
	NodeList l2 = r.getChildNodes();
	int sz=l2.getLength();
	for (int j=0;j<sz;j++) {
	    if (l2.item(j).getNodeType() == Node.ELEMENT_NODE){
		if(l2.item(j).getNodeName().equals("fileResult")){
		    // n is zero-based and counts only fileResult elements, skipping text and other
		    // children: n=0 gives the first one, and n equal to getNumberOfVideo(r) or larger
		    // falls through to null.
		    if(k == n) return l2.item(j);
		    k=k+1;
		}
	    }
	}
	return x;
    }
    
    public int getNumberOfVideo(Node r) {
	int k=0;
	NodeList l2 = r.getChildNodes();
	for (int j=0;j<l2.getLength();j++)
	    if (l2.item(j).getNodeType() == Node.ELEMENT_NODE && l2.item(j).getNodeName().equals("fileResult")) k=k+1;
	return k;
    }
}
