/*
 * Static helpers shared across the app: stream copying, bitmap rotation and scaling, color
 * parsing, connectivity and screen-density checks, chunked logging, string cleanup for news JSON,
 * HTTP body reading, and reads of the "Tempo" preference file. The login type, user name and email
 * helpers all read that same private file, and both login-type and user-name lookups branch on its
 * "preferredAccount" key ("fb" or "twitter"). Each method stands alone; no call order is required,
 * and the class keeps no state besides two screen-size fields that nothing here writes.
 */
package com.apps.foundry.tempo.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
        /**
         * Both start at 0 and are never assigned in this class.
         */
        public static int screenWidth = 0;
        public static int screenHeigth = 0;

        public static void CopyStream(InputStream is, OutputStream os)
        {
                // Copies in chunks of at most 1024 bytes until read returns -1; neither stream is
                // closed here.
                final int buffer_size=1024;
                try
                {
                        byte[] bytes=new byte[buffer_size];
                        for(;;)
                        {
                          int count=is.read(bytes, 0, buffer_size);
                          if(count==-1)
                              break;
                          os.write(bytes, 0, count);
                        }
                }
                catch(Exception ex){}
        }
        
        /**
         * Decodes the resource and returns a rotated copy with filtering; for 90 degrees the width
         * and height swap, and other angles enlarge the bitmap to hold the rotated corners.
         */
        public static Bitmap rotateImage(Context context, int resource, int angle ){

    		Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), resource);
    		Matrix mat = new Matrix();
    		mat.postRotate( angle );
    		Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0,bMap.getWidth(), bMap.getHeight(), mat, true);

    		return bMapRotate;
    	}
        
        public static Bitmap rotateImage(Context context, Bitmap bMap, int angle ){

    		Matrix mat = new Matrix();
    		mat.postRotate( angle );
    		Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0,bMap.getWidth(), bMap.getHeight(), mat, true);

    		return bMapRotate;
    	}
        /**
         * Stretches to exactly width by height without keeping the aspect ratio.
         */
        public static Bitmap scaleImage(Context context, int resource, int width, int height){
        	Bitmap bMapScaled = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resource), width, height, true);

    		return bMapScaled;
        }
        public static Bitmap scaleImage(Bitmap resource, int width, int height){
        	Bitmap bMapScaled = Bitmap.createScaledBitmap(resource, width, height, true);

    		return bMapScaled;
        }
        
    public static Integer getLoginType(Activity context) {
    	SharedPreferences pref = context.getSharedPreferences("Tempo", Context.MODE_PRIVATE);
        String useAccount = pref.getString("preferredAccount", "");
        // A missing key reads as "", so an unset account yields LOGIN_TYPE_ERROR, as does any
        // value other than "fb" or "twitter".
        return useAccount.equals("fb")?Global.LOGIN_TYPE_FACEBOOK:(useAccount.equals("twitter")?Global.LOGIN_TYPE_TWITTER:Global.LOGIN_TYPE_ERROR);
	}
    /**
     * Converts an RGB hex string, e.g. "F8F8F8", to an int color.
     */
    public static int hexColorToInt(String hexString ) {
    	int rs;
    	try {
    		// Reads only the first six characters as two-digit hex pairs, so "F8F8F8" gives 248,
    		// 248, 248; a leading "#", a shorter string or null throws and falls back to white.
    		int red = Integer.parseInt(hexString.substring(0, 2), 16);
    		int green = Integer.parseInt(hexString.substring(2, 4), 16);
    		int blue = Integer.parseInt(hexString.substring(4, 6), 16);
    		rs = Color.rgb(red, green, blue);
    	}catch (Exception e) {
    		rs = Color.WHITE;
		}
    	return rs;
    }
    
	public static boolean isHasConnection(Context context) {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
        return netInfo!=null && netInfo.isConnected();
	}

	/**
	 * The context must be an Activity or the cast throws; high density maps to 5, medium to 6, low
	 * to 7, and every other density also to 5.
	 */
	public static Integer getDisplayMetric(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		Activity _context = (Activity)context;
        _context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(dm.densityDpi == DisplayMetrics.DENSITY_HIGH){
        	return 5;
        }
        else if(dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
        	return 6;
        }
        else if(dm.densityDpi == DisplayMetrics.DENSITY_LOW){
        	return 7;
        }
		return 5;
		
	}
	
	 public static void log(String data) { 
		 
		String _tmp = null; 
		// Splits text into 100-character log lines; 250 characters log as 100, 100 and 50, and an
		// empty string logs one empty line.
		while (data.length() > 100) { 
			_tmp = data.substring(0, 100); 
			data = data.substring(100); 
			Log.d("Tempo", _tmp); 
			_tmp = null; 
		} 
		// _tmp is reset to null after each chunk, so the remainder is always logged.
		if (_tmp == null) Log.d("Tempo", data); 
	}
	 
  	public static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
  	}

  	public static double rad2deg(double rad) {
  		return (rad * 180.0 / Math.PI);
  	}
  	
  	public static String createEllipsize(String source, int max) {
  		String ellipsize;
        // When cut, the result is max characters plus "...", so "Hello world" with max 5 becomes
        // "Hello..." of length 8; a negative max throws.
        if(source.length() <= max)
            ellipsize = source;
        else { 
            String _tmp = source.substring(0, max);
            ellipsize = _tmp+"...";
        }
        return ellipsize;
  	}
  	
  	public static void decodeTitleAndShortContentNews(JSONObject data) {
  		
		try {
            // Both keys are read before either is written, so if one is missing the JSONException
            // leaves data unchanged.
            String title = HTMLDecoder.decode(data.getString("title"));
            String shortContent = HTMLDecoder.decode(data.getString("shortContent"));
            
            // Order of steps: each "<br />" becomes "\r\n", then every "\r" is stripped, so a
            // break ends as a bare "\n" and removeNewLine finds no "\r\n" left; escaped quotes are
            // unescaped last.
            title= removeSlashQuote(removeNewLine(removeSlashR(replaceBreakPointNewLine(title))));
            shortContent= removeSlashQuote(removeNewLine(removeSlashR(replaceBreakPointNewLine(shortContent))));
            
            data.put("title", title);
            data.put("shortContent", shortContent);
          
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
    }
		
	public static String removeSlashQuote(String replacedString){
		// The regex matches a backslash followed by a double quote and keeps only the quote.
		return replacedString.replaceAll("\\\\\"", "\"");
	}
	public static String replaceBreakPointNewLine(String replacedString){
		// Matches only the exact form "<br />" with one space and a slash.
		return replacedString.replaceAll("\\<br \\/\\>", "\r\n");
	}
	
	public static String removeSlashR(String replacedString){
		return replacedString.replaceAll("\\r", "");
	}
	
	public static String removeNewLine(String replacedString){
		return replacedString.replaceAll("\\r\\n", "");
	}
  	
  	public static HashMap<String, String> createHashMap(String key, String value) {
  		HashMap<String, String> _data = new HashMap<String, String>();
        _data.put(key, value);
        return _data;
  	}

	public static String httpResponseHelper(HttpResponse response) {
		 
        // Stays null if reading fails at any point, so callers get null rather than partial text.
        String rs = null; 
        InputStream is = null; 
        try { 
            is = response.getEntity().getContent(); 
            BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
            StringBuilder sb = new StringBuilder(); 
            String line = null; 
            while ((line = reader.readLine()) != null) { 
                    // Every line, including the last, gets a trailing "\n", and any "\r\n" in the
                    // body is normalised to "\n".
                    sb.append(line + "\n"); 
            } 
            rs = sb.toString(); 
        } catch (Exception e) { 
        } finally { 
            try { 
                // The stream is closed even on failure; a close error is ignored.
                if (is != null) is.close(); 
            } catch (Exception e) { 
            } 
        } 
        return rs; 
	}
	
	public static String getUserName(Activity _context){
    	SharedPreferences prefs = _context.getSharedPreferences("Tempo", Context.MODE_PRIVATE);
		String useAccount = prefs.getString("preferredAccount", "");
		// Logs the raw account value with a "utiL" prefix before branching.
		Util.log("utiL"+useAccount);
		if(useAccount.equals("fb")){
			return prefs.getString("facebook_username", "");
		}
		else if(useAccount.equals("twitter")){
			return prefs.getString("twitter_username", "");
		}
		else{
			return "";
		}
		
	}
	
	public static String getUserEmail(Activity _context){
    	SharedPreferences prefs = _context.getSharedPreferences("Tempo", Context.MODE_PRIVATE);
		String email = prefs.getString("userEmail", "");
		Util.log("utiL"+email);		
		return email;
		
	}
	
	public static void hideKeyboard(Activity _context, View txtField) {

        InputMethodManager imm = (InputMethodManager) _context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(txtField.getWindowToken(), 0);
 }

	public static void setTextViewMaxLength(EditText et, int maxLength) {
	    InputFilter[] FilterArray = new InputFilter[1];
	    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	    // Replaces every existing filter on the field with this single length limit.
	    et.setFilters(FilterArray);
	}
	
	public static void removeFilter(EditText et) {
	    // Clears every filter, including one set by setTextViewMaxLength.
	    et.setFilters(new InputFilter[0]);
	}
}
