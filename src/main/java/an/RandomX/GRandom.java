package an.RandomX;

public class GRandom {
		   	
		     /**
		      * Returns min through min + range inclusive; e.g. min 1, range 99 gives 1..100.
		      */
		     public static long getRandom(long min,long range) {
		    	 return Math.round(Math.random() * range ) + min;
		    	}
}
