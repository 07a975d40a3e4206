/*
 * Pairs a Message with a State that the database stores as an integer. The state starts as NORMAL,
 * and both fields are changed through setters that return this so calls can be chained.
 */
package im.momo.mochat.data.types;

import im.momo.mochat.interfaces.types.BaseType;
import im.momo.mochat.interfaces.types.mochat.Message;

public class MessageWithState implements BaseType{
    
    public enum State{
        
        //保证与数据库的值以及默认值相一致
        NORMAL(0),
        FAIL(1),
        UNREAD(2),
        SENDING(3);
        
        /**
         * Returned by findState for any raw value that no constant matches.
         */
        static final State DEFAULT = NORMAL;
        
        int state;
        
        State(int x){
            state = x;
        }
        
        /**
         * Linear search over the four constants: for example, 3 gives SENDING, while -1 or 4 gives
         * DEFAULT, so the result is never null.
         */
        public static State findState(final int raw_state){
            
            for( State state : values() ){
                if ( state.getRaw() == raw_state ){
                    return state;
                }
            }
            
            return DEFAULT;
        }
        
        public int getRaw(){
            return state;
        }
        
    }
    
    Message msg;
    State state = State.NORMAL;
    
    public MessageWithState(Message m){
        msg = m;
    }
    
    public Message getMessage(){
        return msg;
    }
    
    public State getState(){
        return state;
    }
    
    public MessageWithState setMessage(Message m){
        msg = m;
        return this;
    }
    
    public MessageWithState setState(State new_state){
        state = new_state;
        return this;
    }
    
}
