package an.RandomX;

public class GRandom {
		   	
		     /**
		      * Returns min through min + range inclusive, each value equally likely; e.g. min 1, range 99 gives 1..100.
		      */
		     public static long getRandom(long min,long range) {
		    	 return (long) (Math.random() * (range + (double) Long.signum(range))) + min;
		    	}
}
