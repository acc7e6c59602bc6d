/*
 * Wraps either an org.json JSONObject or a JSONArray, with null-tolerant reads and simple builder
 * methods. Each constructor sets only one of the two fields. The name-keyed methods use the object
 * and the index-keyed methods use the array, so calling the wrong family throws
 * NullPointerException. Nested values come back in new CommonJson wrappers around the same
 * org.json instances, so a write through a child wrapper shows up in its parent.
 */
package com.evrovan.xiaop_android.business.interest.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJson {

    private JSONObject m_pJsonDoc;
    private JSONArray m_JSONArray;

    public CommonJson( JSONObject pJsonDoc )
    {
        m_pJsonDoc = pJsonDoc;
    }

    public CommonJson( JSONArray jsonArray )
    {
        m_JSONArray = jsonArray;
    }

    public String getString(String name) throws JSONException
    {
        // A key that is missing or holds JSON null gives "" instead of throwing; the number and
        // boolean getters below fall back to 0 or false the same way.
        return m_pJsonDoc.isNull(name)?"":m_pJsonDoc.getString( name );
    }

    public long getLong(String name) throws JSONException {
        return m_pJsonDoc.isNull(name)?0:m_pJsonDoc.getLong( name );
    }

    public int getInt(String name) throws JSONException
    {
        return m_pJsonDoc.isNull(name)?0:m_pJsonDoc.getInt( name );
    }

    public double getDouble(String name) throws JSONException
    {
        return m_pJsonDoc.isNull(name)?0:m_pJsonDoc.getDouble( name );
    }

    public boolean getBoolean(String name) throws JSONException
    {
        return m_pJsonDoc.isNull(name)?false:m_pJsonDoc.getBoolean(name);
    }

    public CommonJson getJSONArray(String arrayName) throws JSONException
    {
        // A missing or null array gives null, not an empty wrapper, so callers must null-check
        // before reading from it.
        return m_pJsonDoc.isNull(arrayName)?null:new CommonJson( m_pJsonDoc.getJSONArray( arrayName ) );
    }

    public CommonJson getJSONObject(String subname) throws JSONException
    {
        return m_pJsonDoc.isNull(subname)?null:new CommonJson( m_pJsonDoc.getJSONObject(subname) );
    }

    /**
     * Counts the object's keys, not array elements; getArrayLength is the array counterpart.
     */
    public int GetSubNodeLength()
    {
        return m_pJsonDoc.length();
    }

    /**
     * Index reads have no null fallback: an out-of-range index or a mismatched type throws
     * JSONException.
     */
    public String getString( int index ) throws JSONException {
        return m_JSONArray.getString( index );
    }

    public int getInt( int index ) throws JSONException {
        return m_JSONArray.getInt(index);
    }

    public double getDouble( int index ) throws JSONException {
        return m_JSONArray.getDouble( index );
    }

    public boolean getBoolean( int index ) throws JSONException {
        return m_JSONArray.getBoolean( index );
    }

    public CommonJson getJSONObject( int index ) throws JSONException {
        return new CommonJson( m_JSONArray.getJSONObject(index) );
    }

    public CommonJson getJSONArray( int index ) throws JSONException {
        return new CommonJson( m_JSONArray.getJSONArray(index) );
    }

    public int getArrayLength() {
        return m_JSONArray.length();
    }

    public String toNodeString() {
        return m_pJsonDoc.toString();
    }

    public String toArrayString() {
        return m_JSONArray.toString();
    }

    /**
     * Puts a fresh empty object under the key, replacing any existing value, and returns a wrapper
     * around that same object so the caller can fill it in place.
     */
    public CommonJson AddNewNode( String aNode ) throws JSONException {
        JSONObject newObj = new JSONObject();
        m_pJsonDoc.put( aNode, newObj );
        return new CommonJson( newObj );
    }

    public CommonJson AddNewArray( String aArray ) throws JSONException {
        JSONArray newArray = new JSONArray();
        m_pJsonDoc.put( aArray, newArray );
        return new CommonJson( newArray );
    }

    public void SetValue(String aNode, String aValue ) throws JSONException {
        m_pJsonDoc.put( aNode, aValue );
    }

    public void SetNumber(String aNode, int aNum ) throws JSONException {
        m_pJsonDoc.put( aNode, aNum );
    }

    public void SetDouble(String aNode, double aDouble ) throws JSONException {
        m_pJsonDoc.put( aNode, aDouble );
    }

    public void SetBool(String aNode, boolean aBool ) throws JSONException {
        m_pJsonDoc.put( aNode, aBool );
    }

}
