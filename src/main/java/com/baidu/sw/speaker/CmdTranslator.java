/*
 * Turns recognized text, or a recognizer's JSON result, into a packed integer command using
 * vocabulary tables read once from the type.dat asset. The constructor fills the maps and then
 * buildFinder derives a prefix table from the words. interpret scans text with that table for at
 * most two known words, and validRule looks them up. Both paths pack 0x70000000 | domain<<22 |
 * saying<<16 | firstType<<8 | secondType and return 0 for an unknown sentence.
 */
package com.baidu.sw.speaker;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdTranslator {
	
	/**
	 * Event codes differ only in the top nibble. LISTEN_CMD equals the prefix that every packed
	 * command carries, and LISTEN_WAVE carries a volume in its low bits.
	 */
	public static final int LISTEN_START = 0x40000000;
	public static final int LISTEN_CMD = 0x70000000;
	public static final int LISTEN_END = 0x50000000;
	public static final int LISTEN_WAVE = 0x60000000;
	public static final int LISTEN_NO_SOUND = 0x20000000;
	public static final int LISTEN_NO_NET = 0x10000000;
	public static final int LISTEN_NO_PERMISSION = 0x30000000;
	
	private static final int MATCHING_FIRST = 1;
	private static final int ONE_MATCH = 2;
	private static final int MATCHING_SECOND = 3;
	private static final int TWO_MATCH = 4;
	private static final int ZERO_MATCH = 0;
	
	private static final String FILE_NAME = "type.dat";
	
	private Set<String> completeWord;
	private Map<String, List<Character>> next;
	private Set<Character> validFirst;
	/**
	 * For the word "abc", 'a' becomes a valid first character, next maps "a" to ['b'] and "ab" to
	 * ['c'], and "abc" becomes a complete word. Words sharing a prefix append to the same list.
	 * This must run after belong is filled.
	 */
	private void buildFinder() {
		validFirst = new HashSet<Character>();
		completeWord = new HashSet<String>();
		next = new HashMap<String, List<Character>>();
		for(Map.Entry<String, String> entry : belong.entrySet()) {
			String word = entry.getKey();
			validFirst.add(word.charAt(0));
			completeWord.add(word);
			
			for(int j=1; j<word.length(); ++j) {
				String part = word.substring(0, j);
				if (next.containsKey(part)) {
					next.get(part).add(word.charAt(j));
				} else {
					List<Character> list = new ArrayList<Character>();
					list.add(word.charAt(j));
					next.put(part, list);
				}
			}
		}
	}
	
	private boolean findStarter(char c) {
		if(validFirst.contains(c))
			return true;
		return false;
	}
	
	private boolean canAhead(String part, char c) {
		List<Character> candidate = next.get(part);
		// next holds no entry for a complete word that nothing extends; such a part cannot grow.
		if (candidate == null)
			return false;
		for(Character ca : candidate)
			if(ca == c)
				return true;
		return false;
	}
	
	private boolean complete(String word) {
		return completeWord.contains(word);
	}
	
	/**
	 * Each word must be a key of both belong and type, and their belong values are concatenated
	 * into the sentence key. A missing domain, saying or type entry throws NullPointerException on
	 * unboxing. Example: domain 2, saying 3 and types 5 and 1 give 0x70000000 | 0x800000 | 0x30000
	 * | 0x500 | 0x1 = 0x70830501. A single word leaves the low byte 0.
	 */
	private int validRule(List<String> words) {
		// first word
		String first = words.get(0);
		int type1 = type.get(first);
		String sentence = belong.get(first);
		
		int value = (type1 << 8);
		if (words.size() == 2) {
			String second = words.get(1);
			int type2 = type.get(second);
			sentence += belong.get(second);
			value |= type2;
		}
		
		String saying = this.sentence.get(sentence);
		if(saying == null)
			return 0;
		int domain = this.domain.get(saying);
		int id = this.saying.get(sentence);
		
		return value | (id << 16) | (domain << 22) | 0x70000000;
	}
	
	/**
	 * Stops as soon as a second word completes. A word is accepted at the first extension that
	 * makes it complete, so a longer word with that prefix is not taken. Trace with words "ab" and
	 * "cd" on "xabycd": 'x' is skipped, "ab" completes, 'y' is skipped, and "cd" completes and
	 * ends the scan, giving validRule(["ab","cd"]).
	 */
	public int interpret(String rule){
		List<String> words = new ArrayList<String>();
		String word = "";
		int state = ZERO_MATCH;
		int i = 0;
		// in the matching states, only a character that extends the word is consumed;
		// otherwise the same character is examined again in the new state
		while (i<rule.length() && state!=TWO_MATCH) {
			char c = rule.charAt(i);
			switch(state) {
			case ZERO_MATCH:
				if (findStarter(c)) {
					word += c;
					state = MATCHING_FIRST;
				}
				++i;
				break;
			case MATCHING_FIRST:
				if (canAhead(word, c)) {
					word += c;
					if (complete(word)) {
						words.add(word);
						word = "";
						++i;
						state = ONE_MATCH;
					} else {
						++i;
					}
					break;
				} 
				
				if (complete(word)) {
					words.add(word);
					word = "";
					state = ONE_MATCH;
				} else {
					word = "";
					state = ZERO_MATCH;
				}
				break;
			case ONE_MATCH:
				if(findStarter(c)) {
					word += c;
					state = MATCHING_SECOND;
				}
				++i;
				break;
			case MATCHING_SECOND:
				if (canAhead(word, c)) {
					word += c;
					if (complete(word)) {
						words.add(word);
						state = TWO_MATCH;
					} else {
						++i;
					}
					break;
				} 
				
				if (complete(word)) {
					words.add(word);
					state = TWO_MATCH;
				} else {
					word = "";
					state = ONE_MATCH;
				}
				break;
			case TWO_MATCH:
				break;
			}
		}
		
		if(words.size() == 0)
			return 0;
		
		// validate sentence
		return validRule(words);
		
	}
	
	/**
	 * domain is keyed by a saying name, type by a word, and sentence and saying by a concatenated
	 * sentence key. belong maps each word to its fragment of that key.
	 */
	private Map<String, Integer> domain;
	private Map<String, Integer> type;
	private Map<String, String> sentence;
	private Map<String, Integer> saying;
	private Map<String, String> belong;  // word-->sentence
	public String show = "data: \n";
	/**
	 * Reads only the first line, split by ';' into four groups of comma-separated key=value pairs:
	 * word=fragment, word=type, saying=domain, and sentence key=saying. Any exception, such as a
	 * pair without '=', is printed and leaves the maps partly filled. buildFinder runs regardless.
	 */
	public CmdTranslator(Context context) {
		domain = new HashMap<String, Integer>();
		type = new HashMap<String, Integer>();
		sentence = new HashMap<String, String>();
		saying = new HashMap<String, Integer>();
		belong = new HashMap<String, String>();
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(FILE_NAME)));
			
			String line;
			line = br.readLine();
			String[] groups = line.split(";");
			
			String[] items = groups[0].split(",");
			for(String item : items) {
				String[] pair = item.split("=");
				belong.put(pair[0], pair[1]);
			}
			
			show += (groups[1]+"\n");
			items = groups[1].split(",");
			for (String item : items) {
				String[] pair = item.split("=");
				type.put(pair[0], Integer.parseInt(pair[1]));
			}
			
			show += (groups[2]+"\n");
			items = groups[2].split(",");
			for(String item : items) {
				String[] pair = item.split("=");
				domain.put(pair[0], Integer.parseInt(pair[1]));
			}
			
			// Sayings are numbered by runs of equal values: "k1=A,k2=A,k3=B" gives k1→1, k2→2,
			// k3→1. A value that reappears after a different one restarts at 1.
			String last = "";
			int number = 1;
			items = groups[3].split(",");
			for(String item : items) {
				String[] pair = item.split("=");
				sentence.put(pair[0], pair[1]);
				if (last.equals("") || !last.equals(pair[1])) {
					saying.put(pair[0], 1);
					last = pair[1];
					number = 1;
				} else {
					saying.put(pair[0], ++number);
				}
				show += (pair[0]+"="+number+", ");
			}
			
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		buildFinder();
	}
	
	/**
	 * Expects {"result":{"_results":{key:{"keyword":...}}}}. The keys, concatenated in iteration
	 * order, form the sentence key directly, and the first two keywords supply the type bytes.
	 * Returns 0 for an unknown key or a JSON error. A keyword missing from type throws
	 * NullPointerException.
	 */
	public int mixCmd(String cmd) {
		int cmd_id = 0;
		try {
			JSONObject json = new JSONObject(cmd);
			JSONObject json_result = json.getJSONObject("result");
			JSONObject _results = json_result.getJSONObject("_results");
			Iterator<String> keys = _results.keys();
			List<String> eles = new ArrayList<String>();
			String sentence = "";
			while(keys.hasNext()) {
				String key = keys.next();
				String keyword = _results.getJSONObject(key).getString("keyword");
				eles.add(keyword);
				sentence += key;
			}
			if(null == this.sentence.get(sentence))
				return 0;
			int domain = this.domain.get(this.sentence.get(sentence));
			int saying = this.saying.get(sentence);
			int type = this.type.get(eles.get(0));
			
			cmd_id = 0x70000000 | (domain<<22) | (saying<<16) | (type<<8);
			if (eles.size() == 2) {
				cmd_id |= this.type.get(eles.get(1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cmd_id;
	}
}
