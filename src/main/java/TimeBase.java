/**
 * Holds a signed time as a whole number of hundredths of a second and converts it to and from
 * text. The string constructor picks a parser by its type tag; each parser splits on colons and
 * dots and scales the fields to hundredths. toString and toHHMMssString print the value back.
 * getDifferenceBetween and add return new instances built from getint of both operands and leave
 * the operands as they are.
 */
public class TimeBase {
    public int centisecond =0;
    public TimeBase(int i) {
	centisecond = i;
    }
    
    public TimeBase() {
	centisecond = 0;
    }

    /**
     * An unknown type prints a message and leaves the value at 0; malformed text throws
     * NumberFormatException or ArrayIndexOutOfBoundsException to the caller.
     */
    public TimeBase(String time,String type) {
	int temp=0;
	String str;
	
	if (type.equals("src_sgm")) {
	    // both in input and output this is set in s and hundredth of s
	    str = time.trim();
	    String field1[] = str.split(":");
	    String field2[] = field1[2].trim().split("\\.");

	    Integer num1,num2,num3,num4;
	    num1 = new Integer(field1[0]);
	    num2 = new Integer(field1[1]);
	    num3 = new Integer(field2[0]);
	    num4 = new Integer(field2[1]);
	    // A one-digit fraction is tenths and is scaled by 10, while longer fractions are read as
	    // hundredths: 1:02:03.5 gives 360000+12000+300+50 = 372350.
	    if (field2[1].length()>1) temp = num1.intValue()*3600*100 + num2.intValue()*60*100 + num3.intValue()*100 + num4.intValue();
	    else temp = num1.intValue()*3600*100 + num2.intValue()*60*100 + num3.intValue()*100 + num4.intValue()*10;
	} 
	else if (type.equals("submission")) {
	    //input entry set in s*centisecond
	    //outut entry set to s and hundreths of s
	    str = time.trim();
	    String field1[] = str.split("\\.");

	    Integer num1,num2;
	    num1=new Integer(field1[0]);
	    // Without a dot the text is whole seconds: 12 gives 1200, 12.3 gives 1230 and 12.34 gives
	    // 1234.
	    if (field1.length>1) {
		if (field1[1].length()>1) {
		    num2 = new Integer(field1[1]);
		    temp=num1.intValue()*100+num2.intValue();
		}
		else {
		    num2 = new Integer(field1[1]);
		    temp=num1.intValue()*100+num2.intValue()*10;
		}
	    } else temp = num1.intValue()*100;
	} 
	else if (type.equals("clipping")) {
	    //input entry set in s*milisecond
	    //output entry set to s*centisecond
	    str = time.trim();
	    String field1[] = str.split("\\.");

	    Integer num1,num2;
	    num1=new Integer(field1[0]);
	    num2=new Integer(field1[1]);
	    // The fraction is integer-divided by 10, which drops its last digit: 12.345 gives 1200+34
	    // = 1234.
	    temp = num1.intValue()*100+ num2.intValue() /10 ;
	}
	else if (type.equals("length")) {
	    //input entry set in s*milisecond
	    //output entry set to s*centisecond
	    str = time.trim();
	    String fields[] = str.split(":");

	    Integer num1,num2,num3;
	    num1=new Integer(fields[0]);
	    num2=new Integer(fields[1]);
	    num3=new Integer(fields[2]);
	    // Fields are minutes, seconds and a thousandths count: 1:02:345 gives 6000+200+34 = 6234.
	    temp = num1.intValue()*60*100+ num2.intValue() *100+ num3.intValue() / 10 ;
	}

	else if (type.equals("alignment")) {
	    //input entry set in s*centisecond
	    //output entry set to s*centisecond
	    str = time.trim();
            
            String field1[] = str.split("\\.");

            Integer num1,num2;

            // The minus sign is stripped and reapplied because parsing -0 yields 0; -0.5 would
            // otherwise lose its sign, and here it gives -(0+50) = -50.
            if(!str.startsWith("-")){
                num1=new Integer(field1[0]);
                if (field1.length>1){
                    if (field1[1].length()>1){
                        num2 = new Integer(field1[1]);
                        temp=num1.intValue()*100+num2.intValue();
                    }
                    else {
                        num2 = new Integer(field1[1]);
                        temp=num1.intValue()*100+num2.intValue()*10;
                    }
                } else temp = num1.intValue()*100;
		
            } else {
                num1=new Integer(field1[0].substring(1));
                if (field1.length>1){
                    if (field1[1].length()>1){
                        num2 = new Integer(field1[1]);
                        temp=(-1)*(num1.intValue()*100+num2.intValue());
                    } else {
                        num2 = new Integer(field1[1]);
                        temp=(-1)*(num1.intValue()*100+num2.intValue()*10);
                    }
                } else temp = (-1)*num1.intValue()*100;
            }

	}else
	    System.out.println("Error wrong type in the TimeBase creation");
	
	centisecond = temp;

    }
    
    public int getint() {
	return centisecond;
    }


    public String toString() {
	Integer num1,num2;
	String nums1,nums2,nums;

	// Works on the absolute value, prefixes the sign and pads hundredths to two digits: -150
	// prints as -1.50 and 5 as 0.05.
	num1 = new Integer(Math.abs(centisecond)/100);
	nums1 = num1.toString();

	num2 = new Integer(Math.abs(centisecond)%100);
	nums2 = num2.toString();


	if (num2.intValue() < 10) {
	    nums=nums1.concat(".").concat("0").concat(nums2);
	    if(centisecond < 0 ) return "-".concat(nums);
	    else return nums;
	}
	else {
	    nums=nums1.concat(".").concat(nums2);
	    if(centisecond < 0 ) return "-".concat(nums);
	    else return nums;
	}
	
    }
    
public String toHHMMssString() {
	Integer num1,num2,num3,num4;
	String nums1,nums2,nums3,nums4,nums;

	num1 = new Integer(centisecond/100);
	num2 = new Integer(centisecond%100);

	// Whole seconds are split into hours, minutes and seconds; only the hundredths are padded, so
	// 372350 prints as 1:2:3.50.
	num3 = new Integer(num1.intValue() / 3600);
	num4 = new Integer(num1.intValue() - 3600 * num3.intValue());

	num1 = new Integer(num4.intValue()/60);
	num4 = new Integer(num4.intValue()%60);

	nums4 = num4.toString();
	nums2 = num2.toString();
	nums1 = num1.toString();
	nums3 = num3.toString();

	if (num2.intValue() < 10) {
	    nums=nums3.concat(":").concat(nums1).concat(":").concat(nums4).concat(".").concat("0").concat(nums2);
	    return nums;
	}
	else {
	    nums=nums3.concat(":").concat(nums1).concat(":").concat(nums4).concat(".").concat(nums2);
	    return nums;
	}

    }
    
    public TimeBase getDifferenceBetween(TimeBase t) {
	int st1,st2;
	
	st1 = this.getint();
	st2 = t.getint();
	
	// Returns the absolute difference, so operand order does not matter: 300 and 1000 give 700
	// either way.
	if (st2 > st1)  return new TimeBase(st2 - st1);
	else return new TimeBase(st1 - st2);
    }

        public TimeBase add(TimeBase t) {
            int st1,st2;
            st1 = this.getint();
            st2 = t.getint();
            return new TimeBase(st1 + st2);
        }
}
