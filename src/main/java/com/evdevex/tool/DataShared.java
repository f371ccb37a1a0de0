/*
 * Keeps login and user-profile values in one private SharedPreferences file, with a null-guarded
 * setter and getter for each key. The constructor opens the file once, and every accessor reuses
 * that handle. Setters call commit, which writes to disk before it returns. Getters return null
 * when nothing is stored, except getChildId, which returns an int.
 */
package com.evdevex.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences类，存储用户名以及密码
 *
 */
public class DataShared {

	/**
	 * Name of the preference file; if it is renamed, the store starts empty, because earlier
	 * values stay in the old file.
	 */
	private String fileName = "preference_eyee_data";

	SharedPreferences mSharedPreferences = null;

	/**
	 * Every accessor checks mSharedPreferences for null and then does nothing or returns null, so
	 * all later calls depend on this lookup succeeding.
	 */
	public DataShared(Context context) {
		mSharedPreferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
	}
	public void  setBaiduUserId(String userId){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("baiduuser_id", userId);
		    editor.commit();
		}
	}
	
	public SharedPreferences getShared(){
		return mSharedPreferences;
	}
	public String  getBaiduUserId(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("baiduuser_id", null);
		}
		return null;
	}
	
	/**
	 * Merges names into the stored history instead of replacing it. With no stored set, the given
	 * names are written as they are. With a stored set but null names, the key is cleared, because
	 * putStringSet with null removes it. Example: stored {a, b} plus {b, c} gives {a, b, c}, since
	 * the set ignores the duplicate b.
	 */
	@SuppressLint("NewApi")
	public void  setSearchHistory(Set<String> names){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			if(getSearchHistory() != null){
				if(names != null){
					// the set returned by getStringSet must not be modified in place
					Set<String> history = new HashSet<String>(getSearchHistory());
					for(String s:names){
						 history.add(s);
					}
					editor.putStringSet("search_history", history);
				    editor.commit();
				}else{
					editor.putStringSet("search_history", null);
					editor.commit();
				}
			}
			else{
				editor.putStringSet("search_history", names);
			    editor.commit();
			}
		}
	}
	@SuppressLint("NewApi")
	public Set<String> getSearchHistory(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getStringSet("search_history", null);
		}
		return null;
	}
	
	public void  setChildId(int childId){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putInt("user_id", childId);
		    editor.commit();
		}
	}
	/**
	 * Returns -1 when the key was never written and 0 when there is no preferences handle; the
	 * value is kept under the "user_id" key.
	 */
	public int  getChildId(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getInt("user_id", -1);
		}
		return 0;
	}
	
	/**
	 * The child class id, icon and status are kept under the keys "request_id", "request_sex" and
	 * "request_address"; changing a key string loses the values already saved under the old one.
	 */
	public void  setChildClassId(String classId){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("request_id", classId);
		    editor.commit();
		}
	}
	public String getChildClassId(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("request_id", null);
		}
		return null;
	}
	public void  setChildIcon(String icon){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("request_sex", icon);
		    editor.commit();
		}
	}
	public String getChildIcon(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("request_sex", null);
		}
		return null;
	}
	public void  setChildStatus(String status){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("request_address", status);
		    editor.commit();
		}
	}
	public String getChildStatus(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("request_address", null);
		}
		return null;
	}
	public void  setRequestphotourl(String photoUrl){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("photourl", photoUrl);
		    editor.commit();
		}
	}
	public String getRequestphotourl(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("photourl", null);
		}
		return null;
	}
	

	public void  setUserName(String userName){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("user_name", userName);
		    editor.commit();
		}
	}
	/**
	 * getString throws ClassCastException when the key holds a value that is not a string; that
	 * case is caught, printed and turned into a null return.
	 */
	public String  getUserName(){
		if(mSharedPreferences != null){	
			try {
				return mSharedPreferences.getString("user_name", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void  setPassword(String pwd){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("user_pwd", pwd);
		    editor.commit();
		}
	}
	public String  getPassword(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("user_pwd", null);
		}
		return null;
	}
	

	public void  setOpenSoftWareStatus(String status){
		if(mSharedPreferences != null){	
			SharedPreferences.Editor editor = mSharedPreferences.edit();
		    editor.putString("open_status", status);
		    editor.commit();
		}
	}
	public String getOpenSoftWareStatus(){
		if(mSharedPreferences != null){	
			return mSharedPreferences.getString("open_status", null);
		}
		return null;
	}
	
}
