package com.briviria.plugins.xplore;

/**
 * Plain holder passed from callDialog to showDialog on the UI thread; a null okStr or cancelStr
 * leaves that button out.
 */
class DialogMessage {
    public String message;  // the message to be displayed.
    public String title;    // the title of the dialogue
    public String okStr; // set this to null to not have a okStr button
    public String cancelStr; // set this to null to not have a cancel button
    public String callbackHandler; //The name of the gameobject that handles input callbacks.
    public boolean cancellable; //If the dialog can be dismissed by touching outside of the dialog in Android.

    public DialogMessage(String _title, String _message, String _okStr, String _cancelStr, String _callbackHandler, Boolean _cancellable)
    {
        message = _message;
        title = _title;
        okStr = _okStr;
        cancelStr = _cancelStr;
        callbackHandler = _callbackHandler;
        // Unboxing a null Boolean here throws.
        cancellable = _cancellable;
    }

}
