/*
 * Parses a JSON array into a Group by running a sub-parser on each element, and serializes a Group
 * back to a JSON array in the same way. Elements that are themselves arrays go to the sub-parser's
 * array methods, so nesting works when another GroupParser is given as the sub-parser. The
 * object-level methods return null, since a group is only represented as an array.
 */
package im.momo.mochat.interfaces.parsers.json;

import im.momo.mochat.interfaces.types.BaseType;
import im.momo.mochat.interfaces.types.Group;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser<S extends BaseType> extends AbstractParser<Group<S>>{
    
    private Parser<S> mSubParser;
    
    public GroupParser(Parser<S> sub_parser){
        mSubParser = sub_parser;
    }
    
    /**
     * Appends in array order; an element that is neither an array nor an object, such as a number
     * or a string, adds a null entry, so the group gets one entry per array element.
     */
    private void parseArray(final Group<S> group, final JSONArray arr) throws JSONException{
        
        int len = arr.length();
        
        for( int i = 0; i < len; i++ ){
            
            Object obj = arr.get(i);
            
            group.add(
                ( obj instanceof JSONArray ) ? mSubParser.parse((JSONArray)obj) :
                ( obj instanceof JSONObject ) ? mSubParser.parse((JSONObject)obj) :
                null
            );
        }
    }
    
    @Override
    public Group<S> parse(JSONObject jsonObj) throws JSONException{
        // groups are only parsed from arrays
        return null;
    }
    
    /**
     * Returns a new group every time, which is empty for an empty array.
     */
    @Override
    public Group<S> parse(JSONArray jsonArray) throws JSONException{
        
        Group<S> elements = new Group<S>();
        parseArray(elements, jsonArray);
        return elements;
        
    }
    
    @Override
    public JSONArray toJSONArray(final Group<S> elements) throws JSONException{
        
        JSONArray result = new JSONArray();
        Iterator<S> it = elements.iterator();
        
        while( it.hasNext() ){
            
            S element = it.next();
            
            // Elements that are Groups are written as nested arrays through the sub-parser's
            // toJSONArray; all other elements become JSON objects.
            if ( element instanceof Group ){
                result.put(mSubParser.toJSONArray(element));
            }else{
                result.put(mSubParser.toJSONObject(element));
            }
            
        }
        
        return result;
        
    }
    
    @Override
    public JSONObject toJSONObject(Group<S> element) throws JSONException{
        // groups are only serialized to arrays
        return null;
    }
    
}
