package org.velreren.basecore.util;

import com.google.gson.Gson;

import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Sampling and JSON helpers.
 *
 */
public final class JsonUtils
{
     private static final Gson gson = new Gson();

	 /**
	  * Always true when prob equals sampleFactor, false for invalid arguments,
	  * otherwise true when a random number below sampleFactor is at most prob.
	  */
	 public static boolean isSampled(int prob, int sampleFactor) {
		 // Negative values, or prob above sampleFactor, never sample; a sampleFactor of 0 returns
		 // here only through prob 0.
		 if (sampleFactor < 0 || sampleFactor < prob || prob < 0) {
			 return false;
		 }
		 else if (prob == sampleFactor) {
			 return true;
		 }
		 else {
			 // nextInt gives 0 to sampleFactor-1, and the check uses <=, so prob 10 of 100 passes
			 // 11 values, about 11 percent.
			 int randN = (new Random()).nextInt(sampleFactor);
			 return randN <= prob;
		 }
	 }

	 public static String toJson(Object object) {
		 if (object == null || gson == null) {
			 return "";
		 }

		 try {
			 return gson.toJson(object);
		 }catch (Exception e) {
			 if (DebugLog.isDebug()) {
				 throw e;
			 }
			 return "";
		 }
	 }
}
