/*
 * Checked exception for speex work that carries an integer state, defaulting to STATE_ERROR (-1)
 * unless a constructor or setState sets it.
 */
package com.telratra.app.utils.speex.util;

public class SpeexException extends Exception{ 
    public final static int  STATE_UNINITIALIZED=0; 
    public final static int  STATE_INITIALIZED=1; 
    public final static int  STATE_ERROR=-1; 
    public final static int  STATE_ERROR_BAD_VALUE=-2; 
    public final static int  STATE_ERROR_INVALID_OPERATION=-3; 
    private int state=STATE_ERROR;
    public SpeexException(){
        
    }
    
    /**
     * Copies only the message of e, not e itself as the cause; the state keeps its default
     * STATE_ERROR.
     */
    public SpeexException(Exception e) { 
           super(e.getMessage()); 
    } 
    
    public SpeexException(Exception e,int state) { 
        super(e.getMessage()); 
        this.state=state;
    } 

    public SpeexException(String message,int state) { 
        super(message); 
        this.state=state;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; nothing limits it to the STATE_ constants.
     */
    public void setState(int state) {
        this.state = state;
    }
}
