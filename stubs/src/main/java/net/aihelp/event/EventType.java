/* Stand-in for AIHelp's EventType: the asynchronous events a listener can register for (only INITIALIZATION is used). */
package net.aihelp.event;

public enum EventType
{
    INITIALIZATION
}
