package im.momo.mochat.interfaces.parsers.json;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must handle JSON objects. The array methods throw by default and are overridden only
 * by parsers of collections, such as GroupParser.
 */
public abstract class AbstractParser<T extends BaseType> implements Parser<T>{
    public abstract T parse(JSONObject jsonObj) throws JSONException;
    public abstract JSONObject toJSONObject(T element) throws JSONException;
    
    public T parse(JSONArray jsonArray) throws JSONException{
        
        // throws here to avoid calling
        // as some of the parsers here may not
        // implement the methods
        throw new JSONException("Unexpected JSONArray parse type encountered.");
        
    }
    
    public JSONArray toJSONArray(T element) throws JSONException{
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
    
}
