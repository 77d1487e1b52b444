/* Stand-in for AIHelp's AsyncEventListener: receives an asynchronous event as a JSON string. */
package net.aihelp.event;

public interface AsyncEventListener
{
    void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment);
}
