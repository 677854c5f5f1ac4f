/*
 * Wraps an org.json object so that lookups return null, zero or false instead of throwing, and
 * setters quietly ignore JSONException. Text is parsed through create(String), which yields null
 * rather than an exception. Arrays pass through toArray, which rewraps inner org.json objects when
 * the requested element class is this wrapper, so callers see the underlying type only through
 * toJSONObject.
 */
package com.obvefen.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wrapper for JSONObject class provided by the Android API.
 */
public class JSONObject{
  /**
   * Every getter and put works on this one instance, and toJSONObject hands out the same
   * reference, so changes made through it show up here.
   */
  private final org.json.JSONObject jsonObject;

  private JSONObject(org.json.JSONObject jsonObject){
    this.jsonObject = jsonObject;
  }

  /**
   * This factory method creates a new instance of json object instance from string
   *
   * @param s json string
   * @return new instance of json object
   */
  public static JSONObject create(String s){
    JSONObject jsonObject = null;

    // Null input and unparseable text both end in a null result, so callers cannot tell them
    // apart.
    if(s != null){
      try{
        jsonObject = new JSONObject(new org.json.JSONObject(s));
      }
      catch(JSONException e){
        jsonObject = null;
      }
    }

    return jsonObject;
  }

  /**
   * This factory method creates new instance of json object.
   *
   * @return new instance of json object
   */
  public static JSONObject create(){
    return new JSONObject(new org.json.JSONObject());
  }

  /**
   * This method gets string value from json object for give key
   *
   * @param key field name in json object
   * @return the string value associated with given key
   */
  public String getString(String key){
    // The null fallback is used only for an absent key; a present value of another type comes back
    // in string form.
    return jsonObject.optString(key, null);
  }

  public JSONObject getJSONObject(String key){
    JSONObject jsonObject = null;

    try{
      // This throws when the key is missing or its value is not an object, and the catch leaves
      // the result null.
      jsonObject = new JSONObject(this.jsonObject.getJSONObject(key));
    }
    catch(JSONException ignore){
    }

    return jsonObject;
  }

  public Integer getInteger(String key){
    Object value = jsonObject.opt(key);
    // Only a value stored as an Integer passes; a Long or Double under the key gives null rather
    // than a converted number.
    return value instanceof Integer ? (Integer)value : null;
  }

  public int getInt(String key){
    // A missing or unconvertible value gives 0, so this cannot tell absence from a stored zero.
    return jsonObject.optInt(key);
  }

  public Long getLongObj(String key){
    Object value = jsonObject.opt(key);
    return value instanceof Long ? (Long)value : null;
  }

  public long getLong(String key){
    return jsonObject.optLong(key);
  }

  public <T> T[] getArray(String key, Class<T> clazz){
    T[] array = null;

    try{
      array = toArray(jsonObject.getJSONArray(key), clazz);
    }
    catch(JSONException ignore){
    }

    return array;
  }

  private <T> T[] toArray(JSONArray jsonArray, Class<T> clazz){
    T[] array = null;

    try{
      List<T> list = new ArrayList<T>();

      for(int i = 0; i < jsonArray.length(); i++){
        Object value = jsonArray.get(i);

        if(clazz == com.obvefen.json.JSONObject.class && value instanceof org.json.JSONObject){
          value = new com.obvefen.json.JSONObject((org.json.JSONObject)value);
        }

        // For this class itself getClass() matches the check above, but a value already rewrapped
        // there is no longer an org.json object, so it is never wrapped twice.
        if(clazz == getClass() && value instanceof org.json.JSONObject){
          value = new com.obvefen.json.JSONObject((org.json.JSONObject)value);
        }

        // The cast is unchecked; a wrong element type fails in toArray below with
        // ArrayStoreException, which the catch turns into null, so asking for String over [1,"a"]
        // gives null.
        list.add((T)value);
      }

      array = list.toArray((T[])Array.newInstance(clazz, 0));
    }
    catch(Throwable e){
      array = null;
    }

    return array;
  }

  public boolean getBoolean(String key){
    return jsonObject.optBoolean(key);
  }

  public Object getObject(String key){
    return jsonObject.opt(key);
  }

  public boolean has(String key){
    return jsonObject.has(key);
  }

  public void put(String key, String value){
    try{
      jsonObject.put(key, value);
    }
    catch(JSONException ignore){
    }
  }

  public void put(String key, Object value){
    try{
      if(value instanceof JSONObject){
        // Unwrapping keeps only org.json types inside the underlying object.
        jsonObject.put(key, ((JSONObject)value).toJSONObject());
      }
      else{
        jsonObject.put(key, value);
      }
    }
    catch(JSONException ignore){
    }
  }

  public void put(String key, int value){
    try{
      jsonObject.put(key, value);
    }
    catch(JSONException ignore){
    }
  }

  public void put(String key, boolean value){
    try{
      jsonObject.put(key, value);
    }
    catch(JSONException ignore){
    }
  }

  public void put(String key, long value){
    try{
      jsonObject.put(key, value);
    }
    catch(JSONException ignore){
    }
  }

  public <T> void put(Map<String, T> map){
    if(map != null){
      for(Map.Entry<String,T> entry : map.entrySet()){
        // With T erased this always resolves to put(String, Object), so wrapper values are
        // unwrapped here too.
        put(entry.getKey(), entry.getValue());
      }
    }
  }

  public String[] names(){
    // org.json returns null names for an empty object; toArray then fails on length() and returns
    // null, not an empty array.
    return toArray(jsonObject.names(), String.class);
  }

  public org.json.JSONObject toJSONObject(){
    return jsonObject;
  }

  @Override
  public String toString(){
    return jsonObject.toString();
  }

  public boolean isNull(String key){
    return jsonObject.isNull(key);
  }
}
