/*
 * Static helpers used across the layer: blank-aware validity checks, role-name to class lookup by
 * reflection, CSV splitting and joining, URL encoding, name formatting, UTC time and date
 * formatting, and great-circle distance. The date helpers take seconds since the epoch, the unit
 * utcTime returns, and multiply by 1000 before use; isMillis tells the two units apart. The valid
 * overloads treat null and empty as invalid and guard the role, name, CSV and number parsers, so
 * blank input there yields null or an empty result. fromCSV and listFromCSV both delegate to
 * addToCollection and differ only in the collection they fill.
 */
package com.rentezo.dm.shared;

import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.input.register.ClinicAdmin;
import com.rentezo.dm.input.register.Doctor;
import com.rentezo.dm.input.register.Nurse;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.input.register.SiteAdmin;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.UserInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Util implements RestConstants {

	private static final double EARTH_DIAMETER = 12756.4;
	private static final double PI = 3.14159265;
	private static final double RAD_CONVERT = (PI/180);
	
    @SuppressWarnings("unchecked")
	public static <T> T extractFromData(Class<T> type, Object... list) {
    	T ret = null;
    	for (Object a : list) {
    		Class cl = a.getClass();
    		if (cl == type || type.isAssignableFrom(cl)) {
    			ret = (T) a;
    			break;
    		}
    	}
    	return ret;
    }
    
	
	/**
	 * p is in seconds; an interrupt ends the sleep early and the method returns quietly.
	 */
	public static void delay(int p) {
		try {
			Thread.sleep(p * 1000);
		}
		catch (InterruptedException e) {
			
		}
	}
	
	/**
	 * utc is in seconds. The result is month/day/two-digit year in the JVM's default time zone,
	 * because the formatter is given no zone.
	 */
	public static String formatDate(long utc) {
		String ret = null;
		Date d = new Date(utc * 1000L);
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
		ret = format.format(d);
		return ret;
	}
	
	/**
	 * Takes the same seconds input as formatDate. "hh" is the 12-hour clock with no separator, so
	 * 13:05 renders as "0105".
	 */
	public static String formatTime(long utc) {
		String ret = null;
		Date d = new Date(utc * 1000L);
		SimpleDateFormat format = new SimpleDateFormat("hhmm");
		ret = format.format(d);
		return ret;
		
	}
	
	/**
	 * Computes age from a seconds timestamp using a 365-day year and a 30-day month. For 400 days,
	 * 400/365 gives 1 year and (400 % 365)/30 = 35/30 gives 1 month, producing "1 yrs 1 mons".
	 */
	public static String formatAge(long dob) {
		Date d = new Date(dob * 1000L);
		Date d3 = new Date(utcTime() * 1000L);
		long diff = d3.getTime() - d.getTime();
		long days = diff / (1000 * 60 * 60 * 24);
		long years = days / 365;
		long mons = (days % 365) / 30;
		return "" + years + " yrs " + mons + " mons"; 
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends User> getUserClass(String role) {
		Class<? extends User> ret = null;
		if (valid(role)) {
			switch (role) {
				case "doctor" :
					ret = Doctor.class;
					break;
				case "nurse" :
					ret = Nurse.class;
					break;
				case "clinicAdmin" :
					ret = ClinicAdmin.class;
					break;
				case "siteAdmin" :
					ret = SiteAdmin.class;
					break;
				case "patient" :
					ret = Patient.class;
					break;
				default:
					try {
						String clname = Character.toUpperCase(role.charAt(0)) + role.substring(1);
						ret = (Class<? extends User>) Class.forName("com.rentezo.dm.input.register." + clname);
					}
					catch (ClassNotFoundException e) {
						throw new IllegalStateException("Unrecognized role " + role);
					}
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends UserInfo> getUserInfoClass(String role) {
		Class<? extends UserInfo> ret = null;
		if (valid(role)) {
			try {
				String clname = Character.toUpperCase(role.charAt(0)) + role.substring(1) + "Info";
				ret = (Class<? extends UserInfo>) Class.forName("com.rentezo.dm.output." + clname);
			}
			catch (ClassNotFoundException e) {
				throw new IllegalStateException("Unrecognized role " + role);
			}
		}
		return ret;
	}

	
	/**
	 * Null gives null, and non-strings are encoded through toString. UTF-8 form encoding turns a
	 * space into "+"; every Java platform supports UTF-8, so the empty catch is not reached.
	 */
	public static String urlEncode(Object s) {
		String ret = null;
		if (s instanceof String) {
			ret = (String) s;
		}
		else if (s != null) {
			ret = s.toString();
		}
		if (ret != null) {
			try {
				ret = URLEncoder.encode(ret, "UTF-8");
			}
			catch (UnsupportedEncodingException e) {}
		}
		return ret;
	}
	
	/**
	 * Inverse of urlEncode for strings: null gives null, and "+" decodes to a space.
	 */
	public static String urlDecode(String s) {
		String ret = null;
		if (s != null) {
			try {
				ret = URLDecoder.decode(s, "UTF-8");
			}
			catch (UnsupportedEncodingException e) {}
		}
		return ret;
	}
	
	/**
	 * Delegates to the two-string form, which already falls back to "User" when both names are
	 * blank.
	 */
	public static String makeName(User user) {
		String ret = makeName(user.getFirstName(), user.getLastName());
		if (!valid(ret)) {
			ret = "User";
		}
		return ret;
		
	}
	
	/**
	 * Joins whichever names are non-blank: ("X", "Y") gives "X Y", ("X", " ") gives "X", and two
	 * blanks give "User".
	 */
	public static String makeName(String first, String last) {
		String ret = null;
		if (valid(first)) {
			if (valid(last)) {
				ret = first + " " + last;
			}
			else {
				ret = first;
			}
		}
		else if (valid(last)) {
			ret = last;
		}
		if (!valid(ret)) {
			ret = "User";
		}
		return ret;
	}

	/**
	 * "640x480" yields [640, 480]. Blank input yields an empty array, and a part that is not an
	 * integer throws NumberFormatException.
	 */
	public static Integer[] splitDim(String s) {
		List<Integer> ret = new ArrayList<Integer>();
		if (valid(s)) { 
			String[] a = s.split("x");
			if (a != null) {
				for (String q : a) {
					ret.add(Integer.parseInt(q));
				}
			}
		}
		return ret.toArray(new Integer[0]);
	}

	/**
	 * Returns null for blank or unparsable text. No trimming is done, so " 5" fails to parse and
	 * only prints its stack trace.
	 */
	public static Integer toInt(String s) {
		Integer ret = null;
		if (valid(s)) {
			try {
				ret = Integer.parseInt(s);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean isStaticAssetContainer(String container) {
		return container.contains(".static");
	}
	
	/**
	 * Nulls are skipped and duplicates collapse; the HashSet keeps no order.
	 */
	public static <T> Set<T> asSet(T... elems) {
		Set<T> ret = new HashSet<T>();
		for (T elem : elems) {
			if (elem != null) {
				ret.add(elem);
			}
		}
		return ret;
	}
	
	
	/**
	 * Keeps the first max characters and appends "...", so the result can be max + 3 long:
	 * ("abcdef", 3) gives "abc...".
	 */
	public static String smartTruncate(String s, int max) {
		String ret = s;
		if (ret != null && ret.length() > max) {
			ret = ret.substring(0, max) + "...";
		}
		return ret;
	}
	
	public static double distanceInMiles(double lat1, double lon1, double lat2, double lon2) {
		/* Haversine formula: degrees are converted to radians, the central angle
		 * is multiplied by the Earth's diameter in kilometers, and the result
		 * is converted to miles.
		 */
		
		double lat1r = lat1 * RAD_CONVERT;
		double lat2r = lat2 * RAD_CONVERT;
		
		double term1 = Math.sin((lat2r - lat1r)/2);
		double power1 = Math.pow(term1, 2.0);
		double middle1 = Math.cos(lat1r) * Math.cos(lat2r);
		// Only the latitudes were stored in radians; the longitude difference is converted inline
		// here.
		double term2 = Math.sin((lon2 - lon1) * RAD_CONVERT / 2);
		double power2 = Math.pow(term2, 2.0);
		
		double a = power1 + (middle1 * power2);
		double c = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		
		// This atan2 form yields half the central angle, so multiplying by the diameter, twice the
		// radius, gives the arc length in kilometers. Dividing by 1.6 approximates miles, and
		// identical points give a = 0 and a distance of 0.
		double dist = c * EARTH_DIAMETER;
		return dist/1.6;	
	}
	
	public static String generateId() {
		return uniqueString();
	}

	/**
	 * The LinkedHashSet keeps first-seen order and drops repeats, so "b, a, b" gives [b, a].
	 */
	public static <T> Set<T> fromCSV(String csv, Class<T> type) {
		LinkedHashSet<T> ret = new LinkedHashSet<T>();
		addToCollection(csv, ret, type);
		return ret;
	}

	/**
	 * Joins with bare commas and no quoting; an empty collection gives an empty string.
	 */
	public static String collectionToCSV(Collection<String> coll) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String item : coll) {
			if (!first) {
				builder.append(",");
			}
			first = false;
			builder.append(item);
		}
		return builder.toString();
	}
	
	/**
	 * Gives the same output as collectionToCSV, built by index with the comma left off after the
	 * last element.
	 */
	public static String toCSV(List<String> lst) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < lst.size(); i++) {
			builder.append(lst.get(i));
			if (i < lst.size() - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	/**
	 * Unlike fromCSV, keeps duplicates in input order.
	 */
	public static <T> List<T> listFromCSV(String csv, Class<T> type) {
		List<T> ret = new ArrayList<T>();
		addToCollection(csv, ret, type);
		return ret;
	}

	public static String uniqueString() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	public static boolean valid(Collection<?> coll) {
		return coll != null && coll.size() > 0;
	}

	public static boolean valid(Map<?,?> map) {
		return map != null && map.size() > 0; 
	}

	public static boolean valid(String[] lst) {
		return lst != null && lst.length > 0;
	}

	/**
	 * True only when validator is non-null and validate completes. InvalidException yields false,
	 * while any other exception still propagates.
	 */
	public static boolean valid(Validator validator) {
		try {
			if (validator != null) {
				validator.validate();
				return true;
			}
		}
		catch (InvalidException exc) {
			// Ignore
		}
		return false;
	}

	/**
	 * Whitespace-only strings count as blank.
	 */
	public static boolean valid(String s) {
		return s != null && s.trim().length() > 0;
	}
	
	/**
	 * Unlike valid(Validator), reports failure by throwing: null becomes InvalidException, and the
	 * validator's own exception passes through.
	 */
	public static void validate(Validator validator) throws InvalidException {
		if (validator == null) {
			throw new InvalidException("Invalid input");
		}
		validator.validate();
	}
	
    public static Calendar utcCalendar() {
    	return calendar("GMT");
    }
    
    /**
     * TimeZone.getTimeZone falls back to GMT for an unrecognized ID, so a mistyped zone yields a
     * GMT calendar set to the current time.
     */
    public static Calendar calendar(String zone) {
    	TimeZone tz = TimeZone.getTimeZone(zone);
    	return new GregorianCalendar(tz);
    }
    
    /**
     * Seconds since the epoch, truncated by integer division; this is the unit the format helpers
     * expect.
     */
    public static long utcTime() {
    	return utcTimeMillis()/1000L;
    }
    
    public static long utcTimeMillis() {
    	return System.currentTimeMillis();
    }
    

    /**
     * True only from 2 * 10^10 upward, because the quotient must exceed 1: a seconds value near
     * 1.7e9 gives 0, while a millisecond value near 1.7e12 gives 170.
     */
    public static boolean isMillis(long ts) {
    	return ts/10000000000L > 1;
    }
	
    public static String toString(Exception exc) {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	exc.printStackTrace(pw);
    	sw.flush();
    	String ret = sw.toString();
    	try {
    		sw.close();
    	}
    	catch (IOException e) {}
    	pw.close();
    	return ret;
    }
    
	@SuppressWarnings("unchecked")
	private static <T> void addToCollection(String csv, Collection<T> ret, Class<T> type) {
		if (valid(csv)) {
			String[] lst = csv.split(",");
			for (String s : lst) {
				if (s != null) {
					s = s.trim();
				}
				T val = null;
				if (type.equals(String.class)) {
					val = (T) s;
				}
				else if (type.equals(Integer.class)) {
					val = (T) Integer.valueOf(s);
				}
				ret.add(val);
			}
		}
	}

	/**
	 * "hELLO  wORLD" gives "Hello World": empty tokens from repeated spaces are skipped and the
	 * trailing space is trimmed.
	 */
	public static String toCapitalCase(String input) {
		String result = "";

		String[] sarray = input.split(" ");

		for (String s : sarray) {
			if (s.length() >= 1) {
				s = s.toUpperCase();
				s = s.charAt(0) + s.substring(1).toLowerCase();
				result += (s + " ");
			}
		}

		return result.trim();
	}

	public static boolean positive(int val) {
		return val > 0;
	}

	/**
	 * The input is ignored; the same eight-asterisk mask comes back whatever was passed.
	 */
	public static String protect(String input) {
		return "********";
	}

	/**
	 * Only tests for null, so zero and negative numbers are valid.
	 */
	public static boolean valid(Number number) {
		return number != null;
	}
}
