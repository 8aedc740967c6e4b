// Stand-in for the Easemob chat SDK (com.easemob): told of the chat client's events, such as a new message.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
