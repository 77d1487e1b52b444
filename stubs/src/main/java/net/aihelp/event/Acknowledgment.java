/* Stand-in for AIHelp's Acknowledgment: handed to event listeners alongside each event; nothing is asked of it here. */
package net.aihelp.event;

public interface Acknowledgment
{
}
